/*
 * Binds each Deviation in the adapter's list to a row_traffic_status_details row, reusing the
 * recycled row when the list passes one in. Each bind sets the icon from the transport type and
 * sorts the deviation's items into a new LineNumberSetAdapter for the row's grid. It then styles
 * the headline by the active flag and picks the time text by whether title is set.
 */
package adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;


import app.ui.LineNumberSetAdapter;
import common.LineNumberComparator;

import com.jaldarel.stockholmcommute.Deviation;
import com.jaldarel.stockholmcommute.R;
import com.jaldarel.stockholmcommute.app.prefs.DeviationPrefs;

import java.util.TreeSet;

/**
 * The deviations of the favourite lines, one row each: transport icon, line numbers, headline (bold
 * while unread) and the created or updated time.
 */
public final class FavoriteAdapter extends ArrayAdapter<Deviation> {
    public final Activity activity;

    public FavoriteAdapter(Activity activity) {
        super(activity, R.layout.row_traffic_status_details);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.row_traffic_status_details, parent, false);
        Deviation deviation = getItem(position);

        ImageView icon = view.findViewById(R.id.transport_icon);
        icon.setImageResource(DeviationPrefs.getTransportIconRes(deviation.transportType));

        // The TreeSet orders the line numbers by LineNumberComparator and keeps only one of any
        // two items the comparator ranks equal, so duplicate items show once.
        TreeSet<String> items = new TreeSet<>(new LineNumberComparator());
        items.addAll(deviation.getItems());
        GridView gridView = view.findViewById(R.id.lineNumberGridView);
        gridView.setAdapter(new LineNumberSetAdapter(activity, deviation.transportType, items));

        // A null fromStation becomes an empty headline, so the span below covers zero characters
        // instead of the call failing.
        SpannableString headline = new SpannableString(deviation.fromStation != null ? deviation.fromStation : "");
        headline.setSpan(new StyleSpan(!deviation.active ? Typeface.BOLD : Typeface.NORMAL), 0, headline.length(), 0);
        ((TextView) view.findViewById(R.id.headlineTextView)).setText(headline);

        // When title is set, the row shows the last-updated string filled with title; otherwise it
        // shows the created string filled with name. fromHtml lets markup in those strings render
        // as styled text.
        String created = deviation.title != null
                ? activity.getString(R.string.traffic_status_last_updated, deviation.title)
                : activity.getString(R.string.traffic_status_created, deviation.name);
        ((TextView) view.findViewById(R.id.createdTextView)).setText(Html.fromHtml(created));

        return view;
    }
}
