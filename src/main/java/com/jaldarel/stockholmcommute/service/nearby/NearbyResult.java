/*
 * Carries a list of nearby items through a Parcel, written and read right after the base Result
 * fields.
 */
package com.jaldarel.stockholmcommute.service.nearby;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaldarel.stockholmcommute.service.Result;

import java.util.ArrayList;

import app.deviation.ResultParcelCreator;

public class NearbyResult extends Result implements Parcelable {

	public static final Parcelable.Creator<NearbyResult> CREATOR = new ResultParcelCreator(6);

    public final ArrayList nearbyItems = new ArrayList();

    public NearbyResult() {}
    
    public final void writeToParcel(Parcel parcel, int flags) {
		super.writeToParcel(parcel, flags);

		parcel.writeList(nearbyItems);
	}
    
    public NearbyResult(Parcel parcel) {
    	super(parcel);
		// Fills the list created at field initialization, which already exists when this
		// constructor body runs; it must be read after super(parcel) to match the write order.
		parcel.readList(nearbyItems, getClass().getClassLoader());
	}
    
    public final int describeContents() { return 0; }
}
