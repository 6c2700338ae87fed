/*
 * One parser with four modes chosen by kind, reusing three Object fields whose meaning depends on
 * the mode. Mode 0 reads a Stops/Stop array and keeps the stops strictly between a start and an
 * end route index given as strings. Mode 1 reads a Polyline's delta-encoded coordinates and keeps
 * the points from near one coordinate to near another. Mode 2 hands reading to a wrapped parser,
 * and any other mode maps JSON strings to enum constants through tables built by reflection. read
 * casts the fields to the types its mode expects, so each constructor must be paired with the mode
 * it sets.
 */
package service.journey;

import android.location.Location;

import com.jaldarel.stockholmcommute.IntermediateStop;
import com.jaldarel.stockholmcommute.service.Query;
import com.jaldarel.stockholmcommute.service.intermediatestop.IntermediateStopsResult;
import com.jaldarel.stockholmcommute.service.route.RouteResult;
import com.google.android.gms.maps.model.LatLng;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.security.AccessController;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.CommonUtils;
import com.google.gson.annotations.SerializedName;
import jsonbind.DeclaredFieldsAction;
import parser.BaseParser;
import jsonmap.JsonMapper;
import json.JsonReader;
import jsonutil.JsonHelper;

public final class ResultTypeAdapter extends BaseParser {
    /**
     * Set by the caller through the Query constructor, or fixed at 2 by the delegating constructor
     * and at 3 by the enum constructor.
     */
    public final int kind;
    /**
     * Mode 0: route name. Mode 1: coordinate that ends recording. Mode 2: the Type. Mode 3: map
     * from constant to serialized name, which read does not consult.
     */
    public final Object name;
    /**
     * Mode 0: start route index. Mode 1: result label. Mode 2: the mapper. Mode 3: map from
     * serialized or alternate name to constant.
     */
    public final Object startMarker;
    /**
     * Mode 0: end route index. Mode 1: coordinate that starts recording. Mode 2: the parser read
     * delegates to. Mode 3: map from toString text to constant.
     */
    public final Object endMarker;

    /**
     * Mode 1 expects displayName and originLabel as "lat;lon"; for example "59.33;18.06" becomes
     * LatLng(59.33, 18.06). A value without a semicolon throws ArrayIndexOutOfBoundsException, and
     * non-numeric parts throw NumberFormatException. Every other kind keeps the three query
     * strings as they are.
     */
    public ResultTypeAdapter(Query query, int kind) {
        this.kind = kind;
        switch (kind) {
            case 1: {
                this.startMarker = query.queryText;

                // "lat;lon" pairs
                final String[] split = query.displayName.split(";");
                final String[] split2 = query.originLabel.split(";");
                // The displayName point goes to endMarker, where recording starts, and the
                // originLabel point goes to name, where it stops.
                this.endMarker = new LatLng(Double.parseDouble(split[0]), Double.parseDouble(split[1]));
                this.name = new LatLng(Double.parseDouble(split2[0]), Double.parseDouble(split2[1]));
                break;
            }
            default: {
                this.name = query.queryText;
                this.startMarker = query.displayName;
                this.endMarker = query.originLabel;
                break;
            }
        }
    }

    /**
     * Only the delegate is used by read; the mapper and type are kept in the other fields.
     */
    public ResultTypeAdapter(JsonMapper mapper, BaseParser delegate, Type type) {
        this.kind = 2;
        this.startMarker = mapper;
        this.endMarker = delegate;
        this.name = type;
    }

    /**
     * Builds the lookup tables for an enum type. Each field obtained through DeclaredFieldsAction
     * is read statically and cast to Enum.
     */
    public ResultTypeAdapter(Class enumClass) {
        this.kind = 3;
        this.startMarker = new HashMap<>();
        this.endMarker = new HashMap<>();
        this.name = new HashMap<>();
        try {
            for (Field field : (Field[]) AccessController.doPrivileged(new DeclaredFieldsAction(enumClass))) {
                final Enum constant = (Enum) field.get(null);
                // The serialized name defaults to name() and is replaced by a SerializedName value
                // when the annotation is present. Alternate names map to the same constant, and a
                // later duplicate key overwrites an earlier one.
                String serializedName = constant.name();
                final String text = constant.toString();
                final SerializedName annotation = field.getAnnotation(SerializedName.class);
                if (annotation != null) {
                    serializedName = annotation.value();
                    for (String alternate : annotation.alternate()) {
                        ((Map) this.startMarker).put(alternate, constant);
                    }
                }
                ((Map) this.startMarker).put(serializedName, constant);
                ((Map) this.endMarker).put(text, constant);
                ((Map) this.name).put(constant, serializedName);
            }
        } catch (IllegalAccessException e) {
            // Reading a static enum constant is not expected to be refused, so the checked
            // exception is turned into an AssertionError.
            throw new AssertionError(e);
        }
    }

