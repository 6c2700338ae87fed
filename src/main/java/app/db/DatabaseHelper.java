/*
 * Creates the SQLite schema of the travel history on first open. It holds bookmarks, the journey
 * search history, the suggestion history, the selected departure page, cached deviations and
 * travel card products. The two journey tables share one column list, so both are read the same
 * way.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the database behind TravelHistoryStore. The store reads its rows by column index, so each
 * table keeps its columns in the order created here.
 */
public final class DatabaseHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "travel_history.db";
    public static final int DATABASE_VERSION = 1;

    /**
     * The int is the kind the store passes (0); there is one database.
     */
    public DatabaseHelper(Context context, int kind) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper calls onCreate only when the database file does not exist yet, so an
        // installed database keeps the tables it was first created with.
        db.execSQL("CREATE TABLE departure_bookmark (_id TEXT PRIMARY KEY, name TEXT, site_id TEXT,"
                + " latitude REAL, longitude REAL, transport_types INTEGER, timestamp INTEGER)");
        // JOURNEY_COLUMNS is a static constant, so it is set before onCreate runs even though it
        // is declared below. Counting _id as 0, the search options sit at indexes 16 to 22:
        // transport_types, timestamp, is_departure, travel_date, travel_time, include_lines and
        // exclude_lines.
        db.execSQL("CREATE TABLE journey_bookmark (" + JOURNEY_COLUMNS + ")");
        db.execSQL("CREATE TABLE journey_search_history (" + JOURNEY_COLUMNS + ")");
        db.execSQL("CREATE TABLE suggestion_history (_id TEXT PRIMARY KEY, name TEXT, type INTEGER,"
                + " latitude REAL, longitude REAL, timestamp INTEGER)");
        db.execSQL("CREATE TABLE departure_selected_page (_id TEXT PRIMARY KEY, page INTEGER)");
        // is_read defaults to 0, so a deviation inserted without it starts unread.
        db.execSQL("CREATE TABLE deviation (_id INTEGER PRIMARY KEY, created TEXT, updated TEXT, header TEXT,"
                + " details TEXT, from_date_time TEXT, to_date_time TEXT, scope TEXT, scope_elements TEXT,"
                + " is_main_news INTEGER, sort_order INTEGER, transport_type INTEGER, line_numbers TEXT,"
                + " is_read INTEGER DEFAULT 0, links TEXT)");
        db.execSQL("CREATE TABLE travel_card_product (_id INTEGER PRIMARY KEY, name TEXT, code TEXT, zone TEXT,"
                + " description TEXT, price REAL, is_valid INTEGER, travel_card_id INTEGER)");
    }

    // Journey bookmarks and the journey search history share one layout: key, origin (1-5), the
    // optional stop kept in viaStop (6-10), the one kept in destinationStop (11-15), then the
    // search options.
    private static final String JOURNEY_COLUMNS = "_id TEXT PRIMARY KEY,"
            + " from_name TEXT, from_id TEXT, from_type INTEGER, from_latitude REAL, from_longitude REAL,"
            + " to_name TEXT, to_id TEXT, to_type INTEGER, to_latitude REAL, to_longitude REAL,"
            + " via_name TEXT, via_id TEXT, via_type INTEGER, via_latitude REAL, via_longitude REAL,"
            + " transport_types INTEGER, timestamp INTEGER, is_departure INTEGER,"
            + " travel_date TEXT, travel_time TEXT, include_lines TEXT, exclude_lines TEXT";

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
