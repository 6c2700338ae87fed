/*
 * Shows line numbers as badges in an ArrayAdapter. Each item's text is drawn on a background
 * chosen from the line number and from the transport type at the same position in transportTypes.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.jaldarel.stockholmcommute.R;

import java.util.List;

import com.jaldarel.stockholmcommute.app.prefs.DeviationPrefs;

public final class LineNumberAdapter extends ArrayAdapter {
    /**
     * Must be set before the first getView and must have an entry for every adapter position,
     * matched by index.
     */
    public List transportTypes;
    
    public LineNumberAdapter(final FragmentActivity activity) {
        super(activity, R.layout.grid_line_number_item);
    }
    
    @Override
    public final View getView(final int n, final View view, final ViewGroup viewGroup) {
        // A new view and holder are made on every call; if there is no inflater, no view is
        // returned.
        final LayoutInflater layoutInflater = (LayoutInflater)this.getContext().getSystemService("layout_inflater");
        if (layoutInflater == null) {
            return null;
        }
        final View inflate = layoutInflater.inflate(R.layout.grid_line_number_item, viewGroup, false);
        final LineNumberHolder tag = new LineNumberHolder();
        tag.text = (TextView)inflate.findViewById(R.id.lineNumberTextView);
        inflate.setTag((Object)tag);
        final String s = (String)this.getItem(n);
        final LineNumberHolder lineNumberHolder = (LineNumberHolder)inflate.getTag();
        lineNumberHolder.text.setText((CharSequence)s);
        lineNumberHolder.text.setBackgroundResource(DeviationPrefs.getLineBackgroundRes(s, (Integer)this.transportTypes.get(n)));
        final float scaledDensity = this.getContext().getResources().getDisplayMetrics().scaledDensity;
        final TextView text = lineNumberHolder.text;
        // At scaledDensity 3.0 the padding is 21 px on each side and 3 px at the bottom.
        final int n2 = (int)(7.0f * scaledDensity);
        text.setPadding(n2, 0, n2, (int)(1.0f * scaledDensity));
        return inflate;
    }
}
