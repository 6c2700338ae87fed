// Part of the local stand-in server (see StubServer): the replies of SL's and Trafiklab's transit APIs, in
// the shapes the app's parsers read, computed from the network (Network) and the clock. Departures at a
// stop (Trafiklab realtimedeparturesV4, sl.se GetDepartures), trips (TravelplannerV3_1 trip, journeydetail,
// geometry; the sl.se travel planner and its points), nearby stops (nearbystopsv2), stop typeahead (sl.se,
// SL typeahead, TfL stop search), traffic deviations (Trafiklab deviations, sl.se traffic situation, the
// WCF GetAllDeviations) and the transfers of a stop (the app's own backend).
package server;

import java.math.BigDecimal;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import server.Network.Leg;
import server.Network.Line;
import server.Network.Run;
import server.Network.Stop;
import server.Network.Trip;
import server.StubServer.Reply;

import static server.StubServer.json;
import static server.StubServer.list;
import static server.StubServer.obj;

/**
 * Builds each reply as nested maps through StubServer's obj and list and hands them to json,
 * computing every stop, time and delay from the Network and from StubServer.now(), so the same
 * request made a minute later can get a different answer. Departures take the legs in a window
 * around now and keep those whose planned time plus the run's delay falls inside it. Trips come
 * from Network.trips, with a line filter built from product bits and from include or exclude line
 * lists. Journey ids and sl.se tokens carry run.ref, which is split again and passed to
 * Network.run. Status, timing and version fields hold fixed values.
 */
final class TransitReplies {
    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    static final DateTimeFormatter DATE = DateTimeFormatter.ISO_LOCAL_DATE;
    static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("HH:mm");
    static final DateTimeFormatter HMS = DateTimeFormatter.ofPattern("HH:mm:ss");
    static final String[] MODES = {"METRO", "BUS", "TRAIN", "TRAM", "SHIP"};

    final Network network;

    TransitReplies(Network network) {
        this.network = network;
    }

    static LocalDateTime now() {
        return StubServer.now();
    }

    static String word(String mode) {
        switch (mode) {
            case "METRO": return "Tunnelbana";
            case "TRAIN": return "Pendeltåg";
            case "TRAM": return "Spårväg";
            case "SHIP": return "Båt";
            default: return "Buss";
        }
    }

    static String symbol(String mode) {
        switch (mode) {
            case "METRO": return "MET";
            case "TRAIN": return "TRN";
            case "TRAM": return "TRM";
            case "SHIP": return "SHP";
            default: return "BUS";
        }
    }

    // The product bits of the journey planner requests: train 1, metro 2, tram 4, bus 8, ship 32 or 64.
    static int product(String mode) {
        switch (mode) {
            case "TRAIN": return 1;
            case "METRO": return 2;
            case "TRAM": return 4;
            case "SHIP": return 64;
            default: return 8;
        }
    }

    // The transport codes of the app: bus 2, metro 4, train 8, tram 16, ship 32.
    static int appType(String mode) {
        return 2 << Arrays.asList("BUS", "METRO", "TRAIN", "TRAM", "SHIP").indexOf(mode);
    }

    static String displayTime(LocalDateTime time, LocalDateTime now) {
        long minutes = Duration.between(now.withSecond(0), time).toMinutes();
        return minutes <= 0 ? "Nu" : minutes < 15 ? minutes + " min" : time.format(HM);
    }

    static BigDecimal micro(long value) {
        return BigDecimal.valueOf(value, 6);
    }

