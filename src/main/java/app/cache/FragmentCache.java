/*
 * A sparse map from pager position to fragment; only put refreshes count from size().
 */
package app.cache;

import androidx.collection.SparseArrayCompat;

/**
 * Pager fragments by position. count is the number of positions held.
 */
public final class FragmentCache extends SparseArrayCompat<Object> {
    public int count;

    @Override
    public void put(int key, Object value) {
        super.put(key, value);
        this.count = size();
    }
}
