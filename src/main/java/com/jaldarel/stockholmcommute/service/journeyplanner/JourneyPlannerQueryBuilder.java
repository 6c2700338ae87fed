/*
 * Holds the parameters of a journey search and turns them into a Query URL. Origin, destination
 * and an optional via stop each carry an id, a coordinate, a name and a type, alongside date,
 * time, product flags and line, walk and change limits. buildQuery reads the preferred planner
 * from shared preferences and calls either buildSlQuery, which puts every value into a fixed
 * sequence of path segments, or buildTravelPlannerQuery, which sends them as query parameters of
 * the trip.json endpoint. fromBookmark and toBookmark copy the fields to and from a
 * JourneyBookmark, and swapEndpoints exchanges origin and destination in place.
 */
package com.jaldarel.stockholmcommute.service.journeyplanner;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.FragmentActivity;

import app.deviation.ResultParcelCreator;
import app.util.CommonUtils;

import com.jaldarel.stockholmcommute.CommuteApplication;
import com.jaldarel.stockholmcommute.JourneyBookmark;
import com.jaldarel.stockholmcommute.R;
import com.jaldarel.stockholmcommute.Stop;
import com.jaldarel.stockholmcommute.Suggestion;
import com.jaldarel.stockholmcommute.service.Query;
import com.google.android.gms.maps.model.LatLng;

import java.util.Date;

import app.util.FormatUtils;

public class JourneyPlannerQueryBuilder implements Parcelable {
    public String originId;
    public LatLng originCoord;
    public String originName;
    public int originType;
    public String destId;
    public LatLng destCoord;
    public String destName;
    public int destType;
    public String viaId;
    public LatLng viaCoord;
    public String viaName;
    public int viaType;
    /**
     * Expected as three dot-separated parts, which both builders reverse into a dash-separated
     * string: A.B.C becomes C-B-A.
     */
    public String travelDate;
    public String travelTime;
    /**
     * true searches by departure time, false by arrival time; defaults to true.
     */
    public boolean departureSearch;
    /**
     * Bit set of transport types; bits 2, 4, 8, 16 and 32 are mapped to each API's own codes in
     * the two builders.
     */
    public int productFlags;
    public String lineExclude;
    public String lineInclude;
    public boolean walkOnly;
    /**
     * 0 and the default 2000 are both treated as unset and left out of the request.
     */
    public int maxWalkDistance;
    /**
     * -1 means no limit on changes and leaves the value out.
     */
    public int numChanges;
    public boolean hasAlternative;
    public String siteId;
    public String language;
    public boolean swapped;
    public boolean shortTransferTime;
    public String extraTransferTime;

