/*
 * Models one planned trip: stop names and ids, line and change details, notes, alternatives and a
 * list of SubJourney legs, carried between Android components as a Parcelable. The departure
 * getters read the first leg and the arrival getters read the last, falling back to the trip's own
 * string fields when there are no legs. hasSubJourneyNotes scans the legs and keeps its answer in
 * hasNotesCache. writeToParcel and the Parcel constructor mirror each other field by field, and
 * equals and hashCode rest on the same six fields.
 */
package com.jaldarel.stockholmcommute;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Journey implements Parcelable {
    public String journeyId;
    public String journeyDate;
    public String fromStopName;
    public String fromStopId;
    public String toStopName;
    public String toStopId;
    public String lineInfo;
    public int changeCount;
    public String journeyNotes;
    public String platformInfo;
    public java.util.List<String> alternatives;
    public java.util.List<SubJourney> subJourneys;
    // Cached result of hasSubJourneyNotes()
    public Boolean hasNotesCache;

    public Journey() {
        alternatives = new ArrayList();
        subJourneys = new ArrayList();
    }

    /**
     * Takes the departure date from the first sub-journey when there is one. Otherwise it falls
     * back to fromStopName, which also covers a null list.
     */
    public final String getDepartureDate() {
        if (subJourneys != null && !subJourneys.isEmpty()) {
            return ((SubJourney)subJourneys.get(0)).getDepartureDate();
        } else {
            return fromStopName;
        }
    }

    /**
     * Works like getDepartureDate: it takes the first leg's time, or fromStopId when there are no
     * legs.
     */
    public final String getDepartureTime() {
        if (subJourneys != null && !subJourneys.isEmpty()) {
            return ((SubJourney)subJourneys.get(0)).getDepartureTime();
        } else {
            return fromStopId;
        }
    }

    /**
     * Takes the arrival date from the last sub-journey, so a multi-leg trip reports when the final
     * leg ends.
     */
    public final String getArrivalDate() {
        if (subJourneys != null && !subJourneys.isEmpty()) {
            return ((SubJourney)subJourneys.get(subJourneys.size() - 1)).getArrivalDate();
        } else {
            return toStopName;
        }
    }

    public final String getArrivalTime() {
        if (subJourneys != null && !subJourneys.isEmpty()) {
            return ((SubJourney)subJourneys.get(subJourneys.size() - 1)).getArrivalTime();
        } else {
            return toStopId;
        }
    }

    /**
     * Returns true at the first leg whose messages list is non-empty and stores that answer. Legs
     * without any messages store false. A null or empty leg list returns false without storing
     * anything, so later calls check again.
     */
    public final boolean hasSubJourneyNotes() {
        if (hasNotesCache != null) {
            return hasNotesCache;
        }
        if (subJourneys != null && !subJourneys.isEmpty()) {
            for (SubJourney subJourney : (List<SubJourney>) subJourneys) {
                if (subJourney.messages != null && !subJourney.messages.isEmpty()) {
                    hasNotesCache = true;
                    return true;
                }
            }
            hasNotesCache = false;
        }
        return false;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(journeyId);
        dest.writeString(journeyDate);
        dest.writeString(fromStopName);
        dest.writeString(fromStopId);
        dest.writeString(toStopName);
        dest.writeString(toStopId);
        dest.writeString(lineInfo);
        dest.writeInt(changeCount);
        dest.writeString(journeyNotes);
        dest.writeString(platformInfo);
        dest.writeList(alternatives);
        dest.writeList(subJourneys);
    }

    /**
     * Reads fields in the order writeToParcel wrote them. Both lists are created first because
     * readList adds its items into a list it is given.
     */
    public Journey(Parcel in) {
        journeyId = in.readString();
        journeyDate = in.readString();
        fromStopName = in.readString();
        fromStopId = in.readString();
        toStopName = in.readString();
        toStopId = in.readString();
        lineInfo = in.readString();
        changeCount = in.readInt();
        journeyNotes = in.readString();
        platformInfo = in.readString();
        alternatives = new ArrayList();
        in.readList(alternatives, getClass().getClassLoader());
        subJourneys = new ArrayList();
        in.readList(subJourneys, getClass().getClassLoader());
    }

    @Override
    public final boolean equals(Object object) {
        boolean result = false;
        if (object == null || object instanceof Journey == false) {
            result = false;
        }
        else if (object == this) {
            result = true;
        }
        else {
            Journey other = (Journey)object;
            result =
                    journeyId.equals(other.journeyId) &&
                            journeyDate.equals(other.journeyDate) &&
                            toStopName.equals(other.toStopName) &&
                            toStopId.equals(other.toStopId) &&
                            fromStopName.equals(other.fromStopName) &&
                            fromStopId.equals(other.fromStopId);
        }
        return result;
    }

    @Override
    public final int hashCode() {
        int hash = 17;
        hash = 31 * hash + journeyId.hashCode();
        hash = 31 * hash + journeyDate.hashCode();
        hash = 31 * hash + toStopName.hashCode();
        hash = 31 * hash + toStopId.hashCode();
        hash = 31 * hash + fromStopName.hashCode();
        hash = 31 * hash + fromStopId.hashCode();
        return hash;
    }

    public static final Creator<Journey> CREATOR
            = new ModelParcelCreator(19);
}