    static int parseInt(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    static LocalDateTime dateTime(String date, String time, LocalDateTime fallback) {
        LocalDate d = date == null || date.isEmpty() ? fallback.toLocalDate() : LocalDate.parse(date);
        LocalTime t = time == null || time.isEmpty() ? fallback.toLocalTime() : LocalTime.parse(time.length() == 4 ? "0" + time : time);
        return d.atTime(t).withSecond(0).withNano(0);
    }

    // ---- departures

    Reply departuresTrafiklab(Map<String, String> q) {
        Stop stop = network.stop(q.get("siteid"));
        if (stop == null) {
            return json(obj("StatusCode", 4001, "Message", "Invalid SiteId: " + q.get("siteid"), "ExecutionTime", 0));
        }
        LocalDateTime now = now();
        int window = Math.min(60, parseInt(q.getOrDefault("timewindow", "10"), 10));
        // DataAge is always 0 and LatestUpdate is simply the current clock in this stub, whereas
        // the real Trafiklab realtime service reports how old its realtime data actually is.
        Map<String, Object> data = obj("LatestUpdate", now.format(ISO), "DataAge", 0);
        String[] arrays = {"Metros", "Buses", "Trains", "Trams", "Ships"};
        for (String array : arrays) {
            data.put(array, new ArrayList<>());
        }
        for (Leg leg : network.departures(stop, now.minusMinutes(5), now.plusMinutes(window))) {
            LocalDateTime planned = leg.departure();
            LocalDateTime expected = planned.plusMinutes(leg.run.delay());
            if (expected.isBefore(now.withSecond(0)) || expected.isAfter(now.plusMinutes(window))) {
                continue;
            }
            Line line = leg.run.line;
            @SuppressWarnings("unchecked")
            List<Object> target = (List<Object>) data.get(arrays[Arrays.asList(MODES).indexOf(line.mode)]);
            target.add(obj("GroupOfLine", line.group, "DisplayTime", displayTime(expected, now), "TransportMode", line.mode,
                    "LineNumber", line.number, "Destination", line.terminal(leg.run.dir).name, "JourneyDirection", leg.run.dir + 1,
                    "StopAreaName", stop.name, "StopAreaNumber", Integer.parseInt(stop.id), "StopPointNumber", Integer.parseInt(stop.id) * 10 + leg.run.dir + 1,
                    "StopPointDesignation", Integer.toString(leg.run.dir + 1), "TimeTabledDateTime", planned.format(ISO),
                    "ExpectedDateTime", expected.format(ISO), "JourneyNumber", leg.run.start, "SiteId", Integer.parseInt(stop.id),
                    "Deviations", deviationTexts(line, now)));
        }
        // StopPointDeviations is always an empty list in this stub, while the real
        // realtimedeparturesV4 reply lists deviations for stop points when there are any; here
        // line notices reach the client only through each departure's own Deviations field.
        data.put("StopPointDeviations", list());
        // ExecutionTime is a fixed number in this stub, rather than the measured processing time
        // the real service reports.
        return json(obj("StatusCode", 0, "Message", null, "ExecutionTime", 12, "ResponseData", data));
    }

    Object deviationTexts(Line line, LocalDateTime now) {
        List<Object> texts = new ArrayList<>();
        for (String header : network.notices(line, now)) {
            texts.add(obj("Text", header, "Consequence", "INFORMATION", "ImportanceLevel", 3));
        }
        return texts.isEmpty() ? null : texts;
    }

    Reply departuresSl(String siteId) {
        Stop stop = network.stop(siteId);
        LocalDateTime now = now();
        if (stop == null) {
            return json(obj("status", "error", "Error", "Hållplatsen " + siteId + " finns inte.", "data", obj()));
        }
        Map<String, Object> data = obj("LastUpdate", now.format(HM));
        String[] groups = {"MetroGroups", "BusGroups", "TrainGroups", "TramTypes", "ShipGroups"};
        List<Leg> legs = network.departures(stop, now.minusMinutes(5), now.plusMinutes(60));
        for (int m = 0; m < MODES.length; m++) {
            List<Object> departures = new ArrayList<>();
            for (Leg leg : legs) {
                LocalDateTime expected = leg.departure().plusMinutes(leg.run.delay());
                if (leg.run.line.mode.equals(MODES[m]) && !expected.isBefore(now.withSecond(0))) {
                    departures.add(obj("LineNumber", leg.run.line.number, "Destination", leg.run.line.terminal(leg.run.dir).name,
                            "StopAreaName", stop.name, "DisplayTime", displayTime(expected, now), "ExpectedDateTime", expected.format(ISO),
                            "Deviations", deviationTexts(leg.run.line, now)));
                }
            }
            data.put(groups[m], departures.isEmpty() ? list() : list(obj("Title", stop.name, "Departures", departures)));
        }
        return json(obj("status", "success", "Error", null, "data", data));
    }

    // ---- journey planner

    Predicate<Line> lineFilter(int products, String include, String exclude) {
        Set<String> inc = include == null || include.isEmpty() ? null : Set.of(include.split(","));
        Set<String> exc = exclude == null || exclude.isEmpty() ? Set.of() : Set.of(exclude.split(","));
        return line -> (products == 0 || (products & product(line.mode)) != 0 || (line.mode.equals("SHIP") && (products & 32) != 0))
                && (inc == null || inc.contains(line.number)) && !exc.contains(line.number);
    }

    Stop place(String id, String lat, String lon) {
        if (id != null && !id.isEmpty()) {
            return network.stop(id);
        }
        try {
            return network.nearest(Double.parseDouble(lat), Double.parseDouble(lon));
        } catch (RuntimeException e) {
            return null;
        }
    }

    static Map<String, Object> hafasError(String code, String text) {
        return obj("errorCode", code, "errorText", text);
    }

    Reply travelplanner(String path, Map<String, String> q) {
        if (path.endsWith("/trip.json")) {
            Stop origin = place(q.get("originId"), q.get("originCoordLat"), q.get("originCoordLong"));
            Stop destination = place(q.get("destId"), q.get("destCoordLat"), q.get("destCoordLong"));
            Stop via = network.stop(q.get("viaId"));
            if (origin == null || destination == null || q.containsKey("viaId") && via == null) {
                return json(hafasError("SVC_LOC", "Location missing or invalid"));
            }
            if (origin == destination) {
                return json(hafasError("SVC_LOC_EQUAL", "Origin and destination are the same"));
            }
            LocalDateTime time = dateTime(q.get("date"), q.get("time"), now());
            List<Trip> trips = network.trips(origin, via, destination, time, "1".equals(q.get("searchForArrival")), parseInt(q.getOrDefault("numF", "5"), 5),
                    parseInt(q.getOrDefault("numChg", "-1"), -1), lineFilter(parseInt(q.getOrDefault("products", "0"), 0), q.get("lineInc"), q.get("lineExc")));
            if (trips.isEmpty()) {
                return json(hafasError("SVC_NO_RESULT", "No trips found"));
            }
            List<Object> out = new ArrayList<>();
            for (Trip trip : trips) {
                List<Object> legs = new ArrayList<>();
                for (Leg leg : trip.legs) {
                    legs.add(legV3(leg, legs.size(), "1".equals(q.get("passlist"))));
                }
                long minutes = Duration.between(trip.departure(), trip.arrival()).toMinutes();
                out.add(obj("LegList", obj("Leg", legs), "PriceInfo", obj("TariffZones", obj("$", "A"), "TariffRemark", obj("$", "Reskassa eller SL-biljett")),
                        "chg", trip.legs.size() - 1, "dur", Long.toString(minutes), "idx", out.size(), "duration", "PT" + minutes + "M"));
            }
            return json(obj("Trip", out, "serverVersion", "stand-in", "dialectVersion", "1.23"));
        }
        String id = q.containsKey("id") ? q.get("id") : q.get("ref");
        Run run = null;
        try {
            String[] ref = id.split("\\|");
            run = network.run(Arrays.copyOfRange(ref, ref.length - 4, ref.length));
        } catch (RuntimeException e) {
            // an unreadable id is answered below
        }
        if (run == null) {
            return json(hafasError("SVC_PARAM", "Invalid journey id " + id));
        }
        if (path.endsWith("/geometry.json")) {
            return json(obj("Polyline", polyline(run, 0, run.line.size() - 1)));
        }
        List<Object> stops = new ArrayList<>();
        for (int i = 0; i < run.line.size(); i++) {
            stops.add(stopV3(run, i, i > 0, i < run.line.size() - 1));
        }
        Map<String, Object> reply = obj("Stops", obj("Stop", stops), "Product", product(run.line), "Directions", obj("Direction", list(obj("value", run.line.terminal(run.dir).name))));
        if ("1".equals(q.get("poly"))) {
            reply.put("Polyline", polyline(run, 0, run.line.size() - 1));
        }
        return json(reply);
    }

    static Map<String, Object> product(Line line) {
        return obj("name", word(line.mode) + " " + line.number, "num", line.number, "line", line.number, "catOut", symbol(line.mode),
                "catCode", Integer.toString(product(line.mode)));
    }

    static Map<String, Object> stopV3(Run run, int i, boolean arrival, boolean departure) {
        Stop stop = run.line.stop(run.dir, i);
        LocalDateTime planned = run.at(i);
        LocalDateTime real = planned.plusMinutes(run.delay());
        Map<String, Object> out = obj("name", stop.name, "id", "A=1@O=" + stop.name + "@X=" + Math.round(stop.lon * 1e6) + "@Y=" + Math.round(stop.lat * 1e6) + "@U=74@L=30010" + stop.id + "@",
                "extId", "30010" + stop.id, "routeIdx", i, "lon", stop.lon, "lat", stop.lat);
        if (arrival) {
            out.putAll(obj("arrTime", planned.format(HMS), "arrDate", planned.format(DATE), "rtArrTime", real.format(HMS), "rtArrDate", real.format(DATE)));
        }
        if (departure) {
            out.putAll(obj("depTime", planned.format(HMS), "depDate", planned.format(DATE), "rtDepTime", real.format(HMS), "rtDepDate", real.format(DATE)));
        }
        return out;
    }

    Map<String, Object> legV3(Leg leg, int index, boolean passlist) {
        Run run = leg.run;
        Map<String, Object> out = obj("Origin", endV3(run, leg.from, true), "Destination", endV3(run, leg.to, false));
        List<Object> messages = new ArrayList<>();
        for (String header : network.notices(run.line, leg.departure())) {
            messages.add(obj("text", header));
        }
        if (!messages.isEmpty()) {
            out.put("Messages", obj("Message", messages));
        }
        out.put("JourneyDetailRef", obj("ref", "1|" + run.ref("|")));
        out.put("Product", product(run.line));
        if (passlist) {
            List<Object> stops = new ArrayList<>();
            for (int i = leg.from; i <= leg.to; i++) {
                stops.add(stopV3(run, i, i > leg.from, i < leg.to));
            }
            out.put("Stops", obj("Stop", stops));
        }
        out.putAll(obj("idx", Integer.toString(index), "name", word(run.line.mode) + " " + run.line.number, "category", symbol(run.line.mode),
                "type", "JNY", "direction", run.line.terminal(run.dir).name, "dist", distance(run, leg.from, leg.to), "hide", false));
        return out;
    }

    static Map<String, Object> endV3(Run run, int i, boolean departure) {
        Stop stop = run.line.stop(run.dir, i);
        LocalDateTime planned = run.at(i);
        LocalDateTime real = planned.plusMinutes(run.delay());
        Map<String, Object> out = obj("name", stop.name, "type", "ST", "id", "A=1@O=" + stop.name + "@L=30010" + stop.id + "@", "extId", "30010" + stop.id,
                "lon", stop.lon, "lat", stop.lat, "routeIdx", i, "time", planned.format(HMS), "date", planned.format(DATE),
                "rtTime", real.format(HMS), "rtDate", real.format(DATE));
        if (departure) {
            out.put("track", Integer.toString(run.dir + 1));
        }
        return out;
    }

    static int distance(Run run, int from, int to) {
        double meters = 0;
        for (int i = from; i < to; i++) {
            Stop next = run.line.stop(run.dir, i + 1);
            meters += Network.meters(run.line.stop(run.dir, i), next.lat, next.lon);
        }
        return (int) Math.round(meters);
    }

    // The stops of the run from index from to index to with three points between each two: {lat, lon, stop index or -1}.
    static List<double[]> path(Run run, int from, int to) {
        List<double[]> points = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            Stop stop = run.line.stop(run.dir, i);
            points.add(new double[] {stop.lat, stop.lon, i});
            if (i < to) {
                Stop next = run.line.stop(run.dir, i + 1);
                for (int k = 1; k < 4; k++) {
                    double bend = Math.sin(Math.PI * k / 4) * 0.0004;
                    points.add(new double[] {stop.lat + (next.lat - stop.lat) * k / 4 + bend, stop.lon + (next.lon - stop.lon) * k / 4, -1});
                }
            }
        }
        return points;
    }