    /**
     * Defaults describe an unrestricted departure search: no change limit and the default walk
     * distance.
     */
    public JourneyPlannerQueryBuilder() {
        departureSearch = true;
        walkOnly = false;
        numChanges = -1;
        maxWalkDistance = 2000;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; swapped, shortTransferTime
     * and extraTransferTime are not in the Parcel, so they come back false or null.
     */
    public JourneyPlannerQueryBuilder(Parcel in) {
        originId = in.readString();
        originCoord = in.readParcelable(getClass().getClassLoader());
        originName = in.readString();
        originType = in.readInt();
        destId = in.readString();
        destCoord = in.readParcelable(getClass().getClassLoader());
        destName = in.readString();
        destType = in.readInt();
        viaId = in.readString();
        viaCoord = in.readParcelable(getClass().getClassLoader());
        viaName = in.readString();
        viaType = in.readInt();
        travelDate = in.readString();
        travelTime = in.readString();
        departureSearch = in.readInt() == 1;
        productFlags = in.readInt();
        lineExclude = in.readString();
        lineInclude = in.readString();
        walkOnly = in.readInt() == 1;
        maxWalkDistance = in.readInt();
        numChanges = in.readInt();
        hasAlternative = in.readInt() == 1;
        siteId = in.readString();
        language = in.readString();
    }

    /**
     * Copies each bookmark stop's name, id, coordinate and type into the matching origin or
     * destination fields. language becomes sv only when the application language is exactly sv,
     * and en otherwise, including when it is null. Requires the activity's Application to be a
     * CommuteApplication, or the cast throws.
     */
    public static JourneyPlannerQueryBuilder fromBookmark(FragmentActivity activity, JourneyBookmark bookmark) {
        CommuteApplication application = (CommuteApplication)activity.getApplication();
        JourneyPlannerQueryBuilder builder = new JourneyPlannerQueryBuilder();

        builder.originId = bookmark.originStop.getName();
        builder.originName = bookmark.originStop.getId();
        builder.originCoord = bookmark.originStop.getCoordinate();
        builder.originType = bookmark.originStop.getType();

        builder.destId = bookmark.destinationStop.getName();
        builder.destName = bookmark.destinationStop.getId();
        builder.destCoord = bookmark.destinationStop.getCoordinate();
        builder.destType = bookmark.destinationStop.getType();

        // The via fields are set only when the bookmark has a via stop with a non-null id;
        // otherwise they stay null and 0.
        Stop stop = bookmark.viaStop;
        if (stop != null && stop.getId() != null) {
            builder.viaId = bookmark.viaStop.getName();
            builder.viaName = bookmark.viaStop.getId();
            builder.viaCoord = bookmark.viaStop.getCoordinate();
            builder.viaType = bookmark.viaStop.getType();
        }

        builder.productFlags = bookmark.journeyType;
        builder.departureSearch = bookmark.isDeparture;
        builder.travelDate = bookmark.getDisplayDate();
        builder.travelTime = bookmark.timeText;
        String text = bookmark.originText;
        if (text != null && !text.isEmpty()) {
            builder.lineInclude = text;
            builder.lineExclude = null;
        }

        // Runs after the origin text, so when both texts are non-empty only lineExclude (from
        // destinationText) survives and lineInclude is null.
        text = bookmark.destinationText;
        if (text != null && !text.isEmpty()) {
            builder.lineExclude = text;
            builder.lineInclude = null;
        }

        //Language setting from application.
        builder.language = "sv".equals(application.language) ? "sv" : "en";

        return builder;
    }

    /**
     * Defaults to TL3 when no preference is saved; if reading the preferences throws, preferredApi
     * stays null and the travel planner query is built.
     */
    public final Query buildQuery(FragmentActivity activity, boolean paidServiceOnly) {
        String preferredApi = null;

        //Get preferred journey planner API.
        try {
            SharedPreferences preferences = activity.getSharedPreferences(activity.getString(R.string.global_preferences), 0);
            preferredApi = preferences.getString(activity.getString(R.string.preferred_journey_planer_api), "TL3");
        }
        catch (Exception e) { }

        //Build query.
        Query query;
        // paidServiceOnly inverts the choice: a preference of SL gives the travel planner query,
        // and any other value, null included, gives the SL query. Without it, SL gives the SL
        // query, while TL, TL3, unknown or null values all give the travel planner query.
        if (paidServiceOnly) {
            query = "SL".equals(preferredApi) ? this.buildTravelPlannerQuery() : this.buildSlQuery();
        }
        else if ("SL".equals(preferredApi)) {
            query = this.buildSlQuery();
        }
        else if ("TL".equals(preferredApi) || "TL3".equals(preferredApi)) {
            query = this.buildTravelPlannerQuery();
        }
        else {
            query = this.buildTravelPlannerQuery();
        }

        return query;
    }

    /**
     * Each end becomes a Suggestion, travelDate goes to dateOffset, lineInclude to originText,
     * lineExclude to destinationText and swapped to isReturnTrip; the texts are copied only when
     * non-empty, so otherwise the bookmark keeps its own values.
     */
    public final JourneyBookmark toBookmark() {
        JourneyBookmark result = new JourneyBookmark();

        Suggestion originStop = new Suggestion();
        originStop.address = originId;
        originStop.name = originName;
        originStop.location = originCoord;
        originStop.type = originType;

        Suggestion viaStop = null;
        // A via stop is created only when viaName is set; a via id or coordinate without a name is
        // dropped.
        if (viaName != null) {
            viaStop = new Suggestion();
            viaStop.address = viaId;
            viaStop.name = viaName;
            viaStop.location = viaCoord;
            viaStop.type = viaType;
        }

        Suggestion destinationStop = new Suggestion();
        destinationStop.address = destId;
        destinationStop.name = destName;
        destinationStop.location = destCoord;
        destinationStop.type = destType;

        result.originStop = originStop;
        result.destinationStop = destinationStop;
        result.viaStop = viaStop;
        result.journeyType = productFlags;
        result.isDeparture = departureSearch;
        result.dateOffset = travelDate;
        result.timeText = travelTime;

        String text = lineInclude;
        if (text != null && !text.isEmpty()) {
            result.originText = lineInclude;
        }

        text = lineExclude;
        if (text != null && !text.isEmpty()) {
            result.destinationText = lineExclude;
        }

        result.isReturnTrip = swapped;

        return result;
    }

    /**
     * Each value takes a fixed path segment, and absent optional values are filled with the text
     * null so that later segments keep their positions.
     */
    public final Query buildSlQuery() {
        int fromType;
        // fromType picks the endpoint: 0 when both ids are set and not "0", 1 when both are null,
        // 2 when only originId is null, else 3. For example, originId "0" with a real destId gives
        // 3, because "0" is neither a usable id nor null.
        if (originId != null && !originId.equals("0") && destId != null && !destId.equals("0")) {
            fromType = 0;
        }
        else {
            fromType = originId == null && destId == null ? 1 : (originId == null ? 2 : 3);
        }

        String path;
        if (fromType == 0) {
            path = String.format("/api/%s/TravelPlanner/SearchTravelById/", language);
        }
        else if (fromType == 1) {
            path = String.format("/api/%s/TravelPlanner/SearchTravelByPositions/", language);
        }
        else if (fromType == 2) {
            path = String.format("/api/%s/TravelPlanner/SearchTravelByStartPosition/", language);
        }
        else {
            path = String.format("/api/%s/TravelPlanner/SearchTravelByDestinationPosition/", language);
        }

        Uri.Builder builder = CommonUtils.appendUriPath("https://sl.se", path);
        String dateTime = null;

        // Types 2 and 3 send the coordinate of the end without an id and the id of the other end;
        // coordinates are added only when present, so a missing one shortens the path.
        if (fromType == 0) {
            builder.appendPath(originName);
            builder.appendPath(destName);
            builder.appendPath(originId);
            builder.appendPath(destId);
        }
        else if (fromType == 1) {
            builder.appendPath(originName);
            builder.appendPath(destName);

            if (originCoord != null) {
                builder.appendPath(Double.toString(originCoord.latitude));
                builder.appendPath(Double.toString(originCoord.longitude));
            }

            if (destCoord != null) {
                builder.appendPath(Double.toString(destCoord.latitude));
                builder.appendPath(Double.toString(destCoord.longitude));
            }
        }
        else if (fromType == 2) {
            builder.appendPath(originName);
            builder.appendPath(destName);

            if (originCoord != null) {
                builder.appendPath(Double.toString(originCoord.latitude));
                builder.appendPath(Double.toString(originCoord.longitude));
            }

            builder.appendPath(destId);
        }
        else if (fromType == 3) {
            builder.appendPath(originName);
            builder.appendPath(destName);

            if (destCoord != null) {
                builder.appendPath(Double.toString(destCoord.latitude));
                builder.appendPath(Double.toString(destCoord.longitude));
            }

            builder.appendPath(originId);
        }

        // When only the time is set, today's date is formatted, split on dashes and rejoined with
        // dots so that it takes the same reversal as travelDate. Any failure, such as fewer than
        // three parts, is swallowed and leaves dateTime null. Colons in the time become
        // underscores, so HH:mm becomes HH_mm.
        if (travelDate != null || travelTime != null) {
            try {
                String date = travelDate;
                if (travelDate == null) {
                    String rawDate = CommonUtils.formatDate(new Date());
                    String[] elems = rawDate.split("\\-");
                    date = elems[2] + "." + elems[1] + "." + elems[0];
                }

                String[] elems = date.split("\\.");
                date = elems[2] + "-" + elems[1] + "-" + elems[0];
                dateTime = date + " " + (travelTime != null ? travelTime : CommonUtils.formatTime(new Date())).replace(":", "_");
            }
            catch (Exception e) { }
        }

        builder.appendPath(dateTime);
        builder.appendPath(departureSearch ? "depart" : "arrive");
        builder.appendPath(language);
        builder.appendPath("null");
        builder.appendPath(viaName);

        // Maps productFlags to transport codes: 8→1, 4→2, 16→4, 2→8, 32→96. With all five flags
        // set the sum is 1+2+4+8+96 = 111, which sends null, meaning no transport filter.
        int transportType = 0;
        if ((productFlags & 8) != 0) {
            ++transportType;
        }
        if ((productFlags & 4) != 0) {
            transportType += 2;
        }
        if ((productFlags & 16) != 0) {
            transportType += 4;
        }
        if ((productFlags & 2) != 0) {
            transportType += 8;
        }
        if ((productFlags & 32) != 0) {
            transportType += 96;
        }

        // Code 2 starts the list, and each later code is appended with a leading comma; for
        // example, flags 4 and 8 give transportType 3 and the segment 2,1.
        String busTransport = null;
        if (transportType != 111) {  /* Means all transports included */
            busTransport = "";
            if ((transportType & 2) != 0) {
                busTransport = "2";
            }
            if ((transportType & 8) != 0) {
                busTransport += ",8";
            }
            if ((transportType & 1) != 0) {
                busTransport = busTransport + ",1";
            }
            if ((transportType & 4) != 0) {
                busTransport = busTransport + ",4";
            }
            if ((transportType & 32) != 0) {
                busTransport = busTransport + ",32";
            }
            if ((transportType & 128) != 0) {
                busTransport = busTransport + ",128";
            }
        }
        builder.appendPath(busTransport);

        // Only one line filter is sent: an exclusion (marker 1) wins over an inclusion (marker 2),
        // and with neither set both segments are null.
        if (lineExclude != null && !lineExclude.isEmpty()) {
            builder.appendPath("1");
            builder.appendPath(lineExclude);
        }
        else if (lineInclude != null && !lineInclude.isEmpty()) {
            builder.appendPath("2");
            builder.appendPath(lineInclude);
        }
        else {
            builder.appendPath("null");
            builder.appendPath("null");
        }

        // 0 and the default 2000 both send null.
        if (maxWalkDistance != 0 && maxWalkDistance != 2000) {
            builder.appendPath(Integer.toString(maxWalkDistance));
        }
        else {
            builder.appendPath("null");
        }

        if (numChanges != -1) {
            builder.appendPath(Integer.toString(numChanges));
        }
        else {
            builder.appendPath("null");
        }

        // Only the part of siteId before the first colon is sent.
        builder.appendPath(siteId != null ? siteId.split(":")[0] : null);
        builder.appendPath(Boolean.toString(walkOnly));
        builder.appendPath("null");
        builder.appendPath("0");

        Query query = new Query(builder.toString());
        query.originLabel = FormatUtils.formatLabel(originName);
        query.viaLabel = FormatUtils.formatLabel(viaName);
        query.destinationLabel = FormatUtils.formatLabel(destName);
        return query;
    }

    /**
     * Parameters for unset values are simply left out, and, unlike buildSlQuery, both lineInc and
     * lineExc may be sent together.
     */
    public final Query buildTravelPlannerQuery() {
        String path = "/v1/TravelplannerV3_1/trip.json";
        Uri.Builder builder = CommonUtils.appendUriPath("https://journeyplanner.integration.sl.se", path);
        builder.appendQueryParameter("key", "YOUR_API_KEY");

        if (language != null) {
            builder.appendQueryParameter("lang", language);
        }

        // travelDate is reversed from dot-separated to dash-separated (A.B.C gives C-B-A); with
        // fewer than three parts this throws ArrayIndexOutOfBoundsException, since this step is
        // not inside a try.
        if (travelDate != null) {
            String[] elems = travelDate.split("\\.");
            String date = elems[2] + "-" + elems[1] + "-" + elems[0];
            builder.appendQueryParameter("date", date);
        }

        // Without a travel time, the current Stockholm time is sent; if that lookup fails, the
        // time parameter is left out.
        if (travelTime != null) {
            builder.appendQueryParameter("time", travelTime);
        }
        else {
            try {
                builder.appendQueryParameter("time", CommonUtils.formatTime(CommonUtils.getStockholmNow().getTime()));
            }
            catch (Exception e) { }
        }

        // searchForArrival is added only for arrival searches, so its value here is always 1.
        if (!departureSearch) {
            builder.appendQueryParameter("searchForArrival", departureSearch ? "0" : "1");
        }

        //Maps the product flags to the API's product bit mask.
        int productFlagsBinary = 0;
        // Same mapping as in buildSlQuery except that flag 32 adds 64 instead of 96, so all five
        // flags give 1+2+4+8+64 = 79.
        if ((productFlags & 8) != 0)  {
            ++productFlagsBinary;
        }
        if ((productFlags & 4) != 0)  {
            productFlagsBinary += 2;
        }
        if ((productFlags & 16) != 0) {
            productFlagsBinary += 4;
        }
        if ((productFlags & 2) != 0)  {
            productFlagsBinary += 8;
        }
        if ((productFlags & 32) != 0) {
            productFlagsBinary += 64;
        }
        builder.appendQueryParameter("products", Integer.toString(productFlagsBinary));

        if (numChanges != -1) {
            builder.appendQueryParameter("numChg", Integer.toString(numChanges));
        }

        // Each end is sent by id when the id is set and not "0", otherwise by coordinate and name
        // when both exist; with neither, that end is left out. The via stop is sent only by id.
        if (originId != null && !originId.equals("0")) {
            builder.appendQueryParameter("originId", originId);
        }
        else if (originCoord != null && originName != null) {
            builder.appendQueryParameter("originCoordLat", Double.toString(originCoord.latitude));
            builder.appendQueryParameter("originCoordLong", Double.toString(originCoord.longitude));
            builder.appendQueryParameter("originCoordName", originName);
        }

        if (destId != null && !destId.equals("0")) {
            builder.appendQueryParameter("destId", destId);
        }
        else if (destCoord != null && destName != null) {
            builder.appendQueryParameter("destCoordLat", Double.toString(destCoord.latitude));
            builder.appendQueryParameter("destCoordLong", Double.toString(destCoord.longitude));
            builder.appendQueryParameter("destCoordName", destName);
        }

        if (viaId != null && !viaId.equals("0")) {
            builder.appendQueryParameter("viaId", viaId);
        }

        if (maxWalkDistance != 0 && maxWalkDistance != 2000) {
            builder.appendQueryParameter("maxWalkDist", Integer.toString(maxWalkDistance));
        }

        if (lineInclude != null && !lineInclude.isEmpty() )   {
            builder.appendQueryParameter("lineInc", lineInclude);
        }

        if (lineExclude != null && !lineExclude.isEmpty() )   {
            builder.appendQueryParameter("lineExc", lineExclude);
        }

        // These four parameters carry the same fixed values on every request.
        builder.appendQueryParameter("numB", "0");
        builder.appendQueryParameter("numF", "5");
        builder.appendQueryParameter("passlist", "1");
        builder.appendQueryParameter("poly", "0");

        String url = builder.build().toString();
        // The URL serves as both the query text and the display name.
        Query query = new Query(url, url);
        query.originLabel = FormatUtils.formatLabel(originName);
        query.viaLabel = FormatUtils.formatLabel(viaName);
        query.destinationLabel = FormatUtils.formatLabel(destName);
        return query;
    }

    /**
     * Exchanges the id, coordinate, name and type of origin and destination and leaves the via
     * stop unchanged; swapped becomes true on every call, so swapping twice restores the ends but
     * leaves swapped true.
     */
    public final void swapEndpoints() {
        swapped = true;

        String oriId = originId;
        LatLng oriCoord = originCoord;
        String oriName = originName;
        int oriType = originType;

        originId = destId;
        originCoord = destCoord;
        originName = destName;
        originType = destType;

        destId = oriId;
        destCoord = oriCoord;
        destName = oriName;
        destType = oriType;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        out.writeString(originId);
        out.writeParcelable(originCoord, flags);
        out.writeString(originName);
        out.writeInt(originType);
        out.writeString(destId);
        out.writeParcelable(destCoord, flags);
        out.writeString(destName);
        out.writeInt(destType);
        out.writeString(viaId);
        out.writeParcelable(viaCoord, flags);
        out.writeString(viaName);
        out.writeInt(viaType);
        out.writeString(travelDate);
        out.writeString(travelTime);
        out.writeInt(departureSearch ? 1 : 0);
        out.writeInt(productFlags);
        out.writeString(lineExclude);
        out.writeString(lineInclude);
        out.writeInt(walkOnly ? 1 : 0);
        out.writeInt(maxWalkDistance);
        out.writeInt(numChanges);
        out.writeInt(hasAlternative ? 1 : 0);
        out.writeString(siteId);
        out.writeString(language);
    }

    public static final Creator<JourneyPlannerQueryBuilder> CREATOR = new ResultParcelCreator(4);
}
