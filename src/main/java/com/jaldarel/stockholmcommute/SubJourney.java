/*
 * Holds one leg of a journey and carries it between components as a Parcelable. Four getters
 * return a realtime date or time when it is non-empty and otherwise the planned one, using the
 * field roles given in the comment above departureDate rather than the field names. writeToParcel
 * and the Parcel constructor handle the fields positionally, so both must keep the same order and
 * types. CREATOR is a ModelParcelCreator built with the number 23.
 */
package com.jaldarel.stockholmcommute;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class SubJourney implements Parcelable {
	public int changes, durationMinutes;
	public String originName, destinationName;
	public LatLng originLocation, destinationLocation;
	public String originStopId, destinationStopId, originDisplayName, destinationDisplayName;
	public String originCity, destinationCity;
	public String arrivalDate, originalArrivalTime;
	public String plannedArrivalDate, originalArrivalDate;
	public String transportMode;
	public int transportType;
	public String lineName;
	public String lineColor;
	public String direction;
	/**
	 * Written with writeList, so each element must be a type Parcel can write as a value, such as
	 * a Parcelable or String.
	 */
	public List legs;
	public List<String> messages;
	public ArrayList<IntermediateStop> intermediateStops;
	public String summary;
	public List alerts;
	// Planned departure date; the planned departure time is destinationStopId, the realtime date
	// and time are originDisplayName and destinationDisplayName. For the arrival: arrivalDate and
	// originalArrivalTime are planned, plannedArrivalDate and originalArrivalDate are realtime.
	public String departureDate;
	public String lineNumber;
	public String trackName;
	public int distance;
	// Route indexes of the leg's first and last stop, and the URLs of its stop list and geometry.
	public String startIndex, stopIndex;
	public String journeyDetailUrl, geometryUrl;
	/**
	 * LatLng is Parcelable, so writeList can carry these points.
	 */
	public List<LatLng> routePoints;

	public SubJourney() {}

	/**
	 * Returns the realtime arrival date when it is non-empty, otherwise the planned one, which may
	 * itself be null.
	 */
	public String getArrivalDate() {
		if (plannedArrivalDate != null && !plannedArrivalDate.isEmpty()) {
			return plannedArrivalDate;
		}

		return arrivalDate;
	}

	/**
	 * Prefers the realtime arrival time in originalArrivalDate; an empty string there falls back
	 * to the planned originalArrivalTime.
	 */
	public String getArrivalTime() {
		if (originalArrivalDate != null && !originalArrivalDate.isEmpty()) {
			return originalArrivalDate;
		}

		return originalArrivalTime;
	}

	/**
	 * Prefers the realtime departure date in originDisplayName over the planned departureDate.
	 */
	public String getDepartureDate() {
		if (originDisplayName != null && !originDisplayName.isEmpty()) {
			return originDisplayName;
		}

		return departureDate;
	}

	/**
	 * Falls back to the planned departure time, which may be null.
	 */
	public String getDepartureTime() {
		if (destinationDisplayName != null && !destinationDisplayName.isEmpty()) {
			return destinationDisplayName;
		}

		return destinationStopId;
	}

	public static final Creator<SubJourney> CREATOR = new ModelParcelCreator(23);

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Parcels are read by position, so adding or moving a field here needs the same change in
		// the Parcel constructor.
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
		dest.writeString(arrivalDate);
		dest.writeString(originalArrivalTime);
		dest.writeString(plannedArrivalDate);
		dest.writeString(originalArrivalDate);
		dest.writeString(transportMode);
		dest.writeInt(transportType);
		dest.writeString(lineName);
		dest.writeString(lineColor);
		dest.writeString(direction);
		dest.writeInt(durationMinutes);
		dest.writeInt(changes);
		// Lists go through writeList and come back through readList into new ArrayLists.
		dest.writeList(legs);
		dest.writeList(messages);
		dest.writeList(intermediateStops);
		dest.writeString(summary);
		dest.writeList(alerts);
		dest.writeString(departureDate);
		dest.writeString(lineNumber);
		dest.writeString(trackName);
		dest.writeInt(distance);
		dest.writeString(startIndex);
		dest.writeString(stopIndex);
		dest.writeString(journeyDetailUrl);
		dest.writeString(geometryUrl);
		dest.writeList(routePoints);
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them; any mismatch shifts every
	 * later value.
	 */
	public SubJourney(Parcel parcel) {
		originName = parcel.readString();
		// LatLng values are read with this class's class loader, as are the elements of each list
		// below.
		originLocation = parcel.readParcelable(getClass().getClassLoader());
		originStopId = parcel.readString();
		destinationLocation = parcel.readParcelable(getClass().getClassLoader());
		destinationName = parcel.readString();
		destinationStopId = parcel.readString();
		originDisplayName = parcel.readString();
		destinationDisplayName = parcel.readString();
		originCity = parcel.readString();
		destinationCity = parcel.readString();
		arrivalDate = parcel.readString();
		originalArrivalTime = parcel.readString();
		plannedArrivalDate = parcel.readString();
		originalArrivalDate = parcel.readString();
		transportMode = parcel.readString();
		transportType = parcel.readInt();
		lineName = parcel.readString();
		lineColor = parcel.readString();
		direction = parcel.readString();
		durationMinutes = parcel.readInt();
		changes = parcel.readInt();
		// Each list is created here before readList fills it, so a rebuilt SubJourney never has a
		// null list.
		legs = new ArrayList();
		parcel.readList(legs, getClass().getClassLoader());
		messages = new ArrayList<>();
		parcel.readList(messages, getClass().getClassLoader());
		intermediateStops = new ArrayList<>();
		parcel.readList(intermediateStops, getClass().getClassLoader());
		summary = parcel.readString();
		alerts = new ArrayList();
		parcel.readList(alerts, getClass().getClassLoader());
		departureDate = parcel.readString();
		lineNumber = parcel.readString();
		trackName = parcel.readString();
		distance = parcel.readInt();
		startIndex = parcel.readString();
		stopIndex = parcel.readString();
		journeyDetailUrl = parcel.readString();
		geometryUrl = parcel.readString();
		routePoints = new ArrayList<>();
		parcel.readList(routePoints, getClass().getClassLoader());
	}

}
