/*
 * Parcelable result holding a route name and a raw list of stops after the base status fields; new
 * instances start with an empty list.
 */
package com.jaldarel.stockholmcommute.service.intermediatestop;

import android.os.Parcel;
import android.os.Parcelable;

import app.deviation.ResultParcelCreator;

import com.jaldarel.stockholmcommute.service.Result;

import java.util.ArrayList;

public class IntermediateStopsResult extends Result implements Parcelable {
    public String routeName;
    public final ArrayList stops;

    public IntermediateStopsResult() {
        stops = new ArrayList();
    }

    public IntermediateStopsResult(Parcel in) {
        super(in);
        routeName = in.readString();
        stops = new ArrayList();
        // The list is rebuilt with this class's loader, so each stop must be a type that
        // Parcel.writeList can write and this loader can resolve.
        in.readList(stops, getClass().getClassLoader());
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeString(routeName);
        out.writeList(stops);
    }

    public static final Creator<IntermediateStopsResult> CREATOR = new ResultParcelCreator(3);
}
