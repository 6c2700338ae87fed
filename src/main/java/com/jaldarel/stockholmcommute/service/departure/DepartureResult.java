/*
 * Parcelable result carrying a fetched count, a stop name and a raw list of departures after the
 * base status fields; the Parcel constructor reads them in the same order writeToParcel writes
 * them.
 */
package com.jaldarel.stockholmcommute.service.departure;

import android.os.Parcel;
import android.os.Parcelable;
import com.jaldarel.stockholmcommute.ModelParcelCreator;

import com.jaldarel.stockholmcommute.service.Result;

import java.util.ArrayList;

public class DepartureResult extends Result implements Parcelable {
    public int fetchedCount = 0;
    public String stopName = "";
    public ArrayList departures = new ArrayList();

    public DepartureResult() { }

    public DepartureResult(Parcel in) {
        super(in);
        fetchedCount = in.readInt();
        stopName = in.readString();
        departures = new ArrayList();
        // readList rebuilds the elements with this class's loader, so each departure must be a
        // type that Parcel.writeList can write.
        in.readList(departures, this.getClass().getClassLoader());
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeInt(fetchedCount);
        out.writeString(stopName);
        out.writeList(departures);
    }

    public static final Creator<DepartureResult> CREATOR = new ModelParcelCreator(29);
}
