// Part of the local stand-in server (see StubServer), which stands in for SL's and Trafiklab's transit APIs:
// the small transit network of network.txt and the timetable computed from it (the runs of each line, the
// departures at a stop, trips between two stops, direct or with one change, and through a via stop).
package server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;

final class Network {
    static final int CHANGE_MINUTES = 3;
    static final DateTimeFormatter BASIC_DATE = DateTimeFormatter.BASIC_ISO_DATE;

    static final class Stop {
        String id;
        String name;
        double lat;
        double lon;
        final List<Line> lines = new ArrayList<>();
    }

    static final class Line {
        String number;
        String mode;
        String group;
        int headway;
        int first;
        int last;
        final List<Stop> stops = new ArrayList<>();
        int[] minutes;

        int size() {
            return stops.size();
        }

        Stop stop(int dir, int i) {
            return stops.get(dir == 0 ? i : size() - 1 - i);
        }

        int index(int dir, Stop stop) {
            int i = stops.indexOf(stop);
            return i < 0 ? -1 : dir == 0 ? i : size() - 1 - i;
        }

        int offset(int dir, int i) {
            return dir == 0 ? minutes[i] : minutes[size() - 1] - minutes[size() - 1 - i];
        }

        Stop terminal(int dir) {
            return stop(dir, size() - 1);
        }
    }

    static final class Run {
        final Line line;
        final int dir;
        final LocalDate date;
        final int start;

        Run(Line line, int dir, LocalDate date, int start) {
            this.line = line;
            this.dir = dir;
            this.date = date;
            this.start = start;
        }

        LocalDateTime at(int i) {
            return date.atStartOfDay().plusMinutes(start + line.offset(dir, i));
        }

        // The stand-in's real-time part: some runs are a minute or two late.
        int delay() {
            // The delay is fixed per run rather than live: the hash mod 6 is 0 to 5, and after
            // subtracting 3 and clamping, four of those six values give 0 minutes and the other
            // two give 1 or 2.
            return Math.max(0, Math.floorMod(Objects.hash(line.number, dir, date.toString(), start), 6) - 3);
        }

        String ref(String separator) {
            return String.join(separator, line.number, Integer.toString(dir), date.format(BASIC_DATE), Integer.toString(start));
        }
    }

    static final class Leg {
        final Run run;
        final int from;
        final int to;

        Leg(Run run, int from, int to) {
            this.run = run;
            this.from = from;
            this.to = to;
        }

        LocalDateTime departure() {
            return run.at(from);
        }

        LocalDateTime arrival() {
            return run.at(to);
        }
    }

    static final class Trip {
        final List<Leg> legs = new ArrayList<>();

        LocalDateTime departure() {
            return legs.get(0).departure();
        }

        LocalDateTime arrival() {
            return legs.get(legs.size() - 1).arrival();
        }
    }

    static final class Deviation {
        long id;
        String mode;
        List<String> lines;
        LocalDateTime from;
        LocalDateTime to;
        String header;
        String details;
    }

    final Map<String, Stop> stops = new LinkedHashMap<>();
    final List<Line> lines = new ArrayList<>();
    final List<String[]> deviations = new ArrayList<>();
    final Map<String, String> glossary = new LinkedHashMap<>();

    Network(Path file) throws IOException {
        for (String row : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (row.isBlank() || row.startsWith("#")) {
                continue;
            }
            String[] f = row.split("\\|");
            switch (f[0]) {
                case "stop": {
                    Stop stop = new Stop();
                    stop.id = f[1];
                    stop.name = f[2];
                    stop.lat = Double.parseDouble(f[3]);
                    stop.lon = Double.parseDouble(f[4]);
                    stops.put(stop.id, stop);
                    break;
                }
                case "line": {
                    Line line = new Line();
                    line.number = f[1];
                    line.mode = f[2];
                    line.group = f[3];
                    line.headway = Integer.parseInt(f[4]);
                    line.first = LocalTime.parse(f[5]).toSecondOfDay() / 60;
                    line.last = LocalTime.parse(f[6]).toSecondOfDay() / 60;
                    if (line.last < line.first) {
                        line.last += 24 * 60;
                    }
                    for (String id : f[7].split(",")) {
                        Stop stop = stops.get(id);
                        line.stops.add(stop);
                        stop.lines.add(line);
                    }
                    line.minutes = new int[line.size()];
                    for (int i = 1; i < line.size(); i++) {
                        double km = meters(line.stops.get(i - 1), line.stops.get(i).lat, line.stops.get(i).lon) / 1000;
                        // Times between stops come from great-circle distance at a fixed speed per
                        // mode, rounded up and at least one minute, not from a published
                        // timetable; for example 1.2 km by METRO at 35 km/h is about 2.06 minutes,
                        // plus 0.5 rounds to 3.
                        line.minutes[i] = line.minutes[i - 1] + Math.max(1, (int) Math.round(km / speed(line.mode) * 60 + 0.5));
                    }
                    lines.add(line);
                    break;
                }
                case "deviation":
                    deviations.add(f);
                    break;
                case "word":
                    glossary.put(f[1], f[2]);
                    break;
                default:
            }
        }
    }

