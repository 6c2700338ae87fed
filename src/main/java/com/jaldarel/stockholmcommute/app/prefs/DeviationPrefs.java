/*
 * Shared static helpers with no state of their own. The favourite-line helpers read, split and
 * validate the "deviation_lines" text and change push topic subscriptions to match. The line
 * helpers map a line number and a transport type bit to a colour, and the colour to a badge
 * drawable, so both always agree. The parse methods turn journey planner and deviation text into
 * the same bit values, the cache helper sets fixed lifetimes on Volley entries, and the last group
 * forwards to SafeParcelReader.
 */
package com.jaldarel.stockholmcommute.app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.jaldarel.stockholmcommute.R;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import push.PushNotificationHandler;

/**
 * Static helpers around transport types and lines: the favourite deviation lines kept in the
 * default preferences (key "deviation_lines") with their push topics, the icon, badge and colour
 * of a line, and the transport type of a text. Transport types are bits: 1 walk, 2 bus, 4 metro,
 * 8 train, 16 tram, 32 ferry, 1024 unknown.
 */
public final class DeviationPrefs {
    /**
     * Bus line numbers that getLineColorRes colours blue; every other bus line is red.
     */
    private static final List<String> BLUE_BUS_LINES = Arrays.asList("1", "2", "3", "4", "6", "172", "173",
            "176", "177", "178", "179", "471", "474", "670", "676", "677", "872", "873", "875");

    private DeviationPrefs() {
    }

    public static String readLines(SharedPreferences preferences) {
        // When the key is unset the result is "", which splitLines turns into an empty list.
        return preferences.getString("deviation_lines", "");
    }

    /**
     * "1, 22,333" gives 1, 22 and 333; empty parts are dropped.
     */
    public static List<String> splitLines(String lines) {
        List<String> result = new ArrayList<>();
        if (lines != null) {
            // split(",") drops trailing empty strings, and the check below drops empty or blank
            // middle parts, so "1,,2, " gives 1 and 2.
            for (String line : lines.split(",")) {
                if (!line.trim().isEmpty()) {
                    result.add(line.trim());
                }
            }
        }
        return result;
    }

    /**
     * Accepts an empty text or at most ten comma separated line numbers of 1-3 digits, the rule
     * of the favourite lines dialog.
     */
    public static void validateLines(String lines) {
        if (lines == null || lines.isEmpty()) {
            return;
        }
        // Both checks must pass. The count stops eleven numbers, and the pattern needs digit
        // groups split by single commas, with spaces allowed only around them. So "1, 22,333"
        // passes, while "1,,2", "1,2," and "1234" fail.
        if (lines.split(",").length > 10 || !lines.matches("(\\s*\\d{1,3}\\s*,)*\\s*\\d{1,3}\\s*")) {
            throw new InvalidParameterException("Enter at most 10 line numbers of 1 to 3 digits, separated by commas.");
        }
    }

    /**
     * Subscribes the push topic of each line in newLines that is not in oldLines, and unsubscribes
     * each line only in oldLines.
     */
    public static void updateSubscriptions(Context context, String newLines, String oldLines) {
        List<String> subscribe = PushNotificationHandler.parseTopics(newLines);
        List<String> unsubscribe = PushNotificationHandler.parseTopics(oldLines);
        // A set difference through a shared part. With new "1,2" and old "2,3", kept is [2], so
        // only 1 is subscribed and only 3 unsubscribed, and topics already followed are never
        // touched.
        List<String> kept = new ArrayList<>(subscribe);
        kept.retainAll(unsubscribe);
        subscribe.removeAll(kept);
        unsubscribe.removeAll(kept);
        PushNotificationHandler.subscribe(subscribe);
        PushNotificationHandler.unsubscribe(unsubscribe);
    }

    public static int getTransportIconRes(int transportType) {
        // Bus (2), unknown (1024) and any other value all get the bus icon.
        switch (transportType) {
            case 1:  return R.drawable.ic_transport_walk_black_small;
            case 4:  return R.drawable.ic_transport_metro_black_small;
            case 8:  return R.drawable.ic_transport_train_black_small;
            case 16: return R.drawable.ic_transport_tram_black_small;
            case 32: return R.drawable.ic_transport_ferry_black_small;
            default: return R.drawable.ic_transport_bus_black_small;
        }
    }

