/*
 * Shows a sorted set of line numbers as a grid of text cells and gives each cell a background
 * chosen from its number. The constructor copies the set into items, and getCount, getItem and
 * getView read only that array, so a change to the set shows only after notifyDataSetChanged
 * copies it again. getView reuses a cell through the TextHolder kept as its tag and then picks the
 * background: mode 512 maps the number to a line colour and that colour to a drawable, and any
 * other mode asks DeviationPrefs. Last it sets the text, the density-based padding and the shared
 * wrap-content params.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaldarel.stockholmcommute.R;

import java.util.SortedSet;

import com.jaldarel.stockholmcommute.app.prefs.DeviationPrefs;

/**
 * Grid adapter for transport line numbers. items holds the set's elements as strings, in the set's
 * sorted order.
 */
public final class LineNumberSetAdapter extends BaseAdapter {

    /**
     * Fixed for the adapter's life. 512 selects the built-in table in getView, and any other value
     * goes unchanged to DeviationPrefs.getLineBackgroundRes.
     */
    public final int displayMode;
    /**
     * Kept so that notifyDataSetChanged can copy it again. The set is raw, so the type of its
     * elements is checked only when they are copied into items.
     */
    public final SortedSet lineNumbers;
    /**
     * Made once and set on every cell, new or recycled.
     */
    public final AbsListView.LayoutParams wrapParams;
    /**
     * Read once, so a font size change made while the adapter exists does not alter its padding.
     */
    public final float density;
    public final Context context;
    /**
     * Always replaced as a whole, never changed in place.
     */
    public String[] items;

