/*
 * Parcelable holder for one journey search: the journeys found, the URLs for fetching earlier and
 * later pages, an error message, and the query text and place labels. writeToParcel and the Parcel
 * constructor must stay mirror images, because after the Result base part every field is read back
 * purely by position.
 */
package com.jaldarel.stockholmcommute.service.journeyplanner;

import android.os.Parcel;
import android.os.Parcelable;

import app.deviation.ResultParcelCreator;

import com.jaldarel.stockholmcommute.Journey;
import com.jaldarel.stockholmcommute.service.Result;

import java.util.ArrayList;

/**
 * Journeys of one search, the URLs of the earlier and later pages, and the query text and labels
 * of the search that produced them.
 */
public class JourneyPlannerResult extends Result implements Parcelable {
    /**
     * Initialised here so that the Parcel constructor's readList has a list to append into; a new
     * instance starts empty, never null.
     */
    public ArrayList<Journey> journeys = new ArrayList<>();
    public String earlierUrl;
    public String laterUrl;
    public String errorMessage;
    public String queryText;
    public String originLabel;
    public String viaLabel;
    public String destinationLabel;

    public JourneyPlannerResult() { }

    public JourneyPlannerResult(Parcel in) {
        super(in);
        // Uses this class's loader so that the Journey elements inside the list can be recreated.
        in.readList(journeys, getClass().getClassLoader());
        // Any of these strings may be null; writeString and readString carry null through.
        earlierUrl = in.readString();
        laterUrl = in.readString();
        errorMessage = in.readString();
        queryText = in.readString();
        originLabel = in.readString();
        viaLabel = in.readString();
        destinationLabel = in.readString();
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // The base class part goes first, matching super(in) in the Parcel constructor.
        super.writeToParcel(out, flags);
        out.writeList(journeys);
        out.writeString(earlierUrl);
        out.writeString(laterUrl);
        out.writeString(errorMessage);
        out.writeString(queryText);
        out.writeString(originLabel);
        out.writeString(viaLabel);
        out.writeString(destinationLabel);
    }

    /**
     * Instances are unmarshalled through ResultParcelCreator rather than through an inline
     * Creator.
     */
    public static final Creator<JourneyPlannerResult> CREATOR = new ResultParcelCreator(5);
}
