package com.jaldarel.stockholmcommute;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Parcelable travel segment. All fields are public and filled in by callers.
 */
public class SubJourney implements Parcelable {
	public int changes, duration;
	public String originName, destinationName;
	public LatLng originLocation, destinationLocation;
	public String originStopId, destinationStopId, originDisplayName, destinationDisplayName;
	public String originCity, destinationCity;
	public String originFallbackName, destinationFallbackName;
	public String originShortName, destinationShortName;
	public String transportMode;
	public int lineType;
	public String lineName;
	public String lineColor;
	public String lineDirection;
	public List legs;
	public String notes;
	public List stops;
	public String summary;
	public List alerts;

	public SubJourney() {}

	/**
	 * Returns the short name when it is non-empty, otherwise the fallback name, which may itself
	 * be null.
	 */
	public String getOriginDisplayName() {
		if (originShortName != null && !originShortName.isEmpty()) {
			return originShortName;
		}

		return originFallbackName;
	}

	public String getDestinationDisplayName() {
		if (destinationShortName != null && !destinationShortName.isEmpty()) {
			return destinationShortName;
		}

		return destinationFallbackName;
	}

	public String getOriginLabel() {
		if (originDisplayName != null && !originDisplayName.isEmpty()) {
			return originDisplayName;
		}

		return destinationName;
	}

	/**
	 * Falls back to the stop id, which may be null.
	 */
	public String getDestinationLabel() {
		if (destinationDisplayName != null && !destinationDisplayName.isEmpty()) {
			return destinationDisplayName;
		}

		return destinationStopId;
	}

	public static final Creator<SubJourney> CREATOR = new android.support.v4.media.a_2(23);

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * This write order is the wire format. The Parcel constructor reads fields in exactly this
	 * order. For example, originStopId sits between the two locations, and duration comes before
	 * changes. A new field must be added at the same position in both places.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(originName);
		dest.writeParcelable(originLocation, flags);
		dest.writeString(originStopId);
		dest.writeParcelable(destinationLocation, flags);
		dest.writeString(destinationName);
		dest.writeString(destinationStopId);
		dest.writeString(originDisplayName);
		dest.writeString(destinationDisplayName);
		dest.writeString(originCity);
		dest.writeString(destinationCity);
		dest.writeString(originFallbackName);
		dest.writeString(destinationFallbackName);
		dest.writeString(originShortName);
		dest.writeString(destinationShortName);
		dest.writeString(transportMode);
		dest.writeInt(lineType);
		dest.writeString(lineName);
		dest.writeString(lineColor);
		dest.writeString(lineDirection);
		dest.writeInt(duration);
		dest.writeInt(changes);
		// The raw lists are written element by element, so every element must be a type Parcel can
		// write.
		dest.writeList(legs);
		dest.writeString(notes);
		dest.writeList(stops);
		dest.writeString(summary);
		dest.writeList(alerts);
	}

	public SubJourney(Parcel parcel) {
		originName = parcel.readString();
		// This class's loader is used to rebuild the LatLng values and the list elements.
		originLocation = parcel.readParcelable(getClass().getClassLoader());
		originStopId = parcel.readString();
		destinationLocation = parcel.readParcelable(getClass().getClassLoader());
		destinationName = parcel.readString();
		destinationStopId = parcel.readString();
		originDisplayName = parcel.readString();
		destinationDisplayName = parcel.readString();
		originCity = parcel.readString();
		destinationCity = parcel.readString();
		originFallbackName = parcel.readString();
		destinationFallbackName = parcel.readString();
		originShortName = parcel.readString();
		destinationShortName = parcel.readString();
		transportMode = parcel.readString();
		lineType = parcel.readInt();
		lineName = parcel.readString();
		lineColor = parcel.readString();
		lineDirection = parcel.readString();
		duration = parcel.readInt();
		changes = parcel.readInt();
		// The lists are never null after reading. A null list is written as length -1, so readList
		// adds nothing and the list comes back empty.
		legs = new ArrayList();
		parcel.readList(legs, getClass().getClassLoader());
		notes = parcel.readString();
		stops = new ArrayList();
		parcel.readList(stops, getClass().getClassLoader());
		summary = parcel.readString();
		alerts = new ArrayList();
		parcel.readList(alerts, getClass().getClassLoader());
	}

}
