/*
 * Holds the title text view of a date section row, looked up once when the holder is created;
 * JourneyListAdapter sets the date text into it.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import com.jaldarel.stockholmcommute.R;

import androidx.recyclerview.widget.RecyclerView;

public final class SectionViewHolder extends RecyclerView.ViewHolder {
    public final TextView sectionTitle;
    
    public SectionViewHolder(final View view) {
        super(view);
        this.sectionTitle = (TextView)view.findViewById(R.id.sectionTextView);
    }
}