    public static int getTransportNameResId(int transportType) {
        // Walk (1) and the unlisted values get the "other" name.
        switch (transportType) {
            case 2:  return R.string.transport_name_bus;
            case 4:  return R.string.transport_name_metro;
            case 8:  return R.string.transport_name_train;
            case 16: return R.string.transport_name_tram;
            case 32: return R.string.transport_name_ferry;
            default: return R.string.transport_name_other;
        }
    }

    /**
     * The colour of a line: metro and light rail lines by number, commuter trains, ferries, and
     * the blue trunk bus lines; any other bus line is red.
     */
    public static int getLineColorRes(String lineNumber, int transportType) {
        // The number is trimmed, and null becomes "", so " 13" compares as "13" and null matches
        // no named line.
        String line = lineNumber != null ? lineNumber.trim() : "";
        switch (transportType) {
            case 4:
                if (line.equals("10") || line.equals("11")) return R.color.line_metro_blue;
                if (line.equals("13") || line.equals("14")) return R.color.line_metro_red;
                // Any metro line other than 10, 11, 13 and 14 is green.
                return R.color.line_metro_green;
            case 8:
            // Train and tram share the named-line checks, so a train with number 22 also gets the
            // tvärbanan colour.
            case 16:
                if (line.equals("7")) return R.color.line_sparvangnslinje7;
                if (line.equals("12")) return R.color.line_nockebybanan;
                if (line.equals("21")) return R.color.line_lidingobanan;
                if (line.equals("22")) return R.color.line_tvarbanan;
                if (line.equals("25") || line.equals("26")) return R.color.line_saltsjobana;
                if (line.equals("27") || line.equals("28") || line.equals("29")) return R.color.line_roslagsbanan;
                // Unnamed lines fall back by type: trains to the commuter rail colour, trams to
                // the tvärbanan colour.
                return transportType == 8 ? R.color.line_commuter_rail : R.color.line_tvarbanan;
            case 32:
                return R.color.line_yellow;
            default:
                // Every type not handled above, bus, walk and unknown alike, goes through the bus
                // rule, so line "4" of type 1024 is blue.
                return BLUE_BUS_LINES.contains(line) ? R.color.line_bus_blue : R.color.line_bus_red;
        }
    }

    /**
     * The badge drawn behind a line number, in the line's colour.
     */
    public static int getLineBackgroundRes(String lineNumber, int transportType) {
        // The badge follows from the colour, so a line's badge and text colour always agree, and a
        // new colour needs a branch here too.
        int color = getLineColorRes(lineNumber, transportType);
        if (color == R.color.line_metro_blue) return R.drawable.bg_transport_line_metro_blue;
        if (color == R.color.line_metro_red) return R.drawable.bg_transport_line_metro_red;
        if (color == R.color.line_metro_green) return R.drawable.bg_transport_line_metro_green;
        if (color == R.color.line_sparvangnslinje7) return R.drawable.bg_transport_line_sparvangnslinje7;
        if (color == R.color.line_nockebybanan) return R.drawable.bg_transport_line_nockebybanan;
        if (color == R.color.line_lidingobanan) return R.drawable.bg_transport_line_lidingobanan;
        if (color == R.color.line_tvarbanan) return R.drawable.bg_transport_line_tvarbanan;
        if (color == R.color.line_saltsjobana) return R.drawable.bg_transport_line_saltsjobanan;
        if (color == R.color.line_roslagsbanan) return R.drawable.bg_transport_line_roslagsbanan;
        if (color == R.color.line_commuter_rail) return R.drawable.bg_transport_line_commuter_rail;
        if (color == R.color.line_yellow) return R.drawable.bg_transport_line_yellow;
        if (color == R.color.line_bus_blue) return R.drawable.bg_transport_line_bus_blue;
        // line_bus_red, and any colour not listed above, get the red badge.
        return R.drawable.bg_transport_line_bus_red;
    }

