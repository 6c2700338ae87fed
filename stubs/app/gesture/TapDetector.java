package app.gesture;

/**
 * Stand-in type for a gesture-library internal (a double-tap detector) that R8 merged into
 * app.ui2.IndexedTouchListener's non-zero kind; nothing in the app constructs that kind.
 */
public class TapDetector {
    public long lastTapTime;
    public boolean pressed;

    public void onTap() {
    }
}
