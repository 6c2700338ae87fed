/*
 * Shows one journey's details: onCreateView reads mJourney, which is set through setJourney or
 * restored from saved state in onCreate, and builds a header plus one row per sub-journey. Each
 * row gets a walk or travel layout, and its route icons are chosen from the neighbouring
 * sub-journeys. The hosting activity must implement JourneyDetailsListener, which receives map
 * requests. While started, a time-tick receiver is registered, and onResume refreshes the
 * time-to-departure overview using views captured at the end of onCreateView. In list layout with
 * ads allowed, an ad view is added and follows the fragment's pause, resume and destroy.
 */
package com.jaldarel.stockholmcommute;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.FragmentActivity;

import app.dialog.AlarmDialogFragment;
import app.journey.notify.PinnedJourneyNotifier;
import app.ui2.JourneyDetailsListener;
import app.ui2.JourneyToggleListener;
import app.util.CommonUtils;

import app.util.FormatUtils;
import app.actionbar.ActionBarHost;
import ui.TimeTickReceiver;
import app.common.AdConsentChecker;
import app.common.AdEventListener;
import com.jaldarel.stockholmcommute.app.base.BaseFragment;
import com.jaldarel.stockholmcommute.app.prefs.DeviationPrefs;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.evernote.android.state.State;
import com.evernote.android.state.StateSaver;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

@SuppressWarnings("SimplifiableConditionalExpression")
public class JourneyDetailsFragment extends BaseFragment
{
    // =========================================================================
    // CONSTANTS
    // =========================================================================
    private static final String TAG = "com.jaldarel.stockholmcommute.JourneyDetailsFragment";
    public static final int DEFAULT_VALUE = 0;


    // =========================================================================
    // MEMBERS
    // =========================================================================
    public RelativeLayout overviewLayout;
    public TextView timeToDepartureTextView;
    @State Journey mJourney;
    /**
     * Set in onAttach and cleared in onDetach, so menu actions that use it only work while
     * attached.
     */
    public JourneyDetailsListener listener;
    /**
     * Created and registered in onStart, then unregistered and nulled in onStop, so each start has
     * its own receiver.
     */
    public TimeTickReceiver timeTickReceiver;
    public PinnedJourneyNotifier pinHelper;
    /**
     * Only set when the list layout shows an ad; it stays null otherwise, which is why the
     * lifecycle methods check it before pause, resume and destroy.
     */
    public AdView adView;