    // HAFAS polyline: the first longitude, latitude pair, then the differences from the point before.
    static Map<String, Object> polyline(Run run, int from, int to) {
        List<Object> crd = new ArrayList<>();
        long lon = 0;
        long lat = 0;
        for (double[] point : path(run, from, to)) {
            long x = Math.round(point[1] * 1e6);
            long y = Math.round(point[0] * 1e6);
            crd.add(micro(x - lon));
            crd.add(micro(y - lat));
            lon = x;
            lat = y;
        }
        return obj("crd", crd, "dim", 2, "type", "WGS84");
    }

    // sl.se: .../TravelPlanner/SearchTravelBy{Id,Positions,StartPosition,DestinationPosition}/origin/destination/
    // ids or coordinates/yyyy-MM-dd HH_mm/depart or arrive/lang/null/via name or null/transport list/1|2|null/lines/maxWalk/numChg/...
    Reply slTrips(List<String> seg) {
        int dir = Math.max(seg.indexOf("depart"), seg.indexOf("arrive"));
        Stop origin = null;
        Stop destination = null;
        try {
            List<String> places = seg.subList(6, dir - 1);
            switch (seg.get(3)) {
                case "SearchTravelById":
                    origin = network.stop(places.get(0));
                    destination = network.stop(places.get(1));
                    break;
                case "SearchTravelByPositions":
                    origin = place(null, places.get(0), places.get(1));
                    destination = place(null, places.get(2), places.get(3));
                    break;
                case "SearchTravelByStartPosition":
                    origin = place(null, places.get(0), places.get(1));
                    destination = network.stop(places.get(2));
                    break;
                default:
                    destination = place(null, places.get(0), places.get(1));
                    origin = network.stop(places.get(2));
            }
        } catch (RuntimeException e) {
            // missing places are answered below
        }
        // The via stop by name ("null" when there is none).
        String viaName = seg.size() > dir + 3 ? seg.get(dir + 3) : "null";
        Stop via = viaName.equals("null") ? null : network.named(viaName);
        Map<String, Object> data = obj("LastDepartureDateTime", null, "FirstArrivalDateTime", null, "Trips", list(), "Error", null);
        if (origin == null || destination == null || origin == destination || !viaName.equals("null") && via == null) {
            data.put("Error", obj("Message", "Ange en giltig start- och målpunkt."));
            return json(obj("data", data));
        }
        LocalDateTime time = now().withSecond(0);
        String when = seg.get(dir - 1);
        if (when.length() >= 16) {
            time = LocalDateTime.parse(when.substring(0, 16).replace(' ', 'T').replace('_', ':'));
        }
        String transports = seg.size() > dir + 4 ? seg.get(dir + 4) : "null";
        int products = 0;
        for (String bit : transports.split(",")) {
            products |= parseInt(bit, 0);
        }
        String kind = seg.size() > dir + 5 ? seg.get(dir + 5) : "null";
        String lines = seg.size() > dir + 6 ? seg.get(dir + 6) : null;
        List<Trip> trips = network.trips(origin, via, destination, time, seg.get(dir).equals("arrive"), 5,
                parseInt(seg.size() > dir + 8 ? seg.get(dir + 8) : "null", -1),
                lineFilter(products, kind.equals("2") ? lines : null, kind.equals("1") ? lines : null));
        if (trips.isEmpty()) {
            data.put("Error", obj("Message", "Inga resor hittades."));
            return json(obj("data", data));
        }
        List<Object> out = new ArrayList<>();
        for (Trip trip : trips) {
            List<Object> subTrips = new ArrayList<>();
            for (Leg leg : trip.legs) {
                subTrips.add(subTrip(leg));
            }
            long minutes = Duration.between(trip.departure(), trip.arrival()).toMinutes();
            out.add(obj("Origin", trip.legs.get(0).run.line.stop(trip.legs.get(0).run.dir, trip.legs.get(0).from).name,
                    "Destination", destination.name, "DepartureDate", relativeDate(trip.departure()), "DepartureTime", trip.departure().format(HM),
                    "ArrivalDate", relativeDate(trip.arrival()), "ArrivalTime", trip.arrival().format(HM),
                    "Duration", minutes < 60 ? minutes + " min" : String.format("%d:%02d", minutes / 60, minutes % 60), "Changes", trip.legs.size() - 1,
                    "PriceInfo", obj("TariffRemark", "Reskassa eller SL-biljett", "TariffZones", "A", "TariffMessages", list()), "SubTrips", subTrips));
        }
        data.put("Trips", out);
        data.put("LastDepartureDateTime", trips.get(trips.size() - 1).departure().plusMinutes(1).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
        data.put("FirstArrivalDateTime", trips.get(0).arrival().minusMinutes(1).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
        return json(obj("data", data));
    }

    static String relativeDate(LocalDateTime time) {
        LocalDate today = now().toLocalDate();
        return time.toLocalDate().equals(today) ? "Idag" : time.toLocalDate().equals(today.plusDays(1)) ? "Imorgon" : time.format(DATE);
    }

    Map<String, Object> subTrip(Leg leg) {
        Run run = leg.run;
        Stop from = run.line.stop(run.dir, leg.from);
        Stop to = run.line.stop(run.dir, leg.to);
        List<Object> stops = new ArrayList<>();
        for (int i = leg.from; i <= leg.to; i++) {
            Stop stop = run.line.stop(run.dir, i);
            stops.add(obj("Name", stop.name, "ArrivalTime", run.at(i).format(HM), "DepartureTime", run.at(i).format(HM), "Lat", stop.lat, "Lon", stop.lon));
        }
        String token = run.ref("_") + "_" + leg.from + "_" + leg.to;
        return obj("Origin", from.name, "Destination", to.name, "OriginLatitude", from.lat, "OriginLongitude", from.lon,
                "DestinationLatitude", to.lat, "DestinationLongitude", to.lon, "DepartureDate", leg.departure().format(DATE),
                "DepartureTime", leg.departure().format(HM), "ArrivalDate", leg.arrival().format(DATE), "ArrivalTime", leg.arrival().format(HM),
                "LineNumber", run.line.number, "TransportSymbol", symbol(run.line.mode),
                "TransportText", word(run.line.mode) + " " + run.line.number + " mot " + run.line.terminal(run.dir).name, "Hide", false,
                "Remarks", list(), "RTUMessages", network.notices(run.line, leg.departure()), "IntermediateStops", stops,
                "GeometryPointRef", obj("Url", token), "IntermediateStopRef", obj("Url", token, "StartIdx", Integer.toString(leg.from), "StopIdx", Integer.toString(leg.to)),
                "TravelPathCoordinates", null);
    }

    // sl.se GetTripCoordinatesAndIntermediateStops/{token} (the leg's path, stops named) or
    // .../{token}/{token}/{start}/{stop} (the same path, only the stops between start and stop named).
    Reply slPoints(List<String> seg) {
        Run run = null;
        String[] token = seg.isEmpty() ? new String[0] : seg.get(0).split("_");
        try {
            run = network.run(token);
        } catch (RuntimeException e) {
            // answered below
        }
        if (run == null || token.length < 6) {
            return json(obj("data", null, "Error", obj("Message", "Okänd resa.")));
        }
        int from = Integer.parseInt(token[4]);
        int to = Integer.parseInt(token[5]);
        boolean stopsOnly = seg.size() >= 4;
        int start = stopsOnly ? parseInt(seg.get(seg.size() - 2), from) : from - 1;
        int end = stopsOnly ? parseInt(seg.get(seg.size() - 1), to) : to + 1;
        List<Object> points = new ArrayList<>();
        for (double[] point : path(run, from, to)) {
            int i = (int) point[2];
            Map<String, Object> out = obj("Lat", point[0], "Lon", point[1]);
            if (i > start && i < end) {
                out.putAll(obj("Name", run.line.stop(run.dir, i).name, "DepartureDate", run.at(i).format(DATE), "DepartureTime", run.at(i).format(HM)));
            }
            points.add(out);
        }
        return json(obj("data", obj("Points", points)));
    }

    // ---- stops

    Reply nearby(Map<String, String> q) {
        double lat;
        double lon;
        try {
            lat = Double.parseDouble(q.get("originCoordLat"));
            lon = Double.parseDouble(q.get("originCoordLong"));
        } catch (RuntimeException e) {
            return json(hafasError("SVC_LOC_COORD", "Coordinate missing or invalid"));
        }
        List<Object> found = new ArrayList<>();
        for (Stop stop : network.nearby(lat, lon, parseInt(q.getOrDefault("r", "1000"), 1000), parseInt(q.getOrDefault("maxNo", "10"), 10))) {
            int products = 0;
            for (Line line : stop.lines) {
                products |= product(line.mode);
            }
            found.add(obj("StopLocation", obj("id", "A=1@O=" + stop.name + "@L=30010" + stop.id + "@", "extId", "30010" + stop.id, "name", stop.name,
                    "lon", stop.lon, "lat", stop.lat, "weight", 1000 * stop.lines.size(), "dist", Math.round(Network.meters(stop, lat, lon)), "products", products)));
        }
        return json(obj("stopLocationOrCoordLocation", found, "serverVersion", "stand-in", "dialectVersion", "1.23"));
    }

    Reply typeahead(String text, String max, boolean integration) {
        List<Object> found = new ArrayList<>();
        for (Stop stop : network.search(text == null ? "" : text, parseInt(max == null ? "10" : max, 10))) {
            found.add(obj("Name", stop.name, "SiteId", stop.id, "Type", "Station", "X", Long.toString(Math.round(stop.lon * 1e6)), "Y", Long.toString(Math.round(stop.lat * 1e6))));
        }
        return json(integration ? obj("StatusCode", 0, "Message", null, "ExecutionTime", 3, "ResponseData", found) : obj("data", found));
    }

    Reply tflSearch(String text) {
        List<Object> found = new ArrayList<>();
        for (Stop stop : network.search(text == null ? "" : text, 20)) {
            found.add(obj("id", stop.id, "name", stop.name, "lat", stop.lat, "lon", stop.lon));
        }
        return json(obj("query", text, "total", found.size(), "matches", found));
    }

    Reply transfers(String id) {
        Stop stop = network.stop(id);
        if (stop == null) {
            return json(404, obj("Message", "Unknown stop " + id));
        }
        Set<Integer> types = new LinkedHashSet<>();
        List<String> lines = new ArrayList<>();
        for (Line line : stop.lines) {
            types.add(appType(line.mode));
            lines.add(line.number);
        }
        return json(obj("Name", id, "TransportTypes", new ArrayList<>(types), "Lines", lines));
    }

    // ---- deviations

    String scope(Network.Deviation deviation) {
        Line line = network.line(deviation.lines.get(0));
        return (line != null ? line.group : word(deviation.mode)) + " " + String.join(", ", deviation.lines);
    }

    // Trafiklab deviations.json: transportMode, lineNumber, siteId, fromDate, toDate narrow the list.
    Reply deviationsTrafiklab(Map<String, String> q) {
        LocalDateTime now = now();
        LocalDateTime from = q.containsKey("fromDate") ? LocalDate.parse(q.get("fromDate")).atStartOfDay() : now;
        LocalDateTime to = q.containsKey("toDate") ? LocalDate.parse(q.get("toDate")).atTime(23, 59) : now;
        Stop site = q.containsKey("siteId") ? network.stop(q.get("siteId")) : null;
        List<Object> found = new ArrayList<>();
        for (Network.Deviation d : network.deviations(from, to)) {
            if (q.containsKey("transportMode") && !Arrays.asList(q.get("transportMode").toUpperCase().split(",")).contains(d.mode)) {
                continue;
            }
            if (q.containsKey("lineNumber") && Arrays.stream(q.get("lineNumber").split(",")).noneMatch(d.lines::contains)) {
                continue;
            }
            if (site != null && site.lines.stream().noneMatch(l -> d.lines.contains(l.number))) {
                continue;
            }
            // Created is always one day before the deviation starts, Updated always equals its
            // start and DevMessageVersionNumber is always 1 in this stub, unlike the real
            // Trafiklab deviations service, which reports when each case was actually created,
            // edited and versioned.
            found.add(obj("Created", d.from.minusDays(1).format(ISO), "MainNews", false, "SortOrder", 1, "Header", d.header, "Details", d.details,
                    "Scope", scope(d), "DevCaseGid", d.id, "DevMessageVersionNumber", 1, "ScopeElements", String.join(", ", d.lines),
                    "FromDateTime", d.from.format(ISO), "UpToDateTime", d.to.format(ISO), "Updated", d.from.format(ISO), "TransportMode", d.mode));
        }
        return json(obj("StatusCode", 0, "Message", null, "ExecutionTime", 5, "ResponseData", found));
    }

    // sl.se traffic situation: the deviations in force now, grouped by traffic type.
    Reply deviationsTrafficTypes() {
        LocalDateTime now = now();
        String[] types = {"metro", "bus", "train", "tram", "fer"};
        List<Object> groups = new ArrayList<>();
        for (int m = 0; m < MODES.length; m++) {
            List<Object> deviations = new ArrayList<>();
            for (Network.Deviation d : network.deviations(now, now)) {
                if (d.mode.equals(MODES[m])) {
                    deviations.add(obj("Header", d.header, "Details", d.details + "<br>" + scope(d), "Created", d.from.minusDays(1).format(ISO),
                            "Modified", d.from.format(ISO), "FromDateTime", d.from.format(ISO), "UpToDateTime", d.to.format(ISO), "Gid", d.id, "CaseId", d.id,
                            "Scope", scope(d), "ScopeElements", String.join(", ", d.lines), "TrafficType", types[m], "Links", list()));
                }
            }
            groups.add(obj("Id", m + 1, "Name", word(MODES[m]), "Type", types[m], "Status", deviations.isEmpty() ? "Good" : "Warning", "Deviations", deviations));
        }
        return json(obj("data", obj("TrafficTypes", groups)));
    }

    // The WCF GetAllDeviations: the deviations in force now.
    Reply deviationsWcf() {
        LocalDateTime now = now();
        List<Object> found = new ArrayList<>();
        for (Network.Deviation d : network.deviations(now, now)) {
            found.add(obj("aCreated", d.from.minusDays(1).format(ISO), "aUpdated", d.from.format(ISO), "aFromDateTime", d.from.format(ISO),
                    "aUpToDateTime", d.to.format(ISO), "aHeader", d.header, "aDetails", d.details, "aScope", scope(d),
                    "aScopeElements", String.join(", ", d.lines), "aSortOrder", 1, "aMainNews", false, "aLink", "https://sl.se/sv/info/avvikelser/?devcaseid=" + d.id));
        }
        return json(obj("GetAllDeviationsResponse", obj("GetAllDeviationsResult", obj("aWCFDeviation", found))));
    }
}
