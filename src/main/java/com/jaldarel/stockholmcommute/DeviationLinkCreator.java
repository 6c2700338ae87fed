/*
 * Rebuilds Deviation.Link objects from a Parcel and allocates arrays of them, typed as Object for
 * this untyped Parcelable.Creator.
 */
package com.jaldarel.stockholmcommute;

import android.os.Parcel;
import android.os.Parcelable;

public final class DeviationLinkCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        return new Deviation.Link(in);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Deviation.Link[size];
    }
}
