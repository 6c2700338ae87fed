/*
 * Parcelable result adding the path of a downloaded file after the base status and message; the
 * Parcel constructor reads the path last, matching writeToParcel.
 */
package com.jaldarel.stockholmcommute.service.filedownload;

import android.os.Parcel;
import android.os.Parcelable;

import app.deviation.ResultParcelCreator;

import com.jaldarel.stockholmcommute.service.Result;

public class FileDownloadResult extends Result implements Parcelable {
    public String filePath;

    public FileDownloadResult() { }

    public FileDownloadResult(Parcel in) {
        super(in);
        filePath = in.readString();
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeString(filePath);
    }

    public static final Creator<FileDownloadResult> CREATOR = new ResultParcelCreator(1);
}
