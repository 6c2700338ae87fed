/*
 * Holds a fixed table from site id to station map URL, filled once when the class loads and looked
 * up by buildQuery.
 */
package com.jaldarel.stockholmcommute.app.base;

import java.util.HashMap;
import java.util.Map;

/**
 * The stations that have a station map (a PDF), keyed by SL site id.
 */
public final class StationRegistry {

    /**
     * Site id to the URL of the station's map.
     */
    public static final Map<String, String> stations = new HashMap<>();

    static {
        // Each URL is this base followed by the site id and ".pdf".
        String base = "https://transit-api.example/api/stationmap/v1/";
        String[] siteIds = { "9001", "9115", "9117", "9180", "9189", "9191", "9192", "9204", "9294" };
        for (String siteId : siteIds) {
            stations.put(siteId, base + siteId + ".pdf");
        }
    }

    /**
     * The map URL of the station with the given site id, or null when it has none.
     */
    public static String buildQuery(String siteId) {
        // Only exact string keys match, so " 9001" with a space finds nothing.
        return stations.get(siteId);
    }
}
