/*
 * Runs the delayed filter of a DelayAutoCompleteTextView. It keeps the view, the typed text and
 * the key code from when the filter was posted and passes them on unchanged when it runs.
 */
package autocomplete;

import com.jaldarel.stockholmcommute.ui.view.DelayAutoCompleteTextView;

/**
 * The delayed filtering posted by DelayAutoCompleteTextView.performFiltering.
 */
public final class FilterTask implements Runnable {

    public final DelayAutoCompleteTextView view;
    public final CharSequence text;
    public final int keyCode;

    public FilterTask(DelayAutoCompleteTextView view, CharSequence text, int keyCode) {
        this.view = view;
        this.text = text;
        this.keyCode = keyCode;
    }

    @Override
    public void run() {
        // The threshold check happens here, when the task runs, so it uses the text captured when
        // the task was posted.
        DelayAutoCompleteTextView.filterIfThresholdMet(view, text, keyCode);
    }
}
