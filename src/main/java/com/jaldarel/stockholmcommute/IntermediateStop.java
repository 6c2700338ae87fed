/*
 * Describes a stop on a route by name, id, coordinate, address, zone, city and note, and can be
 * sent in a Parcel. writeToParcel and the Parcel constructor must read and write the fields in
 * exactly the same order.
 */
package com.jaldarel.stockholmcommute;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

public class IntermediateStop implements Parcelable {
	
	public String  stopName;
	public String  stopId;
	public String address;
	public String       zone;
	public String       city;
	public String       note;
	public LatLng location;
	public static final Parcelable.Creator<IntermediateStop> CREATOR = new ModelParcelCreator(18);
	
	public IntermediateStop() {
	}
	
	
	@Override
	public final void writeToParcel(Parcel pc, int flags) {
		
		pc.writeString(stopName);
		pc.writeString(stopId);
		pc.writeParcelable(location, flags);
		pc.writeString(address);
		pc.writeString(city);
		pc.writeString(zone);
		pc.writeString(note);
	}

	
	/**
	 * Reads in write order: name, id, location, address, city, then zone. This is not the order in
	 * which the fields are declared, so any new field must be added at the same place in both
	 * methods.
	 */
	public IntermediateStop(Parcel parcel) {
		
		stopName = parcel.readString();
		stopId   = parcel.readString();
		// The class loader of this class is used to rebuild the LatLng; a null location written
		// earlier reads back as null.
		location = (LatLng) parcel.readParcelable(getClass().getClassLoader());
		address  = parcel.readString();
		city     = parcel.readString();
		zone     = parcel.readString();
		note     = parcel.readString();
	}
	

	@Override
	public final int describeContents() {
		
		return 0;
	}
}
