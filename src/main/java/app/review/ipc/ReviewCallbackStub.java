/*
 * The kind chosen at construction fixes the interface descriptor: kind 2 always uses the fixed
 * in-app review callback descriptor, and every other kind uses the one passed in. onTransact runs
 * the same steps for each kind. handleTransaction returns false for every code unless a subclass
 * overrides it.
 */
package app.review.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

// Base Binder stub: attaches an interface descriptor and hands incoming
// transactions to handleTransaction(), which subclasses override.
public abstract class ReviewCallbackStub extends Binder implements IInterface {
    public final int kind;

    public ReviewCallbackStub(String descriptor, int kind) {
        this.kind = kind;
        // For kind 2 the descriptor argument is ignored, so it may be null there.
        switch (kind) {
            case 1:
                attachInterface(this, descriptor);
                break;
            case 2:
                attachInterface(this, "com.google.android.play.core.inappreview.protocol.IInAppReviewServiceCallback");
                break;
            default:
                attachInterface(this, descriptor);
                break;
        }
    }

    // Codes above LAST_CALL_TRANSACTION go to Binder first; all other codes
    // must carry this interface's descriptor. Anything Binder does not handle
    // is passed to handleTransaction().
    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (kind) {
            case 1: {
                boolean handled = false;
                if (code > IBinder.LAST_CALL_TRANSACTION) {
                    handled = super.onTransact(code, data, reply, flags);
                } else {
                    // enforceInterface throws SecurityException when the parcel's descriptor
                    // differs from the attached one, so a mismatched call never reaches
                    // handleTransaction.
                    data.enforceInterface(getInterfaceDescriptor());
                }
                // A code that Binder already handled skips handleTransaction; codes up to
                // LAST_CALL_TRANSACTION always reach it once the descriptor check passes.
                return handled || handleTransaction(code, data, reply);
            }
            case 2: {
                boolean handled = false;
                if (code > IBinder.LAST_CALL_TRANSACTION) {
                    handled = super.onTransact(code, data, reply, flags);
                } else {
                    data.enforceInterface(getInterfaceDescriptor());
                }
                return handled || handleTransaction(code, data, reply);
            }
            default: {
                boolean handled = false;
                if (code > IBinder.LAST_CALL_TRANSACTION) {
                    handled = super.onTransact(code, data, reply, flags);
                } else {
                    data.enforceInterface(getInterfaceDescriptor());
                }
                return handled || handleTransaction(code, data, reply);
            }
        }
    }

    /**
     * Returning false reports the code as unknown to the caller; an override writes the reply and
     * returns true for the codes it serves.
     */
    public boolean handleTransaction(int code, Parcel request, Parcel reply) {
        switch (kind) {
            default: return false;
        }
    }

    @Override
    public final IBinder asBinder() {
        switch (kind) {
            default: return this;
        }
    }

}
