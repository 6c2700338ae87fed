/*
 * Carries a label and a list of routes through a Parcel, after the base Result fields.
 */
package com.jaldarel.stockholmcommute.service.route;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaldarel.stockholmcommute.service.Result;

import java.util.ArrayList;
import java.util.List;

import app.deviation.ResultParcelCreator;

public class RouteResult extends Result implements Parcelable {
	
	public static final Parcelable.Creator<RouteResult> CREATOR = new ResultParcelCreator(8);

    public String label;

	public List routes;
    
    /**
     * Starts with an empty list so callers can add routes without a null check.
     */
    public RouteResult() {
    	routes = new ArrayList();
    }
    
    public final void writeToParcel(Parcel parcel, int flags) {
		super.writeToParcel(parcel, flags);
		
		parcel.writeString(label);
		parcel.writeList(routes);
	}
    
    public RouteResult(Parcel parcel) {
    	super(parcel);
    	
    	label = parcel.readString();
    	// The list is created here because the field has no initializer and readList adds into an
    	// existing list. The label is read first to match the write order.
    	routes = new ArrayList();
    	parcel.readList(routes, getClass().getClassLoader());
    }
    
    @Override
    public final int describeContents() { return 0; }
}
