/*
 * Wraps a remote binder as a PolylineDelegate, handing ProxyBase the binder and its interface
 * descriptor.
 */
package maps.delegates;

import android.os.IBinder;

import ipc.ProxyBase;

public final class PolylineDelegateProxy extends ProxyBase implements PolylineDelegate {

    public PolylineDelegateProxy(IBinder remote) {
        super(remote, "com.google.android.gms.maps.model.internal.IPolylineDelegate", 2);
    }
}
