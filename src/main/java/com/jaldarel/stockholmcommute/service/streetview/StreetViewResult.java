/*
 * Packages a panorama id, a map position and raw image bytes for transfer through a Parcel, after
 * the base Result fields. The byte count is stored explicitly so the reading constructor can size
 * its array before filling it.
 */
package com.jaldarel.stockholmcommute.service.streetview;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaldarel.stockholmcommute.service.Result;
import com.google.android.gms.maps.model.LatLng;

import app.deviation.ResultParcelCreator;

public class StreetViewResult extends Result implements Parcelable {

	public static final Parcelable.Creator<StreetViewResult> CREATOR = new ResultParcelCreator(10);

    public String panoramaId;

    public final LatLng location;
    public final byte[] imageData;
    public final int imageLength;

    public StreetViewResult(String panoramaId, LatLng location, byte[] imageData) {
        this.panoramaId = panoramaId;
        this.location = location;
        this.imageData = imageData;

        // imageData must not be null, since its length is taken here.
        imageLength = imageData.length;
    }

    public final void writeToParcel(Parcel parcel, int flags) {
		super.writeToParcel(parcel, flags);

        parcel.writeString(panoramaId);
        parcel.writeParcelable(location, flags);
        parcel.writeInt(imageLength);
        parcel.writeByteArray(imageData);
	}

    public StreetViewResult(Parcel parcel) {
    	super(parcel);

        panoramaId = parcel.readString();
        location = parcel.readParcelable(getClass().getClassLoader());
        // The stored length sizes the destination array. Parcel.readByteArray needs an array of
        // the same length that was written. For example, a 1024-byte image writes 1024, and
        // reading it allocates 1024 bytes before copying.
        imageLength = parcel.readInt();
        imageData = new byte[imageLength];
        parcel.readByteArray(imageData);
    }

    public final int describeContents() { return 0; }
}
