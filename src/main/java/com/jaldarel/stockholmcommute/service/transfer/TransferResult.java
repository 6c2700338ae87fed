/*
 * Wraps one Transfer, which is written into the Parcel as a Parcelable after the base Result
 * fields.
 */
package com.jaldarel.stockholmcommute.service.transfer;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaldarel.stockholmcommute.Transfer;
import com.jaldarel.stockholmcommute.service.Result;

import app.deviation.ResultParcelCreator;

public class TransferResult extends Result implements Parcelable {
	
	public static final Parcelable.Creator<TransferResult> CREATOR = new ResultParcelCreator(12);

    public final Transfer transfer;

    public TransferResult(Transfer transfer) {
    	this.transfer = transfer;
    }
    
    public final void writeToParcel(Parcel parcel, int flags) {
		super.writeToParcel(parcel, flags);

        parcel.writeParcelable(transfer, flags);
	}
    
    public TransferResult(Parcel parcel) {
    	super(parcel);

        // readParcelable resolves the Transfer class through this class's loader. A null transfer
        // written by writeParcelable comes back as null.
        transfer = parcel.readParcelable(getClass().getClassLoader());
	}
    
    @Override
    public final int describeContents() { return 0; }
}
