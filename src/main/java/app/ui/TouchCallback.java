/*
 * Observes a touch on a row; returning nothing, it cannot consume it.
 */
package app.ui;

import android.view.MotionEvent;
import android.view.View;

public interface TouchCallback {
    void onTouch(View view, MotionEvent event);
}
