/*
 * Formatting and lookup helpers shared by the screens: date and duration text, stop labels, icon
 * tinting, and the stored deviations that concern the favourite lines. loadFavorites ties the
 * stored deviation list to the favourite lines kept in the default preferences, and loadDeviations
 * and DeviationNotifier both rely on it.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;
import android.text.Html;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.jaldarel.stockholmcommute.Deviation;
import com.jaldarel.stockholmcommute.app.prefs.DeviationPrefs;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import app.db.TravelHistoryStore;

/**
 * Text and display helpers shared by the screens.
 */
public final class FormatUtils {
    private FormatUtils() {
    }

    /**
     * Upper-cases the first letter only: "fredag 28 december" gives "Fredag 28 december".
     */
    public static String capitalize(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        // Only the first character is changed; the rest keeps its case, so "ÅRE" stays "ÅRE".
        return text.substring(0, 1).toUpperCase() + text.substring(1);
    }

    /**
     * "05:10" gives "5h 10m" and "00:45" gives "45m"; text that is not HH:mm is returned as it is.
     */
    public static String formatDuration(String hhMm) {
        try {
            // Any exception from parseHhMm, not only a format error, makes the method return the
            // input unchanged.
            int minutes = CommonUtils.parseHhMm(hhMm);
            if (minutes >= 60) {
                // Whole hours come from integer division and the rest from the remainder: 310
                // minutes gives 5 and 10, so "5h 10m".
                return (minutes / 60) + "h " + (minutes % 60) + "m";
            }
            return minutes + "m";
        } catch (Exception e) {
            return hhMm;
        }
    }

    public static String stripHtml(String html) {
        // Html.fromHtml turns entities and tags into plain text, so "a &amp; b" gives "a & b".
        return html != null ? Html.fromHtml(html).toString() : null;
    }

    /**
     * The label of a stop in a journey search: its name without the part in parentheses, so
     * "Slussen (Stockholm)" gives "Slussen". Null stays null.
     */
    public static String formatLabel(String name) {
        if (name == null) {
            return null;
        }
        int index = name.indexOf('(');
        // Text that starts with '(' trims down to an empty string, and a name with no '(' is only
        // trimmed.
        return (index != -1 ? name.substring(0, index) : name).trim();
    }

    public static void tintIcon(Activity activity, ImageView imageView, int colorRes) {
        imageView.setColorFilter(ContextCompat.getColor(activity, colorRes));
    }

    /**
     * The favourite deviation lines of the default preferences.
     */
    public static Set<String> getFavoriteLines(Context context) {
        // A new HashSet is returned, so callers may change it without touching the stored text.
        return new HashSet<>(DeviationPrefs.splitLines(
                DeviationPrefs.readLines(PreferenceManager.getDefaultSharedPreferences(context))));
    }

    /**
     * The stored deviations of the followed lines (the traffic status notification screen).
     */
    public static ArrayList<Deviation> loadDeviations(Activity activity) {
        // This gives the same result as loadFavorites.
        return loadFavorites(activity);
    }

    /**
     * The stored deviations that concern at least one favourite line.
     */
    public static ArrayList<Deviation> loadFavorites(Context context) {
        Set<String> lines = getFavoriteLines(context);
        ArrayList<Deviation> favorites = new ArrayList<>();
        // The loop checks every item of a deviation against the favourite lines, so a deviation
        // that names three favourite lines still matches only once.
        for (Deviation deviation : (ArrayList<Deviation>) TravelHistoryStore.getInstance(context).loadDeviations()) {
            for (Object line : deviation.getItems()) {
                if (lines.contains(line)) {
                    favorites.add(deviation);
                    // The break stops the inner loop at the first matching line, so a deviation is
                    // added at most once.
                    break;
                }
            }
        }
        return favorites;
    }
}
