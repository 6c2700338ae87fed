/*
 * Parcelable holder for a transfer's name and two untyped lists of stops and lines. Writing and
 * reading must keep the same order: name, then stops, then lines.
 */
package com.jaldarel.stockholmcommute;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Transfer implements Parcelable {
    public String transferName;
    public List transferStops;
    public List transferLines;

    public Transfer() {
        // Both lists start empty, never null, for objects built in code.
        transferStops = new ArrayList();
        transferLines = new ArrayList();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(transferName);
        parcel.writeList(transferStops);
        parcel.writeList(transferLines);
    }

    public static final Creator<Transfer> CREATOR = new Creator<Transfer>() {
        @Override
        public Transfer createFromParcel(Parcel parcel) {
            return new Transfer(parcel);
        }

        @Override
        public Transfer[] newArray(int i) {
            return new Transfer[i];
        }
    };

    public Transfer(Parcel parcel) {
        transferName = parcel.readString();
        transferStops = new ArrayList<>();
        // Each list is created before readList fills it, and this class's loader is used to
        // unmarshal app-defined elements.
        parcel.readList(transferStops, getClass().getClassLoader());
        transferLines = new ArrayList<>();
        parcel.readList(transferLines, getClass().getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
