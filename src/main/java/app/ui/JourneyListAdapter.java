/*
 * Lists journeys in a RecyclerView, with a dated section row before each run of journeys that
 * share a departure date. setJourneys builds sections, a SparseArray keyed by adapter position,
 * and every later call maps positions through it. A position found there is a section row of view
 * type 1; any other position becomes a journey index in getJourneyIndex by subtracting the
 * sections that come before it. Journey rows show a countdown, start and arrival times coloured by
 * delay, optional struck-through original times, a deviation icon and one grid cell per
 * sub-journey.
 */
package app.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.util.CommonUtils;

import com.jaldarel.stockholmcommute.Journey;
import com.jaldarel.stockholmcommute.R;
import com.jaldarel.stockholmcommute.SubJourney;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import com.jaldarel.stockholmcommute.app.prefs.DeviationPrefs;

public final class JourneyListAdapter extends RecyclerView.Adapter
{
	public ArrayList journeys;
	public final Activity activity;
	/**
	 * Section rows keyed by adapter position; each TimedSlot holds that same position as its
	 * index, plus the parsed date or null.
	 */
	public SparseArray sections;
	/**
	 * Read once from the default preferences in the constructor, so a change to the setting takes
	 * effect only in a new adapter.
	 */
	public final boolean showOriginalTime;
	
	public JourneyListAdapter(FragmentActivity activity) {
		super();
		this.sections = new SparseArray();
		this.activity = activity;
		this.journeys = new ArrayList();
		this.showOriginalTime = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("show_original_time_journey_list", false);
	}
	
	@Override
	public final int getItemCount() {
		// Example: five journeys over two dates give 5 + 2 = 7 rows.
		return this.journeys.size() + this.sections.size();
	}
	
	@Override
	public final long getItemId(final int n) {
		long n2;
		if (this.sections.get(n) != null) {
			// Section rows get ids counting down from Integer.MAX_VALUE by their order among
			// sections, so the second section gets MAX_VALUE - 1; journey rows all return -1.
			n2 = Integer.MAX_VALUE - this.sections.indexOfKey(n);
		}
		else {
			this.getJourneyIndex(n);
			n2 = -1L;
		}
		return n2;
	}
	
	@Override
	public final int getItemViewType(final int n) {
		int n2;
		// Type 1 is a section row and type 2 a journey row; onCreateViewHolder builds a journey
		// holder for any type other than 1.
		if (this.sections.get(n) != null) {
			n2 = 1;
		}
		else {
			n2 = 2;
		}
		return n2;
	}
	
