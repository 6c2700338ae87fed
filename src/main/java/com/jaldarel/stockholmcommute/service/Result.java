/*
 * Base for parcelled results: subclasses call super first when reading and when writing, so
 * statusCode and message always lead the Parcel, ahead of the subclass fields.
 */
package com.jaldarel.stockholmcommute.service;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

@SuppressLint("ParcelCreator")
public abstract class Result implements Parcelable {
    public int statusCode;
    public String message;

    public Result() { }

    public Result(Parcel in) {
        statusCode = in.readInt();
        message = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(statusCode);
        out.writeString(message);
    }
}
