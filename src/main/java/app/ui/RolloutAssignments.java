/*
 * Keeps a list of entries behind a lock, replaced as a whole and capped at maxEntries. A type
 * chosen at construction decides whether the cap is stored and how toString renders the entries.
 */
package app.ui;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class RolloutAssignments {
    public int maxEntries;
    public final ArrayList entries;
    public final int type;
    
    public RolloutAssignments(final int maxEntries, final int type) {
        super();
        this.type = type;
        // maxEntries is stored only for type 1; other types keep the default of 0.
        if (type != 1) {
            this.entries = new ArrayList();
            return;
        }
        this.entries = new ArrayList();
        this.maxEntries = maxEntries;
    }
    
    public final synchronized List getEntries() {
        // Returns a read-only snapshot taken under the lock, so later replacements do not change
        // it.
        return Collections.unmodifiableList(new ArrayList<>(this.entries));
    }
    
    public final synchronized boolean replaceEntries(final List c) {
        // The old entries are cleared first; a list over the cap keeps only its first maxEntries
        // elements, so a cap of 3 with five entries keeps three and logs a warning.
        this.entries.clear();
        if (c.size() <= this.maxEntries) {
            return this.entries.addAll(c);
        }
        Log.w("FirebaseCrashlytics", "Ignored 0 entries when adding rollout assignments. Maximum allowable: " + this.maxEntries, (Throwable)null);
        return this.entries.addAll(c.subList(0, this.maxEntries));
    }
    
    @Override
    public final String toString() {
        switch (type) {
            default: {
                return super.toString();
            }
            case 0: {
                // Type 0 writes maxEntries followed by ";;first::second" for each entry, with null
                // parts written as "-"; a cap of 2 and one entry {"a", null} gives "2;;a::-". For
                // this, entries must be string arrays of at least two elements.
                final StringBuilder sb = new StringBuilder();
                sb.append(this.maxEntries);
                for (final String[] array : (ArrayList<String[]>)this.entries) {
                    sb.append(";;");
                    String s;
                    if ((s = array[0]) == null) {
                        s = "-";
                    }
                    sb.append(s);
                    sb.append("::");
                    String s2;
                    if ((s2 = array[1]) == null) {
                        s2 = "-";
                    }
                    sb.append(s2);
                }
                return sb.toString();
            }
        }
    }
}
