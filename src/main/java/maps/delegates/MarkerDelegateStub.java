/*
 * Abstract base for MarkerDelegate implementations, with a factory that turns any binder into a
 * MarkerDelegate.
 */
package maps.delegates;

import android.os.IBinder;
import android.os.IInterface;

import app.review.ipc.ReviewCallbackStub;

public abstract class MarkerDelegateStub extends ReviewCallbackStub implements MarkerDelegate {

    /**
     * Returns null for a null binder, and the local object when queryLocalInterface finds a
     * MarkerDelegate. Otherwise it returns a new MarkerDelegateProxy.
     */
    public static MarkerDelegate asInterface(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        } else {
            IInterface iInterface = iBinder.queryLocalInterface("com.google.android.gms.maps.model.internal.IMarkerDelegate");
            return (MarkerDelegate) (iInterface instanceof MarkerDelegate ? iInterface : new MarkerDelegateProxy(iBinder));
        }
    }

    protected MarkerDelegateStub() {
        super(null, 0);
    }
}
