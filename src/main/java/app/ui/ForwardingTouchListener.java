/*
 * Relays a view's touch events to whichever handler its target holds at the moment of the touch,
 * with kind deciding the target's type. With kind 0 the target is read as a
 * RecyclerItemClickSupport and its touchCallback gets the event; any other kind reads the target
 * as a zzs. Both branches return false, so the event stays unconsumed.
 */
package app.ui;

import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.ads.internal.zzs;
import com.google.android.gms.internal.ads.m8_2;

/**
 * Forwards touch events; kind 0 targets a RecyclerItemClickSupport, any other kind an ads view.
 */
public final class ForwardingTouchListener implements View.OnTouchListener {
    public final int kind;
    public final Object target;

    public ForwardingTouchListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (kind) {
            case 0: {
                TouchCallback touchCallback = ((RecyclerItemClickSupport) target).touchCallback;
                if (touchCallback != null) {
                    touchCallback.onTouch(view, event);
                }
                return false;
            }
            default: {
                m8_2 adsTouchHandler = ((zzs) target).z;
                if (adsTouchHandler != null) {
                    adsTouchHandler.b.zzk(event);
                }
                return false;
            }
        }
    }
}
