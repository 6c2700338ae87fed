/*
 * Fills the rows of a list dialog from DialogItem objects using the view holder pattern. A fresh
 * row is inflated from layoutId, its views are looked up once and stored as the row's tag, and a
 * recycled row reuses that tag. Each getView call then writes the item's text and icon and resets
 * visibility.
 */
package app.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.jaldarel.stockholmcommute.R;

import app.ui2.DialogItem;

public final class DialogItemAdapter extends ArrayAdapter {

    public final Activity activity;
    public final int layoutId;

    /**
     * The layout passed to super is not the one getView inflates; rows come from layoutId.
     */
    public DialogItemAdapter(FragmentActivity activity, int layoutId) {
        super(activity, R.layout.list_dialog_item);
        this.activity = activity;
        this.layoutId = layoutId;
    }

    public View getView(int position, final View convertView, final ViewGroup parent) {
        View view = null;
        DialogItemHolder holder;

        if (convertView == null) {
            view = activity.getLayoutInflater().inflate(this.layoutId, null, false);
            holder = new DialogItemHolder();
            // The layout of layoutId must use these ids.
            holder.icon = (ImageView) view.findViewById(R.id.icon);
            holder.progress = (ProgressBar) view.findViewById(R.id.progressBar);
            holder.label = (TextView) view.findViewById(R.id.text);
            view.setTag(holder);
        }
        else {
            view = convertView;
        }

        // Items must be DialogItem instances, or this cast throws.
        DialogItem item = (DialogItem) getItem(position);
        holder = (DialogItemHolder) view.getTag();
        holder.label.setText(item.text);
        holder.icon.setImageDrawable(item.icon);
        // Visibility is set on every bind, so a recycled row shows the icon and hides the progress
        // bar whatever state it was left in.
        holder.icon.setVisibility(View.VISIBLE);

        // A layout without a progressBar id gives null here, and this check lets such layouts be
        // used.
        if (holder.progress != null) {
            holder.progress.setVisibility(View.INVISIBLE);
        }

        return view;
    }
}
