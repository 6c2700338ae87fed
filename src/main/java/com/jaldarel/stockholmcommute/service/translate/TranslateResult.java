/*
 * Carries a list of translations through a Parcel, after the base Result fields.
 */
package com.jaldarel.stockholmcommute.service.translate;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaldarel.stockholmcommute.service.Result;

import java.util.ArrayList;

import app.deviation.ResultParcelCreator;

public class TranslateResult extends Result implements Parcelable {
	
	public static final Parcelable.Creator<TranslateResult> CREATOR = new ResultParcelCreator(13);

    public final ArrayList translations = new ArrayList();

    public TranslateResult() { }

    public final void writeToParcel(Parcel parcel, int flags) {
		super.writeToParcel(parcel, flags);
		
		parcel.writeList(translations);
	}
    
    public TranslateResult(Parcel parcel) {
    	super(parcel);
    	
    	// A fresh instance starts with an empty list, so readList leaves it holding exactly the
    	// parcelled items, read after the base fields as they were written.
    	parcel.readList(translations, getClass().getClassLoader());
    }
    
    @Override
    public final int describeContents() { return 0; }
}
