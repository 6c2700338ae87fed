/*
 * Rebuilds model objects from parcels for one type, chosen by an integer kind given at
 * construction. createFromParcel and newArray switch on the same kinds, so one instance serves as
 * the CREATOR for exactly one type.
 */
package com.jaldarel.stockholmcommute;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaldarel.stockholmcommute.service.Query;
import com.jaldarel.stockholmcommute.service.departure.DepartureResult;

/**
 * A single Parcelable.Creator for the models, chosen by kind. Each kind hands the parcel to the
 * type's own Parcel constructor; Gender is read back from its ordinal.
 */
public final class ModelParcelCreator implements Parcelable.Creator {

    public final int kind;

    public ModelParcelCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // The kind numbers are not consecutive. 16, 21, 22 and 25–27 have no case of their own, so
        // they end up in the default branch.
        switch (kind) {
            case 13:
                return new Account(parcel);
            case 14:
                return new Departure(parcel);
            case 15:
                return new DepartureBookmark(parcel);
            case 17:
                // Only the ordinal is read, so the writer and the reader need the same order of
                // Gender constants. An ordinal out of range throws ArrayIndexOutOfBoundsException.
                return Gender.values()[parcel.readInt()];
            case 18:
                return new IntermediateStop(parcel);
            case 19:
                return new Journey(parcel);
            case 20:
                return new JourneyBookmark(parcel);
            case 23:
                return new SubJourney(parcel);
            case 24:
                return new Suggestion(parcel);
            case 28:
                return new Query(parcel);
            // Kind 29, and any kind not listed above, is a DepartureResult.
            default:
                return new DepartureResult(parcel);
        }
    }

    @Override
    public final Object[] newArray(int size) {
        // The cases here mirror createFromParcel, so the array type matches the objects created
        // for the same kind.
        switch (kind) {
            case 13:
                return new Account[size];
            case 14:
                return new Departure[size];
            case 15:
                return new DepartureBookmark[size];
            case 17:
                return new Gender[size];
            case 18:
                return new IntermediateStop[size];
            case 19:
                return new Journey[size];
            case 20:
                return new JourneyBookmark[size];
            case 23:
                return new SubJourney[size];
            case 24:
                return new Suggestion[size];
            case 28:
                return new Query[size];
            default:
                return new DepartureResult[size];
        }
    }
}