    // =========================================================================
    // PUBLIC AND PACKAGE-LOCAL METHODS
    // =========================================================================

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        // Casting the context enforces the host contract at attach time; a host that does not
        // implement JourneyDetailsListener fails here with a message naming it, rather than later
        // in a menu action.
        try {
            listener = (JourneyDetailsListener) context;
        } catch(ClassCastException e) {
            throw new ClassCastException(context + " must implement JourneyDetailsFragment.Listener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores mJourney from a Bundle written by onSaveInstanceState, so a recreated fragment
        // gets its journey back without setJourney being called again.
        StateSaver.restoreInstanceState(this, savedInstanceState);
        pinHelper = new PinnedJourneyNotifier(getActivity());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.menu_journey_details, menu);

        // The pin action is hidden when the host is JourneyNotificationActivity and shown in every
        // other host.
        MenuItem mi = menu.findItem(R.id.pinAction);
        if (mi != null) {
            if (getActivity() instanceof JourneyNotificationActivity)
                mi.setVisible(false);
            else
                mi.setVisible(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Set the title
        String title;

        // Title priority: the pinned-notification host wins, then list layout, then the details
        // title.
        if (getActivity() instanceof JourneyNotificationActivity) {
            title = getString(R.string.journey_planner_title_pinned);
        } else if (isListLayout() && !(getActivity() instanceof JourneyNotificationActivity)) {
            title = getString(R.string.journey_planner_title_list);
        } else {
            title = getString(R.string.journey_planner_title_details);
        }

        // The host is cast to ActionBarHost; the title is only set when both the activity and its
        // support action bar are non-null.
        if (((ActionBarHost)getActivity()) != null && ((ActionBarHost)getActivity()).getSupportActionBar() != null)
            ((ActionBarHost)getActivity()).getSupportActionBar().setTitle(title);

        setHasOptionsMenu(true);

        View view = inflater.inflate(R.layout.fragment_journey_details, container, false);

        // Header fields are only filled when a journey is set; without one the layout keeps its
        // inflated defaults.
        if (this.mJourney != null) {
            TextView descriptionTextView = (TextView)view.findViewById(R.id.journeyDescriptionTextView);
            descriptionTextView.setText(Html.fromHtml(getString(R.string.journey_planner_description, this.mJourney.journeyId, this.mJourney.journeyDate)));

            TextView dateTextView = (TextView)view.findViewById(R.id.journeyDateTextView);
            String dateTemplate = getString(R.string.journey_planner_date);
            String dateString;

            try {
                // The date text comes from getDepartureDate(). If parsing or formatting throws, the
                // catch keeps the raw text, capitalised, in place of a formatted date.
                Date date = CommonUtils.parseDate(this.mJourney.getDepartureDate());

                // Formats the parsed date as the full weekday name, the day number and the full
                // month name in Stockholm time, in the default locale's language.
                SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE, d MMMM");
                dateFormat.setTimeZone(TimeZone.getTimeZone("Europe/Stockholm"));
                dateString = dateFormat.format(date);
            } catch(Exception e) {
                dateString = this.mJourney.getDepartureDate();
            }

            // The template gets the capitalised date, and Html.fromHtml renders any markup carried
            // by the string resource.
            dateTextView.setText(Html.fromHtml(String.format(dateTemplate, FormatUtils.capitalize(dateString))));

            TextView durationTextView = (TextView)view.findViewById(R.id.journeyTimeTextView);
            durationTextView.setText(Html.fromHtml(getString(R.string.journey_planner_duration, FormatUtils.formatDuration(this.mJourney.lineInfo))));

            // Extract tariff zone and message.
            TextView tariffTextView = (TextView)view.findViewById(R.id.tariffZoneTextView);

            try {
                // The view is hidden when both platformInfo and journeyNotes are null or empty, or
                // when journeyNotes is exactly "SL". If journeyNotes is null while platformInfo is
                // set, equals throws and the outer catch hides the view.
                if ((this.mJourney.platformInfo == null || this.mJourney.platformInfo.isEmpty()) && (this.mJourney.journeyNotes == null || this.mJourney.journeyNotes.isEmpty())) {
                    tariffTextView.setVisibility(View.GONE);
                } else if (this.mJourney.journeyNotes.equals("SL")) {
                    tariffTextView.setVisibility(View.GONE);
                } else {
                    String tariffZone;

                    try {
                        // Parsing then printing normalises the number, so "03" becomes "3". If
                        // platformInfo is null or not a number, the zone falls back to
                        // journeyNotes length plus one; for example, notes "AB" give "3".
                        tariffZone = Integer.toString(Integer.parseInt(this.mJourney.platformInfo));
                    } catch (NumberFormatException e) {
                        Log.e(TAG, "Failed to parse tariff remark. Message " + e.getMessage());
                        tariffZone = Integer.toString(this.mJourney.journeyNotes.length() + 1);
                    } catch (Exception e) {
                        tariffZone = "";
                    }

                    // The template gets journeyNotes and the zone string; the view is made visible
                    // here because the other branches hide it.
                    tariffTextView.setText(Html.fromHtml(getString(R.string.journey_planner_tariff_zone, this.mJourney.journeyNotes, tariffZone)));
                    tariffTextView.setVisibility(View.VISIBLE);
                }
            } catch(Exception e) {
                Log.e(TAG, "Failed to read tariff remark. Message " + e.getMessage());
                tariffTextView.setVisibility(View.GONE);
            }

            // Show tariff remark.
            TextView tariffMsgTextView = (TextView)view.findViewById(R.id.tariffMessageTextView);

            // Only the first entry of alternatives is shown as the tariff message.
            if (this.mJourney.alternatives != null && !this.mJourney.alternatives.isEmpty()) {
                String tariffMsg = this.mJourney.alternatives.get(0);
                tariffMsgTextView.setText(tariffMsg);
                tariffMsgTextView.setVisibility(View.VISIBLE);
            } else {
                tariffMsgTextView.setVisibility(View.GONE);
            }
        }

        // Sub-journey rows are appended to journeyDetailsLayout in list order; each is inflated
        // without attaching and added at the end of the loop body.
        if (this.mJourney != null && this.mJourney.subJourneys != null) {
            ViewGroup layout = view.findViewById(R.id.journeyDetailsLayout);

            for (int i = 0; i < this.mJourney.subJourneys.size(); ++i) {
                SubJourney subJourney = this.mJourney.subJourneys.get(i);

                // A null entry stops the loop, so that entry and every later sub-journey get no
                // row.
                if (subJourney == null) {
                    Log.e(TAG, "Sub journey is null");
                    break;
                }

                View rowLayout;

                // Transport type 1 is rendered as a walk row; every other type gets the travel row
                // with line, times, stops and deviations.
                if (subJourney.transportType == 1) {
                    // Walk layout choice: the first entry uses the start layout, the last uses the
                    // end layout, and others use the middle layout. A single-entry journey takes
                    // the start layout because i == 0 is checked first.
                    if (i == 0) {
                        rowLayout = inflater.inflate(R.layout.row_subjourney_start_walk, container, false);
                    } else if (i == (this.mJourney.subJourneys.size() - 1)) {
                        rowLayout = inflater.inflate(R.layout.row_subjourney_end_walk, container, false);
                    } else {
                        rowLayout = inflater.inflate(R.layout.row_subjourney_walk, container, false);
                    }

                    // Edge for the journey drawing.
                    // True if start of journey.
                    // False if end of journey.
                    // null if middle of journey
                    Boolean journeyEdge = null;

                    // With three sub-journeys, indexes 0, 1 and 2 give TRUE, null and FALSE.
                    if (i == 0) {
                        journeyEdge = Boolean.TRUE;
                    } else if (i == (this.mJourney.subJourneys.size() - 1)) {
                        journeyEdge = Boolean.FALSE;
                    }

                    // Default.
                    int visableOrigin = View.INVISIBLE;
                    int visableDestination = View.INVISIBLE;

                    if (subJourney.transportType == 1) {
                        // The origin icon shows only for the first sub-journey and the destination
                        // icon only for the last, compared by identity with the list ends.
                        if (this.mJourney != null && this.mJourney.subJourneys != null && this.mJourney.subJourneys.get(0) == subJourney) {
                            visableOrigin = View.VISIBLE;
                        }

                        if (this.mJourney != null && this.mJourney.subJourneys != null && this.mJourney.subJourneys.get(this.mJourney.subJourneys.size() - 1) == subJourney) {
                            visableDestination = View.VISIBLE;
                        }
                    } else {
                        visableOrigin = View.VISIBLE;
                        visableDestination = View.VISIBLE;
                    }

                    // Walk rows still set both icons; visibility alone decides whether they show.
                    ImageView originImageView = rowLayout.findViewById(R.id.originImageView);
                    originImageView.setVisibility(visableOrigin);
                    originImageView.setImageDrawable(getOriginIcon(getActivity(), subJourney));
                    TextView textView = rowLayout.findViewById(R.id.departureTimeTextView);

                    // Times are only written on the first or last walk row; middle rows, with a
                    // null edge, keep the layout's default for these views. The null check on
                    // textView allows walk layouts that lack them.
                    if (journeyEdge != null && textView != null) {
                        textView.setVisibility(View.VISIBLE);
                        textView.setText(subJourney.getDepartureTime());
                    }

                    ImageView destinationImageView = rowLayout.findViewById(R.id.destinationImageView);
                    destinationImageView.setVisibility(visableDestination);
                    destinationImageView.setImageDrawable(getDestinationIcon(getActivity(), subJourney));
                    textView = rowLayout.findViewById(R.id.arrivalTimeTextView);

                    if (journeyEdge != null && textView != null) {
                        textView.setVisibility(View.VISIBLE);
                        textView.setText(subJourney.getArrivalTime());
                    }

                    String travelDescription = getDepartureText(getResources(), subJourney, true);
                    textView = rowLayout.findViewById(R.id.travelDescriptionTextView);
                    textView.setText(travelDescription);

                    // Walk connector images: the first row shows only the start image, the last
                    // row only the end image, and middle rows both.
                    if (journeyEdge == Boolean.TRUE || journeyEdge == null) {
                        View startLayout = rowLayout.findViewById(R.id.startWalkImageView);
                        startLayout.setVisibility(View.VISIBLE);
                    }

                    if (journeyEdge == Boolean.FALSE || journeyEdge == null) {
                        View endLayout = rowLayout.findViewById(R.id.endWalkImageView);
                        endLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    rowLayout = inflater.inflate(R.layout.row_subjourney_travel, container, false);
                    // scaledDensity converts the padding units below to pixels, following the
                    // user's font scale.
                    float scale = this.getResources().getDisplayMetrics().scaledDensity;

                    // Line expanding toggle button
                    JourneyToggleListener toggleListener = new JourneyToggleListener(this, rowLayout, subJourney);
                    ToggleButton expandStopsBtn = rowLayout.findViewById(R.id.toggleButton1);
                    expandStopsBtn.setOnCheckedChangeListener(toggleListener);

                    TextView originTextView = rowLayout.findViewById(R.id.originTextView);
                    originTextView.setVisibility(subJourney.transportType == 1 ? View.INVISIBLE : View.VISIBLE);
                    originTextView.setText(subJourney.originName);

                    ImageView originImageView = rowLayout.findViewById(R.id.originImageView);

                    // Default.
                    int visability = View.INVISIBLE;

                    if (subJourney.transportType == 1) {
                        if (this.mJourney != null && this.mJourney.subJourneys != null && this.mJourney.subJourneys.get(0) == subJourney) {
                            visability = View.VISIBLE;
                        }
                    } else {
                        visability = View.VISIBLE;
                    }

                    originImageView.setVisibility(visability);
                    originImageView.setImageDrawable(getOriginIcon(getActivity(), subJourney));
                    TextView departureTextView = rowLayout.findViewById(R.id.departureTimeTextView);
                    departureTextView.setVisibility(subJourney.transportType == 1 ? View.INVISIBLE : View.VISIBLE);
                    departureTextView.setText(subJourney.getDepartureTime());
                    // Controls whether the scheduled time is shown struck through next to a
                    // changed time; it defaults to true when the preference was never set.
                    boolean showOriginalTime = PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("show_original_time_journey_details", true);

                    int primaryTextColor = Color.BLACK;
                    int delayGreen = Color.GREEN;
                    int delayRed = Color.RED;
                    Resources resources = getContext().getResources();

                    // Colours start as plain black, green and red and are replaced by theme
                    // resources when the context's Resources are available.
                    if (resources != null) {
                        primaryTextColor = resources.getColor(android.R.color.primary_text_light);
                        delayGreen = resources.getColor(R.color.delay_green);
                        delayRed = resources.getColor(R.color.delay_red);
                    }

                    TextView departureTableTimeTextView = rowLayout.findViewById(R.id.departureTimeTableTimeTextView);

                    // A departure time different from destinationStopId means the departure time changed. A
                    // positive delay is red; zero or early is green.
                    if (!subJourney.getDepartureTime().equals(subJourney.destinationStopId)) {
                        // Delay in minutes comes from minutesBetween. With showOriginalTime on,
                        // the old time in destinationStopId is shown struck through beside the new
                        // one. Otherwise its view is INVISIBLE, so the layout keeps its space.
                        long dTimeDelay = CommonUtils.minutesBetween(subJourney.departureDate,
                                subJourney.destinationStopId,
                                subJourney.originDisplayName,
                                subJourney.destinationDisplayName);

                        departureTextView.setTextColor(dTimeDelay > 0 ? delayRed : delayGreen);
                        if (showOriginalTime) {
                            departureTableTimeTextView.setText(subJourney.destinationStopId);
                            departureTableTimeTextView.setTextColor(primaryTextColor);
                            departureTableTimeTextView.setTypeface(null, Typeface.NORMAL);
                            departureTableTimeTextView.setPaintFlags(departureTableTimeTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            departureTableTimeTextView.setVisibility(View.VISIBLE);
                        } else {
                            departureTableTimeTextView.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        // For an unchanged departure the time uses the normal colour and the
                        // scheduled-time view is GONE, freeing its space.
                        departureTextView.setTextColor(primaryTextColor);
                        departureTableTimeTextView.setVisibility(View.GONE);
                    }

                    TextView destinationTextView = rowLayout.findViewById(R.id.destinationTextView);
                    destinationTextView.setVisibility(subJourney.transportType == 1 ? View.INVISIBLE : View.VISIBLE);
                    destinationTextView.setText(subJourney.destinationName);

                    ImageView destinationImageView = rowLayout.findViewById(R.id.destinationImageView);

                    // Default.
                    visability = View.INVISIBLE;

                    if (subJourney.transportType == 1) {
                        if (this.mJourney != null && this.mJourney.subJourneys != null && this.mJourney.subJourneys.get(this.mJourney.subJourneys.size() - 1) == subJourney) {
                            visability = View.VISIBLE;
                        }
                    } else {
                        visability = View.VISIBLE;
                    }

                    destinationImageView.setVisibility(visability);

                    destinationImageView.setImageDrawable(getDestinationIcon(getActivity(), subJourney));

                    boolean showTableArrivalTime;
                    // An arrival time that differs from originalArrivalTime counts as changed.
                    showTableArrivalTime = !subJourney.getArrivalTime().equals(subJourney.originalArrivalTime);
                    TextView arrivalTextView;
                    TextView arrivalTableTimeTextView;

                    // When the arrival changed, the two view references are swapped. The new time
                    // goes into the table-time view, and arrivalTimeTextView is left for the
                    // struck-through original.
                    if (showTableArrivalTime) {
                        arrivalTextView = rowLayout.findViewById(R.id.arrivalTimeTableTimeTextView);
                        arrivalTableTimeTextView = rowLayout.findViewById(R.id.arrivalTimeTextView);
                    } else {
                        arrivalTextView = rowLayout.findViewById(R.id.arrivalTimeTextView);
                        arrivalTableTimeTextView = rowLayout.findViewById(R.id.arrivalTimeTableTimeTextView);
                    }

                    arrivalTextView.setText(subJourney.getArrivalTime());

                    // The delay colour follows the departure rule: more than zero minutes is red,
                    // and zero or negative is green.
                    if (showTableArrivalTime) {
                        long arrivalDelay =CommonUtils.minutesBetween(subJourney.arrivalDate,
                                subJourney.originalArrivalTime,
                                subJourney.plannedArrivalDate,
                                subJourney.originalArrivalDate);

                        arrivalTextView.setTextColor(arrivalDelay > 0 ? delayRed : delayGreen);
                        arrivalTextView.setTypeface(null, Typeface.BOLD);
                        arrivalTextView.setVisibility(View.VISIBLE);
                        if (showOriginalTime) {
                            arrivalTableTimeTextView.setText(subJourney.originalArrivalTime);
                            arrivalTableTimeTextView.setTextColor(primaryTextColor);
                            arrivalTableTimeTextView.setTypeface(null, Typeface.NORMAL);
                            arrivalTableTimeTextView.setPaintFlags(arrivalTableTimeTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            arrivalTableTimeTextView.setVisibility(View.VISIBLE);
                        } else {
                            // Without the original time, the table-time view is hidden and the new
                            // arrival is written into arrivalTimeTextView instead, bold and
                            // coloured. Its strike-through flag is cleared so the current time
                            // never shows crossed out.
                            arrivalTextView.setVisibility(View.INVISIBLE);
                            arrivalDelay = CommonUtils.minutesBetween(subJourney.arrivalDate,
                                    subJourney.originalArrivalTime,
                                    subJourney.plannedArrivalDate,
                                    subJourney.originalArrivalDate);

                            arrivalTableTimeTextView.setText(subJourney.getArrivalTime());
                            arrivalTableTimeTextView.setTextColor(arrivalDelay > 0 ? delayRed : delayGreen);
                            arrivalTableTimeTextView.setTypeface(null, Typeface.BOLD);
                            arrivalTableTimeTextView.setPaintFlags(arrivalTableTimeTextView.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                            arrivalTableTimeTextView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // For an unchanged arrival only arrivalTimeTextView shows, in the primary
                        // colour; the table-time view is GONE.
                        arrivalTextView.setTextColor(primaryTextColor);
                        arrivalTextView.setTypeface(null, Typeface.BOLD);
                        arrivalTextView.setVisibility(View.VISIBLE);
                        arrivalTableTimeTextView.setVisibility(View.GONE);
                    }

                    ImageView lineImageView = rowLayout.findViewById(R.id.transportationTypeImageView);
                    lineImageView.setImageDrawable(CommonUtils.getTransportIcon(getActivity(), subJourney.transportType));

                    TextView lineTextView = (TextView)rowLayout.findViewById(R.id.lineTextView);
                    lineTextView.setVisibility(subJourney.transportType == 1 ? View.INVISIBLE : View.VISIBLE);
                    // The line label background comes from DeviationPrefs, keyed by line number
                    // and transport type.
                    int statusBg = DeviationPrefs.getLineBackgroundRes(subJourney.lineNumber, subJourney.transportType);
                    lineTextView.setBackgroundResource(statusBg);
                    lineTextView.setText(subJourney.lineNumber);
                    // Padding is 7 scaled units on the sides and 1 at the bottom; with
                    // scaledDensity 2.0 that is 14 px and 2 px.
                    int pad = (int) (7*scale);
                    lineTextView.setPadding(pad, 0, pad, (int) (1*scale));
                    String travelDescription = getDepartureText(getResources(), subJourney, true);
                    TextView textView = (TextView)rowLayout.findViewById(R.id.travelDescriptionTextView);
                    textView.setText(travelDescription);

                    // Track number
                    String departFrom = "";

                    // Track text is only built for a non-empty trackName. Types 4, 8, 16 and 128
                    // use the train string, 32 the ferry string and 2 the bus string. Any other
                    // type leaves departFrom empty, so the view is GONE.
                    if (subJourney.trackName != null && !subJourney.trackName.isEmpty()) {
                        int transportType = subJourney.transportType;

                        switch (transportType) {
                            case 4:
                            case 8:
                            case 16:
                            case 128:
                                departFrom = getString(R.string.journey_planner_departure_track_train_text, subJourney.trackName);
                                break;
                            case 32:
                                departFrom = getString(R.string.journey_planner_departure_track_ferry_text, subJourney.trackName);
                                break;
                            case 2:
                                departFrom = getString(R.string.journey_planner_departure_track_bus_text, subJourney.trackName);
                                break;
                            default:
                                break;
                        }
                    }

                    textView = (TextView)rowLayout.findViewById(R.id.departuresFromTrackTextView);

                    if (departFrom.isEmpty()) {
                        textView.setVisibility(View.GONE);
                    } else {
                        textView.setText(departFrom);
                        textView.setVisibility(View.VISIBLE);
                    }

                    // Number of stops and time of travel.
                    boolean missingIntermediateStops = subJourney.intermediateStops == null;
                    // A stop count needs either an intermediate stop list or both index strings;
                    // with neither, numberOfStops is empty.
                    boolean missingIntermediateStopIndex = subJourney.stopIndex == null || subJourney.stopIndex.isEmpty() ||
                            subJourney.startIndex == null || subJourney.startIndex.isEmpty();
                    String numberOfStops;

                    try {
                        if (missingIntermediateStops && missingIntermediateStopIndex) {
                            numberOfStops = "";
                        } else {
                            Integer stops = null;

                            // Indexes win over the list when both are non-null: stopIndex "12" and
                            // startIndex "9" give 3 stops. A non-numeric or empty index string
                            // throws NumberFormatException, which is caught below and leaves the
                            // text empty.
                            if (subJourney.stopIndex != null && subJourney.startIndex != null) {
                                // Number of stops from the stop indexes.
                                Integer to = Integer.valueOf(subJourney.stopIndex);
                                Integer from = Integer.valueOf(subJourney.startIndex);
                                stops = to - from;
                            } else if (subJourney.intermediateStops != null && subJourney.intermediateStops.size() > 0) {
                                // Number of stops from the intermediate stop list.
                                stops = subJourney.intermediateStops.size();
                            }

                            String duration = CommonUtils.formatMinutesDuration(subJourney.durationMinutes);

                            // Exactly one stop uses the one-stop string with only the duration;
                            // two or more use the count string with count and duration. Zero,
                            // negative or missing counts, or a null duration, give empty text.
                            if (stops == null || duration == null) {
                                numberOfStops = "";
                            } else if (stops == 1) {
                                String stringFormat = getResources().getString(R.string.journey_planner_departure_travel_one_stop);
                                numberOfStops = String.format(stringFormat, duration);
                            } else if (stops > 1) {
                                String stringFormat = getResources().getString(R.string.journey_planner_departure_travel_number_of_stops);
                                numberOfStops = String.format(stringFormat, stops, duration);
                            } else {
                                numberOfStops = "";
                            }
                        }
                    } catch (NumberFormatException e) {
                        Log.e("StockholmCommute", e.getMessage());
                        numberOfStops = "";
                    }

                    TextView numberOfStopsTextView = (TextView)rowLayout.findViewById(R.id.numberOfStopsTextView);

                    // Empty stop text makes the view INVISIBLE rather than GONE, so it keeps its
                    // space in the row.
                    if (numberOfStops.isEmpty()) {
                        numberOfStopsTextView.setVisibility(View.INVISIBLE);
                    } else {
                        numberOfStopsTextView.setText(numberOfStops);
                        numberOfStopsTextView.setVisibility(View.VISIBLE);
                    }

                    // Deviation messages.
                    RelativeLayout deviationLayout = rowLayout.findViewById(R.id.deviationLayout);

                    // One table row per deviation message is appended to deviationMessageLayout;
                    // the section is GONE when there are no messages.
                    if (subJourney.messages != null && subJourney.messages.size() > 0) {
                        TableLayout messageTable = rowLayout.findViewById(R.id.deviationMessageLayout);
                        FragmentActivity act = getActivity();
                        // The three LayoutParams objects are shared by every row; the message
                        // params' weight of 1.0 lets the text take the width left after the
                        // bullet.
                        TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
                        TableRow.LayoutParams bulletParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
                        TableRow.LayoutParams msgParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT, 1.0f);

                        for (String deviationText : subJourney.messages) {
                            // The HTML line-feed entity is turned into a real newline so
                            // multi-line messages break where they were sent.
                            deviationText = deviationText.replaceAll("&#xA;", "\n");
                            TableRow tableRow = new TableRow(act);
                            tableRow.setLayoutParams(layoutParams);

                            // Bullets only appear when there are two or more messages; a single
                            // message is shown plain.
                            if (subJourney.messages.size() > 1) {
                                // Add bullet.
                                TextView bulletTextView = new TextView(act);
                                bulletTextView.setTextColor(this.getResources().getColor(android.R.color.secondary_text_light));
                                bulletTextView.setText( Html.fromHtml("&#8226; "));
                                bulletTextView.setLayoutParams(bulletParams);
                                tableRow.addView(bulletTextView);
                            }

                            TextView msgTextView = new TextView(act);
                            msgTextView.setTextColor(this.getResources().getColor(android.R.color.secondary_text_light));

                            msgTextView.setText(deviationText);
                            msgTextView.setLayoutParams(msgParams);
                            tableRow.addView(msgTextView);
                            messageTable.addView(tableRow);
                        }

                        deviationLayout.setVisibility(View.VISIBLE);
                    } else {
                        deviationLayout.setVisibility(View.GONE);
                    }
                }

                layout.addView(rowLayout);
            }
        } else {
            // Logs when there is no journey or sub-journey list; the header may still have been
            // filled.
            Log.e(TAG, "Journey or sub journey array are null");
        }

        // Kept as fields for updateOverview, which onResume calls after this method has run.
        overviewLayout = view.findViewById(R.id.journeyDetailsOverviewLayout);
        timeToDepartureTextView = view.findViewById(R.id.timeToDepartureTextView);

        // Ads are only shown in list layout, when the activity is attached, the layout has an ad
        // container, the disable-ads preference is off and AdConsentChecker allows ads. Otherwise
        // the container is GONE or left as inflated.
        if (isListLayout()) {
            FragmentActivity activity = getActivity();

            if (activity != null) {
                ViewGroup adViewLayout = view.findViewById(R.id.medium_ad_layout);

                if (adViewLayout != null) {
                    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getContext());
                    boolean disableAds = pref.getBoolean("pref_disable_ads", false);

                    if (!disableAds && AdConsentChecker.canShowAds(activity)) {
                        adViewLayout.setVisibility(View.VISIBLE);

                        AdSize adSize;
                        String adUnitId;

                        adSize = AdSize.MEDIUM_RECTANGLE;
                        adUnitId = "ca-app-pub-0000000000000000/0000000000";

                        AdView view1 = new AdView(activity);
                        view1.setAdUnitId(adUnitId);
                        view1.setAdSize(adSize);
                        view1.setEnabled(true);
                        view1.setAdListener(new AdEventListener(activity));
                        // Kept in a field so onPause, onResume and onDestroy can pause, resume and
                        // destroy it.
                        adView = view1;
                        // Clearing the container first keeps a single ad view in it when the view
                        // is built again.
                        adViewLayout.removeAllViews();
                        adViewLayout.addView(adView);

                        AdRequest adRequest = new AdRequest.Builder().build();
                        adView.loadAd(adRequest);
                    } else {
                        adViewLayout.setVisibility(View.GONE);
                    }
                }
            }
        }

        return view;
    }


    /**
     * Builds the one-line description for a sub-journey. Walks use destinationName, distance and
     * durationMinutes; without a lineName the text is the direction alone; otherwise it is line
     * name and direction. With removeHtmlTags true, markup from the string resources is stripped,
     * as both row types request.
     */
    public static String getDepartureText(Resources resources, SubJourney subJourney, boolean removeHtmlTags) {
        String txt;

        if (subJourney.transportType == 1) {
            txt = resources.getString(R.string.journey_planner_departure_walk_text, subJourney.destinationName, subJourney.distance, subJourney.durationMinutes);
        } else if (subJourney.lineName == null) {
            txt = subJourney.direction;
        } else {
            txt = resources.getString(R.string.journey_planner_departure_transport_text, subJourney.lineName, subJourney.direction);
        }

        if (removeHtmlTags)
            txt = FormatUtils.stripHtml(txt);

        return txt;
    }


    @Override
    public void onDestroy() {
        // The ad view, when it exists, is destroyed before the superclass call.
        if (this.adView != null)
            adView.destroy();

        super.onDestroy();
    }


    @Override
    public void onDetach()
    {
        super.onDetach();
        // Drops the host reference after detach; menu actions that use listener expect an attached
        // fragment.
        listener = null;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Every handled item returns true; unknown ids return false so other handlers can take
        // them.
        switch (item.getItemId()) {
            case R.id.mapAction:
                this.listener.showMap(this.mJourney);
                return true;

            case R.id.alarmAction:
                Journey journey = this.mJourney;

                // The dialog receives the journey through its arguments under "journey" and is
                // only shown while added, because it needs the parent fragment manager.
                if (isAdded()) {
                    AlarmDialogFragment dialog = new AlarmDialogFragment();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("journey", journey);
                    dialog.setArguments(bundle);
                    dialog.show(getParentFragmentManager(), "WorkTimePicker");
                }

                return true;

            case R.id.pinAction:
                Journey jo = this.mJourney;

                // On Android 13 and later without notification permission, this tap only asks for
                // POST_NOTIFICATIONS with request code 10 and does not pin. Otherwise the notifier
                // is called with the journey's hashCode and zeros for pin and waitTime.
                if (getContext() != null && getActivity() != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(getActivity(), new String[] {android.Manifest.permission.POST_NOTIFICATIONS}, 10);
                    } else {
                        int pin = 0;
                        long waitTime = 0;
                        pinHelper.showNotification(getContext(), jo.hashCode(), jo, pin, waitTime);
                    }
                }

                return true;

            case R.id.shareAction:
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

                Resources resources = getResources();
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, resources.getString(R.string.journey_planner_travel_proposal));

                Journey journey2 = this.mJourney;

                // The shared text is the journey header followed by its details, both built by
                // CommonUtils; the chooser lets the user pick the target app.
                String shareJourneyMsg = CommonUtils.buildJourneyHeader(journey2) + CommonUtils.buildJourneyDetails(journey2);
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareJourneyMsg);
                startActivity(Intent.createChooser(sendIntent, resources.getString(R.string.journey_planner_share_proposal)));

                return true;

            default:
                return false;
        }
    }


    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }

        super.onPause();
    }


    @Override
    public void onResume()
    {
        super.onResume();

        if (adView != null)
            adView.resume();

        // The overview is refreshed on every resume so the time-to-departure text is current after
        // the fragment was off screen.
        updateOverview();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes mJourney into outState for onCreate to read back.
        StateSaver.saveInstanceState(this, outState);
    }


    @Override
    public void onStart()
    {
        super.onStart();
        // A new receiver is made on each start and registered for ACTION_TIME_TICK, which the
        // system sends once a minute; onStop unregisters it.
        timeTickReceiver = new TimeTickReceiver(5, this);
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_TIME_TICK);
        getActivity().registerReceiver(timeTickReceiver, intentFilter);
    }


