/*
 * Parses JSON responses from travel-planning services into departure lists, journey plans,
 * intermediate-stop lists and route polylines, reading a single streaming JsonReader token stream.
 * The instance's type picks the response layout in read, which dispatches to readDepartureResult,
 * readJourneyResult, readRouteResult or an inline stop reader. Those walk the wrapper objects and
 * hand each element to static readers for departures, trips, legs, stops, notes and tariff
 * messages, which fill model objects in place. baseUrl, fixed at construction, serves as a label
 * or stop name for departures and routes, and as the URL that the paging helpers rewrite into
 * earlier and later searches. Malformed elements inside arrays are mostly caught and skipped so
 * one bad element does not abort a list, and several fields are derived only after a whole object
 * is read because their inputs may arrive in any order.
 */
package app.travel;

import com.jaldarel.stockholmcommute.Departure;
import com.jaldarel.stockholmcommute.IntermediateStop;
import com.jaldarel.stockholmcommute.Journey;
import com.jaldarel.stockholmcommute.SubJourney;
import com.jaldarel.stockholmcommute.service.Query;
import com.jaldarel.stockholmcommute.service.departure.DepartureResult;
import com.jaldarel.stockholmcommute.service.intermediatestop.IntermediateStopsResult;
import com.jaldarel.stockholmcommute.service.journeyplanner.JourneyPlannerResult;
import com.jaldarel.stockholmcommute.service.route.RouteResult;
import com.google.android.gms.maps.model.LatLng;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.util.CommonUtils;
import sorting.JourneyComparator;
import json.JsonReader;
import jsonutil.JsonHelper;
import parser.BaseParser;
import com.jaldarel.stockholmcommute.app.prefs.DeviationPrefs;

/**
 * The class holds only the two final fields set by the constructors. Every static method works
 * solely through its parameters, so only the instance methods depend on type and baseUrl.
 */
public final class TravelResponseParser extends BaseParser {
    /**
     * Response layout selector. In read, 0 and 1 go to the departure readers, 2 to the stop-point
     * reader, and 3, 4 and 5 to the journey readers; 6 and any other value go to the route reader.
     * Inside readDepartureResult, readJourneyResult, readRouteResult and readRoutePoint a second
     * switch on the same value picks the concrete variant, for example data/Points for 6 and
     * Geometry for the rest.
     */
    public final int type;
    /**
     * Context string whose role depends on type. For type 0 it is the first constructor argument
     * of every Departure, and for type 1 of the first Departure only. For type 2 it becomes
     * routeName, for the route types it becomes the RouteResult label, and for types 3, 4 and 5 it
     * is the URL that switchSearchDirection, applyDateTime or applyDateTimeAlt rewrite for paging.
     */
    public final String baseUrl;

    /**
     * Stores both values unchanged. What kind of string baseUrl should hold depends on how the
     * chosen type uses it, as listed on the field.
     */
    public TravelResponseParser(String baseUrl, int type) {
        this.type = type;
        this.baseUrl = baseUrl;
    }

    /**
     * Derives baseUrl from the query: types 2, 6 and 7 take queryText, and every other type, type
     * 1 included, takes displayName.
     */
    public TravelResponseParser(Query query, int type) {
        this.type = type;
        if (type == 1) {
            baseUrl = query.displayName;
        } else if (type == 2 || type == 6 || type == 7) {
            baseUrl = query.queryText;
        } else {
            baseUrl = query.displayName;
        }
    }

        /**
         * Sets the date query parameter. When "date=" occurs nowhere in the URL, "&date=" plus
         * dateYmd is appended, so the URL needs a query part for the result to be well formed.
         * Otherwise only the first value made of four, two and two digits joined by hyphens is
         * replaced. A date= value in any other shape matches nothing, and the URL comes back
         * unchanged.
         */
        public static String replaceDateParam(String url, String dateYmd) {
            if (url.indexOf("date=") == -1) {
                return url + "&date=" + dateYmd;
            }
            return url.replaceFirst("date=\\d{4}-\\d{2}-\\d{2}", "date=" + dateYmd);
        }

        /**
         * Same append-or-replace steps as replaceDateParam. applyDateTimeAlt calls this one, while
         * applyDateTime calls replaceDateParam.
         */
        public static String replaceDateParamAlt(String url, String dateYmd) {
            if (url.indexOf("date=") == -1) {
                return url + "&date=" + dateYmd;
            }
            return url.replaceFirst("date=\\d{4}-\\d{2}-\\d{2}", "date=" + dateYmd);
        }

        /**
         * Appends "&time=" plus timeHm when no time= appears. Otherwise two replaceFirst passes
         * run: the first rewrites a plain HH:MM value, the second a value whose colon is
         * percent-encoded as %3A. With timeHm "10:30", "time=08%3A15" survives the first pass and
         * becomes "time=10:30" in the second. "time=08:15" is rewritten by the first pass, after
         * which the second finds no encoded value. A time value of any other shape is left as it
         * is.
         */
        public static String replaceTimeParam(String url, String timeHm) {
            if (url.indexOf("time=") == -1) {
                return url + "&time=" + timeHm;
            }
            return url
                    .replaceFirst("time=\\d{2}:\\d{2}", "time=" + timeHm)
                    .replaceFirst("time=\\d{2}%3A\\d{2}", "time=" + timeHm);
        }

        /**
         * Same two-pass replacement as replaceTimeParam, reached through applyDateTimeAlt instead
         * of applyDateTime.
         */
        public static String replaceTimeParamAlt(String url, String timeHm) {
            if (url.indexOf("time=") == -1) {
                return url + "&time=" + timeHm;
            }
            return url
                    .replaceFirst("time=\\d{2}:\\d{2}", "time=" + timeHm)
                    .replaceFirst("time=\\d{2}%3A\\d{2}", "time=" + timeHm);
        }

        /**
         * Returns "" for null or whitespace-only input. Each pair of spaces collapses to one in a
         * single pass, so a run of three spaces leaves two. Then only the first character is
         * upper-cased and the rest lower-cased, both in the default locale, so "BLUE LINE" gives
         * "Blue line". A leading space is not trimmed: in " BUS" the space is the character
         * upper-cased, giving " bus".
         */
        public static String capitalizeName(String name) {
            if (name == null || name.trim().isEmpty()) return "";
            String normalized = name.replace("  ", " ");
            return normalized.substring(0, 1).toUpperCase() + normalized.substring(1).toLowerCase();
        }

