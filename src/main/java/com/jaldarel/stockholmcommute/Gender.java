/*
 * Defines three values that are written to a Parcel as their ordinal int, with reading left to
 * CREATOR. Reordering the constants therefore changes the numbers they are written as.
 */
package com.jaldarel.stockholmcommute;

import android.os.Parcel;
import android.os.Parcelable;

public enum Gender implements Parcelable {
	
	MALE,
	
	FEMALE,
	
	UNKNOWN;
	
	public static final Creator<Gender> CREATOR = new ModelParcelCreator(17);
	
	
	@Override
	public final int describeContents() {
		
		return 0;
	}

	
	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		
		dest.writeInt(ordinal());
	}
}
