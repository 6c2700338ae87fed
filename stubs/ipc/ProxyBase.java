// Stand-in for the Binder proxy base of Google Play services' internal AIDL interfaces (in play-services-maps
// com.google.android.gms.internal.maps.zza: a remote IBinder plus its interface descriptor), which R8 merged
// under this name with a kind. play-services-maps is not served by any registry reached here.
package ipc;

import android.os.IBinder;
import android.os.IInterface;

public class ProxyBase implements IInterface {
    public final IBinder remote;
    public final String descriptor;
    public final int kind;

    public ProxyBase(IBinder remote, String descriptor, int kind) {
        this.remote = remote;
        this.descriptor = descriptor;
        this.kind = kind;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }
}
