/*
 * Wraps a remote binder as a TileProviderDelegate, handing ProxyBase the binder and its interface
 * descriptor.
 */
package maps.delegates;

import android.os.IBinder;

import ipc.ProxyBase;

public final class TileProviderProxy extends ProxyBase implements TileProviderDelegate {

    public TileProviderProxy(IBinder remote) {
        super(remote,"com.google.android.gms.maps.model.internal.ITileProviderDelegate", 2);
    }
}
