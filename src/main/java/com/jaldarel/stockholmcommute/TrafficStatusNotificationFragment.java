/*
 * Shows traffic deviations under the favourites label as one header with a count, followed by one
 * row per deviation. The list is loaded once on fresh creation and afterwards carried across
 * recreation by StateSaver in onCreate and onSaveInstanceState. onCreateView builds the header and
 * inflates a row for each deviation with its line numbers, headline and time text. It also writes
 * the count of deviations whose active flag is false to shared preferences. The host context must
 * implement TrafficStatusListener, which is held only between onAttach and onDetach.
 */
package com.jaldarel.stockholmcommute;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evernote.android.state.State;
import com.evernote.android.state.StateSaver;

import com.jaldarel.stockholmcommute.app.base.BaseFragment;
import app.actionbar.ActionBarHost;
import app.ui.LineNumberSetAdapter;
import common.LineNumberComparator;
import common.TrafficStatusListener;
import app.util.FormatUtils;
import com.jaldarel.stockholmcommute.app.prefs.DeviationPrefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

public class TrafficStatusNotificationFragment extends BaseFragment {
    public static final int DEFAULT_VALUE = 0;

    /**
     * Shared by every row to sort line numbers and drop duplicates.
     */
    public final LineNumberComparator comparator = new LineNumberComparator();

    @State
    ArrayList<Deviation> mDeviations;

    public TrafficStatusListener listener;

    // Required empty public constructor
    public TrafficStatusNotificationFragment() { }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Rethrows a ClassCastException with a clearer message when the host does not
            // implement the listener.
            listener = (TrafficStatusListener) context;
        }
        catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement TrafficStatusNotificationFragment.Listener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores mDeviations first; only when there is no saved state is the list reloaded
        // through FormatUtils and its order reversed.
        StateSaver.restoreInstanceState(this, savedInstanceState);

        if (savedInstanceState == null) {
            mDeviations = FormatUtils.loadDeviations(getActivity());
            Collections.reverse(mDeviations);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The up arrow is enabled only when the host exposes an action bar.
        ActionBarHost activity = (ActionBarHost) getActivity();

        if (activity != null && activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_traffic_status_notification, container,
                false);

        Resources resources = getResources();

        int numberOfActiveDeviations = 0;

        // Create favorite layout
        {
            View deviationLayout = rootView.findViewById(R.id.favoriteTrafficStatus);
            LinearLayout layout = (LinearLayout) deviationLayout.findViewById(R.id.deviationLayout);
            // The header reuses the deviation row layout with its line grid and details toggle
            // hidden.
            layout.setVisibility(View.VISIBLE);

            View lineNumberGridView = deviationLayout.findViewById(R.id.deviationLineNumberGridView);
            lineNumberGridView.setVisibility(View.GONE);

            View detailsToggleButton = deviationLayout.findViewById(R.id.detailsToggleButton);
            detailsToggleButton.setVisibility(View.GONE);

            ImageView imageView = (ImageView) deviationLayout.findViewById(R.id.transportImageView);
            imageView.setImageResource(R.drawable.ic_action_important);

            TextView titleView = (TextView) deviationLayout.findViewById(R.id.transportTextView);
            String label = resources.getString(R.string.traffic_status_favorites);

            // Counts deviations whose active flag is false; with 5 deviations of which 2 are not
            // active, the title shows the bold label followed by (2/5).
            for (Deviation deviation : mDeviations) {
                if (!deviation.active)
                    ++numberOfActiveDeviations;
            }

            int numberOfDisturbances = mDeviations.size();

            titleView.setText(Html.fromHtml(String.format("<b>%s</b> (%d/%d)", label, numberOfActiveDeviations, numberOfDisturbances)));

            // Rows and the stored count are only produced while the activity exists and is not
            // finishing; otherwise the header shows its counts with no rows.
            if (getActivity() != null && !getActivity().isFinishing()) {
                LayoutInflater inflater2 = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                if (inflater2 != null) {
                    layout = (LinearLayout) layout.findViewById(R.id.deviationLayout);
                    // Clears any children the layout was inflated with before the rows are added.
                    layout.removeAllViews();

                    DisplayMetrics metrics = getResources().getDisplayMetrics();
                    // scaledDensity converts the margins below; at 2.0 each row gets 4 px above
                    // and 2 px below.
                    float logicalDensity = metrics.scaledDensity;

                    List<Deviation> deviations = mDeviations;
                    // The count is rebuilt while rows are added and ends at the same value as the
                    // header count.
                    numberOfActiveDeviations = 0;

                    for (final Deviation deviation : deviations) {
                        if (!deviation.active) {
                            ++numberOfActiveDeviations;
                        }

                        View notificationRowView;

                        notificationRowView = inflater2.inflate(R.layout.row_traffic_status_details, layout, false);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        params.setMargins(0, (int) (2 * logicalDensity), 0, (int) (1 * logicalDensity));
                        notificationRowView.setLayoutParams(params);

                        ImageView deviationIcon = notificationRowView.findViewById(R.id.transport_icon);
                        deviationIcon.setImageResource(DeviationPrefs.getTransportIconRes(deviation.transportType));
                        deviationIcon.setVisibility(View.VISIBLE);

                        // Each row gets its own DeviationClickListener bound to its deviation.
                        notificationRowView.setOnClickListener(new DeviationClickListener(this, deviation, 1));

                        // Convert the items to a tree set. This will sort and make
                        // unique items.
                        TreeSet<String> items = new TreeSet<>(this.comparator);
                        // Line numbers that the comparator ranks equal collapse into one entry.
                        items.addAll(deviation.getItems());

                        LineNumberSetAdapter adapter = new LineNumberSetAdapter(getActivity(), deviation.transportType, items);

                        GridView gridView = (GridView) notificationRowView.findViewById(R.id.lineNumberGridView);
                        gridView .setAdapter(adapter);

                        String header = deviation.fromStation;
                        TextView headlineTextView = (TextView) notificationRowView.findViewById(R.id.headlineTextView);
                        SpannableString spannableString = new SpannableString(header);
                        // Headlines of deviations whose active flag is false are bold and the
                        // others normal, matching what the count measures.
                        int style = !deviation.active ? Typeface.BOLD : Typeface.NORMAL;
                        StyleSpan boldStyleSpan = new StyleSpan(style);
                        spannableString.setSpan(boldStyleSpan, 0, spannableString.length(), 0 );
                        headlineTextView.setText(spannableString);

                        TextView createdTextView = (TextView) notificationRowView.findViewById(R.id.createdTextView);

                        String updated = deviation.title;

                        // A non-null title is shown with the last-updated string; otherwise the
                        // name fills the created string.
                        if (updated != null)
                            createdTextView.setText(Html.fromHtml(getString(R.string.traffic_status_last_updated, updated)));
                        else
                            createdTextView.setText(Html.fromHtml(getString(R.string.traffic_status_created, deviation.name)));

                        layout.addView(notificationRowView);
                    }

                    SharedPreferences sharedPreferences = getActivity().getSharedPreferences(getString(R.string.global_preferences), Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putInt(getString(R.string.notification_count), numberOfActiveDeviations);
                    // commit writes synchronously, so the count is stored before the view is
                    // returned.
                    editor.commit();
                }
            }
        }

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // The listener is cleared, so it is null whenever the fragment is detached.
        this.listener = null;
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        // Only mDeviations is written, through the generated saver.
        StateSaver.saveInstanceState(this, state);
    }
}
