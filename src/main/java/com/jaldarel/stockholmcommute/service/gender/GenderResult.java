/*
 * Parcelable result carrying a Gender, stored in the Parcel as its enum ordinal after the base
 * status fields.
 */
package com.jaldarel.stockholmcommute.service.gender;

import android.os.Parcel;
import android.os.Parcelable;

import app.deviation.ResultParcelCreator;

import com.jaldarel.stockholmcommute.Gender;
import com.jaldarel.stockholmcommute.service.Result;

public class GenderResult extends Result implements Parcelable {
    public final Gender gender;

    public GenderResult(Parcel in) {
        super(in);
        // The ordinal indexes Gender.values(), so reordering the enum constants changes what
        // stored values mean, and an out-of-range value throws.
        gender = Gender.values()[in.readInt()];
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeInt(gender.ordinal());
    }

    public static final Creator<GenderResult> CREATOR = new ResultParcelCreator(2);
}
