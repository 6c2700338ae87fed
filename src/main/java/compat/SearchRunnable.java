/*
 * Delayed task, posted by a SearchTextWatcher, that starts the owner's suggestion loader with a
 * Query built from the typed text.
 */
package compat;

import android.text.Editable;

import app.ui2.SearchTextWatcher;
import com.jaldarel.stockholmcommute.service.Query;

/**
 * The delayed search of a SearchTextWatcher: kind 3 hands the typed text to the owner's suggestion
 * loader.
 */
public final class SearchRunnable implements Runnable {
    public final SearchTextWatcher watcher;
    public final int kind;
    public final Editable text;

    public SearchRunnable(SearchTextWatcher watcher, int kind, Editable text) {
        this.watcher = watcher;
        this.kind = kind;
        this.text = text;
    }

    @Override
    public void run() {
        // The Editable is read only at this point, so characters typed between posting and running
        // are included; run() does the same whatever the kind.
        watcher.owner.suggestionLoader.execute(new Query(text.toString()));
    }
}