        /**
         * Turns a day label into the form CommonUtils.formatDate produces. "Idag" and "Today" map
         * to the current date, and "Imorgon" and "Tomorrow" to one day ahead, all compared without
         * case. Anything else is parsed with "EE dd MMM" (weekday, day of month, month
         * abbreviation) in the default locale. Any parse failure returns the input untouched, so
         * callers can receive either a formatted date or the raw label.
         */
        public static String parseRelativeDate(String dateStr) {
            try {
                if ("Idag".equalsIgnoreCase(dateStr) || "Today".equalsIgnoreCase(dateStr)) {
                    return CommonUtils.formatDate(new Date());
                }
                if ("Imorgon".equalsIgnoreCase(dateStr) || "Tomorrow".equalsIgnoreCase(dateStr)) {
                    Calendar cal = Calendar.getInstance();
                    cal.add(Calendar.DAY_OF_MONTH, 1);
                    return CommonUtils.formatDate(cal.getTime());
                }
                Calendar parsed = Calendar.getInstance();
                parsed.setTime(new SimpleDateFormat("EE dd MMM").parse(dateStr));
                // SimpleDateFormat fills fields missing from the pattern with its default epoch
                // values, so without this line the parsed date would carry the epoch year; the
                // current year is written in before formatting.
                parsed.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR));
                return CommonUtils.formatDate(parsed.getTime());
            } catch (Exception e) {
                return dateStr;
            }
        }

        /**
         * Reads one object and returns the trimmed string under "text", skipping every other
         * member. If "text" repeats, the last one wins; if it is absent, the result is null. The
         * whole object is consumed, leaving the reader after its closing brace, which is what the
         * array loop in readLegV2's Messages branch relies on.
         */
        public static String readTextValue(JsonReader reader) {
            String val = null;
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if ("text".equals(name)) {
                    val = reader.nextString().trim();
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
            return val;
        }

        // Rewrites a paging URL to the given time and search direction; returns the input on malformed URLs.
        public static String switchSearchDirection(String url, String timeHm, boolean isArrival) {
            // Worked trace with timeHm "10:30" and isArrival true on "a/sv/p/q/r/depart/z/". The
            // final character is cut, giving "a/sv/p/q/r/depart/z". The segment "r" before
            // "/depart/" is replaced by "10_30". The direction word is switched across the whole
            // string, which changes nothing here because arrive becomes depart. Finally the
            // segment right after "/sv/" is replaced with "true", giving
            // "a/sv/true/q/10_30/depart/z".
            try {
                // Drops the last character unconditionally. Because url is reassigned here, any
                // exception after this point returns the shortened string rather than the original
                // input.
                url = url.substring(0, url.length() - 1);
                int idx = url.lastIndexOf("/depart/");
                // If neither /depart/ nor /arrive/ occurs, idx stays -1. lastIndexOf then returns
                // -1, base becomes empty, and url.substring(-1) throws, so the catch returns the
                // shortened URL.
                if (idx == -1) {
                    idx = url.lastIndexOf("/arrive/");
                }
                // base keeps everything up to and including the slash that opens the segment
                // before the direction marker. That one segment is dropped and the time takes its
                // place.
                String base = url.substring(0, url.lastIndexOf("/", idx - 1) + 1);
                String tail = url.substring(idx);
                // Colons become underscores and spaces become %20, so "10:30" is written as the
                // path segment "10_30".
                String withTime = base + timeHm.replace(':', '_').replace(" ", "%20") + tail;
                // replaceAll works on the whole string, so the word is switched wherever it
                // occurs, not only in the direction segment. With isArrival true, arrive becomes
                // depart; otherwise depart becomes arrive.
                String switched = isArrival ? withTime.replaceAll("arrive", "depart") : withTime.replaceAll("depart", "arrive");
                int langIdx = switched.lastIndexOf("/sv/");
                if (langIdx == -1) {
                    langIdx = switched.lastIndexOf("/en/");
                }
                // The language segment /sv/ or /en/ anchors the last rewrite. With neither
                // present, langIdx goes from -1 to 0, and the search for the next slash starts at
                // the beginning of the string.
                langIdx++;
                // i2 is the first character of the segment after the language segment, and i3 is
                // the slash that ends it. That segment is replaced by the literal text true.
                int i2 = switched.indexOf("/", langIdx) + 1;
                int i3 = switched.indexOf("/", i2);
                url = switched.substring(0, i2) + "true" + switched.substring(i3);
            } catch (Exception e) {
            }
            return url;
        }

        /**
         * Rewrites a query-string URL for paging by setting searchForArrival, then date and time
         * through replaceDateParam and replaceTimeParam. The flag written is "1" when isArrival is
         * false and "0" when it is true. Exceptions are swallowed, and the URL is returned as
         * changed up to that point.
         */
        public static String applyDateTime(String url, String dateYmd, String timeHm, boolean isArrival) {
            boolean depart = !isArrival;
            try {
                int hasArrival = url.indexOf("searchForArrival=");
                if (hasArrival == -1) {
                    url += "&searchForArrival=" + (depart ? "1" : "0");
                } else {
                    String newVal = depart ? "1" : "0";
                    // Only the opposite digit is searched, so with isArrival false
                    // "searchForArrival=0" becomes "searchForArrival=1" and an existing
                    // "searchForArrival=1" stays as it is. A value other than 0 or 1 matches
                    // neither pattern and is left untouched.
                    url = url.replaceFirst("searchForArrival=" + (depart ? "0" : "1"), "searchForArrival=" + newVal);
                }
                // Date and time are set after the flag. Each either replaces a matching existing
                // value or appends a new parameter, as described on the two helpers.
                url = replaceDateParam(url, dateYmd);
                url = replaceTimeParam(url, timeHm);
            } catch (Exception e) {
            }
            return url;
        }

        /**
         * Same flag, date and time steps as applyDateTime, but through replaceDateParamAlt and
         * replaceTimeParamAlt. readJourneyResult uses this variant for its default type.
         */
        public static String applyDateTimeAlt(String url, String dateYmd, String timeHm, boolean isArrival) {
            boolean depart = !isArrival;
            try {
                int hasArrival = url.indexOf("searchForArrival=");
                if (hasArrival == -1) {
                    url += "&searchForArrival=" + (depart ? "1" : "0");
                } else {
                    String newVal = depart ? "1" : "0";
                    url = url.replaceFirst("searchForArrival=" + (depart ? "0" : "1"), "searchForArrival=" + newVal);
                }
                url = replaceDateParamAlt(url, dateYmd);
                url = replaceTimeParamAlt(url, timeHm);
            } catch (Exception e) {
            }
            return url;
        }

        /**
         * Normalises a departure time to HH:MM relative to dateDisplay, the update time. null
         * stays null, and "nu" or "now" (any case) return dateDisplay itself. "N min" adds N to
         * the value CommonUtils.parseHhMmOrZero reads from dateDisplay and formats the sum with
         * formatMinutesOfDay. HH:MM passes through, and H:MM gets a leading zero, so "9:05"
         * becomes "09:05". A 19-character value keeps characters 11 to 15, the HH:mm part of a
         * yyyy-MM-ddTHH:mm:ss layout; anything else becomes "".
         */
        public static String normalizeTime(String value, String dateDisplay) {
            if (value == null) return null;
            if (value.equalsIgnoreCase("nu") || value.equalsIgnoreCase("now")) {
                return dateDisplay;
            }
            // \\s+ allows one or more spaces between the number and min, and split takes the
            // digits before them, so "12 min" contributes 12.
            if (value.matches("\\d+\\s+min")) {
                int minutes = Integer.parseInt(value.split("\\s+")[0]);
                return CommonUtils.formatMinutesOfDay(CommonUtils.parseHhMmOrZero(dateDisplay) + minutes);
            }
            if (value.matches("\\d{2}:\\d{2}")) return value;
            if (value.matches("\\d:\\d{2}")) return "0" + value;
            if (value.length() == 19) return value.substring(11, 16);
            return "";
        }

        /**
         * Fills a Departure from one departure object of the group-based layout. out.status must
         * be set before the call, because the LineNumber branch passes it to
         * DeviationPrefs.getLineBackgroundRes; readDepartureGroup sets it first. Field values
         * depend on member order, and unknown members are skipped.
         */
        public static void readDeparture(JsonReader reader, Departure out) {
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                switch (name) {
                    case "LineNumber":
                        // LineNumber is stored in platform as the field stands. delay is then
                        // derived from that platform together with the current status.
                        out.platform = reader.nextString();
                        out.delay = DeviationPrefs.getLineBackgroundRes(out.platform, out.status);
                        break;
                    case "StopAreaName":
                        String stopName = reader.nextString();
                        // The equality test only avoids reassigning an equal value; any non-null
                        // StopAreaName ends up in destination.
                        if (stopName != null && (out.destination == null || !out.destination.equals(stopName))) {
                            out.destination = stopName;
                        }
                        break;
                    case "ExpectedDateTime":
                        String expected = reader.nextString();
                        // Only a 19-character timestamp yields a time, namely characters 11 to 15.
                        // Any other length stores null in both date and time, which lets a later
                        // DisplayTime fill time and lets readDepartureResult's final pass derive
                        // the clock time from it. This branch overwrites any DisplayTime stored
                        // earlier.
                        String xTime = expected.length() == 19 ? expected.substring(11, 16) : null;
                        out.date = xTime;
                        out.time = xTime;
                        break;
                    case "DisplayTime":
                        // DisplayTime is a fallback. It is used only while no time has been
                        // stored, so an ExpectedDateTime read earlier takes precedence.
                        if (out.time == null || out.time.isEmpty()) {
                            out.time = reader.nextString();
                        } else {
                            reader.skipValue();
                        }
                        break;
                    case "Destination":
                        out.direction = reader.nextString();
                        break;
                    case "Deviations":
                        // When peek returns 9, the value is consumed with skipValue. Any other
                        // token is read as an array of deviation objects.
                        if (reader.peek() == 9) {
                            reader.skipValue();
                            break;
                        }
                        reader.beginArray();
                        ArrayList<String> deviations = new ArrayList<>();
                        while (reader.hasNext()) {
                            // The Text members of each deviation object are collected. An element
                            // that throws is passed to CommonUtils.skipJsonValue so the loop can
                            // carry on with the next element.
                            try {
                                reader.beginObject();
                                while (reader.hasNext()) {
                                    String devName = reader.nextName();
                                    if (devName.equals("Text")) {
                                        deviations.add(reader.nextString());
                                    } else {
                                        reader.skipValue();
                                    }
                                }
                                reader.endObject();
                            } catch (Exception e) {
                                CommonUtils.skipJsonValue(reader);
                            }
                        }
                        // messages is replaced only when at least one text was found, so an empty
                        // array keeps whatever messages already held.
                        if (!deviations.isEmpty()) {
                            out.messages = deviations;
                        }
                        reader.endArray();
                        break;
                    default:
                        reader.skipValue();
                }
            }
            reader.endObject();
        }

        /**
         * Reads one stop object and appends an IntermediateStop to out. ArrivalTime goes to city
         * and wins over DepartureTime, which is used only when no arrival time was stored before
         * it; Name goes to stopId. location is set only when both Lat and Lon appear, whereas
         * readStopPoint and readLegV2's stop loop default missing coordinates to 0. The stop is
         * added before endObject, so it is already in the list if closing the object fails.
         */
        public static void readIntermediateStop(JsonReader reader, ArrayList<IntermediateStop> out) {
            reader.beginObject();
            IntermediateStop stop = new IntermediateStop();
            Double lat = null;
            Double lon = null;
            while (reader.hasNext()) {
                String name = reader.nextName();
                switch (name) {
                    case "ArrivalTime":
                        stop.city = reader.nextString();
                        break;
                    case "Lon":
                        lon = reader.nextDouble();
                        break;
                    case "Name":
                        stop.stopId = reader.nextString();
                        break;
                    case "DepartureTime":
                        String dep = reader.nextString();
                        if (stop.city == null) stop.city = dep;
                        break;
                    case "Lat":
                        lat = reader.nextDouble();
                        break;
                    default:
                        reader.skipValue();
                }
            }
            if (lat != null && lon != null) stop.location = new LatLng(lat, lon);
            out.add(stop);
            reader.endObject();
        }

        /**
         * Fills a SubJourney from one Leg object of the TripList layout that readTripV2 reads. It
         * returns whether the leg should be kept: true unless a hide member parses as the string
         * true. Nested Origin and Destination objects supply names, route indexes, dates, times,
         * track and coordinates. Reference objects become geometry and journey-detail URLs built
         * with JsonHelper.concat from fixed endpoint prefixes.
         */
        public static boolean readLegV1(JsonReader reader, SubJourney out) {
            reader.beginObject();
            // Starts true, so a leg without a hide member is kept.
            boolean hide = true;
            while (reader.hasNext()) {
                String name = reader.nextName();
                switch (name) {
                    case "GeometryRef":
                        reader.beginObject();
                        while (reader.hasNext()) {
                            // JsonHelper.nextNameIs consumes the member name, so each branch then
                            // either reads or skips the value. Only ref is used, and a repeated
                            // ref overwrites geometryUrl.
                            if (!JsonHelper.nextNameIs(reader, "ref")) {
                                reader.skipValue();
                            } else {
                                out.geometryUrl = JsonHelper.concat("https://api.sl.se/api2/TravelplannerV2/geometry.json?key=YOUR_TRAVELPLANNER_V2_KEY&", reader.nextString());
                            }
                        }
                        reader.endObject();
                        break;
                    case "name":
                        out.lineName = reader.nextString();
                        break;
                    case "Destination":
                        // Coordinates default to 0, so a Destination missing lat or lon still gets
                        // a LatLng, with 0 in the missing part.
                        double lat = 0.0, lon = 0.0;
                        reader.beginObject();
                        while (reader.hasNext()) {
                            String inner = reader.nextName();
                            switch (inner) {
                                case "routeIdx": out.stopIndex = reader.nextString(); break;
                                case "lon": lon = reader.nextDouble(); break;
                                case "name": out.destinationName = reader.nextString(); break;
                                case "lat": lat = reader.nextDouble(); break;
                                case "time": out.originalArrivalTime = reader.nextString(); break;
                                case "date": out.arrivalDate = reader.nextString(); break;
                                default: reader.skipValue();
                            }
                        }
                        // The LatLng is built after the inner loop, so the order of lat and lon
                        // inside Destination does not matter.
                        out.destinationLocation = new LatLng(lat, lon);
                        reader.endObject();
                        break;
                    case "JourneyDetailRef":
                        reader.beginObject();
                        while (reader.hasNext()) {
                            if (!JsonHelper.nextNameIs(reader, "ref")) {
                                reader.skipValue();
                            } else {
                                out.journeyDetailUrl = JsonHelper.concat("https://api.sl.se/api2/TravelplannerV2/journeydetail.json?key=YOUR_TRAVELPLANNER_V2_KEY&", reader.nextString());
                            }
                        }
                        reader.endObject();
                        break;
                    case "RTUMessages":
                        reader.beginObject();
                        // Only the first member name of RTUMessages is checked. For RTUMessage,
                        // the value is read as one object when peek returns 3 or as an array of
                        // objects when it returns 1; any other value is skipped. Each object
                        // contributes the trimmed string under a leading $ member.
                        if ("RTUMessage".equals(reader.nextName())) {
                            if (reader.peek() == 3) {
                                ArrayList<String> single = new ArrayList<>();
                                String text = null;
                                reader.beginObject();
                                if ("$".equals(reader.nextName())) text = reader.nextString().trim();
                                reader.endObject();
                                // A text must be longer than one character to count. The
                                // single-object form stores a fresh one-element list, replacing
                                // any earlier messages.
                                if (text.length() > 1) { single.add(text); out.messages = single; }
                            } else if (reader.peek() == 1) {
                                reader.beginArray();
                                ArrayList<String> list = new ArrayList<>();
                                while (reader.hasNext()) {
                                    reader.beginObject();
                                    String text = null;
                                    if ("$".equals(reader.nextName())) text = reader.nextString().trim();
                                    reader.endObject();
                                    if (text.length() > 1) list.add(text);
                                }
                                if (!list.isEmpty()) out.messages = list;
                                reader.endArray();
                            } else {
                                reader.skipValue();
                            }
                        } else {
                            reader.skipValue();
                        }
                        reader.endObject();
                        break;
                    case "type":
                        out.transportType = DeviationPrefs.parseTransportType(reader.nextString());
                        break;
                    case "hide":
                        // hide arrives as a string here, so only text that Boolean.parseBoolean
                        // reads as true, in any case, drops the leg.
                        hide = !Boolean.parseBoolean(reader.nextString());
                        break;
                    case "dir":
                        out.direction = reader.nextString();
                        break;
                    case "Origin":
                        double slat = 0.0, slon = 0.0;
                        reader.beginObject();
                        while (reader.hasNext()) {
                            String inner = reader.nextName();
                            switch (inner) {
                                case "routeIdx": out.startIndex = reader.nextString(); break;
                                case "lon": slon = reader.nextDouble(); break;
                                case "name": out.originName = reader.nextString(); break;
                                case "time": out.destinationStopId = reader.nextString(); break;
                                case "date": out.departureDate = reader.nextString(); break;
                                case "lat": slat = reader.nextDouble(); break;
                                case "track": out.trackName = reader.nextString(); break;
                                default: reader.skipValue();
                            }
                        }
                        out.originLocation = new LatLng(slat, slon);
                        reader.endObject();
                        break;
                    case "dist":
                        out.distance = reader.nextInt();
                        break;
                    case "line":
                        out.lineNumber = reader.nextString();
                        break;
                    case "Notes":
                        // A single Notes object, or each element of a Notes array, is read with
                        // readNoteTexts into a fresh list. Each non-empty list replaces messages,
                        // so with an array the last element that yielded notes wins. Between Notes
                        // and RTUMessages, whichever member comes later overwrites the other.
                        if (reader.peek() == 3) {
                            ArrayList<String> notes = new ArrayList<>();
                            readNoteTexts(reader, notes);
                            if (!notes.isEmpty()) out.messages = notes;
                        } else if (reader.peek() == 1) {
                            reader.beginArray();
                            while (reader.hasNext()) {
                                ArrayList<String> notes = new ArrayList<>();
                                readNoteTexts(reader, notes);
                                if (!notes.isEmpty()) out.messages = notes;
                            }
                            reader.endArray();
                        } else {
                            reader.skipValue();
                        }
                        break;
                    default:
                        reader.skipValue();
                }
            }

            String departure = out.getDepartureTime();
            String arrival = out.getArrivalTime();
            // Duration is arrival minus departure, using the values CommonUtils.parseHhMmOrZero
            // returns for getArrivalTime and getDepartureTime. It runs after the loop because both
            // getters depend on Origin and Destination, which can come in either order. A negative
            // difference is treated as a midnight crossing: with 23:59 read as 1439, departure
            // 1430 and arrival 10 give 1439 + 1 - 1430 + 10 = 20. Any exception leaves 0.
            long duration = 0;
            try {
                int dep = CommonUtils.parseHhMmOrZero(departure);
                int arr = CommonUtils.parseHhMmOrZero(arrival);
                duration = arr - dep;
                if (duration < 0) duration = CommonUtils.parseHhMmOrZero("23:59") + 1 - dep + arr;
            } catch (Exception e) { duration = 0; }
            out.durationMinutes = (int) duration;
            reader.endObject();
            return hide;
        }

        /**
         * Fills a SubJourney from one Leg object of the layout readTripV3 reads. It returns
         * whether to keep the leg: true unless hide is a JSON boolean true. Compared with
         * readLegV1, it also reads the Stops list into intermediateStops, real-time dates and
         * times from Origin and Destination, Product name and line, and Messages through
         * readTextValue. durationMinutes is derived after the loop with the same midnight-wrapping
         * rule.
         */
        public static boolean readLegV2(JsonReader reader, SubJourney out) {
            reader.beginObject();
            boolean hide = true;
            while (reader.hasNext()) {
                String name = reader.nextName();
                switch (name) {
                    case "category":
                        // category and a type of WALK both set transportType, so member order
                        // decides. A type WALK read after category sets 1, and a category read
                        // after it replaces that value.
                        out.transportType = DeviationPrefs.parseTransportType(reader.nextString());
                        break;
                    case "name":
                        // name and Product.name both write lineName through capitalizeName;
                        // whichever appears later in the leg is kept.
                        out.lineName = capitalizeName(reader.nextString());
                        break;
                    case "Stops":
                        if (reader.peek() == 9) {
                            reader.skipValue();
                        } else {
                            reader.beginObject();
                            while (reader.hasNext()) {
                                // Stops is an object whose Stop member holds the stop array; other
                                // members of Stops are skipped.
                                if (!JsonHelper.nextNameIs(reader, "Stop")) {
                                    reader.skipValue();
                                } else {
                                    reader.beginArray();
                                    ArrayList<IntermediateStop> stops = new ArrayList<>();
                                    // i counts stops in order. The first stop is never added, but
                                    // its routeIdx becomes startIndex. Every stop's routeIdx
                                    // overwrites stopIndex, so stopIndex ends as the last stop's
                                    // value.
                                    int i = 0;
                                    while (reader.hasNext()) {
                                        reader.beginObject();
                                        IntermediateStop stop = new IntermediateStop();
                                        double lat = 0.0, lon = 0.0;
                                        while (reader.hasNext()) {
                                            String sName = reader.nextName();
                                            switch (sName) {
                                                // The first five characters of arrTime go into city,
                                                // so "10:30:00" gives "10:30". A string shorter than
                                                // five characters makes substring throw, which ends
                                                // this leg in readTripV3's catch.
                                                case "arrTime": stop.city = reader.nextString().substring(0, 5); break;
                                                case "lon": lon = reader.nextDouble(); break;
                                                case "lat": lat = reader.nextDouble(); break;
                                                case "name": stop.stopId = reader.nextString(); break;
                                                case "arrDate": stop.address = reader.nextString(); break;
                                                case "depTime": reader.nextString().substring(0, 5); break;
                                                case "depDate": reader.nextString(); break;
                                                case "routeIdx":
                                                    String idx = reader.nextString();
                                                    if (i == 0) out.startIndex = idx;
                                                    out.stopIndex = idx;
                                                    break;
                                                default:
                                                    reader.skipValue();
                                            }
                                        }
                                        stop.location = new LatLng(lat, lon);
                                        reader.endObject();
                                        // Skipping the first stop and removing the last one
                                        // afterwards leaves only the stops strictly between the
                                        // endpoints. With five stops, indexes 1 to 4 are added and
                                        // index 4 is removed, so three remain. With one stop the
                                        // list stays empty and nothing is removed.
                                        if (i > 0) stops.add(stop);
                                        i++;
                                    }
                                    reader.endArray();
                                    if (!stops.isEmpty()) stops.remove(stops.size() - 1);
                                    // intermediateStops is replaced by the new list even when that
                                    // list is empty.
                                    out.intermediateStops = stops;
                                }
                            }
                            reader.endObject();
                        }
                        break;
                    case "Origin":
                        // Java scopes switch-case locals to the whole switch block, so the lat and
                        // lon declared here are also used by the Destination case. Destination
                        // must assign them before use, because this case may not have run.
                        double lat = 0.0, lon = 0.0;
                        reader.beginObject();
                        while (reader.hasNext()) {
                            String inner = reader.nextName();
                            switch (inner) {
                                // The real-time rtDate and rtTime (cut to five characters) go to
                                // originDisplayName and destinationDisplayName. The planned time,
                                // also cut, goes to destinationStopId, the field readLegV1 uses
                                // for Origin time.
                                case "rtDate": out.originDisplayName = reader.nextString(); break;
                                case "rtTime": out.destinationDisplayName = reader.nextString().substring(0, 5); break;
                                case "routeIdx": out.startIndex = reader.nextString(); break;
                                case "track": out.trackName = reader.nextString(); break;
                                case "lon": lon = reader.nextDouble(); break;
                                case "name": out.originName = reader.nextString(); break;
                                case "time": out.destinationStopId = reader.nextString().substring(0, 5); break;
                                case "date": out.departureDate = reader.nextString(); break;
                                case "lat": lat = reader.nextDouble(); break;
                                default: reader.skipValue();
                            }
                        }
                        out.originLocation = new LatLng(lat, lon);
                        reader.endObject();
                        break;
                    case "Destination":
                        lat = 0.0; lon = 0.0;
                        reader.beginObject();
                        while (reader.hasNext()) {
                            String inner = reader.nextName();
                            switch (inner) {
                                case "routeIdx": out.stopIndex = reader.nextString(); break;
                                case "lon": lon = reader.nextDouble(); break;
                                case "name": out.destinationName = reader.nextString(); break;
                                case "lat": lat = reader.nextDouble(); break;
                                case "time": out.originalArrivalTime = reader.nextString().substring(0, 5); break;
                                case "date": out.arrivalDate = reader.nextString(); break;
                                // rtTime, cut to five characters, goes to originalArrivalDate and
                                // rtDate to plannedArrivalDate. They sit next to the planned time
                                // and date in originalArrivalTime and arrivalDate.
                                case "rtTime": out.originalArrivalDate = reader.nextString().substring(0, 5); break;
                                case "rtDate": out.plannedArrivalDate = reader.nextString(); break;
                                default: reader.skipValue();
                            }
                        }
                        out.destinationLocation = new LatLng(lat, lon);
                        reader.endObject();
                        break;
                    case "type":
                        // The type value is always consumed, but only WALK changes transportType,
                        // setting the walking code 1 that the change counts and line-number checks
                        // test.
                        if ("WALK".equals(reader.nextString())) out.transportType = 1;
                        break;
                    case "Messages":
                        reader.beginObject();
                        // Same shape as readLegV1's RTUMessages, except that each message object
                        // is read with readTextValue, whose trimmed text member must be longer
                        // than one character to be kept.
                        if ("Message".equals(reader.nextName())) {
                            if (reader.peek() == 3) {
                                ArrayList<String> messages = new ArrayList<>();
                                String text = readTextValue(reader);
                                if (text.length() > 1) {
                                    messages.add(text);
                                    out.messages = messages;
                                }
                            } else if (reader.peek() == 1) {
                                reader.beginArray();
                                ArrayList<String> messages = new ArrayList<>();
                                while (reader.hasNext()) {
                                    String text = readTextValue(reader);
                                    if (text.length() > 1) messages.add(text);
                                }
                                if (!messages.isEmpty()) out.messages = messages;
                                reader.endArray();
                            } else {
                                reader.skipValue();
                            }
                        } else {
                            reader.skipValue();
                        }
                        reader.endObject();
                        break;
                    case "GeometryRef":
                        reader.beginObject();
                        while (reader.hasNext()) {
                            if (!JsonHelper.nextNameIs(reader, "ref")) {
                                reader.skipValue();
                            } else {
                                // This GeometryRef prefix differs from readLegV1's. The value is
                                // replaced by JourneyDetailRef's derived URL if that member comes
                                // later.
                                out.geometryUrl = JsonHelper.concat("https://journeyplanner.integration.sl.se/v1/TravelplannerV3_1/geometry.json?key=YOUR_TRAVELPLANNER_V3_KEY&", reader.nextString());
                            }
                        }
                        reader.endObject();
                        break;
                    case "dist":
                        out.distance = reader.nextInt();
                        break;
                    case "JourneyDetailRef":
                        reader.beginObject();
                        while (reader.hasNext()) {
                            if (!JsonHelper.nextNameIs(reader, "ref")) {
                                reader.skipValue();
                            } else {
                                // Pipe characters in the reference are percent-encoded as %7C.
                                // geometryUrl is then set to the detail URL plus a fixed extra
                                // parameter, so this overwrites a GeometryRef read earlier, and a
                                // GeometryRef read later replaces it.
                                out.journeyDetailUrl = JsonHelper.concat("https://journeyplanner.integration.sl.se/v1/TravelplannerV3_1/journeydetail.json?key=YOUR_TRAVELPLANNER_V3_KEY&poly=1&id=", reader.nextString().replaceAll("\\|", "%7C"));
                                out.geometryUrl = out.journeyDetailUrl + "&dummy=1";
                            }
                        }
                        reader.endObject();
                        break;
                    case "Product":
                        reader.beginObject();
                        while (reader.hasNext()) {
                            String inner = reader.nextName();
                            switch (inner) {
                                // Product's line goes into lineNumber. The default journey type in
                                // readJourneyResult drops a journey when any riding leg lacks this
                                // value.
                                case "name": out.lineName = capitalizeName(reader.nextString()); break;
                                case "line": out.lineNumber = reader.nextString(); break;
                                default: reader.skipValue();
                            }
                        }
                        reader.endObject();
                        break;
                    case "hide":
                        // Here hide is read as a JSON boolean, unlike the string form in
                        // readLegV1.
                        hide = !reader.nextBoolean();
                        break;
                    case "Notes":
                        // Same single-object-or-array handling as readLegV1's Notes, but through
                        // readNoteValues, so $ and Value members are both collected.
                        if (reader.peek() == 3) {
                            ArrayList<String> notes = new ArrayList<>();
                            readNoteValues(reader, notes);
                            if (!notes.isEmpty()) out.messages = notes;
                        } else if (reader.peek() == 1) {
                            reader.beginArray();
                            while (reader.hasNext()) {
                                ArrayList<String> notes = new ArrayList<>();
                                readNoteValues(reader, notes);
                                if (!notes.isEmpty()) out.messages = notes;
                            }
                            reader.endArray();
                        } else {
                            reader.skipValue();
                        }
                        break;
                    case "direction":
                        out.direction = reader.nextString();
                        break;
                    default:
                        reader.skipValue();
                }
            }

            String departure = out.getDepartureTime();
            String arrival = out.getArrivalTime();
            long duration = 0;
            try {
                int dep = CommonUtils.parseHhMmOrZero(departure);
                int arr = CommonUtils.parseHhMmOrZero(arrival);
                duration = arr - dep;
                // Same midnight-wrapping duration rule as readLegV1, computed once the whole leg
                // has been read.
                if (duration < 0) duration = CommonUtils.parseHhMmOrZero("23:59") + 1 - dep + arr;
            } catch (Exception e) { duration = 0; }
            out.durationMinutes = (int) duration;
            reader.endObject();
            return hide;
        }

        /**
         * Reads one Notes object and appends the value of every $ member inside each Note object
         * to out. Members other than Note, and other members of a Note, are skipped. Note must be
         * an object here; readNoteValues also accepts an array.
         */
        public static void readNoteTexts(JsonReader reader, ArrayList<String> out) {
            reader.beginObject();
            while (reader.hasNext()) {
                if (!JsonHelper.nextNameIs(reader, "Note")) {
                    reader.skipValue();
                } else {
                    reader.beginObject();
                    while (reader.hasNext()) {
                        if (!JsonHelper.nextNameIs(reader, "$")) {
                            reader.skipValue();
                        } else {
                            out.add(reader.nextString());
                        }
                    }
                    reader.endObject();
                }
            }
            reader.endObject();
        }

        /**
         * Works like readNoteTexts, but a Note may be one object or an array of objects, and both
         * $ and Value members are appended in the order they are met.
         */
        public static void readNoteValues(JsonReader reader, ArrayList<String> out) {
            reader.beginObject();
            while (reader.hasNext()) {
                if (!JsonHelper.nextNameIs(reader, "Note")) {
                    reader.skipValue();
                    continue;
                }
                if (reader.peek() == 3) {
                    reader.beginObject();
                    while (reader.hasNext()) {
                        String name = reader.nextName();
                        if (name.equals("$") || name.equals("Value")) {
                            out.add(reader.nextString());
                        } else {
                            reader.skipValue();
                        }
                    }
                    reader.endObject();
                } else if (reader.peek() == 1) {
                    reader.beginArray();
                    while (reader.hasNext()) {
                        reader.beginObject();
                        while (reader.hasNext()) {
                            String name = reader.nextName();
                            if (name.equals("$") || name.equals("Value")) {
                                out.add(reader.nextString());
                            } else {
                                reader.skipValue();
                            }
                        }
                        reader.endObject();
                    }
                    reader.endArray();
                }
            }
            reader.endObject();
        }

        /**
         * Fills a Departure from one element of the per-stop departure layout, converting time
         * fields with normalizeTime against dateDisplay. status must already be set, as in
         * readDeparture, because LineNumber feeds it to getLineBackgroundRes. ExpectedDateTime
         * writes date only, while TimeTabledDateTime writes both time and date. When the
         * timetabled value comes after the expected one, it therefore replaces the date as well.
         */
        public static void readStopDeparture(JsonReader reader, Departure out, String dateDisplay) {
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                switch (name) {
                    case "Deviations":
                        if (reader.peek() == 9) {
                            reader.skipValue();
                            break;
                        }
                        reader.beginArray();
                        ArrayList<String> deviations = new ArrayList<>();
                        while (reader.hasNext()) {
                            try {
                                reader.beginObject();
                                while (reader.hasNext()) {
                                    String devName = reader.nextName();
                                    if (devName.equals("Text")) {
                                        deviations.add(reader.nextString());
                                    } else {
                                        reader.skipValue();
                                    }
                                }
                                reader.endObject();
                            } catch (Exception e) { CommonUtils.skipJsonValue(reader); }
                        }
                        // As in readDeparture, messages is replaced only by a non-empty list of
                        // deviation texts.
                        if (!deviations.isEmpty()) out.messages = deviations;
                        reader.endArray();
                        break;
                    case "StopAreaName":
                        String stopName = reader.nextString();
                        if (stopName != null && (out.destination == null || !out.destination.equals(stopName))) {
                            out.destination = stopName;
                        }
                        break;
                    case "ExpectedDateTime":
                        // The expected time goes into date only; time stays as it was unless
                        // TimeTabledDateTime sets it.
                        String expected = normalizeTime(reader.nextString(), dateDisplay);
                        out.date = expected;
                        break;
                    case "TimeTabledDateTime":
                        String planned = normalizeTime(reader.nextString(), dateDisplay);
                        out.time = planned;
                        out.date = planned;
                        break;
                    case "Destination":
                        out.direction = reader.nextString();
                        break;
                    case "SiteId":
                        // SiteId is read as an int and stored as its decimal text in lineNumber,
                        // so 9192 becomes "9192". readDepartureResult hands this value on to the
                        // next Departure it creates.
                        String siteId = Integer.toString(reader.nextInt());
                        if (siteId != null && (out.lineNumber == null || !out.lineNumber.equals(siteId))) {
                            out.lineNumber = siteId;
                        }
                        break;
                    case "LineNumber":
                        out.platform = reader.nextString();
                        out.delay = DeviationPrefs.getLineBackgroundRes(out.platform, out.status);
                        break;
                    case "StopPointDesignation":
                        // CommonUtils.readStringOrDefault is given null as the fallback, so note
                        // can end up null.
                        out.note = CommonUtils.readStringOrDefault(reader, null);
                        break;
                    default:
                        reader.skipValue();
                }
            }
            reader.endObject();
        }

        /**
         * Reads one stop object of the intermediate-stops layout: Name goes to stopId,
         * DepartureDate to address and DepartureTime to city. location is always set, with 0 for
         * any missing coordinate.
         */
        public static boolean readStopPoint(JsonReader reader, IntermediateStop stop) {
            reader.beginObject();
            double lat = 0.0, lon = 0.0;
            while (reader.hasNext()) {
                String name = reader.nextName();
                switch (name) {
                    case "Name":
                        stop.stopId = reader.nextString();
                        break;
                    case "DepartureDate":
                        stop.address = reader.nextString();
                        break;
                    case "Lon":
                        lon = reader.nextDouble();
                        break;
                    case "Lat":
                        lat = reader.nextDouble();
                        break;
                    case "DepartureTime":
                        stop.city = reader.nextString();
                        break;
                    default:
                        reader.skipValue();
                }
            }
            stop.location = new LatLng(lat, lon);
            reader.endObject();
            // Only stops that carry a name are kept
            return stop.stopId != null;
        }

        /**
         * Fills a SubJourney from one SubTrips element of the data layout that readTripV1 reads.
         * It returns whether to keep the leg: true unless Hide is a JSON boolean true. Coordinates
         * arrive as separate top-level numbers and are combined after the loop, defaulting to 0.
         * Several outputs depend on values read together, so journeyDetailUrl, walking distance
         * and duration, and the minutesBetween fallback are all resolved after the loop.
         */
        public static boolean readSubJourney(JsonReader reader, SubJourney out) {
            reader.beginObject();
            double originLat = 0.0, originLon = 0.0, destLat = 0.0, destLon = 0.0;
            String geoRef = null;
            // Starts true, so a sub-trip without Hide is kept.
            boolean hide = true;
            while (reader.hasNext()) {
                String name = reader.nextName();
                switch (name) {
                    case "DepartureDate":
                        out.departureDate = reader.nextString();
                        break;
                    case "DepartureTime":
                        // DepartureTime is kept in destinationStopId, the same field readLegV1 and
                        // readLegV2 fill from Origin time.
                        out.destinationStopId = reader.nextString();
                        break;
                    case "GeometryPointRef": {
                        if (reader.peek() == 9) { reader.skipValue(); break; }
                        reader.beginObject();
                        String url = null;
                        while (reader.hasNext()) {
                            if (!JsonHelper.nextNameIs(reader, "Url")) reader.skipValue();
                            else url = reader.nextString();
                        }
                        // Url is appended to a fixed trip-coordinates endpoint prefix only when
                        // present. A GeometryPointRef without Url leaves geometryUrl unchanged.
                        if (url != null) out.geometryUrl = "https://sl.se/api/sv/TravelPlanner/GetTripCoordinatesAndIntermediateStops/" + url;
                        reader.endObject();
                        break;
                    }
                    case "Remarks":
                        reader.beginArray();
                        ArrayList<String> remarks = new ArrayList<>();
                        while (reader.hasNext()) {
                            // A non-string remark makes nextString throw and is skipped. Trimmed
                            // remarks of one character or less are dropped. messages is replaced
                            // only by a non-empty list, and between Remarks and RTUMessages the
                            // later member wins.
                            try {
                                String remark = reader.nextString().trim();
                                if (remark.length() > 1) remarks.add(remark);
                            } catch (Exception e) { reader.skipValue(); }
                        }
                        if (!remarks.isEmpty()) out.messages = remarks;
                        reader.endArray();
                        break;
                    case "OriginLongitude":
                        originLon = reader.nextDouble();
                        break;
                    case "Origin":
                        out.originName = reader.nextString();
                        break;
                    case "TransportText":
                        out.direction = reader.nextString();
                        break;
                    case "LineNumber":
                        out.lineNumber = reader.nextString();
                        break;
                    case "DestinationLatitude":
                        destLat = reader.nextDouble();
                        break;
                    case "Hide":
                        hide = !reader.nextBoolean();
                        break;
                    case "RTUMessages":
                        reader.beginArray();
                        ArrayList<String> messages = new ArrayList<>();
                        while (reader.hasNext()) {
                            try {
                                String msg = reader.nextString().trim();
                                if (msg.length() > 1) messages.add(msg);
                            } catch (Exception e) { reader.skipValue(); }
                        }
                        if (!messages.isEmpty()) out.messages = messages;
                        reader.endArray();
                        break;
                    case "IntermediateStops":
                        ArrayList<IntermediateStop> stops = new ArrayList<>();
                        // When peek returns 9, the value is skipped but intermediateStops is still
                        // set to an empty list.
                        if (reader.peek() == 9) { reader.skipValue(); out.intermediateStops = stops; break; }
                        reader.beginArray();
                        while (reader.hasNext()) {
                            // A stop that fails to parse is handed to reader.skipValue so the
                            // array loop can move on.
                            try { readIntermediateStop(reader, stops); } catch (Exception e) { reader.skipValue(); }
                        }
                        // routePoints takes the locations of every stop, endpoints included,
                        // skipping stops without both coordinates. Only then are the first and
                        // last stops removed from intermediateStops. With four located stops,
                        // routePoints gets four points and intermediateStops keeps two; with a
                        // single stop, both keep it.
                        ArrayList<LatLng> coords = new ArrayList<>();
                        for (IntermediateStop stop : stops) {
                            if (stop.location != null) coords.add(stop.location);
                        }
                        out.routePoints = coords;
                        if (stops.size() >= 2) {
                            stops.remove(0);
                            stops.remove(stops.size() - 1);
                        }
                        out.intermediateStops = stops;
                        reader.endArray();
                        break;
                    case "DestinationLongitude":
                        destLon = reader.nextDouble();
                        break;
                    case "TransportSymbol":
                        String symbol = reader.nextString();
                        // Symbol prefixes map to transport codes: MET 4, BUS 2, TRN 8, TRM 16, FER
                        // or SHP 32, Walk 1, FLY 64, AEX 128, NAR 256, and anything else 1024. The
                        // comparison is case-sensitive, so only "Walk" with that capitalisation
                        // yields the walking code.
                        out.transportType = symbol.startsWith("MET") ? 4 :
                                symbol.startsWith("BUS") ? 2 :
                                symbol.startsWith("TRN") ? 8 :
                                symbol.startsWith("TRM") ? 16 :
                                (symbol.startsWith("FER") || symbol.startsWith("SHP")) ? 32 :
                                symbol.startsWith("Walk") ? 1 :
                                symbol.startsWith("FLY") ? 64 :
                                symbol.startsWith("AEX") ? 128 :
                                symbol.startsWith("NAR") ? 256 : 1024;
                        break;
                    case "TravelPathCoordinates":
                        // TravelPathCoordinates replaces routePoints. It overrides the
                        // stop-derived points when it comes after IntermediateStops and is
                        // overridden by them when it comes before.
                        if (reader.peek() == 9) { reader.skipValue(); break; }
                        ArrayList<LatLng> coordsList = new ArrayList<>();
                        reader.beginObject();
                        // When peek returns 4 right after opening, the object is closed at once
                        // and routePoints becomes an empty list.
                        if (reader.peek() == 4) {
                            reader.endObject();
                            out.routePoints = coordsList;
                            break;
                        }
                        while (reader.hasNext()) {
                            if (!JsonHelper.nextNameIs(reader, "Points")) reader.skipValue();
                            else {
                                reader.beginArray();
                                while (reader.hasNext()) {
                                reader.beginObject();
                                Double lat = null, lon = null;
                                while (reader.hasNext()) {
                                    String inner = reader.nextName();
                                    switch (inner) {
                                        case "Lon": lon = reader.nextDouble(); break;
                                        case "Lat": lat = reader.nextDouble(); break;
                                        default: reader.skipValue();
                                    }
                                }
                                // A point lacking either Lat or Lon is dropped rather than placed
                                // at 0.
                                if (lat != null && lon != null) coordsList.add(new LatLng(lat, lon));
                                reader.endObject();
                                }
                                reader.endArray();
                            }
                        }
                        reader.endObject();
                        out.routePoints = coordsList;
                        break;
                    case "IntermediateStopRef": {
                        // geoRef is reset by every IntermediateStopRef member, so only the last
                        // one counts.
                        if (reader.peek() == 9) { reader.skipValue(); geoRef = null; break; }
                        reader.beginObject();
                        geoRef = null;
                        String startIdx = null, stopIdx = null;
                        while (reader.hasNext()) {
                            String inner = reader.nextName();
                            switch (inner) {
                                case "StartIdx": startIdx = reader.nextString(); out.startIndex = startIdx; break;
                                case "Url": geoRef = reader.nextString(); break;
                                case "StopIdx": stopIdx = reader.nextString(); out.stopIndex = stopIdx; break;
                                default: reader.skipValue();
                            }
                        }
                        // The three parts are joined as Url/StartIdx/StopIdx only when all are
                        // present. Otherwise geoRef keeps the bare Url, and journeyDetailUrl is
                        // not set here.
                        if (geoRef != null && startIdx != null && stopIdx != null) {
                            geoRef = geoRef + "/" + startIdx + "/" + stopIdx;
                            out.journeyDetailUrl = JsonHelper.concat("https://sl.se/api/sv/TravelPlanner/GetTripCoordinatesAndIntermediateStops/", geoRef);
                        }
                        reader.endObject();
                        break;
                    }
                    case "ArrivalDate":
                        out.arrivalDate = reader.nextString();
                        break;
                    case "Destination":
                        out.destinationName = reader.nextString();
                        break;
                    case "ArrivalTime":
                        out.originalArrivalTime = reader.nextString();
                        break;
                    case "OriginLatitude":
                        originLat = reader.nextDouble();
                        break;
                    default:
                        reader.skipValue();
                }
            }

            // This runs after the loop because GeometryPointRef may follow IntermediateStopRef. A
            // known geometryUrl takes precedence over the URL built inside IntermediateStopRef:
            // with geometryUrl G, Url u, StartIdx 2 and StopIdx 7, journeyDetailUrl becomes
            // G/u/2/7.
            if (geoRef != null && out.geometryUrl != null) out.journeyDetailUrl = out.geometryUrl + "/" + geoRef;
            // The coordinates are combined only here because latitude and longitude arrive as
            // separate members in any order.
            out.originLocation = new LatLng(originLat, originLon);
            out.destinationLocation = new LatLng(destLat, destLon);
            if (out.transportType == 1) {
                // Walking legs carry their distance as a number inside the transport text
                String text = out.direction;
                int duration = 0;
                try {
                    // Only the first run of digits counts, so a text holding 350 followed by other
                    // numbers yields 350. A null direction makes Pattern.matcher throw
                    // NullPointerException, which the catch turns into 0.
                    Matcher matcher = Pattern.compile("(\\d+)").matcher(text);
                    if (matcher.find()) duration = Integer.parseInt(matcher.group());
                } catch (Exception e) { duration = 0; }
                out.distance = duration;

                String departure = out.getDepartureTime();
                String arrival = out.getArrivalTime();
                // Same midnight-wrapping difference as readLegV1, applied here only to walking
                // legs.
                long diff = 0;
                try {
                    int dep = CommonUtils.parseHhMmOrZero(departure);
                    int arr = CommonUtils.parseHhMmOrZero(arrival);
                    diff = arr - dep;
                    if (diff < 0) diff = CommonUtils.parseHhMmOrZero("23:59") + 1 - dep + arr;
                } catch (Exception e) { diff = 0; }
                out.durationMinutes = (int) diff;
            }
            // Any leg, walking or not, whose durationMinutes still reads 0 falls back to
            // CommonUtils.minutesBetween over the departure and arrival dates and times.
            if (out.durationMinutes == 0) {
                out.durationMinutes = CommonUtils.minutesBetween(out.getDepartureDate(), out.getDepartureTime(), out.getArrivalDate(), out.getArrivalTime());
            }
            reader.endObject();
            return hide;
        }

        /**
         * Appends the $ value of each TariffMessage object to the existing out.alternatives list,
         * so messages from several objects accumulate. readTripV2 calls it once for a single
         * object, or once per element of an array.
         */
        public static void readTariffMessages(JsonReader reader, Journey out) {
            reader.beginObject();
            while (reader.hasNext()) {
                if (!JsonHelper.nextNameIs(reader, "TariffMessage")) {
                    reader.skipValue();
                } else {
                    reader.beginObject();
                    while (reader.hasNext()) {
                        if (!JsonHelper.nextNameIs(reader, "$")) {
                            reader.skipValue();
                        } else {
                            out.alternatives.add(reader.nextString());
                        }
                    }
                    reader.endObject();
                }
            }
            reader.endObject();
        }

        /**
         * Same reading as readTariffMessages; readTripV3 uses this one.
         */
        public static void readTariffMessagesAlt(JsonReader reader, Journey out) {
            reader.beginObject();
            while (reader.hasNext()) {
                if (!JsonHelper.nextNameIs(reader, "TariffMessage")) {
                    reader.skipValue();
                } else {
                    reader.beginObject();
                    while (reader.hasNext()) {
                        if (!JsonHelper.nextNameIs(reader, "$")) {
                            reader.skipValue();
                        } else {
                            out.alternatives.add(reader.nextString());
                        }
                    }
                    reader.endObject();
                }
            }
            reader.endObject();
        }

        /**
         * Fills a Journey from one Trips element of the data layout and delegates SubTrips to
         * readSubJourney. Top-level names, dates and times are copied into the journey's fields as
         * those fields stand. Dates pass through parseRelativeDate, and eight-character times are
         * cut to their last five characters. changeCount is computed after the loop from the legs.
         */
        public static void readTripV1(JsonReader reader, Journey out) {
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                switch (name) {
                    case "SubTrips":
                        reader.beginArray();
                        ArrayList<SubJourney> subTrips = new ArrayList<>();
                        while (reader.hasNext()) {
                            try {
                                SubJourney leg = new SubJourney();
                                // Legs for which readSubJourney returns false are read but
                                // dropped. A leg that throws is skipped with
                                // CommonUtils.skipJsonValue.
                                if (readSubJourney(reader, leg)) subTrips.add(leg);
                            } catch (Exception e) { CommonUtils.skipJsonValue(reader); }
                        }
                        // subJourneys is replaced by this list, so a second SubTrips member would
                        // discard the first.
                        out.subJourneys = subTrips;
                        reader.endArray();
                        break;
                    case "Duration":
                        String duration = reader.nextString();
                        String[] parts = duration.split("\\s+");
                        try {
                            // A value of the form "N min" becomes "00:" plus N padded to two
                            // digits, so "7 min" gives "00:07". Any other form, or a non-numeric N
                            // that makes parseInt throw, is stored unchanged.
                            if (parts.length == 2 && "min".equalsIgnoreCase(parts[1])) {
                                duration = String.format("00:%02d", Integer.parseInt(parts[0]));
                            }
                        } catch (Exception ignored) {}
                        out.lineInfo = duration;
                        break;
                    case "Destination":
                        out.journeyDate = reader.nextString();
                        break;
                    case "Changes":
                        // Changes is skipped because changeCount is recomputed from the legs after
                        // the loop.
                        reader.skipValue();
                        break;
                    case "PriceInfo":
                        reader.beginObject();
                        while (reader.hasNext()) {
                            String inner = reader.nextName();
                            switch (inner) {
                                case "TariffRemark": out.platformInfo = reader.nextString(); break;
                                case "TariffZones": out.journeyNotes = reader.nextString(); break;
                                case "TariffMessages":
                                    reader.beginArray();
                                    ArrayList<String> messages = new ArrayList<>();
                                    while (reader.hasNext()) {
                                        // TariffMessages is a flat array of strings in this
                                        // layout. A non-string element is skipped, and
                                        // alternatives is replaced only when at least one string
                                        // was read.
                                        try { messages.add(reader.nextString()); } catch (Exception e) { reader.skipValue(); }
                                    }
                                    if (!messages.isEmpty()) out.alternatives = messages;
                                    reader.endArray();
                                    break;
                                default: reader.skipValue();
                            }
                        }
                        reader.endObject();
                        break;
                    case "DepartureDate":
                        // Dates pass through parseRelativeDate, so Idag or Tomorrow become
                        // formatted dates while unparseable labels stay raw.
                        out.fromStopName = parseRelativeDate(reader.nextString());
                        break;
                    case "Origin":
                        out.journeyId = reader.nextString();
                        break;
                    case "DepartureTime":
                        String dep = reader.nextString();
                        // An eight-character time keeps its last five characters, so "Mo 10:30"
                        // becomes "10:30"; other lengths are stored as they are.
                        if (dep.length() == 8) dep = dep.substring(3, 8);
                        out.fromStopId = dep;
                        break;
                    case "ArrivalDate":
                        out.toStopName = parseRelativeDate(reader.nextString());
                        break;
                    case "ArrivalTime":
                        String arr = reader.nextString();
                        if (arr.length() == 8) arr = arr.substring(3, 8);
                        out.toStopId = arr;
                        break;
                    default:
                        reader.skipValue();
                }
            }

            // A change is counted for each leg that is neither the last leg nor walking (code 1).
            // Walk, bus, metro, walk gives 2, and a single riding leg gives 0.
            List<SubJourney> subs = out.subJourneys;
            int changes = 0;
            for (int i = 0; i < subs.size(); i++) {
                SubJourney leg = subs.get(i);
                if (i != subs.size() - 1 && leg.transportType != 1) changes++;
            }
            out.changeCount = changes;
            reader.endObject();
        }

        /**
         * Fills a Journey from one Trip element of the TripList layout, reading legs with
         * readLegV1 and tariff data from $-wrapped values. The chg and dur values read here do not
         * survive. After the object closes, the journey's endpoints, change count and lineInfo are
         * recomputed from the legs.
         */
        public static void readTripV2(JsonReader reader, Journey out) {
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                switch (name) {
                    case "PriceInfo":
                        reader.beginObject();
                        while (reader.hasNext()) {
                            String inner = reader.nextName();
                            switch (inner) {
                                case "TariffRemark":
                                    reader.beginObject();
                                    // Only the first member is checked, and its value is stored
                                    // only when it is named $. TariffZones below follows the same
                                    // rule.
                                    if ("$".equals(reader.nextName())) out.platformInfo = reader.nextString();
                                    reader.endObject();
                                    break;
                                case "TariffZones":
                                    reader.beginObject();
                                    if ("$".equals(reader.nextName())) out.journeyNotes = reader.nextString();
                                    reader.endObject();
                                    break;
                                case "TariffMessages":
                                    if (reader.peek() == 3) {
                                        readTariffMessages(reader, out);
                                    } else if (reader.peek() == 1) {
                                        reader.beginArray();
                                        while (reader.hasNext()) {
                                            readTariffMessages(reader, out);
                                        }
                                        reader.endArray();
                                    } else {
                                        reader.skipValue();
                                    }
                                    break;
                                default: reader.skipValue();
                            }
                        }
                        reader.endObject();
                        break;
                    case "chg":
                        out.changeCount = reader.nextInt();
                        break;
                    case "dur":
                        out.lineInfo = reader.nextString();
                        break;
                    case "LegList":
                        reader.beginObject();
                        while (reader.hasNext()) {
                            if (!JsonHelper.nextNameIs(reader, "Leg")) {
                                reader.skipValue();
                                continue;
                            }
                            // Leg may be a single object (peek returns 3) or an array (peek
                            // returns 1). Each Leg member builds a new list that replaces
                            // subJourneys. A leg that throws is skipped with
                            // CommonUtils.skipJsonValue.
                            if (reader.peek() == 3) {
                                ArrayList<SubJourney> legs = new ArrayList<>();
                                SubJourney leg = new SubJourney();
                                try {
                                    if (readLegV1(reader, leg)) legs.add(leg);
                                } catch (Exception e) { CommonUtils.skipJsonValue(reader); }
                                out.subJourneys = legs;
                            } else if (reader.peek() == 1) {
                                reader.beginArray();
                                ArrayList<SubJourney> legs = new ArrayList<>();
                                while (reader.hasNext()) {
                                    try {
                                        SubJourney leg = new SubJourney();
                                        if (readLegV1(reader, leg)) legs.add(leg);
                                    } catch (Exception e) { CommonUtils.skipJsonValue(reader); }
                                }
                                out.subJourneys = legs;
                                reader.endArray();
                            }
                        }
                        reader.endObject();
                        break;
                    default:
                        reader.skipValue();
                }
            }

            reader.endObject();
            List<SubJourney> legs = out.subJourneys;
            // The start fields come from the first leg whose originName is non-null, because
            // journeyId stays null until then. The end fields are overwritten by every leg and so
            // come from the last one.
            Iterator<SubJourney> it = legs.iterator();
            while (it.hasNext()) {
                SubJourney leg = it.next();
                if (out.journeyId == null) {
                    out.journeyId = leg.originName;
                    out.fromStopName = leg.getDepartureDate();
                    out.fromStopId = leg.getDepartureTime();
                }
                out.journeyDate = leg.destinationName;
                out.toStopName = leg.getArrivalDate();
                out.toStopId = leg.getArrivalTime();
            }

            int changes = 0;
            for (int i = 0; i < legs.size(); i++) {
                SubJourney leg = legs.get(i);
                if (i != legs.size() - 1 && leg.transportType != 1) changes++;
            }
            out.changeCount = changes;
            // lineInfo is replaced by CommonUtils.formatDurationHm over the journey's departure
            // and arrival dates and times, discarding any dur read earlier.
            out.lineInfo = CommonUtils.formatDurationHm(out.getDepartureDate(), out.getDepartureTime(), out.getArrivalDate(), out.getArrivalTime());
        }

        /**
         * Walks the same structure as readTripV2, but reads legs with readLegV2 and tariff
         * messages with readTariffMessagesAlt. The same post-processing derives endpoints, change
         * count and lineInfo from the legs.
         */
        public static void readTripV3(JsonReader reader, Journey out) {
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                switch (name) {
                    case "PriceInfo":
                        reader.beginObject();
                        while (reader.hasNext()) {
                            String inner = reader.nextName();
                            switch (inner) {
                                case "TariffRemark":
                                    reader.beginObject();
                                    if ("$".equals(reader.nextName())) out.platformInfo = reader.nextString();
                                    reader.endObject();
                                    break;
                                case "TariffZones":
                                    reader.beginObject();
                                    if ("$".equals(reader.nextName())) out.journeyNotes = reader.nextString();
                                    reader.endObject();
                                    break;
                                case "TariffMessages":
                                    if (reader.peek() == 3) {
                                        readTariffMessagesAlt(reader, out);
                                    } else if (reader.peek() == 1) {
                                        reader.beginArray();
                                        while (reader.hasNext()) {
                                            readTariffMessagesAlt(reader, out);
                                        }
                                        reader.endArray();
                                    } else {
                                        reader.skipValue();
                                    }
                                    break;
                                default: reader.skipValue();
                            }
                        }
                        reader.endObject();
                        break;
                    case "chg":
                        out.changeCount = reader.nextInt();
                        break;
                    case "dur":
                        out.lineInfo = reader.nextString();
                        break;
                    case "LegList":
                        reader.beginObject();
                        while (reader.hasNext()) {
                            if (!JsonHelper.nextNameIs(reader, "Leg")) {
                                reader.skipValue();
                                continue;
                            }
                            if (reader.peek() == 3) {
                                ArrayList<SubJourney> legs = new ArrayList<>();
                                SubJourney leg = new SubJourney();
                                try {
                                    if (readLegV2(reader, leg)) legs.add(leg);
                                } catch (Exception e) { CommonUtils.skipJsonValue(reader); }
                                out.subJourneys = legs;
                            } else if (reader.peek() == 1) {
                                reader.beginArray();
                                ArrayList<SubJourney> legs = new ArrayList<>();
                                while (reader.hasNext()) {
                                    try {
                                        SubJourney leg = new SubJourney();
                                        if (readLegV2(reader, leg)) legs.add(leg);
                                    } catch (Exception e) { CommonUtils.skipJsonValue(reader); }
                                }
                                out.subJourneys = legs;
                                reader.endArray();
                            }
                        }
                        reader.endObject();
                        break;
                    default:
                        reader.skipValue();
                }
            }

            reader.endObject();
            // Same endpoint copying as readTripV2: the first leg with an origin name supplies the
            // start fields, and the last leg supplies the end fields.
            List<SubJourney> legs = out.subJourneys;
            Iterator<SubJourney> it = legs.iterator();
            while (it.hasNext()) {
                SubJourney leg = it.next();
                if (out.journeyId == null) {
                    out.journeyId = leg.originName;
                    out.fromStopName = leg.getDepartureDate();
                    out.fromStopId = leg.getDepartureTime();
                }
                out.journeyDate = leg.destinationName;
                out.toStopName = leg.getArrivalDate();
                out.toStopId = leg.getArrivalTime();
            }

            int changes = 0;
            for (int i = 0; i < legs.size(); i++) {
                SubJourney leg = legs.get(i);
                if (i != legs.size() - 1 && leg.transportType != 1) changes++;
            }
            out.changeCount = changes;
            out.lineInfo = CommonUtils.formatDurationHm(out.getDepartureDate(), out.getDepartureTime(), out.getArrivalDate(), out.getArrivalTime());
        }

        /**
         * Collects route polyline points into result.routes, labelled with baseUrl. Type 6 expects
         * data, then Points as an array of point objects. Every other type expects Geometry, then
         * a Points object, then a Point array. Unmatched members are skipped at each level, and a
         * point that fails to parse is skipped with CommonUtils.skipJsonValue.
         */
        public final RouteResult readRouteResult(JsonReader reader) {
            switch (type) {
                case 6: {
                    RouteResult result = new RouteResult();
                    // label is set before reading, so even an empty or unmatched response carries
                    // baseUrl.
                    result.label = baseUrl;
                    reader.beginObject();
                    while (reader.hasNext()) {
                        if (!JsonHelper.nextNameIs(reader, "data")) {
                            reader.skipValue();
                            continue;
                        }
                        reader.beginObject();
                        while (reader.hasNext()) {
                            if (!JsonHelper.nextNameIs(reader, "Points")) {
                                reader.skipValue();
                                continue;
                            }
                            reader.beginArray();
                            // points is result.routes itself, so readRoutePoint appends straight
                            // into the result.
                            List<LatLng> points = result.routes;
                            while (reader.hasNext()) {
                                try {
                                    readRoutePoint(reader, points);
                                } catch (Exception e) { CommonUtils.skipJsonValue(reader); }
                            }
                            reader.endArray();
                        }
                        reader.endObject();
                    }
                    reader.endObject();
                    return result;
                }
                // Other types nest one level deeper: Geometry, then a Points object, then a Point
                // array whose points use lowercase keys in readRoutePoint.
                default: {
                    RouteResult result = new RouteResult();
                    result.label = baseUrl;
                    reader.beginObject();
                    while (reader.hasNext()) {
                        if (!JsonHelper.nextNameIs(reader, "Geometry")) {
                            reader.skipValue();
                            continue;
                        }
                        reader.beginObject();
                        while (reader.hasNext()) {
                            if (!JsonHelper.nextNameIs(reader, "Points")) {
                                reader.skipValue();
                                continue;
                            }
                            reader.beginObject();
                            while (reader.hasNext()) {
                                if (!JsonHelper.nextNameIs(reader, "Point")) {
                                    reader.skipValue();
                                    continue;
                                }
                                reader.beginArray();
                                List<LatLng> points = result.routes;
                                while (reader.hasNext()) {
                                    try {
                                        readRoutePoint(reader, points);
                                    } catch (Exception e) { CommonUtils.skipJsonValue(reader); }
                                }
                                reader.endArray();
                            }
                            reader.endObject();
                        }
                        reader.endObject();
                    }
                    reader.endObject();
                    return result;
                }
            }
        }

        @Override
        public final Object read(JsonReader reader) {
            // Entry point. Types 0 and 1 yield a DepartureResult, types 3, 4 and 5 a
            // JourneyPlannerResult, and type 2 an IntermediateStopsResult read inline; 6 and any
            // other value yield a RouteResult.
            switch (type) {
                case 0:
                    return readDepartureResult(reader);
                case 1:
                    return readDepartureResult(reader);
                case 3:
                    return readJourneyResult(reader);
                case 4:
                    return readJourneyResult(reader);
                case 5:
                    return readJourneyResult(reader);
                case 2: {
                    IntermediateStopsResult result = new IntermediateStopsResult();
                    // routeName carries baseUrl, which the Query constructor takes from queryText
                    // for type 2.
                    result.routeName = baseUrl;
                    try {
                        CommonUtils.formatDate(CommonUtils.getStockholmNow().getTime());
                    } catch (Exception e) {
                    }

                    // Type 2 walks data, then the Points array, reading each element with
                    // readStopPoint. Only stops that have a Name are kept, and an element that
                    // throws is skipped.
                    reader.beginObject();
                    while (reader.hasNext()) {
                        if (!JsonHelper.nextNameIs(reader, "data")) {
                            reader.skipValue();
                            continue;
                        }
                        reader.beginObject();
                        while (reader.hasNext()) {
                            if (!JsonHelper.nextNameIs(reader, "Points")) {
                                reader.skipValue();
                                continue;
                            }
                            reader.beginArray();
                            ArrayList<IntermediateStop> stops = result.stops;
                            while (reader.hasNext()) {
                                try {
                                    IntermediateStop stop = new IntermediateStop();
                                    if (readStopPoint(reader, stop)) stops.add(stop);
                                } catch (Exception e) { CommonUtils.skipJsonValue(reader); }
                            }
                            reader.endArray();
                        }
                        reader.endObject();
                    }
                    reader.endObject();
                    return result;
                }
                case 6:
                    return readRouteResult(reader);
                default:
                    return readRouteResult(reader);
            }
        }

        /**
         * Reads one group object and appends its departures to out. Each departure is created with
         * baseUrl and the group title known so far, then marked with busType before readDeparture
         * runs. Title may follow Departures, so titles are also applied afterwards. Every
         * departure in out with this busType and no destination gets the title; because out is
         * shared across the groups read into it, earlier groups of the same busType that still
         * lack a destination receive this title too.
         */
        public final void readDepartureGroup(JsonReader reader, ArrayList<Departure> out, int busType) {
            reader.beginObject();
            String groupName = null;
            while (reader.hasNext()) {
                String name = reader.nextName();
                switch (name) {
                    case "Departures": {
                        reader.beginArray();
                        while (reader.hasNext()) {
                            try {
                                // groupName is still null here when Title comes after Departures
                                // in the object.
                                Departure departure = new Departure(baseUrl, groupName);
                                departure.status = busType;
                                readDeparture(reader, departure);
                                out.add(departure);
                            } catch (Exception e) { CommonUtils.skipJsonValue(reader); }
                        }
                        reader.endArray();
                        break;
                    }
                    case "Title":
                        groupName = reader.nextString();
                        break;
                    default: {
                        reader.skipValue();
                    }
                }
            }
            reader.endObject();

            Iterator<Departure> it = out.iterator();
            while (it.hasNext()) {
                Departure item = it.next();
                // A null destination means no StopAreaName was read; a departure that has one
                // keeps it.
                if (item.status == busType && item.destination == null && groupName != null) {
                    String currentName = item.destination;
                    if (currentName == null || !currentName.equals(groupName)) item.destination = groupName;
                }
            }
        }

        /**
         * Appends at most one point to out. Type 6 reads capitalised Lat and Lon, other types
         * lowercase lat and lon. A point is dropped when either coordinate is exactly 0.0, which
         * also covers missing members, since both default to 0.
         */
        public final void readRoutePoint(JsonReader reader, List<LatLng> out) {
            switch (type) {
                case 6: {
                    double lat = 0.0, lon = 0.0;
                    reader.beginObject();
                    while (reader.hasNext()) {
                        String name = reader.nextName();
                        switch (name) {
                            case "Lon": lon = reader.nextDouble(); break;
                            case "Lat": lat = reader.nextDouble(); break;
                            default: reader.skipValue();
                        }
                    }
                    if (lat != 0.0 && lon != 0.0) out.add(new LatLng(lat, lon));
                    reader.endObject();
                    break;
                }
                default: {
                    double lat = 0.0, lon = 0.0;
                    reader.beginObject();
                    while (reader.hasNext()) {
                        String name = reader.nextName();
                        switch (name) {
                            case "lat": lat = reader.nextDouble(); break;
                            case "lon": lon = reader.nextDouble(); break;
                            default: reader.skipValue();
                        }
                    }
                    if (lat != 0.0 && lon != 0.0) out.add(new LatLng(lat, lon));
                    reader.endObject();
                }
            }
        }

        /**
         * Builds a DepartureResult from one of two layouts. Type 0 has status, Error and a data
         * object of transport groups read by readDepartureGroup, followed by a final pass that
         * turns display times into clock times using LastUpdate. Other types have StatusCode,
         * Message and ResponseData arrays read by readStopDeparture, with each new Departure
         * seeded from the previous one.
         */
        public final DepartureResult readDepartureResult(JsonReader reader) {
            switch (type) {
                case 0: {
                    DepartureResult result = new DepartureResult();
                    ArrayList<Departure> departures = new ArrayList<>();
                    String dateDisplay = null;
                    reader.beginObject();
                    while (reader.hasNext()) {
                        String name = reader.nextName();
                        switch (name) {
                            case "status": {
                                // readStringOrDefault is given success as the fallback, and that
                                // fallback yields statusCode 0; any other text yields 1. Because
                                // members are handled in order, a status of success read after a
                                // non-empty Error resets the code to 0.
                                String status = CommonUtils.readStringOrDefault(reader, "success");
                                result.statusCode = status.equalsIgnoreCase("success") ? 0 : 1;
                                break;
                            }
                            case "Error": {
                                String error = CommonUtils.readStringOrDefault(reader, "");
                                // An empty Error string leaves message and statusCode unchanged.
                                if (!error.isEmpty()) {
                                    result.message = error;
                                    result.statusCode = 1;
                                }
                                break;
                            }
                            case "data":
                                reader.beginObject();
                                while (reader.hasNext()) {
                                    String sub = reader.nextName();
                                    switch (sub) {
                                        // Each group kind gets the transport code that
                                        // readSubJourney maps symbols to: metro 4, ship 32, bus 2,
                                        // tram 16 for both TranCityTypes and TramTypes, and train
                                        // 8. A group that throws is skipped with
                                        // CommonUtils.skipJsonValue.
                                        case "MetroGroups":
                                            reader.beginArray();
                                            while (reader.hasNext()) {
                                                try { readDepartureGroup(reader, departures, 4); } catch (Exception e) { CommonUtils.skipJsonValue(reader); }
                                            }
                                            reader.endArray();
                                            break;
                                        case "ShipGroups":
                                            reader.beginArray();
                                            while (reader.hasNext()) {
                                                try { readDepartureGroup(reader, departures, 32); } catch (Exception e) { CommonUtils.skipJsonValue(reader); }
                                            }
                                            reader.endArray();
                                            break;
                                        case "BusGroups":
                                            reader.beginArray();
                                            while (reader.hasNext()) {
                                                try { readDepartureGroup(reader, departures, 2); } catch (Exception e) { CommonUtils.skipJsonValue(reader); }
                                            }
                                            reader.endArray();
                                            break;
                                        case "TranCityTypes":
                                        case "TramTypes":
                                            reader.beginArray();
                                            while (reader.hasNext()) {
                                                try { readDepartureGroup(reader, departures, 16); } catch (Exception e) { CommonUtils.skipJsonValue(reader); }
                                            }
                                            reader.endArray();
                                            break;
                                        case "TrainGroups":
                                            reader.beginArray();
                                            while (reader.hasNext()) {
                                                try { readDepartureGroup(reader, departures, 8); } catch (Exception e) { CommonUtils.skipJsonValue(reader); }
                                            }
                                            reader.endArray();
                                            break;
                                        // LastUpdate may arrive after the groups, which is why
                                        // time conversion waits for the pass below.
                                        case "LastUpdate": dateDisplay = reader.nextString(); break;
                                        default: reader.skipValue();
                                    }
                                }
                                reader.endObject();
                                break;
                            default: reader.skipValue();
                        }
                    }

                    // The pass runs only for departures whose date is still null but which have a
                    // time, and applies normalizeTime's rules with LastUpdate as reference. "nu"
                    // or "now" take the LastUpdate value, "N min" adds N to it, H:MM gains a
                    // leading zero, and a 19-character value keeps its HH:MM part. Anything else
                    // becomes "", and the result is written to both date and time.
                    Iterator<Departure> it = departures.iterator();
                    while (it.hasNext()) {
                        Departure departure = it.next();
                        if (departure.date == null && departure.time != null) {
                            String time = departure.time;
                            if (time.equalsIgnoreCase("nu") || time.equalsIgnoreCase("now")) {
                                // dateDisplay is null when no LastUpdate was present, so "nu" or
                                // "now" then store null.
                                time = dateDisplay;
                            } else if (time.matches("\\d+\\s+min")) {
                                int minutes = Integer.parseInt(time.split("\\s+")[0]);
                                time = CommonUtils.formatMinutesOfDay(CommonUtils.parseHhMmOrZero(dateDisplay) + minutes);
                            } else if (!time.matches("\\d{2}:\\d{2}")) {
                                if (time.matches("\\d:\\d{2}")) {
                                    time = "0" + time;
                                } else {
                                    time = time.length() == 19 ? time.substring(11, 16) : "";
                                }
                            }
                            departure.date = time;
                            departure.time = time;
                        }
                    }
                    result.departures = departures;
                    reader.endObject();
                    return result;
                }
                default: {
                    DepartureResult result = new DepartureResult();
                    // stopName and lastStopName carry state from one departure to the next across
                    // all five arrays. The first Departure gets baseUrl and null, and each later
                    // one gets the lineNumber and destination of the previous successfully read
                    // departure. A departure that throws is neither added nor used to advance this
                    // state.
                    String stopName = baseUrl;
                    ArrayList<Departure> departures = new ArrayList<>();
                    String dateDisplay = null;
                    String lastStopName = null;
                    reader.beginObject();
                    while (reader.hasNext()) {
                        String name = reader.nextName();
                        switch (name) {
                            // StatusCode is read as a number, and Message is trimmed with an
                            // empty-string fallback.
                            case "StatusCode": result.statusCode = reader.nextInt(); break;
                            case "Message": result.message = CommonUtils.readStringOrDefault(reader, "").trim(); break;
                            case "ResponseData":
                                reader.beginObject();
                                while (reader.hasNext()) {
                                    String sub = reader.nextName();
                                    switch (sub) {
                                        case "Metros":
                                            reader.beginArray();
                                            while (reader.hasNext()) {
                                                try {
                                                    Departure departure = new Departure(stopName, lastStopName);
                                                    departure.status = 4;
                                                    // dateDisplay is whatever LatestUpdate has set so
                                                    // far, so departures read before LatestUpdate
                                                    // appears get null as their reference time.
                                                    readStopDeparture(reader, departure, dateDisplay);
                                                    departures.add(departure);
                                                    stopName = departure.lineNumber;
                                                    lastStopName = departure.destination;
                                                } catch (Exception e) { CommonUtils.skipJsonValue(reader); }
                                            }
                                            reader.endArray();
                                            break;
                                        case "Ships":
                                            reader.beginArray();
                                            while (reader.hasNext()) {
                                                try {
                                                    Departure departure = new Departure(stopName, lastStopName);
                                                    departure.status = 32;
                                                    readStopDeparture(reader, departure, dateDisplay);
                                                    departures.add(departure);
                                                    stopName = departure.lineNumber;
                                                    lastStopName = departure.destination;
                                                } catch (Exception e) { CommonUtils.skipJsonValue(reader); }
                                            }
                                            reader.endArray();
                                            break;
                                        case "Buses":
                                            reader.beginArray();
                                            while (reader.hasNext()) {
                                                try {
                                                    Departure departure = new Departure(stopName, lastStopName);
                                                    departure.status = 2;
                                                    readStopDeparture(reader, departure, dateDisplay);
                                                    departures.add(departure);
                                                    stopName = departure.lineNumber;
                                                    lastStopName = departure.destination;
                                                } catch (Exception e) { CommonUtils.skipJsonValue(reader); }
                                            }
                                            reader.endArray();
                                            break;
                                        case "Trams":
                                            reader.beginArray();
                                            while (reader.hasNext()) {
                                                try {
                                                    Departure departure = new Departure(stopName, lastStopName);
                                                    departure.status = 16;
                                                    readStopDeparture(reader, departure, dateDisplay);
                                                    departures.add(departure);
                                                    stopName = departure.lineNumber;
                                                    lastStopName = departure.destination;
                                                } catch (Exception e) { CommonUtils.skipJsonValue(reader); }
                                            }
                                            reader.endArray();
                                            break;
                                        case "Trains":
                                            reader.beginArray();
                                            while (reader.hasNext()) {
                                                try {
                                                    Departure departure = new Departure(stopName, lastStopName);
                                                    departure.status = 8;
                                                    readStopDeparture(reader, departure, dateDisplay);
                                                    departures.add(departure);
                                                    stopName = departure.lineNumber;
                                                    lastStopName = departure.destination;
                                                } catch (Exception e) { CommonUtils.skipJsonValue(reader); }
                                            }
                                            reader.endArray();
                                            break;
                                        case "LatestUpdate":
                                            try {
                                                // The reference time is characters 11 to 15 of
                                                // LatestUpdate. A null value, or a value too short
                                                // for substring, ends in CommonUtils.formatTime of
                                                // the current time.
                                                dateDisplay = reader.nextString();
                                                if (dateDisplay != null) {
                                                    dateDisplay = dateDisplay.substring(11, 16);
                                                }
                                            } catch (Exception e) { dateDisplay = null; }
                                            if (dateDisplay == null) {
                                                dateDisplay = CommonUtils.formatTime(new Date());
                                            }
                                            break;
                                        default: reader.skipValue();
                                    }
                                }
                                reader.endObject();
                                break;
                            default: reader.skipValue();
                        }
                    }
                    result.departures = departures;
                    reader.endObject();
                    return result;
                }
            }
        }

        /**
         * Builds a JourneyPlannerResult and its paging URLs from one of three layouts. Type 3
         * reads a data object holding trips, an error and the next and previous times, and turns
         * those times into URLs with switchSearchDirection. Type 4 reads a TripList wrapper with
         * readTripV2, and the default reads Trip and errorText at top level with readTripV3. Both
         * of those derive earlierUrl from the first journey's arrival and laterUrl from the last
         * journey's departure.
         */
        public final JourneyPlannerResult readJourneyResult(JsonReader reader) {
            switch (type) {
                case 3: {
                    JourneyPlannerResult result = new JourneyPlannerResult();
                    reader.beginObject();
                    while (reader.hasNext()) {
                        if (!JsonHelper.nextNameIs(reader, "data")) {
                            reader.skipValue();
                            continue;
                        }
                        reader.beginObject();
                        while (reader.hasNext()) {
                            String name = reader.nextName();
                            switch (name) {
                                case "LastDepartureDateTime":
                                    // LastDepartureDateTime yields laterUrl with isArrival true,
                                    // so arrive becomes depart in the rewritten path;
                                    // FirstArrivalDateTime yields earlierUrl with isArrival false.
                                    // When peek returns 9, the value is consumed with nextNull and
                                    // the URL is not set.
                                    if (reader.peek() == 9) reader.nextNull();
                                    else result.laterUrl = switchSearchDirection(baseUrl, reader.nextString(), true);
                                    break;
                                case "FirstArrivalDateTime":
                                    if (reader.peek() == 9) reader.nextNull();
                                    else result.earlierUrl = switchSearchDirection(baseUrl, reader.nextString(), false);
                                    break;
                                case "Trips":
                                    reader.beginArray();
                                    ArrayList<Journey> journeysA = new ArrayList<>();
                                    while (reader.hasNext()) {
                                        try {
                                            Journey journey = new Journey();
                                            // readTripV1 fills the journey in place; a journey
                                            // whose reading throws is skipped with
                                            // CommonUtils.skipJsonValue and never added.
                                            readTripV1(reader, journey);
                                            // Journeys with a riding (not walking) leg lacking a line number are dropped
                                            boolean valid = journey.subJourneys != null;
                                            if (journey.subJourneys != null) {
                                                for (SubJourney sub : journey.subJourneys) {
                                                    if (sub.transportType != 1 && (sub.lineNumber == null || sub.lineNumber.isEmpty())) {
                                                        valid = false;
                                                        break;
                                                    }
                                                }
                                            }
                                            if (valid) journeysA.add(journey);
                                        } catch (Exception e) { CommonUtils.skipJsonValue(reader); }
                                    }
                                    // result.journeys is replaced by the list of trips that passed
                                    // the line-number check.
                                    result.journeys = journeysA;
                                    reader.endArray();
                                    break;
                                case "Error":
                                    // When peek returns 9 for Error, the value is skipped.
                                    // Otherwise only the Message member of the Error object is
                                    // kept, as errorMessage.
                                    if (reader.peek() == 9) {
                                        reader.skipValue();
                                        break;
                                    }
                                    reader.beginObject();
                                    while (reader.hasNext()) {
                                        if (!JsonHelper.nextNameIs(reader, "Message")) {
                                            reader.skipValue();
                                        } else {
                                            result.errorMessage = reader.nextString();
                                        }
                                    }
                                    reader.endObject();
                                    break;
                                default: reader.skipValue();
                            }
                        }
                        reader.endObject();
                    }
                    reader.endObject();
                    return result;
                }
                case 4: {
                    JourneyPlannerResult result = new JourneyPlannerResult();
                    reader.beginObject();
                    while (reader.hasNext()) {
                        if (!JsonHelper.nextNameIs(reader, "TripList")) {
                            reader.skipValue();
                            continue;
                        }
                        reader.beginObject();
                        while (reader.hasNext()) {
                            String name = reader.nextName();
                            switch (name) {
                                case "errorText":
                                    result.errorMessage = reader.nextString();
                                    break;
                                case "Trip": {
                                    reader.beginArray();
                                    ArrayList<Journey> journeysB = new ArrayList<>();
                                    // Type 4 keeps every trip that parses, without the line-number
                                    // check applied by the other two layouts.
                                    while (reader.hasNext()) {
                                        try {
                                            Journey journey = new Journey();
                                            readTripV2(reader, journey);
                                            journeysB.add(journey);
                                        } catch (Exception e) { CommonUtils.skipJsonValue(reader); }
                                    }
                                    result.journeys = journeysB;
                                    reader.endArray();
                                    break;
                                }
                                default: reader.skipValue();
                            }
                        }
                        reader.endObject();
                    }
                    reader.endObject();

                    // earlierUrl uses the first journey's arrival date and time with isArrival
                    // false, which applyDateTime writes as searchForArrival=1. laterUrl uses the
                    // last journey's departure with isArrival true, written as searchForArrival=0.
                    // With no journeys, neither URL is assigned here.
                    List<Journey> journeys = result.journeys;
                    if (!journeys.isEmpty()) {
                        int last = journeys.size() - 1;
                        result.earlierUrl = applyDateTime(baseUrl, journeys.get(0).getArrivalDate(), journeys.get(0).getArrivalTime(), false);
                        result.laterUrl = applyDateTime(baseUrl, journeys.get(last).getDepartureDate(), journeys.get(last).getDepartureTime(), true);
                    }
                    return result;
                }
                // Journeys with a riding leg lacking a line number are dropped. The rest are sorted with
                // JourneyComparator(5) before the paging URLs are derived, so first and last refer
                // to the sorted order.
                default: {
                    // Unlike type 4, there is no TripList wrapper: errorText and Trip are members
                    // of the top-level object.
                    JourneyPlannerResult result = new JourneyPlannerResult();
                    reader.beginObject();
                    while (reader.hasNext()) {
                        String name = reader.nextName();
                        switch (name) {
                            case "errorText":
                                result.errorMessage = reader.nextString();
                                break;
                            case "Trip": {
                                reader.beginArray();
                                ArrayList<Journey> journeysB = new ArrayList<>();
                                while (reader.hasNext()) {
                                    try {
                                        Journey journey = new Journey();
                                        // readTripV3 recomputes each journey's endpoints and
                                        // change count from its legs before the line-number check
                                        // below runs.
                                        readTripV3(reader, journey);
                                        boolean valid = journey.subJourneys != null;
                                        if (journey.subJourneys != null) {
                                            for (SubJourney sub : journey.subJourneys) {
                                                if (sub.transportType != 1 && (sub.lineNumber == null || sub.lineNumber.isEmpty())) {
                                                    valid = false;
                                                    break;
                                                }
                                            }
                                        }
                                        if (valid) journeysB.add(journey);
                                    } catch (Exception e) { CommonUtils.skipJsonValue(reader); }
                                }
                                Collections.sort(journeysB, new JourneyComparator(5));
                                result.journeys = journeysB;
                                reader.endArray();
                                break;
                            }
                            default: reader.skipValue();
                        }
                    }
                    reader.endObject();

                    // Uses the same first-arrival and last-departure paging rule as type 4, but
                    // through applyDateTimeAlt.
                    List<Journey> journeys = result.journeys;
                    if (!journeys.isEmpty()) {
                        int last = journeys.size() - 1;
                        result.earlierUrl = applyDateTimeAlt(baseUrl, journeys.get(0).getArrivalDate(), journeys.get(0).getArrivalTime(), false);
                        result.laterUrl = applyDateTimeAlt(baseUrl, journeys.get(last).getDepartureDate(), journeys.get(last).getDepartureTime(), true);
                    }
                    return result;
                }
            }
        }
}
