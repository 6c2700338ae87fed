package app.ui2;

import android.view.MotionEvent;
import android.view.View;

import app.gesture.TapDetector;

import com.jaldarel.stockholmcommute.DepartureListPageFragment;

/**
 * Mode 0 forwards touches to the sticky header of a DepartureListPageFragment. Any other mode
 * treats host as a TapDetector.
 */
public final class IndexedTouchListener implements View.OnTouchListener {
    public final int mode;
    public final Object host;

    public IndexedTouchListener(int mode, Object host) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (mode) {
            case 0:
                return ((DepartureListPageFragment) host).stickyHeader.dispatchTouchEvent(motionEvent);

            default:
                TapDetector detector = (TapDetector) host;

                // An up more than 300 ms after the previous one, or a
                // negative gap from a clock set back, clears pressed before onTap. The touch is
                // never consumed.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    long elapsed = System.currentTimeMillis() - detector.lastTapTime;

                    if (elapsed < 0L || elapsed > 300L) {
                        detector.pressed = false;
                    }

                    detector.onTap();
                    detector.pressed = true;
                    detector.lastTapTime = System.currentTimeMillis();
                }

                return false;
        }
    }
}