    /**
     * The transport type of a journey planner leg "type" or "category" text, read the way the
     * parser reads TransportSymbol: MET, BUS, TRN or TRAIN, TRM or TRAM, FER or SHP, WALK, FLY,
     * AEX, NAR, otherwise 1024.
     */
    public static int parseTransportType(String type) {
        // Only prefixes are compared, after upper-casing, so "Metro" gives 4 and "Train" gives 8.
        // SHIP is accepted besides FER and SHP, and FLY, AEX and NAR give 64, 128 and 256.
        String symbol = type != null ? type.toUpperCase() : "";
        return symbol.startsWith("MET") ? 4 :
                symbol.startsWith("BUS") ? 2 :
                (symbol.startsWith("TRN") || symbol.startsWith("TRAIN")) ? 8 :
                (symbol.startsWith("TRM") || symbol.startsWith("TRAM")) ? 16 :
                (symbol.startsWith("FER") || symbol.startsWith("SHP") || symbol.startsWith("SHIP")) ? 32 :
                symbol.startsWith("WALK") ? 1 :
                symbol.startsWith("FLY") ? 64 :
                symbol.startsWith("AEX") ? 128 :
                symbol.startsWith("NAR") ? 256 : 1024;
    }

    /**
     * The transport type a deviation's scope text names (Swedish): buss 2, tunnelbana 4, tåg 8,
     * spårväg or a light rail line 16, otherwise 1024.
     */
    public static int parsePriority(String scope) {
        // The order of the checks decides mixed text: "buss och tåg" gives 2 because buss is
        // checked before tåg, and "tunnelbanetåg" gives 4.
        String text = scope != null ? scope.toLowerCase() : "";
        if (text.contains("tunnelban")) return 4;
        if (text.contains("buss")) return 2;
        if (text.contains("spårväg") || text.contains("tvärbanan") || text.contains("lidingöbanan")
                || text.contains("nockebybanan") || text.contains("saltsjöbanan") || text.contains("roslagsbanan")) return 16;
        if (text.contains("tåg")) return 8;
        return 1024;
    }

    /**
     * A cache entry for the response that is fresh for softTtl and kept for ttl milliseconds,
     * whatever the response's own cache headers say.
     */
    public static Cache.Entry getTimedCacheEntry(NetworkResponse response, long softTtl, long ttl) {
        // parseCacheHeaders gives null when the response's headers forbid caching, and then an
        // entry is built by hand from the body and headers.
        Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
        if (entry == null) {
            entry = new Cache.Entry();
            entry.data = response.data;
            entry.responseHeaders = response.headers;
        }
        // Both times are absolute: with softTtl 60000, the entry is fresh until one minute after
        // now.
        long now = System.currentTimeMillis();
        entry.softTtl = now + softTtl;
        entry.ttl = now + ttl;
        return entry;
    }

    // Field-framed ("safe parcel") reading used by app.deviation.ResultParcelCreator; each one is
    // SafeParcelReader's method of the same name.
    public static int validateObjectHeader(Parcel parcel) {
        return SafeParcelReader.validateObjectHeader(parcel);
    }

    public static void ensureAtEnd(Parcel parcel, int end) {
        SafeParcelReader.ensureAtEnd(parcel, end);
    }

    public static void skipUnknownField(Parcel parcel, int header) {
        SafeParcelReader.skipUnknownField(parcel, header);
    }

    public static int readSize(Parcel parcel, int header) {
        return SafeParcelReader.readSize(parcel, header);
    }

    public static int readInt(Parcel parcel, int header) {
        return SafeParcelReader.readInt(parcel, header);
    }

    public static long readLong(Parcel parcel, int header) {
        return SafeParcelReader.readLong(parcel, header);
    }

    public static boolean readBoolean(Parcel parcel, int header) {
        return SafeParcelReader.readBoolean(parcel, header);
    }

    public static IBinder readIBinder(Parcel parcel, int header) {
        return SafeParcelReader.readIBinder(parcel, header);
    }

    public static String createString(Parcel parcel, int header) {
        return SafeParcelReader.createString(parcel, header);
    }

    public static Bundle createBundle(Parcel parcel, int header) {
        return SafeParcelReader.createBundle(parcel, header);
    }

    public static <T extends Parcelable> T createParcelable(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        return SafeParcelReader.createParcelable(parcel, header, creator);
    }

    public static <T> ArrayList<T> createTypedList(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        return SafeParcelReader.createTypedList(parcel, header, creator);
    }

    public static <T> T[] createTypedArray(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        return SafeParcelReader.createTypedArray(parcel, header, creator);
    }
}