    static double speed(String mode) {
        switch (mode) {
            case "METRO": return 35;
            case "TRAIN": return 50;
            case "TRAM": return 20;
            case "SHIP": return 12;
            default: return 18;
        }
    }

    static double meters(Stop stop, double lat, double lon) {
        double dLat = Math.toRadians(lat - stop.lat);
        double dLon = Math.toRadians(lon - stop.lon);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(stop.lat)) * Math.cos(Math.toRadians(lat)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // A site id, or a longer SL id ending in one, or a HAFAS location id ("...@L=300109001@").
    Stop stop(String id) {
        if (id == null) {
            return null;
        }
        int l = id.indexOf("@L=");
        if (l >= 0) {
            id = id.substring(l + 3).split("@")[0];
        }
        id = id.trim();
        return stops.get(id.length() > 4 ? id.substring(id.length() - 4) : id);
    }

    // A stop by id (as stop()) or by its whole name, as the sl.se travel planner sends the via stop.
    Stop named(String text) {
        Stop stop = stop(text);
        if (stop == null && text != null) {
            stop = stops.values().stream().filter(s -> s.name.equalsIgnoreCase(text.trim())).findFirst().orElse(null);
        }
        return stop;
    }

    Stop nearest(double lat, double lon) {
        return stops.values().stream().min(Comparator.comparingDouble(s -> meters(s, lat, lon))).orElse(null);
    }

    List<Stop> nearby(double lat, double lon, double radius, int max) {
        List<Stop> found = new ArrayList<>();
        for (Stop stop : stops.values()) {
            if (meters(stop, lat, lon) <= radius) {
                found.add(stop);
            }
        }
        found.sort(Comparator.comparingDouble(s -> meters(s, lat, lon)));
        return found.subList(0, Math.min(max, found.size()));
    }

    // Stops whose name, or a word of it, starts with the text, before stops that only contain it.
    List<Stop> search(String text, int max) {
        String t = text.trim().toLowerCase();
        List<Stop> found = new ArrayList<>();
        for (int pass = 0; pass < 2 && !t.isEmpty(); pass++) {
            for (Stop stop : stops.values()) {
                String name = stop.name.toLowerCase();
                boolean starts = name.startsWith(t) || name.contains(" " + t) || name.contains("-" + t);
                if ((pass == 0 ? starts : name.contains(t)) && !found.contains(stop)) {
                    found.add(stop);
                }
            }
        }
        return found.subList(0, Math.min(max, found.size()));
    }

    Line line(String number) {
        for (Line line : lines) {
            if (line.number.equals(number)) {
                return line;
            }
        }
        return null;
    }

    // "13|0|20240501|300" (line, direction, service date, start minute) back into its run.
    Run run(String[] ref) {
        Line line = line(ref[0]);
        return line == null ? null : new Run(line, Integer.parseInt(ref[1]), LocalDate.parse(ref[2], BASIC_DATE), Integer.parseInt(ref[3]));
    }

    // The first run of the line leaving stop index i at or after the time (dir 0 runs in file order).
    Run next(Line line, int dir, int i, LocalDateTime time) {
        Run best = null;
        for (LocalDate date = time.toLocalDate().minusDays(1); !date.isAfter(time.toLocalDate().plusDays(1)); date = date.plusDays(1)) {
            long need = java.time.Duration.between(date.atStartOfDay(), time).toMinutes() - line.offset(dir, i);
            // Every date gets the same evenly spaced runs, from first to last every headway
            // minutes, unlike a real timetable; k rounds up to the first start that reaches stop i
            // no earlier than the time, e.g. first 300, headway 10 and need 333 give k 4 and start
            // 340.
            long k = Math.max(0, Math.floorDiv(need - line.first + line.headway - 1, line.headway));
            int start = (int) (line.first + k * line.headway);
            Run run = new Run(line, dir, date, start);
            if (start <= line.last && (best == null || run.at(i).isBefore(best.at(i)))) {
                best = run;
            }
        }
        return best;
    }

    // The last run of the line reaching stop index i at or before the time.
    Run previous(Line line, int dir, int i, LocalDateTime time) {
        Run best = null;
        for (LocalDate date = time.toLocalDate().minusDays(1); !date.isAfter(time.toLocalDate()); date = date.plusDays(1)) {
            long have = java.time.Duration.between(date.atStartOfDay(), time).toMinutes() - line.offset(dir, i);
            long k = Math.floorDiv(Math.min(have, line.last) - line.first, line.headway);
            if (k >= 0) {
                Run run = new Run(line, dir, date, (int) (line.first + k * line.headway));
                if (best == null || run.at(i).isAfter(best.at(i))) {
                    best = run;
                }
            }
        }
        return best;
    }

    // Every run leaving the stop in the time window (not at the end of its line), by time.
    List<Leg> departures(Stop stop, LocalDateTime from, LocalDateTime to) {
        List<Leg> found = new ArrayList<>();
        for (Line line : stop.lines) {
            for (int dir = 0; dir < 2; dir++) {
                int i = line.index(dir, stop);
                if (i == line.size() - 1) {
                    continue;
                }
                for (Run run = next(line, dir, i, from); run != null && !run.at(i).isAfter(to); run = next(line, dir, i, run.at(i).plusMinutes(1))) {
                    found.add(new Leg(run, i, line.size() - 1));
                }
            }
        }
        found.sort(Comparator.comparing((Leg leg) -> leg.departure().plusMinutes(leg.run.delay())));
        return found;
    }

    // Up to count trips from one stop to another leaving at or after the time, or arriving at or before it.
    List<Trip> trips(Stop origin, Stop destination, LocalDateTime time, boolean arrive, int count, int maxChanges, Predicate<Line> allowed) {
        List<Trip> found = new ArrayList<>();
        for (Line first : origin.lines) {
            for (int d1 = 0; d1 < 2 && allowed.test(first); d1++) {
                int i1 = first.index(d1, origin);
                int direct = first.index(d1, destination);
                if (direct > i1) {
                    collect(found, new Object[] {first, d1, i1, direct}, time, arrive, count);
                    continue;
                }
                // At most one change is searched, and none when maxChanges is 0, whereas the real
                // travel planner can offer trips with more changes.
                for (int x = i1 + 1; x < first.size() && maxChanges != 0; x++) {
                    Stop change = first.stop(d1, x);
                    for (Line second : change.lines) {
                        for (int d2 = 0; d2 < 2 && second != first && allowed.test(second); d2++) {
                            int j = second.index(d2, change);
                            int end = second.index(d2, destination);
                            if (end > j && !second.stops.contains(origin)) {
                                collect(found, new Object[] {first, d1, i1, x, second, d2, j, end}, time, arrive, count);
                            }
                        }
                    }
                }
            }
        }
        return best(found, arrive, count);
    }

    // Up to count trips that pass the via stop: a trip to it, then the first trip on from it that goes on
    // with the same run or leaves a change later (arriving: the last trip to it before the trip on). Twice
    // as many first (arriving: last) parts are tried, as some joined trips are beaten by others.
    List<Trip> trips(Stop origin, Stop via, Stop destination, LocalDateTime time, boolean arrive, int count, int maxChanges, Predicate<Line> allowed) {
        if (via == null || via == origin || via == destination) {
            return trips(origin, destination, time, arrive, count, maxChanges, allowed);
        }
        List<Trip> found = new ArrayList<>();
        List<Trip> parts = arrive ? trips(via, destination, time, true, 2 * count, maxChanges, allowed)
                : trips(origin, via, time, false, 2 * count, maxChanges, allowed);
        for (Trip part : parts) {
            List<Trip> others = new ArrayList<>(arrive ? trips(origin, via, part.departure(), true, count, maxChanges, allowed)
                    : trips(via, destination, part.arrival(), false, count, maxChanges, allowed));
            if (arrive) {
                Collections.reverse(others);
            }
            for (Trip other : others) {
                Trip trip = arrive ? join(other, part) : join(part, other);
                if (trip != null && (maxChanges < 0 || trip.legs.size() - 1 <= maxChanges)) {
                    found.add(trip);
                    break;
                }
            }
        }
        return best(found, arrive, count);
    }

    // The second trip after the first, if it can be taken there: on the same run (one leg), or a change later.
    static Trip join(Trip first, Trip second) {
        Leg end = first.legs.get(first.legs.size() - 1);
        Leg start = second.legs.get(0);
        boolean stay = end.run.ref("|").equals(start.run.ref("|"));
        if (!stay && second.departure().isBefore(first.arrival().plusMinutes(CHANGE_MINUTES))) {
            return null;
        }
        Trip trip = new Trip();
        trip.legs.addAll(first.legs.subList(0, first.legs.size() - 1));
        if (stay) {
            trip.legs.add(new Leg(end.run, end.from, start.to));
        } else {
            trip.legs.add(end);
            trip.legs.add(start);
        }
        trip.legs.addAll(second.legs.subList(1, second.legs.size()));
        return trip;
    }

    // The count trips no other trip beats (leaving no earlier and arriving no later), fewest legs first.
    static List<Trip> best(List<Trip> found, boolean arrive, int count) {
        found.sort(Comparator.comparing((Trip t) -> t.legs.size()).thenComparing(Trip::arrival).thenComparing(Trip::departure, Comparator.reverseOrder()));
        List<Trip> kept = new ArrayList<>();
        for (Trip trip : found) {
            if (kept.stream().noneMatch(k -> !k.departure().isBefore(trip.departure()) && !k.arrival().isAfter(trip.arrival()))) {
                kept.add(trip);
            }
        }
        kept.sort(Comparator.comparing(arrive ? Trip::arrival : Trip::departure));
        if (arrive) {
            return kept.subList(Math.max(0, kept.size() - count), kept.size());
        }
        return kept.subList(0, Math.min(count, kept.size()));
    }

    // The count next (or, arriving, previous) trips along one pattern: line, direction, from and to
    // index of each leg.
    void collect(List<Trip> out, Object[] p, LocalDateTime time, boolean arrive, int count) {
        LocalDateTime cursor = time;
        for (int n = 0; n < count; n++) {
            Trip trip = new Trip();
            Line first = (Line) p[0];
            int d1 = (int) p[1];
            int i1 = (int) p[2];
            int x = (int) p[3];
            if (p.length == 4) {
                Run run = arrive ? previous(first, d1, x, cursor) : next(first, d1, i1, cursor);
                if (run == null) {
                    return;
                }
                trip.legs.add(new Leg(run, i1, x));
            } else {
                Line second = (Line) p[4];
                int d2 = (int) p[5];
                int j = (int) p[6];
                int end = (int) p[7];
                if (arrive) {
                    Run run2 = previous(second, d2, end, cursor);
                    Run run1 = run2 == null ? null : previous(first, d1, x, run2.at(j).minusMinutes(CHANGE_MINUTES));
                    if (run1 == null) {
                        return;
                    }
                    trip.legs.add(new Leg(run1, i1, x));
                    trip.legs.add(new Leg(run2, j, end));
                } else {
                    Run run1 = next(first, d1, i1, cursor);
                    Run run2 = run1 == null ? null : next(second, d2, j, run1.at(x).plusMinutes(CHANGE_MINUTES));
                    if (run2 == null) {
                        return;
                    }
                    trip.legs.add(new Leg(run1, i1, x));
                    trip.legs.add(new Leg(run2, j, end));
                }
            }
            out.add(trip);
            cursor = arrive ? trip.arrival().minusMinutes(1) : trip.departure().plusMinutes(1);
        }
    }

    // The deviations in force at some time between from and to.
    List<Deviation> deviations(LocalDateTime from, LocalDateTime to) {
        List<Deviation> found = new ArrayList<>();
        LocalDate today = StubServer.now().toLocalDate();
        for (String[] f : deviations) {
            Deviation deviation = new Deviation();
            deviation.id = Long.parseLong(f[1]);
            deviation.mode = f[2];
            deviation.lines = List.of(f[3].split(","));
            // Deviation times are day offsets from the server's current date, so each notice moves
            // along with the clock instead of keeping fixed dates; for example "+1 07:30" becomes
            // tomorrow at 07:30.
            deviation.from = dayTime(today, f[4]);
            deviation.to = dayTime(today, f[5]);
            deviation.header = f[6];
            deviation.details = f[7];
            if (!deviation.to.isBefore(from) && !deviation.from.isAfter(to)) {
                found.add(deviation);
            }
        }
        return found;
    }

    static LocalDateTime dayTime(LocalDate today, String text) {
        String[] parts = text.trim().split(" ");
        return today.plusDays(Integer.parseInt(parts[0].replace("+", ""))).atTime(LocalTime.parse(parts[1]));
    }

    // The headers of the deviations of a line in force at the time.
    List<String> notices(Line line, LocalDateTime time) {
        List<String> found = new ArrayList<>();
        for (Deviation deviation : deviations(time, time)) {
            if (deviation.lines.contains(line.number)) {
                found.add(deviation.header);
            }
        }
        return found;
    }
}
