/*
 * Feeds Departure items into an Android list view, one recycled row per departure. getView
 * inflates the row only when no old row is offered and keeps its child views in a
 * DepartureItemHolder tag. On every call it then sets or hides each field it uses, so nothing from
 * a recycled row shows through. The fields are filled in this order: scheduled and expected times
 * with their deviation, the countdown to departure, the deviation messages, then the line badge,
 * transport icon, destination and stop area. Filtering goes through one DepartureFilter, made on
 * first request and bound to this adapter.
 */
package app.ui;

import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.jaldarel.stockholmcommute.Departure;
import com.jaldarel.stockholmcommute.R;

import app.filter.DepartureFilter;
import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.Iterator;

public final class DepartureAdapter extends ArrayAdapter {
    public final Object listener;
    public final Context context;
    /**
     * A list separate from the one handed to super; getView reads rows only through getItem, never
     * from this field.
     */
    public ArrayList departures;
    public DepartureFilter filter;

    public DepartureAdapter(FragmentActivity activity, Object listener) {
        // The adapter's own item list starts empty, so no rows show until items are added to it.
        super(activity, R.layout.list_departure_item, new ArrayList());
        this.context = activity;
        this.departures = new ArrayList();
        this.listener = listener;
    }

    @Override
    public final Filter getFilter() {
        // Created lazily and then reused, so every getFilter call after the first returns the same
        // filter.
        if (this.filter == null) {
            this.filter = new DepartureFilter(this);
        }

        return this.filter;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            // Inflating against parent without attaching gives the row the parent's layout params
            // but leaves adding it to the list view.
            view = ((LayoutInflater) this.context.getSystemService("layout_inflater")).inflate(R.layout.list_departure_item, parent, false);
            DepartureItemHolder holder = new DepartureItemHolder();
            holder.timeLayout = (RelativeLayout) view.findViewById(R.id.timeLayout);
            holder.deviationLayout = (RelativeLayout) view.findViewById(R.id.deviationLayout);
            holder.timeToDepartureText = (TextView) view.findViewById(R.id.timeToDepartureTextView);
            holder.timeTableTimeText = (TextView) view.findViewById(R.id.timeTableTimeTextView);
            holder.expectedTimeText = (TextView) view.findViewById(R.id.expectedTimeTextView);
            holder.lineText = (TextView) view.findViewById(R.id.lineTextView);
            holder.transportImage = (ImageView) view.findViewById(R.id.transportImageView);
            holder.destinationText = (TextView) view.findViewById(R.id.destinationTextView);
            holder.deviationText = (TextView) view.findViewById(R.id.deviationTextView);
            holder.stopAreaText = (TextView) view.findViewById(R.id.stopAreaTextView);
            view.setTag(holder);
        } else {
            view = convertView;
        }

        Departure departure = (Departure) this.getItem(position);
        // A null item returns the row as inflated or recycled, without binding anything.
        if (departure == null) {
            return view;
        }

        DepartureItemHolder vh = (DepartureItemHolder) view.getTag();
        Resources resources = this.getContext().getResources();
        // Fallbacks of opaque black, gray, green and red, replaced by theme and app colors
        // whenever resources are available.
        int textColor = -16777216;
        int grayTextColor = -7829368;
        int greenTextColor = -16711936;
        int redTextColor = -65536;
        if (resources != null) {
            textColor = resources.getColor(android.R.color.primary_text_light);
            grayTextColor = resources.getColor(android.R.color.darker_gray);
            greenTextColor = resources.getColor(R.color.delay_green);
            redTextColor = resources.getColor(R.color.delay_red);
        }

        long minutesToDeparture = Long.MAX_VALUE;
        // Equal time and date means one bold time (typeface style 1 is bold), with the expected
        // time and deviation hidden.
        if (departure.time != null && departure.time.equals(departure.date)) {
            vh.timeTableTimeText.setText(departure.time);
            vh.timeTableTimeText.setTextColor(textColor);
            vh.timeTableTimeText.setTypeface(null, 1);
            vh.expectedTimeText.setVisibility(8);
            vh.deviationText.setVisibility(8);
        } else {
            // Otherwise date is the bold main time and time is shown beside it in gray, struck
            // through by paint flag 16.
            vh.timeTableTimeText.setText(departure.date);
            vh.timeTableTimeText.setTextColor(textColor);
            vh.timeTableTimeText.setTypeface(null, 1);
            vh.expectedTimeText.setText(departure.time);
            vh.expectedTimeText.setTextColor(grayTextColor);
            vh.expectedTimeText.setPaintFlags(vh.expectedTimeText.getPaintFlags() | 16);
            vh.expectedTimeText.setVisibility(0);
            // The deviation is only worked out when date is non-empty; otherwise its label is
            // hidden.
            if (departure.date != null && !departure.date.isEmpty()) {
                int timeValue = CommonUtils.parseHhMmOrZero(departure.time);
                int dateValue = CommonUtils.parseHhMmOrZero(departure.date);
                int diff = dateValue - timeValue;
                // Large differences mean the two times lie on opposite sides of midnight
                if (diff > 1000) {
                    diff = dateValue - (CommonUtils.parseHhMmOrZero("23:59") + 1) - timeValue;
                } else if (diff < -1000) {
                    diff = CommonUtils.parseHhMmOrZero("23:59") + 1 + dateValue - timeValue;
                }

                // Positive values get a plus sign: 3 becomes "+3", 0 stays "0" and -2 keeps its
                // own minus.
                String deviation = diff > 0 ? "+" + diff : Integer.toString(diff);
                vh.deviationText.setVisibility(0);
                vh.deviationText.setText(deviation);
                // Zero or negative deviation colors the main time green, any positive one red.
                int color = diff <= 0 ? greenTextColor : redTextColor;
                vh.timeTableTimeText.setTextColor(color);
            } else {
                vh.deviationText.setVisibility(8);
            }
        }

