package app.filter;

import android.widget.Filter;

/**
 * Filter of the app's list adapters; kind selects the adapter and what filtering does.
 * Kind 0 (DepartureAdapter) keeps the list as it is.
 */
public final class DepartureFilter extends Filter {
    public final Object adapter;
    public final int kind;

    public DepartureFilter(Object adapter) {
        this(adapter, 0);
    }

    public DepartureFilter(Object adapter, int kind) {
        this.adapter = adapter;
        this.kind = kind;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        return new FilterResults();
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
    }
}
