/*
 * Parcelable result holding a typed list of Deviation objects after the base status fields.
 */
package com.jaldarel.stockholmcommute.service.deviation;

import android.os.Parcel;
import android.os.Parcelable;

import app.deviation.ResultParcelCreator;

import com.jaldarel.stockholmcommute.Deviation;
import com.jaldarel.stockholmcommute.service.Result;

import java.util.ArrayList;

public class DeviationResult extends Result implements Parcelable {
    public final ArrayList deviations = new ArrayList();

    public DeviationResult() { }

    public DeviationResult(Parcel in) {
        super(in);
        // readTypedList fills the final list, which is still empty from its initializer, through
        // Deviation.CREATOR; the list must hold only Deviation items so that writeTypedList and
        // this read match.
        in.readTypedList(deviations, Deviation.CREATOR);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeTypedList(deviations);
    }

    public static final Creator<DeviationResult> CREATOR = new ResultParcelCreator(0);
}
