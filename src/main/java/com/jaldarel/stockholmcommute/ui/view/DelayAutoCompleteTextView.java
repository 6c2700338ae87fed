/*
 * Debounces autocomplete filtering. Each filtering request is postponed by 250 ms, and a newer
 * request removes the one still pending. The posted FilterTask holds the view, the text and the
 * key code. filterIfThresholdMet runs the inherited filtering only when the text length reaches
 * the threshold saved at request time.
 */
package com.jaldarel.stockholmcommute.ui.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import autocomplete.FilterTask;

public class DelayAutoCompleteTextView extends AppCompatAutoCompleteTextView {

    public final Handler handler = new Handler();

    public FilterTask pendingFilter;

    public int threshold;

    public DelayAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Runs the delayed filtering once the text is long enough.
    public static void filterIfThresholdMet(DelayAutoCompleteTextView view, CharSequence text, int keyCode) {
        if (text.length() >= view.threshold) {
            view.filterNow(text, keyCode);
        }
    }

    @Override
    public final void performFiltering(CharSequence text, int keyCode) {
        // Saves the threshold now so a later check compares against the value in effect when the
        // request was made.
        threshold = getThreshold();
        handler.removeCallbacks(pendingFilter);
        // Example: with threshold 2, typing "a" and then "ab" within 250 ms removes the task for
        // "a", so only the task for "ab" is left to run.
        handler.postDelayed(pendingFilter = new FilterTask(this, text, keyCode), 250);
    }

    // Gives the static helper access to the inherited filtering.
    private void filterNow(CharSequence text, int keyCode) {
        super.performFiltering(text, keyCode);
    }
}
