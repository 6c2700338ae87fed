/*
 * Turns a journey-detail JSON response into an IntermediateStopsResult named after the query text.
 * It keeps only the stops whose route index lies strictly between two bounds parsed from the
 * query. read descends JourneyDetail, then Stops, then the Stop array, skipping every other key at
 * each level, and hands each array element to readStop. readStop fills one IntermediateStop and
 * returns its route index, which read compares with the bounds before adding the stop. An element
 * that throws while being read is left out instead of failing the whole response.
 */
package service.journey;

import com.jaldarel.stockholmcommute.IntermediateStop;
import com.jaldarel.stockholmcommute.service.Query;
import com.jaldarel.stockholmcommute.service.intermediatestop.IntermediateStopsResult;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import app.util.CommonUtils;
import parser.BaseParser;
import json.JsonReader;
import jsonutil.JsonHelper;

public final class IntermediateStopsAdapter extends BaseParser {
    public final String queryName;
    public final int minIndex;
    public final int maxIndex;

    /**
     * The lower bound comes from displayName and the upper bound from originLabel. Both must be
     * decimal integers, or Integer.parseInt throws and no adapter is built.
     */
    public IntermediateStopsAdapter(Query query) {
        this.queryName = query.queryText;
        this.minIndex = Integer.parseInt(query.displayName);
        this.maxIndex = Integer.parseInt(query.originLabel);
    }

    /**
     * Expects the reader at the start of a stop object and leaves it past the object's end. Stores
     * name in stopId, arrTime in city and arrDate in address, consumes depTime and depDate without
     * keeping them, and skips unknown keys. Returns routeIdx parsed as an int, or 0 when the key
     * is absent; a non-numeric routeIdx throws NumberFormatException, which read catches.
     */
    public static int readStop(JsonReader reader, IntermediateStop stop) {
        reader.beginObject();

        double latitude = 0.0d;
        double longitude = 0.0d;
        int index = 0;

        while (reader.hasNext()) {
            final String name = reader.nextName();

            switch (name) {
                case "routeIdx":
                    index = Integer.valueOf(reader.nextString());
                    break;

                case "lat":
                    latitude = reader.nextDouble();
                    break;

                case "lon":
                    longitude = reader.nextDouble();
                    break;

                case "name":
                    stop.stopId = reader.nextString();
                    break;

                case "arrTime":
                    stop.city = reader.nextString();
                    break;

                case "arrDate":
                    stop.address = reader.nextString();
                    break;

                case "depTime":
                case "depDate":
                    reader.nextString();
                    break;

                default:
                    reader.skipValue();
            }
        }
        // The location is built after the loop so lat and lon may come in either order; a missing
        // coordinate stays 0.0.
        stop.location = new LatLng(latitude, longitude);
        reader.endObject();
        return index;
    }

    @Override
    public Object read(JsonReader reader) {
        final IntermediateStopsResult result = new IntermediateStopsResult();
        result.routeName = this.queryName;

        reader.beginObject();
        while (reader.hasNext()) {
            if (JsonHelper.nextNameIs(reader, "JourneyDetail")) {
                reader.beginObject();
                while (reader.hasNext()) {
                    if (JsonHelper.nextNameIs(reader, "Stops")) {
                        reader.beginObject();
                        while (reader.hasNext()) {
                            if (JsonHelper.nextNameIs(reader, "Stop")) {
                                reader.beginArray();
                                final ArrayList<IntermediateStop> stops = result.stops;
                                while (reader.hasNext()) {
                                    try {
                                        final IntermediateStop stop = new IntermediateStop();
                                        final int index = readStop(reader, stop);
                                        // Both bounds are exclusive: with displayName "3" and
                                        // originLabel "7", indexes 4, 5 and 6 are kept while 3 and
                                        // 7 are dropped.
                                        if (index > this.minIndex && index < this.maxIndex) {
                                            stops.add(stop);
                                        }
                                    }
                                    catch (Exception ex) {
                                        CommonUtils.skipJsonValue(reader);
                                    }
                                }
                                reader.endArray();
                            } else {
                                reader.skipValue();
                            }
                        }
                        reader.endObject();
                    } else {
                        reader.skipValue();
                    }
                }
                reader.endObject();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        return result;
    }
}