    @Override
    public void onStop()
    {
        // The null check makes a second stop, or a stop without a registered receiver, skip
        // unregisterReceiver.
        if (this.timeTickReceiver != null) {
            getActivity().unregisterReceiver(this.timeTickReceiver);
            this.timeTickReceiver = null;
        }

        super.onStop();
    }

    /**
     * Picks the route icon for the end of a sub-journey from its neighbours. A walk uses the
     * walk-end line icon when it is last and the walk-start icon otherwise. For other types the
     * index is found by identity: a following walk gives ic_route_walk_start, being last gives the
     * round icon, and anything else the link icon. For walk, bus, walk, the bus gets
     * ic_route_walk_start.
     */
    public Drawable getDestinationIcon(FragmentActivity act, SubJourney sj)
    {
        Drawable drawable;
        boolean lastSubJourney = false;

        if (this.mJourney != null && this.mJourney.subJourneys != null && this.mJourney.subJourneys.get(this.mJourney.subJourneys.size() - 1) == sj)
            lastSubJourney = true;

        if (sj.transportType == 1) {
            int icon = lastSubJourney ? R.drawable.ic_route_line_walk_end : R.drawable.ic_route_walk_start;
            drawable = ContextCompat.getDrawable(act, icon);
        } else {
            // Loop through sub journeys to find index for this sub journey.
            int index = 0;

            for (index = 0; index < this.mJourney.subJourneys.size(); ++index) {
                if (sj == this.mJourney.subJourneys.get(index))
                    break;
            }

            // Walk after this sub journey?
            if (index >= 0 && index < (this.mJourney.subJourneys.size() - 1) && this.mJourney.subJourneys.get(index + 1).transportType == 1) {
                drawable = ContextCompat.getDrawable(act, R.drawable.ic_route_walk_start);
            } else if (lastSubJourney) {
                drawable = ContextCompat.getDrawable(act, R.drawable.ic_route_round_start);
            } else {
                drawable = ContextCompat.getDrawable(act, R.drawable.ic_route_link_start);
            }
        }

        return drawable;
    }


