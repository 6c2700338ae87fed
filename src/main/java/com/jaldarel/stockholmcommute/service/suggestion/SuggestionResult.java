/*
 * Carries a text value together with a list of suggestions through a Parcel, after the base Result
 * fields.
 */
package com.jaldarel.stockholmcommute.service.suggestion;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaldarel.stockholmcommute.service.Result;

import java.util.ArrayList;

import app.deviation.ResultParcelCreator;

public class SuggestionResult extends Result implements Parcelable {

	public static final Parcelable.Creator<SuggestionResult> CREATOR = new ResultParcelCreator(11);

    public String text;
    public final ArrayList suggestions;

    public SuggestionResult() {
        suggestions = new ArrayList();
    }

    public final void writeToParcel(Parcel parcel, int flags) {
		super.writeToParcel(parcel, flags);

        parcel.writeString(text);
		parcel.writeList(suggestions);
	}
	
    public SuggestionResult(Parcel parcel) {
    	super(parcel);

        text = parcel.readString();

        // The list is final and has no initializer, so every constructor must assign it. Here it
        // starts empty and readList fills it, after text, to mirror writeToParcel.
        suggestions = new ArrayList();
		parcel.readList(suggestions, getClass().getClassLoader());
	}

    @Override
    public final int describeContents() { return 0; }
}
