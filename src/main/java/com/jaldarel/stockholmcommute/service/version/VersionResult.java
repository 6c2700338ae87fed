/*
 * Holds a single version string and sends it through a Parcel after the base Result fields.
 */
package com.jaldarel.stockholmcommute.service.version;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaldarel.stockholmcommute.service.Result;

import app.deviation.ResultParcelCreator;

public class VersionResult extends Result implements Parcelable {

	public static final Parcelable.Creator<VersionResult> CREATOR = new ResultParcelCreator(14);

    public final String version;

    public VersionResult(String version) {
    	this.version = version;
    }
    
    public final void writeToParcel(Parcel parcel, int flags) {
		super.writeToParcel(parcel, flags);

        parcel.writeString(version);
	}
    
    /**
     * super(parcel) consumes the base fields before the string is read, so this order must match
     * writeToParcel.
     */
    public VersionResult(Parcel parcel) {
    	super(parcel);

        version = parcel.readString();
	}
    
    @Override
    public final int describeContents() { return 0; }
}
