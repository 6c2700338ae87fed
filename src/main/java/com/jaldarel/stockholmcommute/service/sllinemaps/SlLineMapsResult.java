/*
 * Wraps a list of line maps for passing through a Parcel, written and read right after the base
 * Result fields.
 */
package com.jaldarel.stockholmcommute.service.sllinemaps;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaldarel.stockholmcommute.service.Result;

import java.util.ArrayList;

import app.deviation.ResultParcelCreator;

public class SlLineMapsResult extends Result implements Parcelable {

	public static final Parcelable.Creator<SlLineMapsResult> CREATOR = new ResultParcelCreator(9);

    public ArrayList lineMaps;

    public SlLineMapsResult() {
        lineMaps = new ArrayList();
    }

    public final void writeToParcel(Parcel parcel, int flags) {
		super.writeToParcel(parcel, flags);

		parcel.writeList(lineMaps);
	}
    
    public SlLineMapsResult(Parcel parcel) {
    	super(parcel);

		// readList adds into the list it is given, so a fresh list is created first. Element
		// classes are resolved with this class's loader.
		lineMaps = new ArrayList();
		parcel.readList(lineMaps, getClass().getClassLoader());
	}
    
    public final int describeContents() { return 0; }
}