    public LineNumberSetAdapter(Context context, int displayMode, SortedSet lineNumbers) {
        this.context = context;
        // scaledDensity follows the user's font size setting as well as screen density, so the
        // padding below grows with larger text.
        this.density = context.getResources().getDisplayMetrics().scaledDensity;
        this.wrapParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT,
                AbsListView.LayoutParams.WRAP_CONTENT);
        this.displayMode = displayMode;
        this.lineNumbers = lineNumbers;
        // A snapshot of the set. Later changes to lineNumbers show only after
        // notifyDataSetChanged. Any element that is not a String fails here with an
        // ArrayStoreException.
        this.items = (String[]) lineNumbers.toArray(new String[lineNumbers.size()]);
    }

    /**
     * Counts the copy, not the set, so it stays in step with getItem and getView between
     * refreshes.
     */
    public int getCount() {
        return items.length;
    }

    /**
     * A position outside 0 to getCount() minus 1 throws ArrayIndexOutOfBoundsException.
     */
    public Object getItem(int position) {
        return items[position];
    }

    /**
     * Returning the same id for every row is only workable while the adapter does not report
     * stable ids.
     */
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextHolder holder;

        // A new cell caches its TextView in a TextHolder tag. A recycled cell must carry such a
        // tag from an earlier call, or the cast in the else branch fails.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so the root's XML layout params are dropped;
            // setLayoutParams(wrapParams) below supplies them instead.
            convertView = inflater.inflate(R.layout.grid_line_number_item, null, false);
            holder = new TextHolder();
            holder.text = (TextView) convertView.findViewById(R.id.lineNumberTextView);
            convertView.setTag(holder);
        }
        else {
            holder = (TextHolder) convertView.getTag();
        }

        String lineNumber = items[position];

        // Mode 512 uses the fixed line-to-colour table below. Every other mode gets its background
        // from DeviationPrefs.
        if (displayMode == 512) {
            // Pick the line colour from the line number, then the matching table background.
            int lineColorRes;
            // Matches are exact strings, so "01" or " 1" does not match "1" and falls through to
            // the red bus default.
            if (lineNumber.equals("1") || lineNumber.equals("2") || lineNumber.equals("3")
                    || lineNumber.equals("4") || lineNumber.equals("6") || lineNumber.equals("172")
                    || lineNumber.equals("173") || lineNumber.equals("176") || lineNumber.equals("177")
                    || lineNumber.equals("178") || lineNumber.equals("179") || lineNumber.equals("471")
                    || lineNumber.equals("474") || lineNumber.equals("670") || lineNumber.equals("676")
                    || lineNumber.equals("677") || lineNumber.equals("872") || lineNumber.equals("873")
                    || lineNumber.equals("875")) {
                // Example: "172" matches this first group, so it gets line_bus_blue and, in the
                // switch below, the blue bus table background.
                lineColorRes = R.color.line_bus_blue;
            }
            else if (lineNumber.equals("10") || lineNumber.equals("11")) {
                lineColorRes = R.color.line_metro_blue;
            }
            else if (lineNumber.equals("13") || lineNumber.equals("14")) {
                // Example: "13" gets line_metro_red, which the switch turns into the red metro
                // table drawable.
                lineColorRes = R.color.line_metro_red;
            }
            else if (lineNumber.equals("17") || lineNumber.equals("18") || lineNumber.equals("19")) {
                lineColorRes = R.color.line_metro_green;
            }
            else if (lineNumber.equals("21")) {
                lineColorRes = R.color.line_lidingobanan;
            }
            else if (lineNumber.equals("12")) {
                lineColorRes = R.color.line_nockebybanan;
            }
            else if (lineNumber.equals("27") || lineNumber.equals("28") || lineNumber.equals("29")) {
                lineColorRes = R.color.line_roslagsbanan;
            }
            else if (lineNumber.equals("25") || lineNumber.equals("26")) {
                lineColorRes = R.color.line_saltsjobana;
            }
            else if (lineNumber.equals("7")) {
                lineColorRes = R.color.line_sparvangnslinje7;
            }
            else if (lineNumber.equals("22")) {
                lineColorRes = R.color.line_tvarbanan;
            }
            else if (lineNumber.equals("40") || lineNumber.equals("41") || lineNumber.equals("42")
                    || lineNumber.equals("43") || lineNumber.equals("44") || lineNumber.equals("45")
                    || lineNumber.equals("48")) {
                lineColorRes = R.color.line_commuter_rail;
            }
            else if (lineNumber.equals("80") || lineNumber.equals("82") || lineNumber.equals("85")
                    || lineNumber.equals("89")) {
                lineColorRes = R.color.line_yellow;
            }
            else {
                // Any line not listed above, including non-numeric ones, is shown as a red bus
                // line.
                lineColorRes = R.color.line_bus_red;
            }

            // The colour resource is only a key for choosing the drawable and is never applied as
            // a colour. As case labels, the R.color fields must be compile-time constants.
            switch (lineColorRes) {
                case R.color.line_metro_red:
                    holder.text.setBackgroundResource(R.drawable.bg_transport_line_metro_red_table_special);
                    break;
                case R.color.line_metro_blue:
                    holder.text.setBackgroundResource(R.drawable.bg_transport_line_metro_blue_table_special);
                    break;
                case R.color.line_metro_green:
                    holder.text.setBackgroundResource(R.drawable.bg_transport_line_metro_green_table_special);
                    break;
                case R.color.line_saltsjobana:
                    holder.text.setBackgroundResource(R.drawable.bg_transport_line_saltsjobanan_table_special);
                    break;
                case R.color.line_nockebybanan:
                    holder.text.setBackgroundResource(R.drawable.bg_transport_line_nockebybanan_table_special);
                    break;
                case R.color.line_roslagsbanan:
                    holder.text.setBackgroundResource(R.drawable.bg_transport_line_roslagsbanan_table_special);
                    break;
                case R.color.line_tvarbanan:
                    holder.text.setBackgroundResource(R.drawable.bg_transport_line_tvarbanan_table_special);
                    break;
                case R.color.line_lidingobanan:
                    holder.text.setBackgroundResource(R.drawable.bg_transport_line_lidingobanan_table_special);
                    break;
                case R.color.line_sparvangnslinje7:
                    holder.text.setBackgroundResource(R.drawable.bg_transport_line_sparvangnslinje7_table_special);
                    break;
                case R.color.line_commuter_rail:
                    holder.text.setBackgroundResource(R.drawable.bg_transport_line_commuter_rail_table_special);
                    break;
                case R.color.line_bus_red:
                    holder.text.setBackgroundResource(R.drawable.bg_transport_line_bus_red_table_special);
                    break;
                case R.color.line_bus_blue:
                    holder.text.setBackgroundResource(R.drawable.bg_transport_line_bus_blue_table_special);
                    break;
                // Only line_yellow reaches this branch, because every other colour the chain above
                // can assign has its own case. So "80", "82", "85" and "89" get the default table
                // background.
                default:
                    holder.text.setBackgroundResource(R.drawable.bg_transport_line_default_table_special);
                    break;
            }
        }
        else {
            TextView tv = holder.text;
            // What each mode other than 512 means is decided entirely by DeviationPrefs.
            int lineBackgroundRes = DeviationPrefs.getLineBackgroundRes(lineNumber, displayMode);
            tv.setBackgroundResource(lineBackgroundRes);
        }

        // Text, padding and params are set on every call, so a recycled cell never keeps an
        // earlier number's values.
        holder.text.setText(lineNumber);
        // The values are cast to int, which drops the fraction. At density 2.0 this gives 14 px
        // left and right and 2 px bottom. At 1.5 it gives 10 px and 1 px.
        holder.text.setPadding((int)(7f * density), 0, (int)(7f * density), (int)(1f * density));
        // The same LayoutParams instance is shared by every row.
        holder.text.setLayoutParams(wrapParams);

        return convertView;
    }

    /**
     * Overridden so that every refresh of the list first copies the set again.
     */
    @Override
    public void notifyDataSetChanged() {
        // items is rebuilt before observers are notified, so getCount during this call sees the
        // new array.
        this.items = (String[]) lineNumbers.toArray(new String[0]);
        // The empty array only fixes the element type, and toArray allocates one of the set's
        // size.
        super.notifyDataSetChanged();
    }
}
