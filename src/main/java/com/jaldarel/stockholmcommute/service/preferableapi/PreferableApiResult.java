/*
 * Holds four text values and sends them through a Parcel after the base Result fields.
 */
package com.jaldarel.stockholmcommute.service.preferableapi;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaldarel.stockholmcommute.service.Result;

import app.deviation.ResultParcelCreator;

public class PreferableApiResult extends Result implements Parcelable {

	public static final Parcelable.Creator<PreferableApiResult> CREATOR = new ResultParcelCreator(7);

	public String primaryText;
	public String secondaryText;
	public String tertiaryText;
	public String quaternaryText;

	public PreferableApiResult() {
	}

	public final void writeToParcel(Parcel parcel, int flags) {
		super.writeToParcel(parcel, flags);
		parcel.writeString(primaryText);
		parcel.writeString(secondaryText);
		parcel.writeString(tertiaryText);
		parcel.writeString(quaternaryText);
	}

	/**
	 * The strings are read back in exactly the order writeToParcel wrote them, so reordering one
	 * method without the other swaps the texts. A null string survives the trip, because
	 * Parcel.writeString accepts null and readString returns it.
	 */
	public PreferableApiResult(Parcel parcel) {
		super(parcel);
		primaryText = parcel.readString();
		secondaryText = parcel.readString();
		tertiaryText = parcel.readString();
		quaternaryText = parcel.readString();
	}

	public final int describeContents() { return 0; }
}
