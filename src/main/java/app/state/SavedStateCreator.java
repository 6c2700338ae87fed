/*
 * Parcelable creator for saved view state where every method switches on the kind fixed at
 * construction, so one instance always yields one type. The loader-less createFromParcel repeats
 * the loader version with a null class loader.
 */
package app.state;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.customview.view.AbsSavedState;

import com.google.android.material.stateful.ExtendableSavedState;

// Kind 0 restores the empty AbsSavedState, any other kind an ExtendableSavedState.
public final class SavedStateCreator implements Parcelable.ClassLoaderCreator {
    public final int kind;

    public SavedStateCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel parcel, ClassLoader loader) {
        switch (kind) {
            case 0:
                // The empty state carries a null parent state. A non-null value means the parcel
                // holds something else, so reading fails instead of returning the shared empty
                // instance.
                Parcelable superState = parcel.readParcelable(loader);
                if (superState != null) {
                    throw new IllegalStateException("superState must be null");
                }
                return AbsSavedState.EMPTY_STATE;
            default:
                // Delegates to the material library's creator, cast to its loader-aware interface
                // so the given class loader reaches nested parcelables.
                return ((Parcelable.ClassLoaderCreator) ExtendableSavedState.CREATOR).createFromParcel(parcel, loader);
        }
    }

    @Override
    public Object[] newArray(int size) {
        switch (kind) {
            case 0:
                // The array type follows kind so that arrays match the objects createFromParcel
                // returns.
                return new AbsSavedState[size];
            default:
                return new ExtendableSavedState[size];
        }
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        switch (kind) {
            case 0:
                Parcelable superState = parcel.readParcelable(null);
                if (superState != null) {
                    throw new IllegalStateException("superState must be null");
                }
                return AbsSavedState.EMPTY_STATE;
            default:
                return ((Parcelable.ClassLoaderCreator) ExtendableSavedState.CREATOR).createFromParcel(parcel, null);
        }
    }
}
