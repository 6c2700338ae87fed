/*
 * Stores departure bookmarks, journey bookmarks, journey search history, place suggestions,
 * selected pages, deviations and travel card products in SQLite tables, and reads them back into
 * app objects. Writes go through upsertRow or upsertSuggestion, which update the row whose _id
 * matches or else insert a new row. Journey rows are keyed by buildBookmarkKey and turned back
 * into objects by readJourneyBookmark. Departure and journey bookmarks are also held in a
 * BookmarkCache that getCache builds lazily and that is dropped when a bookmark is saved or
 * deleted. The database field must be set before any read or write, either by openDatabase after
 * the Context constructor or by the SQLiteDatabase constructor. Search and suggestion histories
 * are cut to their 25 newest rows each time they are loaded.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.jaldarel.stockholmcommute.DepartureBookmark;
import com.jaldarel.stockholmcommute.Deviation;
import com.jaldarel.stockholmcommute.JourneyBookmark;
import com.jaldarel.stockholmcommute.Stop;
import com.jaldarel.stockholmcommute.Suggestion;
import com.jaldarel.stockholmcommute.TravelCard;
import com.jaldarel.stockholmcommute.TravelCardProduct;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class TravelHistoryStore {
    /**
     * Created only by the Context constructor. It stays null when the store is built from a ready
     * SQLiteDatabase, so openDatabase and closeHelper then do nothing.
     */
    public DatabaseHelper helper;
    /**
     * Built lazily by getCache and set back to null by clearMemoryCache. While it is non-null,
     * loadDepartureBookmarks and loadJourneyBookmarks return its lists instead of querying.
     */
    public BookmarkCache cache;
    /**
     * Used only by loadTravelCardProducts. Each constructor passes a different argument, so the
     * product order depends on which constructor built the store.
     */
    public final sorting.JourneyComparator comparator;
    /**
     * Null after the Context constructor until openDatabase runs; every method that queries or
     * writes uses it directly.
     */
    public SQLiteDatabase database;
    /**
     * Shared store handed out by getInstance.
     */
    public static TravelHistoryStore instance;

    /**
     * Leaves database null, so openDatabase must be called before any method that reads or writes.
     */
    public TravelHistoryStore(Context context) {
        comparator = new sorting.JourneyComparator(3);
        helper = new DatabaseHelper(context, 0);
        new HashMap();
    }

    /**
     * Deletes by _id, which for departure bookmarks is the stop id set in saveDepartureBookmark.
     * Clearing the cache makes the next getCache reload from the table.
     */
    public final void deleteDepartureBookmark(String bookmarkId) {
        long id = database.delete("departure_bookmark", "_id=?", new String[] { bookmarkId });

        if (id == -1)
            Log.e("a", "Failed to remove deviation bookmark from database.");
        else
            clearMemoryCache();
    }

    public final void saveDepartureBookmark(DepartureBookmark departureBookmark) {
        // The cache is dropped before the write, so the next getCache re-reads the table including
        // this bookmark.
        clearMemoryCache();

        // The stop id doubles as the row key, so there is at most one bookmark per stop. Saving
        // the same stop again updates that row and refreshes its timestamp, which moves it to the
        // front of loadDepartureBookmarks.
        String stopId = departureBookmark.stopId;
        String id = stopId;

        departureBookmark.id = id;

        ContentValues contentValues = new ContentValues();
        contentValues.put("_id", departureBookmark.id);
        contentValues.put("name", departureBookmark.name);
        contentValues.put("site_id", departureBookmark.stopId);

        LatLng location = departureBookmark.location;
        // A missing location stores null in both coordinate columns. loadDepartureBookmarks
        // rebuilds a location only when both columns are non-null.
        Double degrees = location != null ? location.latitude : null;

        contentValues.put("latitude", degrees);

        location = departureBookmark.location;
        degrees = location != null ? location.longitude : null;

        contentValues.put("longitude", degrees);
        contentValues.put("transport_types", departureBookmark.type);
        contentValues.put("timestamp", new Date().getTime());

        upsertRow("departure_bookmark", contentValues, new String[]{departureBookmark.id}, id);
    }

    public final void deleteJourneyBookmark(JourneyBookmark journeyBookmark) {
        // A stored bookmark keeps the key it was saved under: its date is read back as a day count.
        String buildBookmarkKey = journeyBookmark.bookmarkName != null ? journeyBookmark.bookmarkName : buildBookmarkKey(journeyBookmark);

        long id = database.delete("journey_bookmark", "_id=?", new String[] { buildBookmarkKey });

        if (id == -1)
            Log.e("a", "Failed to remove journey bookmark from database.");
        else
            clearMemoryCache();
    }

    public final void saveJourneyBookmark(JourneyBookmark journeyBookmark) {
        clearMemoryCache();
        // The key is computed from the current fields and written back into bookmarkName, so the
        // caller's object carries the _id it is stored under.
        String buildBookmarkKey = buildBookmarkKey(journeyBookmark);

        journeyBookmark.bookmarkName = buildBookmarkKey;

        ContentValues contentValues = new ContentValues();
        contentValues.put("_id", journeyBookmark.bookmarkName);
        // from_name receives the stop id and from_id its name. readJourneyBookmark puts column 1
        // into the Suggestion's name and column 2 into its address.
        contentValues.put("from_name", journeyBookmark.originStop.getId());
        contentValues.put("from_id", journeyBookmark.originStop.getName());
        contentValues.put("from_type", journeyBookmark.originStop.getType());

        LatLng coordinate = journeyBookmark.originStop.getCoordinate();
        Double degrees = coordinate != null ? journeyBookmark.originStop.getCoordinate().latitude : null;

        contentValues.put("from_latitude", degrees);

        coordinate = journeyBookmark.originStop.getCoordinate();
        degrees = coordinate != null ? journeyBookmark.originStop.getCoordinate().longitude : null;

        contentValues.put("from_longitude", degrees);


        // The to_ columns hold the via stop and the via_ columns the destination stop. With no via
        // stop, all five to_ columns are written as null, which readJourneyBookmark detects
        // through column 6 to leave viaStop unset.
        Stop stop = journeyBookmark.viaStop;
        if (stop != null) {
            contentValues.put("to_name", stop.getId());
            contentValues.put("to_id", journeyBookmark.viaStop.getName());

            contentValues.put("to_type", journeyBookmark.viaStop.getType());


            coordinate = journeyBookmark.viaStop.getCoordinate();
            degrees = coordinate != null ? journeyBookmark.viaStop.getCoordinate().latitude : null;

            contentValues.put("to_latitude", degrees);

            coordinate = journeyBookmark.viaStop.getCoordinate();
            degrees = coordinate != null ? journeyBookmark.viaStop.getCoordinate().longitude : null;

            contentValues.put("to_longitude", degrees);
        } else {
            contentValues.put("to_name", (String) null);
            contentValues.put("to_id", (String) null);
            contentValues.put("to_type", (Integer) null);
            contentValues.put("to_latitude", (Double) null);
            contentValues.put("to_longitude", (Double) null);
        }

        contentValues.put("via_name", journeyBookmark.destinationStop.getId());
        contentValues.put("via_id", journeyBookmark.destinationStop.getName());
        contentValues.put("via_type", journeyBookmark.destinationStop.getType());

        coordinate = journeyBookmark.destinationStop.getCoordinate();
        degrees = coordinate != null ? journeyBookmark.destinationStop.getCoordinate().latitude : null;

        contentValues.put("via_latitude", degrees);

        coordinate = journeyBookmark.destinationStop.getCoordinate();
        degrees = coordinate != null ? journeyBookmark.destinationStop.getCoordinate().longitude : null;

        contentValues.put("via_longitude", degrees);
        contentValues.put("transport_types", journeyBookmark.journeyType);
        contentValues.put("timestamp", new Date().getTime());
        contentValues.put("is_departure", journeyBookmark.isDeparture ? 1 : 0);
        // This column gets getDaysUntil(), while saveJourneySearch stores dateOffset.
        // readJourneyBookmark loads it into dateOffset, which is why deleteJourneyBookmark prefers
        // bookmarkName over a rebuilt key.
        contentValues.put("travel_date", journeyBookmark.getDaysUntil());
        contentValues.put("travel_time", journeyBookmark.timeText);
        contentValues.put("include_lines", journeyBookmark.originText);
        contentValues.put("exclude_lines", journeyBookmark.destinationText);

        upsertRow("journey_bookmark", contentValues, new String[]{journeyBookmark.bookmarkName}, buildBookmarkKey);
    }

    /**
     * Builds the _id for journey bookmarks and search history. The fields are joined by "_" in
     * this order: destination, via if present, origin, journeyType, isDeparture, dateOffset,
     * timeText, originText and destinationText. Each of the last five is added only under the
     * conditions below. Example: BookmarkCache.stopKey gives "D" for the destination and "O" for the
     * origin stop, there is no via stop, journeyType is 2, isDeparture is false and only timeText
     * "08:15" is set. The key is then "D_O_2_false_08:15". Lookups and deletes match a row only if every one
     * of these fields is unchanged since it was saved.
     */
    public static String buildBookmarkKey(JourneyBookmark journeyBookmark) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(BookmarkCache.stopKey(journeyBookmark.destinationStop));

        // A via stop adds one segment after the destination. With stop keys D, V and O and
        // journeyType 2, the prefix is D_V_O_2, against D_O_2 without a via stop.
        if (journeyBookmark.viaStop != null) {
            stringBuilder.append("_");
            stringBuilder.append(BookmarkCache.stopKey(journeyBookmark.viaStop));
        }

        stringBuilder.append("_");
        stringBuilder.append(BookmarkCache.stopKey(journeyBookmark.originStop));
        stringBuilder.append("_");
        stringBuilder.append(journeyBookmark.journeyType);

        // isDeparture is part of the key only when a date or time is set. Without either, two
        // bookmarks that differ only in isDeparture get the same key.
        if (journeyBookmark.dateOffset != null || journeyBookmark.timeText != null) {
            stringBuilder.append("_");
            stringBuilder.append(journeyBookmark.isDeparture);
        }

        // Example: journeyType 2, isDeparture true, dateOffset "1" and timeText "08:15" give the
        // tail 2_true_1_08:15. With dateOffset alone the tail is 2_true_1.
        if (journeyBookmark.dateOffset != null) {
            stringBuilder.append("_");
            stringBuilder.append(journeyBookmark.dateOffset);
        }

        if (journeyBookmark.timeText != null) {
            stringBuilder.append("_");
            stringBuilder.append(journeyBookmark.timeText);
        }

        if (journeyBookmark.originText != null) {
            stringBuilder.append("_");
            stringBuilder.append(journeyBookmark.originText);
        }

        if (journeyBookmark.destinationText != null) {
            stringBuilder.append("_");
            stringBuilder.append(journeyBookmark.destinationText);
        }

        return stringBuilder.toString();
    }

    /**
     * Matches the row only if buildBookmarkKey on this object reproduces the stored _id. Search
     * history is not part of the BookmarkCache, so no cache is cleared here.
     */
    public final void deleteJourneySearch(JourneyBookmark journeyBookmark) {
        long l = database.delete("journey_search_history", "_id=?", new String[] { buildBookmarkKey(journeyBookmark) });

        if (l == -1)
            Log.e("a", "Failed to remove journey search history from database.");
    }

    /**
     * Unlike saveJourneyBookmark, this leaves the BookmarkCache alone and stores dateOffset itself
     * in travel_date. A row loaded by loadJourneySearchHistory therefore rebuilds into the key it
     * was saved under, as long as its reread stops give the same BookmarkCache.stopKey.
     */
    public final void saveJourneySearch(JourneyBookmark journeyBookmark) {
        String buildBookmarkKey = buildBookmarkKey(journeyBookmark);

        journeyBookmark.bookmarkName = buildBookmarkKey;

        ContentValues contentValues = new ContentValues();
        contentValues.put("_id", journeyBookmark.bookmarkName);
        contentValues.put("from_name", journeyBookmark.originStop.getId());
        contentValues.put("from_id", journeyBookmark.originStop.getName());
        contentValues.put("from_type", journeyBookmark.originStop.getType());

        String type = buildBookmarkKey;
        LatLng coordinate = journeyBookmark.originStop.getCoordinate();
        Double degrees = coordinate != null ? journeyBookmark.originStop.getCoordinate().latitude : null;

        contentValues.put("from_latitude", degrees);

        coordinate = journeyBookmark.originStop.getCoordinate();
        degrees = coordinate != null ? journeyBookmark.originStop.getCoordinate().longitude : null;

        contentValues.put("from_longitude", degrees);

        Stop stop = journeyBookmark.viaStop;
        if (stop != null) {
            contentValues.put("to_name", stop.getId());
            contentValues.put("to_id", journeyBookmark.viaStop.getName());

            contentValues.put("to_type", journeyBookmark.viaStop.getType());

            coordinate = journeyBookmark.viaStop.getCoordinate();
            degrees = coordinate != null ? journeyBookmark.viaStop.getCoordinate().latitude : null;

            contentValues.put("to_latitude", degrees);

            coordinate = journeyBookmark.viaStop.getCoordinate();
            degrees = coordinate != null ? journeyBookmark.viaStop.getCoordinate().longitude : null;

            contentValues.put("to_longitude", degrees);
        } else {
            contentValues.put("to_name", (String) null);
            contentValues.put("to_id", (String) null);
            contentValues.put("to_type", (Integer) null);
            contentValues.put("to_latitude", (Double) null);
            contentValues.put("to_longitude", (Double) null);
        }

        contentValues.put("via_name", journeyBookmark.destinationStop.getId());
        contentValues.put("via_id", journeyBookmark.destinationStop.getName());
        contentValues.put("via_type", journeyBookmark.destinationStop.getType());

        coordinate = journeyBookmark.destinationStop.getCoordinate();
        degrees = coordinate != null ? journeyBookmark.destinationStop.getCoordinate().latitude : null;

        contentValues.put("via_latitude", degrees);

        coordinate = journeyBookmark.destinationStop.getCoordinate();
        degrees = coordinate != null ? journeyBookmark.destinationStop.getCoordinate().longitude : null;

        contentValues.put("via_longitude", degrees);
        contentValues.put("transport_types", journeyBookmark.journeyType);
        contentValues.put("timestamp", new Date().getTime());
        contentValues.put("is_departure", journeyBookmark.isDeparture ? 1 : 0);
        contentValues.put("travel_date", journeyBookmark.dateOffset);
        contentValues.put("travel_time", journeyBookmark.timeText);
        contentValues.put("include_lines", journeyBookmark.originText);
        contentValues.put("exclude_lines", journeyBookmark.destinationText);
        // Saving the same search again updates its row and timestamp. This moves it to the front
        // of loadJourneySearchHistory instead of adding a duplicate.
        upsertRow("journey_search_history", contentValues, new String[] {journeyBookmark.bookmarkName}, type);
    }

    /**
     * Removes one suggestion_history row. For a type other than 1, the key is rebuilt from
     * location in the form saveSuggestion writes: latitude 59.33 and longitude 18.06 give
     * "59.33_18.06".
     */
    public final void deleteSuggestion(Suggestion suggestion) {
        // Suggestions other than stops are stored under their coordinates
        if (suggestion.type != 1)
            suggestion.address = suggestion.location.latitude + "_" + suggestion.location.longitude;

        // address is reset to null afterwards because loadSuggestionHistory hands out suggestions
        // of other types with a null address, and the caller's object keeps that shape.
        long l = database.delete("suggestion_history", "_id=?", new String[] { suggestion.address });

        if (suggestion.type != 1)
            suggestion.address = null;

        if (l == -1L)
            Log.e("a", "Failed to remove suggestion from database.");
    }

    /**
     * A null stop is ignored. For a stop whose type is not 1, the name is set to its coordinates
     * (the key deleteSuggestion rebuilds) only while the row is written, and is left null afterwards.
     */
    public final void saveSuggestion(Stop stop) {
        if (stop == null)
            return;

        if (stop.getType() != 1) {
            stop.setName(stop.getCoordinate().latitude + "_" + stop.getCoordinate().longitude);
        }

        ContentValues contentValues = new ContentValues();
        // _id takes the name (the coordinate string for types other than 1) and the name column
        // takes the id. loadSuggestionHistory reads them back into address and name.
        contentValues.put("_id", stop.getName());
        contentValues.put("name", stop.getId());
        contentValues.put("type", stop.getType());
        // Without a coordinate, both coordinate columns are left out of the values. On an update
        // of an existing row, its stored coordinates therefore stay as they were.
        if (stop.getCoordinate() != null) {
            LatLng coordinate = stop.getCoordinate();
            Double degrees = coordinate != null ? stop.getCoordinate().latitude : null;

            contentValues.put("latitude", degrees);

            coordinate = stop.getCoordinate();
            degrees = coordinate != null ? stop.getCoordinate().longitude : null;

            contentValues.put("longitude", degrees);
        }

        contentValues.put("timestamp", new Date().getTime());
        // The fresh timestamp moves a reused suggestion to the front of the history instead of
        // adding a second row.
        upsertSuggestion("suggestion_history", contentValues, new String[] { stop.getName() });

        if (stop.getType() != 1)
            stop.setName(null);
    }

    /**
     * One row per id, so saving again overwrites the page. getSelectedPage returns 0 for an id
     * that was never saved.
     */
    public final void saveSelectedPage(String id, int page) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("_id", id);
        contentValues.put("page", page);

        upsertRow("departure_selected_page", contentValues, new String[] { id }, id);
    }

    /**
     * A null deviation, or one with neither name nor updated, is not stored. An existing row with
     * the same _id is updated, which keeps its read flag.
     */
    public final void saveDeviation(Deviation deviation) {
        if (deviation == null || (deviation.name == null && deviation.title == null))
            return;

        ContentValues contentValues = new ContentValues();
        // deviationId is the row key, so a deviation saved again replaces the fields of its
        // earlier row.
        contentValues.put("_id", deviation.deviationId);
        contentValues.put("created", deviation.name);
        contentValues.put("updated", deviation.title);
        contentValues.put("header", deviation.fromStation);
        contentValues.put("details", deviation.toStation);
        contentValues.put("from_date_time", deviation.direction);
        contentValues.put("to_date_time", deviation.lineNumber);
        contentValues.put("scope", deviation.category);
        contentValues.put("scope_elements", deviation.description);
        contentValues.put("is_main_news", deviation.temporary);
        contentValues.put("sort_order", deviation.severity);
        contentValues.put("transport_type", deviation.transportType);

        // Stored as Arrays.toString text: items 14 and 17 give "[14, 17]". An empty or null list
        // stores "", which loadDeviations turns into no items.
        List lineNumbers = deviation.getItems();
        contentValues.put("line_numbers",
                lineNumbers != null && !lineNumbers.isEmpty() ? Arrays.toString(lineNumbers.toArray()) : "");

        // A null links list is replaced on the passed deviation itself, so the caller sees an
        // empty list afterwards.
        if (deviation.links == null)
            deviation.links = new ArrayList<>();

        // Links are stored as "title;;url" pairs separated by "**"
        StringBuilder stringBuilder = new StringBuilder();
        Iterator iterator = deviation.links.iterator();
        while (iterator.hasNext()) {
            Deviation.Link link = (Deviation.Link) iterator.next();
            String title = link.label;
            // A link missing its label or url is left out. The "**" separator depends only on
            // whether more links follow, so skipping the last link leaves a trailing "**", which
            // String.split in loadDeviations drops.
            if (title != null && link.url != null) {
                stringBuilder.append(title);
                stringBuilder.append(";;");
                stringBuilder.append(link.url);
                if (iterator.hasNext())
                    stringBuilder.append("**");
            }
        }
        contentValues.put("links", stringBuilder.toString());
        upsertRow("deviation", contentValues, new String[] { Long.toString(deviation.deviationId) }, null);
    }

    /**
     * Creates the shared store on the first call only; later calls ignore their context. The
     * returned store has no database until openDatabase is called.
     */
    public static TravelHistoryStore getInstance(Context context) {
        if (instance == null)
            instance = new TravelHistoryStore(context);

        return instance;
    }

    /**
     * The cached lists and key set are cleared in place before the cache is dropped. A list
     * returned earlier from this cache by loadDepartureBookmarks or loadJourneyBookmarks therefore
     * becomes empty for whoever still holds it.
     */
    public final void clearMemoryCache() {
        if (cache != null) {
            BookmarkCache current = cache;
            ((List)current.departureBookmarks).clear();
            ((List)current.journeyBookmarks).clear();
            ((Set)current.keys).clear();
            cache = null;
        }
    }

    /**
     * Does nothing for a store built from an SQLiteDatabase, since helper is then null.
     */
    public final void closeHelper() {
        if (helper != null)
            helper.close();
    }

    /**
     * Reads every deviation row by column position and returns the kept ones sorted with a
     * JourneyComparator built with 2.
     */
    public final ArrayList loadDeviations() {
        ArrayList arrayList = new ArrayList();
        Cursor cursor = database.query("deviation", null,
                null, null, null, null, null);
        String[] whereArgs;
        Cursor cursor2 = cursor;
        Deviation deviation;
        if (cursor.moveToFirst()) {
            while (!cursor2.isAfterLast()) {
                if (cursor2.isAfterLast()) {
                    deviation = null;
                } else {
                    deviation = new Deviation();
                    deviation.deviationId = cursor2.getLong(0);
                    deviation.name = cursor2.getString(1);
                    deviation.title = cursor2.getString(2);
                    deviation.fromStation = cursor2.getString(3);
                    deviation.toStation = cursor2.getString(4);
                    deviation.direction = cursor2.getString(5);
                    deviation.lineNumber = cursor2.getString(6);
                    deviation.category = cursor2.getString(7);
                    deviation.description = cursor2.getString(8);
                    deviation.temporary = cursor2.getInt(9) != 0;
                    deviation.severity = cursor2.getInt(10);
                    deviation.transportType = cursor2.getInt(11);

                    // Line numbers are stored in the form "[a, b, c]"
                    String lineNumbersText = cursor2.getString(12);
                    List lineNumbers;
                    // Example: "[14, 17]" has its brackets cut off and splits on ", " into "14"
                    // and "17", and "[5]" gives "5". Text shorter than three characters, including
                    // the "" written for no lines, yields no items.
                    if (lineNumbersText != null && lineNumbersText.length() >= 3) {
                        try {
                            lineNumbers = Arrays.asList(
                                    lineNumbersText.substring(1, lineNumbersText.length() - 1).split(", "));
                        } catch (Exception e) {
                            lineNumbers = Collections.emptyList();
                        }
                    } else {
                        lineNumbers = Collections.emptyList();
                    }
                    if (deviation.items == null)
                        deviation.items = new ArrayList<>();
                    deviation.items.addAll(lineNumbers);
                    deviation.active = cursor2.getInt(13) != 0;

                    String linksText = cursor2.getString(14);
                    ArrayList links = new ArrayList();
                    if (linksText != null) {
                        // This reverses saveDeviation's format: "A;;x**B;;y" splits into two
                        // parts, each cut at ";;". A part that does not give exactly two pieces is
                        // dropped. The Link constructor receives the url piece first and the title
                        // piece second.
                        String[] parts = linksText.split("\\*\\*");
                        for (String part : parts) {
                            String[] pair = part.split("\\;\\;");
                            if (pair.length == 2)
                                links.add(new Deviation.Link(pair[1], pair[0]));
                        }
                    }
                    deviation.links = links;
                }

                // A row whose column 1 (name) is null is deleted instead of returned.
                // saveDeviation still stores a deviation that has only a title, so such a row
                // disappears on the next load.
                if (deviation != null) {
                    if (deviation.name != null) {
                        arrayList.add(deviation);
                    } else {
                        long deviationId = deviation.deviationId;
                        SQLiteDatabase sQLiteDatabase = database;
                        whereArgs = new String[1];
                        String idText = Long.toString(deviationId);
                        whereArgs[0] = idText;
                        long deleted = sQLiteDatabase.delete("deviation", "_id=?", whereArgs);

                        if (deleted == -1L)
                            Log.e("a", "Failed to remove account from database.");
                    }
                }

                cursor2.moveToNext();
            }
        }

        cursor.close();
        Collections.sort(arrayList, new sorting.JourneyComparator(2));
        return arrayList;
    }

    /**
     * Uses the given database directly. helper stays null, so openDatabase cannot replace database
     * for this store.
     */
    public TravelHistoryStore(SQLiteDatabase database) {
        comparator = new sorting.JourneyComparator(4);
        this.database = database;
    }

    /**
     * Synchronized so that concurrent first callers build a single cache. Both loads run while
     * cache is null, so each of them queries its table.
     */
    public final synchronized BookmarkCache getCache() {
        if (cache == null) {
            List<JourneyBookmark> list = loadJourneyBookmarks();
            List<DepartureBookmark> list2 = loadDepartureBookmarks();

            cache = new BookmarkCache((List)list2, list);
        }
        return cache;
    }

    /**
     * While a cache exists, this returns the cache's own departure list. Otherwise it reads the
     * table newest first by timestamp, without storing the result in the cache.
     */
    public final List loadDepartureBookmarks() {
        BookmarkCache current = cache;
        if (current != null) {
            Object departures = current.departureBookmarks;
            if ((List)departures != null) {
                return (List)departures;
            }
        }
        ArrayList arrayList = new ArrayList();
        SQLiteDatabase sQLiteDatabase = database;
        String orderBy = "timestamp DESC";
        Cursor cursor = sQLiteDatabase.query("departure_bookmark", null, null, null,
                null, null, orderBy);
        if (cursor.moveToFirst()) {
            Cursor cursor2 = cursor;
            DepartureBookmark departureBookmark;

            while (!cursor2.isAfterLast()) {
                if (cursor2.isAfterLast()) {
                    departureBookmark = null;
                } else {
                    departureBookmark = new DepartureBookmark();
                    departureBookmark.id = cursor2.getString(0);
                    departureBookmark.name = cursor2.getString(1);
                    departureBookmark.stopId = cursor2.getString(2);
                    if (!cursor2.isNull(3) && !cursor2.isNull(4))
                        departureBookmark.location = new LatLng(cursor2.getDouble(3), cursor2.getDouble(4));
                    departureBookmark.type = cursor2.getInt(5);
                }
                if (departureBookmark != null) {
                    arrayList.add(departureBookmark);
                }
                cursor2.moveToNext();
            }
        }
        cursor.close();

        return arrayList;
    }

    /**
     * Reads column 1 of the matching row. An id with no row gives 0.
     */
    public final int getSelectedPage(String id) {
        Cursor cursor = database.query("departure_selected_page", null, "_id=?", new String[] { id },
                null, null, null, "1");
        Cursor cursor2 = cursor;
        int page;
        if (cursor.moveToFirst())
            page = cursor2.getInt(1);
        else
            page = 0;

        cursor.close();

        return page;
    }

    /**
     * Follows the same caching rule as loadDepartureBookmarks. Rows become bookmarks through
     * readJourneyBookmark, newest first.
     */
    public final List loadJourneyBookmarks() {
        BookmarkCache current = cache;
        if (current != null) {
            Object journeys = current.journeyBookmarks;
            if ((List)journeys != null) {

                return (List)journeys;
            }
        }
        ArrayList arrayList = new ArrayList();
        SQLiteDatabase sQLiteDatabase = database;
        String orderBy = "timestamp DESC";
        Cursor cursor = sQLiteDatabase.query("journey_bookmark", null, null, null,
                null, null, orderBy);
        Cursor cursor2 = cursor;
        if (cursor.moveToFirst()) {
            while (!cursor2.isAfterLast()) {
                JourneyBookmark journeyBookmark = readJourneyBookmark(cursor2);
                if (journeyBookmark != null) {
                    arrayList.add(journeyBookmark);
                }
                cursor2.moveToNext();
            }
        }
        cursor.close();
        return arrayList;
    }

    /**
     * Never consults the cache; search history is read from its table on every call, newest first.
     */
    public final ArrayList loadJourneySearchHistory() {

        ArrayList arrayList = new ArrayList();
        Cursor cursor = database.query("journey_search_history", null, null, null,
                null, null, "timestamp DESC");
        JourneyBookmark journeyBookmark;
        if (cursor.moveToFirst()) {
            Cursor cursor2 = cursor;
            while (!cursor2.isAfterLast()) {
                journeyBookmark = readJourneyBookmark(cursor2);
                if (journeyBookmark != null) {
                    arrayList.add(journeyBookmark);
                }

                cursor2.moveToNext();
            }
        }

        cursor.close();

        // Keep only the 25 most recent searches
        int count = arrayList.size();
        // Rows come newest first, so removing from the end drops the oldest. With 27 rows, the
        // last two are removed, deleted from the table through deleteJourneySearch, and 25 are
        // returned.
        while (count > 25) {
            journeyBookmark = (JourneyBookmark)arrayList.remove(arrayList.size() - 1);
            deleteJourneySearch(journeyBookmark);

            count--;
        }

        return arrayList;
    }

    /**
     * Returns suggestion_history newest first, at most 25 entries. A suggestion whose type is not
     * 1 gets a null address, so deleteSuggestion must rebuild its key from location.
     */
    public final ArrayList loadSuggestionHistory(boolean includeOnlyFavorites) {
        ArrayList arrayList = new ArrayList();
        SQLiteDatabase sQLiteDatabase = database;
        String orderBy = "timestamp DESC";
        Cursor cursor = sQLiteDatabase.query("suggestion_history", null,
                null, null, null, null, orderBy);
        Suggestion suggestion;
        if (cursor.moveToFirst()) {
            Cursor cursor2 = cursor;
            while (!cursor2.isAfterLast()) {
                suggestion = null;
                if (!cursor2.isAfterLast()) {
                    suggestion = new Suggestion();
                    suggestion.address = cursor2.getString(0);
                    suggestion.name = cursor2.getString(1);
                    suggestion.type = cursor2.getInt(2);
                    if (!cursor2.isNull(3) && !cursor2.isNull(4))
                        suggestion.location = new LatLng(cursor2.getDouble(3), cursor2.getDouble(4));
                    suggestion.lastUsedTime = cursor2.getLong(5);
                    if (suggestion.type != 1)
                        suggestion.address = null;
                }
                if (suggestion != null)
                    arrayList.add(suggestion);
                cursor2.moveToNext();
            }
        }
        cursor.close();
        // Keep only the 25 most recent suggestions
        int count = arrayList.size();
        // Trimming runs before the type filter below. With includeOnlyFavorites, the result holds
        // only the type-1 rows among the 25 newest, possibly none, and older type-1 rows are
        // deleted here.
        while (count > 25) {
            suggestion = (Suggestion)arrayList.remove(arrayList.size() - 1);
            deleteSuggestion(suggestion);

            count--;
        }
        // Keeps only suggestions whose type is 1.
        if (includeOnlyFavorites) {
            Iterator iterator = arrayList.iterator();
            while (iterator.hasNext()) {
                if (((Suggestion)iterator.next()).type != 1)
                    iterator.remove();
            }
        }
        if (includeOnlyFavorites) {
            Iterator iterator = arrayList.iterator();
            while (iterator.hasNext()) {
                if (((Suggestion)iterator.next()).type != 1)
                    iterator.remove();
            }
        }
        return arrayList;
    }

    /**
     * Reads the products linked to one travel card through travel_card_id. Column 0 is skipped,
     * and isValid is true only when column 6 holds exactly 1.
     */
    public final ArrayList loadTravelCardProducts(long travelCardId) {
        ArrayList arrayList = new ArrayList();
        SQLiteDatabase sQLiteDatabase = database;
        Cursor cursor = sQLiteDatabase.query("travel_card_product", null,
                "travel_card_id=?", new String[] { Long.toString(travelCardId) }, null, null, null);
        Cursor cursor2 = cursor;
        TravelCardProduct travelCardProduct;
        if (cursor.moveToFirst()) {
            while (!cursor2.isAfterLast()) {
                if (cursor2.isAfterLast()) {
                    travelCardProduct = null;
                } else {
                    travelCardProduct = new TravelCardProduct();
                    travelCardProduct.name = cursor2.getString(1);
                    travelCardProduct.code = cursor2.getString(2);
                    travelCardProduct.zone = cursor2.getString(3);
                    travelCardProduct.description = cursor2.getString(4);
                    travelCardProduct.price = cursor2.getDouble(5);
                    travelCardProduct.isValid = cursor2.getInt(6) == 1;
                }
                if (travelCardProduct != null)
                    arrayList.add(travelCardProduct);
                cursor2.moveToNext();
            }
        }
        cursor.close();
        Collections.sort(arrayList, comparator);
        return arrayList;
    }

    /**
     * True when a row with this _id exists; the limit "1" ends the query after the first match.
     */
    public final boolean hasDepartureBookmark(String id) {
        boolean bool;
        SQLiteDatabase sQLiteDatabase = database;
        String str2 = "1";
        Cursor cursor = sQLiteDatabase.query("departure_bookmark", null, "_id=?", new String[] { id },
                null, null, null, str2);
        if (cursor.moveToFirst())
            bool = true;
        else
            bool = false;
        cursor.close();

        return bool;
    }

    /**
     * Looks up by a freshly built key, so a bookmark with any key field changed since it was saved
     * reports false.
     */
    public final boolean hasJourneyBookmark(JourneyBookmark journeyBookmark) {
        boolean bool;
        String str = buildBookmarkKey(journeyBookmark);
        SQLiteDatabase sQLiteDatabase = database;
        String str2 = "1";
        Cursor cursor = sQLiteDatabase.query("journey_bookmark", null, "_id=?", new String[] { str },
                null, null, null, str2);
        if (cursor.moveToFirst())
            bool = true;
        else
            bool = false;
        cursor.close();

        return bool;
    }

    /**
     * Updates the row whose _id equals selectionArgs[0], or inserts values as a new row. The found
     * row's _id is put back into values so the update keeps the key. An update touching fewer than
     * one row, or an insert returning -1, is logged and otherwise ignored.
     */
    public final void upsertSuggestion(String table, ContentValues values, String[] selectionArgs) {
        long j;

        Cursor cursor = database.query(table, null, "_id=?",
                selectionArgs, null, null, null);
        Cursor cursor2 = cursor;
        cursor.moveToFirst();
        if (cursor2.getCount() > 0) {
            cursor2.getLong(0);
            SQLiteDatabase sQLiteDatabase = database;
            String[] strArr = new String[] { cursor2.getString(0) };
            values.put("_id", strArr[0]);
            j = sQLiteDatabase.update(table, values, "_id=?", strArr);

            if (j < 1)
                Log.e("a", "Failed to update database.");
        } else {
            j = database.insert(table, null, values);
            if (j == -1)
                Log.e("a", "Failed to insert database.");
        }

        cursor2.close();
    }

    /**
     * Works the same way as upsertSuggestion and serves the other save methods. On update, only
     * the columns present in values change, and columns left out keep their stored values.
     */
    public final void upsertRow(String table, ContentValues values, String[] selectionArgs, String key) {
        long j;

        Cursor cursor = database.query(table, null, "_id=?",
                selectionArgs, null, null, null);

        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            cursor.getString(0);
            SQLiteDatabase sQLiteDatabase = database;
            String[] strArr = new String[] { cursor.getString(0) };
            values.put("_id", strArr[0]);

            j = sQLiteDatabase.update(table, values, "_id=?", strArr);

            if (j < 1)
                Log.e("a", "Failed to update database.");
        } else {
            j = database.insert(table, null, values);
            if (j == -1)
                Log.e("a", "Failed to insert database.");
        }

        cursor.close();
    }

    /**
     * Must run before any query or write on a store built from a Context. With a null helper, it
     * leaves database unchanged.
     */
    public final void openDatabase() {
        if (helper != null)
            database = helper.getWritableDatabase();
    }

    /**
     * Column layout: 0 is the key, and 1–5 hold the origin name, address, type, latitude and
     * longitude. 6–10 hold the same for the via stop, and 11–15 for the destination. 16 is
     * journeyType, 18 is the flag and 19–22 are the texts; column 17 is not read. Returns null
     * when the cursor is past the last row.
     */
    public static JourneyBookmark readJourneyBookmark(Cursor cursor) {
        boolean bool;
        if (cursor.isAfterLast())
            return null;

        JourneyBookmark journeyBookmark = new JourneyBookmark();
        journeyBookmark.bookmarkName = cursor.getString(0);

        Suggestion suggestion = new Suggestion();
        suggestion.name = cursor.getString(1);
        suggestion.address = cursor.getString(2);
        Suggestion suggestion2 = suggestion;
        suggestion2.type = cursor.getInt(3);

        // Origin and destination get a location only when both of their coordinate columns are
        // non-null, matching the null pair written for a missing coordinate.
        boolean originLatitudeMissing = cursor.isNull(4);
        boolean originLongitudeMissing = cursor.isNull(5);
        if (!originLatitudeMissing && !originLongitudeMissing) {
            double latitude = cursor.getDouble(4);
            double longitude = cursor.getDouble(5);
            Suggestion suggestion3 = suggestion;
            suggestion3.location = new LatLng(latitude, longitude);
        }

        journeyBookmark.originStop = suggestion;

        // The via stop is built only when column 6 is non-null; otherwise viaStop stays
        // unset. Only when both columns hold a value is a location set.
        if (!cursor.isNull(6)) {
            Suggestion suggestion4 = new Suggestion();
            suggestion4.name = cursor.getString(6);
            suggestion4.address = cursor.getString(7);
            suggestion4.type = cursor.getInt(8);

            boolean destinationLatitudeMissing = cursor.isNull(9);
            boolean destinationLongitudeMissing = cursor.isNull(10);

            if (!destinationLatitudeMissing && !destinationLongitudeMissing) {
                double latitude = cursor.getDouble(9);
                double longitude = cursor.getDouble(10);

                suggestion4.location = new LatLng(latitude, longitude);
            }
            journeyBookmark.viaStop = suggestion4;
        }

        suggestion = new Suggestion();
        suggestion.name = cursor.getString(11);
        suggestion.address = cursor.getString(12);
        suggestion2 = suggestion;
        suggestion2.type = cursor.getInt(13);

        boolean viaLatitudeMissing = cursor.isNull(14);
        boolean viaLongitudeMissing = cursor.isNull(15);
        if (!viaLatitudeMissing && !viaLongitudeMissing) {
            double latitude = cursor.getDouble(14);
            double longitude = cursor.getDouble(15);
            Suggestion suggestion5 = suggestion;
            suggestion5.location = new LatLng(latitude, longitude);
        }
        journeyBookmark.destinationStop = suggestion;
        journeyBookmark.journeyType = cursor.getInt(16);
        // Only a stored 1 counts as true; the save methods write 1 or 0.
        if (cursor.getInt(18) != 1)
            bool = false;
        else
            bool = true;

        journeyBookmark.isDeparture = bool;
        // Column 19 comes back as a string, whichever of dateOffset or getDaysUntil() was saved
        // into travel_date.
        journeyBookmark.dateOffset = cursor.getString(19);
        journeyBookmark.timeText = cursor.getString(20);
        journeyBookmark.originText = cursor.getString(21);
        journeyBookmark.destinationText = cursor.getString(22);

        return journeyBookmark;
    }

    /**
     * Builds a TravelCard from one row by column position, or returns null past the last row. Each
     * boolean is true only when its column holds exactly 1.
     */
    public static TravelCard readTravelCard(Cursor cursor) {
        boolean bool;
        if (cursor.isAfterLast())
            return null;

        TravelCard travelCard = new TravelCard();
        travelCard.validFrom = cursor.getLong(0);
        travelCard.name = cursor.getString(1);
        travelCard.code = cursor.getString(2);
        travelCard.zone = cursor.getString(3);

        travelCard.price = cursor.getDouble(4);
        travelCard.isValid = cursor.getInt(5) == 1;
        travelCard.colour = cursor.getString(6);
        travelCard.imageUrl = cursor.getString(7);
        travelCard.description = cursor.getString(8);
        travelCard.shortName = cursor.getString(9);
        travelCard.validTo = cursor.getLong(10);
        travelCard.isPersonal = cursor.getInt(11) == 1;
        if (cursor.getInt(12) != 1)
            bool = false;
        else
            bool = true;

        travelCard.isRefundable = bool;
        return travelCard;
    }

    /**
     * Records a stop in the suggestion history through saveSuggestion.
     */
    public final void addStop(Stop stop) {
        saveSuggestion(stop);
    }

    /**
     * Records a journey search through saveJourneySearch.
     */
    public final void addJourney(JourneyBookmark journeyBookmark) {
        saveJourneySearch(journeyBookmark);
    }

    /**
     * Checks for a departure bookmark by _id, which is the stop id used as its key.
     */
    public final boolean isBookmarked(String id) {
        return hasDepartureBookmark(id);
    }

    public final void removeBookmark(String bookmarkId) {
        deleteDepartureBookmark(bookmarkId);
    }

    /**
     * Same as getSelectedPage, so it returns 0 when nothing was saved for id.
     */
    public final int getSelectedTab(String id) {
        return getSelectedPage(id);
    }

    public final void saveSelectedTab(String id, int page) {
        saveSelectedPage(id, page);
    }

    /**
     * Upserts values into any table by the _id in selectionArgs[0], with the same update-or-insert
     * rules as upsertRow.
     */
    public final void update(String table, ContentValues values, String[] selectionArgs) {
        upsertRow(table, values, selectionArgs, null);
    }
}
