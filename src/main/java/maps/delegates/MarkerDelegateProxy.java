/*
 * Wraps a remote binder as a MarkerDelegate, handing ProxyBase the binder and its interface
 * descriptor.
 */
package maps.delegates;

import android.os.IBinder;

import ipc.ProxyBase;

public final class MarkerDelegateProxy extends ProxyBase implements MarkerDelegate {

    public MarkerDelegateProxy(IBinder remote) {
        super(remote, "com.google.android.gms.maps.model.internal.IMarkerDelegate", 2);
    }
}