    /**
     * Like the IntermediateStopsAdapter version, but it also reads real-time fields and returns
     * routeIdx as a string, "" when absent. Time values are cut to their first five characters, so
     * "14:32:00" becomes "14:32"; a value shorter than five characters throws
     * StringIndexOutOfBoundsException, which read catches. rtArrTime goes to note, rtArrDate to
     * zone, arrTime to city and arrDate to address.
     */
    public static String readStop(JsonReader reader, IntermediateStop stop) {
        reader.beginObject();

        double latitude = 0.0d;
        double longitude = 0.0d;
        String index = "";

        while (reader.hasNext()) {
            final String name = reader.nextName();
            switch (name) {
                case "routeIdx":
                    index = reader.nextString();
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

                case "rtArrTime":
                    stop.note = reader.nextString().substring(0, 5);
                    break;

                case "rtArrDate":
                    stop.zone = reader.nextString();
                    break;

                case "rtDepTime":
                    // The result is discarded, but the substring still throws on a value shorter
                    // than five characters.
                    reader.nextString().substring(0, 5);
                    break;

                case "rtDepDate":
                    reader.nextString();
                    break;

                case "depTime":
                    reader.nextString().substring(0, 5);
                    break;

                case "depDate":
                    reader.nextString();
                    break;

                case "arrTime":
                    stop.city = reader.nextString().substring(0, 5);
                    break;

                case "arrDate":
                    stop.address = reader.nextString();
                    break;

                default:
                    reader.skipValue();
            }
        }
        stop.location = new LatLng(latitude, longitude);
        reader.endObject();
        return index;
    }

    /**
     * Location.distanceBetween writes the distance in metres to results[0] and may write bearings
     * to the next slots, so the array holds three entries.
     */
    public static float distanceMeters(LatLng startLocation, LatLng endLocation) {
        final float[] results = new float[3];
        Location.distanceBetween(startLocation.latitude, startLocation.longitude, endLocation.latitude, endLocation.longitude, results);
        return Math.abs(results[0]);
    }

    @Override
    public Object read(JsonReader reader) {
        switch (kind) {
            case 0: {
                final IntermediateStopsResult result = new IntermediateStopsResult();
                result.routeName = (String) this.name;

                // Keeps the stops after the start index and before the end index
                boolean flag = false;
                // Mode 0 reads Stops at the top level of the object, not under JourneyDetail.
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
                                        final String index = readStop(reader, stop);
                                        final String endStopId = (String) this.endMarker;
                                        // The end check runs before the add and the start check
                                        // after it, so neither boundary stop is kept. With start
                                        // "2", end "5" and indexes 1 to 6, only 3 and 4 are added.
                                        // If the start index never appears nothing is kept; if the
                                        // end index never appears, every stop after the start is
                                        // kept.
                                        if (endStopId.equals(index)) {
                                            flag = false;
                                        }
                                        if (flag) {
                                            stops.add(stop);
                                        }
                                        final String startStopId = (String) this.startMarker;
                                        if (startStopId.equals(index)) {
                                            flag = true;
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
                return result;
            }
            case 1: {
                final RouteResult result2 = new RouteResult();
                result2.label = (String) this.startMarker;

                // Keeps the points from the first one near the start coordinate up to the first one near the end coordinate
                boolean started = false;
                boolean finished = false;
                reader.beginObject();
                while (reader.hasNext()) {
                    if (JsonHelper.nextNameIs(reader, "Polyline")) {
                        reader.beginObject();
                        while (reader.hasNext()) {
                            if (JsonHelper.nextNameIs(reader, "crd")) {
                                reader.beginArray();
                                final List<LatLng> route = result2.routes;
                                // An empty coordinate array is closed at once and the loop moves
                                // on to the next key.
                                if (!reader.hasNext()) {
                                    reader.endArray();
                                    continue;
                                }

                                // The first pair is absolute and ordered longitude first, then
                                // latitude.
                                double lon = reader.nextDouble();
                                double lat = reader.nextDouble();
                                final LatLng latLng = new LatLng(lat, lon);

                                // Recording starts at the first point within 20 metres of the
                                // start coordinate. That point is added, and the end check runs
                                // after the add, so the closing point is kept too.
                                if (!started && distanceMeters((LatLng) this.endMarker, latLng) < 20.0F) {
                                    started = true;
                                }
                                if (started && !finished) {
                                    route.add(latLng);
                                }
                                if (started && !finished && distanceMeters((LatLng) this.name, latLng) < 20.0F) {
                                    finished = true;
                                }
                                // The following coordinates are offsets from the previous point
                                while (reader.hasNext()) {
                                    try {
                                        // Each later pair is added to the running values; for
                                        // example, a longitude of 18.000 followed by 0.001 gives
                                        // 18.001.
                                        lon += reader.nextDouble();
                                        lat += reader.nextDouble();
                                        final LatLng latLng2 = new LatLng(lat, lon);
                                        if (!started && distanceMeters((LatLng) this.endMarker, latLng2) < 20.0F) {
                                            started = true;
                                        }
                                        if (started && !finished) {
                                            route.add(latLng2);
                                        }
                                        if (started && !finished && distanceMeters((LatLng) this.name, latLng2) < 20.0F) {
                                            finished = true;
                                        }
                                    }
                                    catch (Exception ex2) {
                                        CommonUtils.skipJsonValue(reader);
                                    }
                                }
                                result2.routes = route;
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
                return result2;
            }
            case 2: {
                // Mode 2 returns whatever the wrapped parser reads.
                return ((BaseParser) this.endMarker).read(reader);
            }
            default: {
                // A token of the kind tested here is consumed with nextNull and yields null; any
                // other value is read with nextString.
                if (reader.peek() == 9) {
                    reader.nextNull();
                    return null;
                }
                final String name = reader.nextString();
                // Serialized and alternate names are tried before the toString text; a string
                // matching neither gives null.
                Enum constant = (Enum) ((Map) this.startMarker).get(name);
                if (constant == null) {
                    constant = (Enum) ((Map) this.endMarker).get(name);
                }
                return constant;
            }
        }
    }
}