        // Minutes are rounded up: 90 s ahead gives 1.5, shown as 2, and 30 s past gives -0.5,
        // rounded to 0 and shown as now. Any exception leaves Long.MAX_VALUE, which falls into the
        // branch that hides the countdown.
        try {
            long now = CommonUtils.getStockholmNow().getTime().getTime();
            long departureTime = CommonUtils.parseDate(departure.date).getTime();
            long diffMillis = departureTime - now;
            minutesToDeparture = (long) Math.ceil((double) diffMillis / 60000.0D);
        } catch (Exception ignored) {}

        // A negative count marks a departed row: both layouts take the app background color and
        // the countdown is hidden; other rows are reset to white.
        if (minutesToDeparture < 0L) {
            int color = this.context.getResources().getColor(R.color.background);
            vh.timeLayout.setBackgroundColor(color);
            vh.deviationLayout.setBackgroundColor(color);
            vh.timeToDepartureText.setVisibility(8);
        } else {
            int color = this.context.getResources().getColor(android.R.color.white);
            vh.timeLayout.setBackgroundColor(color);
            vh.deviationLayout.setBackgroundColor(color);
            String sign;
            // The countdown shows only for 1 to 59 minutes, 0 shows the now text, and 60 or more
            // hides it.
            if (minutesToDeparture > 0L && minutesToDeparture <= 59L) {
                vh.timeToDepartureText.setVisibility(0);
                sign = this.context.getString(R.string.general_text_time_to_departure, new Object[]{minutesToDeparture});
                vh.timeToDepartureText.setText(sign);
            } else if (minutesToDeparture == 0L) {
                vh.timeToDepartureText.setVisibility(0);
                sign = this.context.getString(R.string.general_text_time_to_departure_now);
                vh.timeToDepartureText.setText(sign);
            } else {
                vh.timeToDepartureText.setVisibility(8);
            }
        }

        RelativeLayout deviationLayout = (RelativeLayout) view.findViewById(R.id.deviationLayout);
        if (departure.messages != null && departure.messages.size() > 0) {
            TableLayout deviationMessageLayout = (TableLayout) view.findViewById(R.id.deviationMessageLayout);
            // Cleared first because a recycled row still holds the message rows of its previous
            // departure.
            deviationMessageLayout.removeAllViews();
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; the message text gets weight 1 so it
            // fills the width left after the bullet.
            TableRow.LayoutParams messageWrapperParams = new TableRow.LayoutParams(-1, -2);
            TableRow.LayoutParams prepareRowParams = new TableRow.LayoutParams(-2, -2);
            TableRow.LayoutParams messageTextParams = new TableRow.LayoutParams(-2, -2, 1.0F);
            Iterator deviationMessageIterator = departure.messages.iterator();


            while (deviationMessageIterator.hasNext()) {
                String s = (String) deviationMessageIterator.next();
                TableRow messageWrapper = new TableRow(this.context);
                messageWrapper.setLayoutParams(messageWrapperParams);
                TextView prepareText;
                // A bullet goes before each message only when there is more than one.
                if (departure.messages.size() > 1) {
                    prepareText = new TextView(this.context);
                    prepareText.setTextColor(context.getResources().getColor(android.R.color.secondary_text_light));
                    prepareText.setText(Html.fromHtml("&#8226; "));
                    prepareText.setLayoutParams(prepareRowParams);
                    messageWrapper.addView(prepareText);
                }

                prepareText = new TextView(this.context);
                prepareText.setTextColor(this.context.getResources().getColor(android.R.color.secondary_text_light));
                prepareText.setText(s);
                prepareText.setLayoutParams(messageTextParams);
                messageWrapper.addView(prepareText);
                deviationMessageLayout.addView(messageWrapper);
            }

            deviationLayout.setVisibility(0);
        } else {
            deviationLayout.setVisibility(8);
        }

        // scaledDensity turns the 7 and 1 padding values into pixels; at 2.0 that is 14 px on each
        // side and 2 px at the bottom.
        float density = this.getContext().getResources().getDisplayMetrics().scaledDensity;
        // departure.delay is used as a drawable resource id for the line badge background,
        // platform as its text, and status picks the transport icon.
        vh.lineText.setBackgroundResource(departure.delay);
        vh.lineText.setPadding((int) (density * 7.0F), 0, (int) (density * 7.0F), (int) (density * 1.0F));
        vh.lineText.setText(departure.platform);
        vh.transportImage.setImageDrawable(CommonUtils.getTransportIcon(this.getContext(), departure.status));
        vh.destinationText.setText(departure.direction);
        // A null or empty note hides the stop area label, so a recycled row loses its old text.
        if (departure.note != null && !departure.note.isEmpty()) {
            vh.stopAreaText.setText(departure.note);
            vh.stopAreaText.setVisibility(0);
        } else {
            vh.stopAreaText.setVisibility(8);
        }

        return view;
    }

}