    /**
     * Mirrors getDestinationIcon for the start of a sub-journey. A walk uses the line-walk-start
     * icon when it is first and walk-end otherwise. For other types a preceding walk gives
     * ic_route_walk_end, being first gives the round icon, and anything else the link icon. For
     * walk then bus, the bus gets ic_route_walk_end.
     */
    public Drawable getOriginIcon(FragmentActivity act, SubJourney sj)
    {
        Drawable drawable;
        boolean firstSubJourney = false;

        if (this.mJourney != null && this.mJourney.subJourneys != null && this.mJourney.subJourneys.get(0) == sj)
            firstSubJourney = true;

        if (sj.transportType == 1) {
            int icon = firstSubJourney ? R.drawable.ic_route_line_walk_start : R.drawable.ic_route_walk_end;
            drawable = act.getResources().getDrawable(icon);
        } else {
            // Loop through sub journeys to find index for this sub journey.
            int index;

            for (index = 0; index < this.mJourney.subJourneys.size(); ++index) {
                if (sj == this.mJourney.subJourneys.get(index))
                    break;
            }

            // Walk before journey?
            if (index > 0 && index <= (this.mJourney.subJourneys.size() - 1) && this.mJourney.subJourneys.get(index - 1).transportType == 1) {
                drawable = act.getResources().getDrawable(R.drawable.ic_route_walk_end);
            } else if (firstSubJourney) {
                drawable = act.getResources().getDrawable(R.drawable.ic_route_round_end);
            } else {
                drawable = act.getResources().getDrawable(R.drawable.ic_route_link_end);
            }
        }

        return drawable;
    }

    /**
     * Must be called before the view is created for the header and rows to show this journey;
     * later calls do not redraw anything.
     */
    public void setJourney(Journey journey)
    {
        this.mJourney = journey;
    }

    /**
     * When formatDepartureText returns null, the countdown is hidden and the overview uses the
     * background colour; a text gives a white overview. Relies on overviewLayout and
     * timeToDepartureTextView having been set in onCreateView.
     */
    public void updateOverview() {
        String departureText = CommonUtils.formatDepartureText(getContext(), this.mJourney);

        if (departureText != null) {
            int mColor = getResources().getColor(android.R.color.white);
            overviewLayout.setBackgroundColor(mColor);
            timeToDepartureTextView.setVisibility(View.VISIBLE);
            timeToDepartureTextView.setText(departureText);
        } else {
            int mColor = getResources().getColor(R.color.background);
            overviewLayout.setBackgroundColor(mColor);
            timeToDepartureTextView.setVisibility(View.GONE);
        }
    }
}
