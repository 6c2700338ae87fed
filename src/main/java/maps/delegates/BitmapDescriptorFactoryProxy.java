/*
 * Wraps a remote binder as a BitmapDescriptorFactoryDelegate, handing ProxyBase the binder and its
 * interface descriptor.
 */
package maps.delegates;

import android.os.IBinder;

import ipc.ProxyBase;

public final class BitmapDescriptorFactoryProxy extends ProxyBase implements BitmapDescriptorFactoryDelegate {

    public BitmapDescriptorFactoryProxy(IBinder remote) {
        super(remote, "com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate", 2);
    }
}