	@Override
	public final void onBindViewHolder(final RecyclerView.ViewHolder childHolder, final int n) {
		if (n == -1) {
			return;
		}
		if (this.sections.get(n) != null) {
			final SectionViewHolder sectionViewHolder = (SectionViewHolder)childHolder;
			final Date date = ((TimedSlot)this.sections.get(n)).date;
			Date time = null;
			Date time2 = null;
			try {
				// Reference days come from the Stockholm calendar, the second one day after the
				// first; if the helper throws, both stay null and the header falls back to today.
				final Calendar stockholmCalendar = CommonUtils.getStockholmCalendar(true);
				time = stockholmCalendar.getTime();
				// one day later
				stockholmCalendar.add(6, 1);
				time2 = stockholmCalendar.getTime();
			}
			catch (RuntimeException ex) {}
			String s;
			// Date.equals needs the exact same millisecond, so only a parsed date equal to the
			// calendar instant counts as today or tomorrow, and a null date also shows as today.
			// Other dates show as weekday, day and month name in the device's default locale, for
			// example "Monday, 3 March".
			if (time != null && time2 != null && date != null && !date.equals(time)) {
				if (date.equals(time2)) {
					s = this.activity.getString(R.string.general_text_date_tomorrow);
				}
				else {
					final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEEE, d MMMM");
					simpleDateFormat.setTimeZone(TimeZone.getTimeZone("Europe/Stockholm"));
					s = simpleDateFormat.format(date);
				}
			}
			else {
				s = this.activity.getString(R.string.general_text_date_today);
			}
			sectionViewHolder.sectionTitle.setText((CharSequence)s);
			return;
		}
		// Skips rows whose index is -1 or past the end of the list.
		final int journeyIndex = this.getJourneyIndex(n);
		if (journeyIndex == -1) {
			return;
		}
		if (journeyIndex >= this.journeys.size()) {
			return;
		}
		final Journey journey = (Journey)this.journeys.get(journeyIndex);
		final JourneyDetailsHolder journeyDetailsHolder = (JourneyDetailsHolder)childHolder;
		final String formatDepartureText = CommonUtils.formatDepartureText(this.activity, journey);
		// When there is countdown text, the row is white and the countdown is shown; without it,
		// the row uses the background colour and the countdown is GONE.
		if (formatDepartureText != null) {
			journeyDetailsHolder.itemView.setBackgroundColor(this.activity.getResources().getColor(android.R.color.white));
			journeyDetailsHolder.timeToDeparture.setVisibility(0);
			journeyDetailsHolder.timeToDeparture.setText((CharSequence)formatDepartureText);
		}
		else {
			journeyDetailsHolder.itemView.setBackgroundColor(this.activity.getResources().getColor(R.color.background));
			journeyDetailsHolder.timeToDeparture.setVisibility(8);
		}
		final Resources resources = this.activity.getResources();
		int color;
		int color2;
		int color3;
		// When resources are missing, the fallback colours are opaque black for normal text, green
		// (color2) and red (color3).
		if (resources != null) {
			color = resources.getColor(android.R.color.primary_text_light);
			color2 = resources.getColor(R.color.delay_green);
			color3 = resources.getColor(R.color.delay_red);
		}
		else {
			color = -16777216;
			color3 = (color2 = -65536);
			color2 = -16711936;
		}
		// Start time comes from the first sub-journey and arrival time from the last, so each
		// journey needs at least one sub-journey.
		journeyDetailsHolder.startTime.setText((CharSequence)((SubJourney)journey.subJourneys.get(0)).getDepartureTime());
		final String destinationDisplayName = ((SubJourney)journey.subJourneys.get(journey.subJourneys.size() - 1)).getArrivalTime();
		final TextView arrivalTime = journeyDetailsHolder.arrivalTime;
		arrivalTime.setText((CharSequence)destinationDisplayName);
		// When the departure time differs from destinationStopId, the start is coloured red if
		// minutesBetween is positive and green otherwise. Optionally the destinationStopId value
		// is shown struck through.
		final boolean equals = !((SubJourney)journey.subJourneys.get(0)).getDepartureTime().equals(((SubJourney)journey.subJourneys.get(0)).destinationStopId);
		final boolean showOriginalTime = this.showOriginalTime;
		final TextView startTime = journeyDetailsHolder.startTime;
		final TextView originalStartTime = journeyDetailsHolder.originalStartTime;
		final TextView originalArrivalTime = journeyDetailsHolder.originalArrivalTime;
		if (equals) {
			startTime.setTextColor(CommonUtils.minutesBetween(((SubJourney)journey.subJourneys.get(0)).departureDate, ((SubJourney)journey.subJourneys.get(0)).destinationStopId, ((SubJourney)journey.subJourneys.get(0)).getDepartureDate(), ((SubJourney)journey.subJourneys.get(0)).getDepartureTime()) > 0 ? color3 : color2);
			if (showOriginalTime) {
				originalStartTime.setText((CharSequence)((SubJourney)journey.subJourneys.get(0)).destinationStopId);
				originalStartTime.setTextColor(color);
				// strike through
				originalStartTime.setPaintFlags(originalStartTime.getPaintFlags() | 0x10);
				originalStartTime.setVisibility(0);
			}
			else {
				originalStartTime.setVisibility(8);
			}
		}
		else {
			// When the start time is unchanged, the original-start view is INVISIBLE if the
			// arrival changed, so it keeps its space, and GONE otherwise.
			startTime.setTextColor(color);
			if (!((SubJourney)journey.subJourneys.get(journey.subJourneys.size() - 1)).getArrivalTime().equals(((SubJourney)journey.subJourneys.get(journey.subJourneys.size() - 1)).originalArrivalTime)) {
				originalStartTime.setVisibility(4);
			}
			else {
				originalStartTime.setVisibility(8);
			}
		}
		// A changed arrival is green when minutesBetween is zero or less and red when it is
		// positive; the original arrival is shown struck through under the same setting as the
		// start.
		if (!((SubJourney)journey.subJourneys.get(journey.subJourneys.size() - 1)).getArrivalTime().equals(((SubJourney)journey.subJourneys.get(journey.subJourneys.size() - 1)).originalArrivalTime)) {
			arrivalTime.setTextColor(CommonUtils.minutesBetween(((SubJourney)journey.subJourneys.get(journey.subJourneys.size() - 1)).arrivalDate, ((SubJourney)journey.subJourneys.get(journey.subJourneys.size() - 1)).originalArrivalTime, ((SubJourney)journey.subJourneys.get(journey.subJourneys.size() - 1)).getArrivalDate(), ((SubJourney)journey.subJourneys.get(journey.subJourneys.size() - 1)).getArrivalTime()) <= 0 ? color2 : color3);
			if (showOriginalTime) {
				originalArrivalTime.setText((CharSequence)((SubJourney)journey.subJourneys.get(journey.subJourneys.size() - 1)).originalArrivalTime);
				originalArrivalTime.setTextColor(color);
				// strike through
				originalArrivalTime.setPaintFlags(originalArrivalTime.getPaintFlags() | 0x10);
				originalArrivalTime.setVisibility(0);
			}
			else {
				originalArrivalTime.setVisibility(8);
			}
		}
		else {
			arrivalTime.setTextColor(color);
			originalArrivalTime.setVisibility(8);
		}
		journeyDetailsHolder.duration.setText((CharSequence)CommonUtils.formatJourneyDuration(this.activity, journey));
		int n2;
		if (journey.hasSubJourneyNotes()) {
			n2 = 0;
		}
		else {
			n2 = 8;
		}
		journeyDetailsHolder.deviationIcon.setVisibility(n2);
		final List subJourneys = journey.subJourneys;
		final LayoutInflater layoutInflater = (LayoutInflater)this.activity.getSystemService("layout_inflater");
		// Without an inflater, the transport grid is left as it was, after the rest of the row has
		// already been bound.
		if (layoutInflater == null) {
			return;
		}
		final float scaledDensity = this.activity.getResources().getDisplayMetrics().scaledDensity;
		final ViewGroup transportGrid = journeyDetailsHolder.transportGrid;
		// Holders are recycled, so old cells are removed before one is added per sub-journey;
		// otherwise the grid would keep cells from earlier journeys.
		transportGrid.removeAllViews();
		for (final SubJourney subJourney : (List<SubJourney>)subJourneys) {
			final View inflate = layoutInflater.inflate(R.layout.grid_transport_item, transportGrid, false);
			final int transportType = subJourney.transportType;
			final String lineNumber = subJourney.lineNumber;
			((ImageView)inflate.findViewById(R.id.transport_icon)).setImageResource(DeviationPrefs.getTransportIconRes(transportType));
			final TextView textView = (TextView)inflate.findViewById(R.id.line_number);
			// Transport type 1 hides the line number but keeps its space; other types show the
			// number on a background chosen from the line and type.
			if (transportType == 1) {
				textView.setVisibility(4);
			}
			else {
				textView.setVisibility(0);
				textView.setText((CharSequence)lineNumber);
				textView.setBackgroundResource(DeviationPrefs.getLineBackgroundRes(lineNumber, transportType));
				// Padding scales with text density: at scaledDensity 2.0 it is 14 px left and
				// right and 2 px at the bottom.
				final int n3 = (int)(scaledDensity * 7.0f);
				textView.setPadding(n3, 0, n3, (int)(1.0f * scaledDensity));
			}
			transportGrid.addView(inflate);
		}
	}
	
	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup recyclerView, final int n) {
		// Type 1 inflates a section row; every other type inflates a journey row.
		final LayoutInflater from = LayoutInflater.from(recyclerView.getContext());
		if (n == 1) {
			return new SectionViewHolder(from.inflate(R.layout.list_journey_section_item, (ViewGroup)recyclerView, false));
		}
		return new JourneyDetailsHolder(from.inflate(R.layout.list_journey_item, (ViewGroup)recyclerView, false));
	}
	
	/**
	 * Copies the list and places a section before each run with the same getDepartureDate value, at
	 * position i plus the sections already added. For example, values A, A, B give sections at 0
	 * and 3 and journeys at 1, 2 and 4. A value that fails to parse leaves a null date, which is
	 * shown as "today". Once a run's value is null, no further sections start.
	 */
	public final void setJourneys(final List list) {
		final SparseArray sparseArray = new SparseArray();
		final ArrayList journeyList = new ArrayList(list);
		String fromStopName = null;
		int n = 0;
		// a section row is inserted before each run of journeys sharing the same value
		for (int i = 0; i < journeyList.size(); ++i) {
			final Journey journey = (Journey)journeyList.get(i);
			if (i == 0 || fromStopName != null && !fromStopName.equals(journey.getDepartureDate())) {
				fromStopName = journey.getDepartureDate();
				Date date = null;
				try {
					date = CommonUtils.parseDate(fromStopName);
				}
				catch (Exception ex) {}
				final int position = i + n;
				sparseArray.append(position, new TimedSlot(position, date));
				++n;
			}
		}
		// Both fields are swapped in only after building, and then the whole list is redrawn.
		this.journeys = journeyList;
		this.sections = sparseArray;
		this.notifyDataSetChanged();
	}
	
	public final int getJourneyIndex(final int n) {
		// A section position has no journey, so it maps to -1.
		if (this.sections.get(n) != null) {
			return -1;
		}
		int n2 = 0;
		// subtract the section rows placed before this position
		for (int i = 0; i < this.sections.size() && ((TimedSlot)this.sections.valueAt(i)).index <= n; ++i) {
			--n2;
		}
		return n + n2;
	}
}
