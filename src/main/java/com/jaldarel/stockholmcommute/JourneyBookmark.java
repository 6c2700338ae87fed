/*
 * Stores a saved journey search: origin, via and destination stops, a type, direction flags, a
 * date field and free-text fields, parceled in a fixed order. dateOffset holds either a whole
 * number of days from now or a date string. getDisplayDate turns an offset into a date, and
 * getDaysUntil turns a date into a day count.
 */
package com.jaldarel.stockholmcommute;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.CommonUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class JourneyBookmark implements Parcelable {
    public String bookmarkName;
    public Stop originStop;
    public Stop viaStop;
    public Stop destinationStop;
    public int journeyType;
    public boolean isDeparture;
    public String dateOffset;
    public String timeText;
    public String originText;
    public String destinationText;
    public boolean isReturnTrip;

    public JourneyBookmark() {
    }

    @Override
    public final String toString() {
        return this.bookmarkName;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bookmarkName);
        dest.writeParcelable(originStop, flags);
        dest.writeParcelable(viaStop, flags);
        dest.writeParcelable(destinationStop, flags);
        dest.writeInt(journeyType);
        // Booleans are written as one byte, 1 or 0, and read back as byte == 1. The order here
        // must match the Parcel constructor.
        dest.writeByte((byte) (isDeparture ? 1 : 0));
        dest.writeString(dateOffset);
        dest.writeString(timeText);
        dest.writeString(originText);
        dest.writeString(destinationText);
        dest.writeByte((byte) (isReturnTrip ? 1 : 0));
    }

    public static final Parcelable.Creator<JourneyBookmark> CREATOR
            = new ModelParcelCreator(20);

    public JourneyBookmark(Parcel in) {
        bookmarkName = in.readString();
        originStop = in.readParcelable(getClass().getClassLoader());
        viaStop = in.readParcelable(getClass().getClassLoader());
        destinationStop = in.readParcelable(getClass().getClassLoader());
        journeyType = in.readInt();
        isDeparture = in.readByte() == (byte) 1;
        dateOffset = in.readString();
        timeText = in.readString();
        originText = in.readString();
        destinationText = in.readString();
        isReturnTrip = in.readByte() == (byte) 1;
    }

    /**
     * An offset such as "2" becomes the Stockholm date two days after now, in dd.MM.yyyy form. Any
     * other value, including null, is returned unchanged.
     */
    public final String getDisplayDate() {
        if (dateOffset != null && dateOffset.matches("^\\d+$")) {
            Calendar cal = CommonUtils.getStockholmNow();
            cal.add(Calendar.DAY_OF_YEAR, Integer.parseInt(dateOffset));
            SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
            sdf.setTimeZone(TimeZone.getTimeZone("Europe/Stockholm"));
            return sdf.format(cal.getTime());
        }
        return dateOffset;
    }

    public final String getDaysUntil() {
        // Null and digit-only offsets are already day counts, so they are returned as they are.
        if (dateOffset == null || dateOffset.matches("^\\d+$")) {
            return dateOffset;
        }
        try {
            Calendar today = CommonUtils.getStockholmNow();
            Calendar target = CommonUtils.parseDateToCalendar(dateOffset);
            int days = 0;
            // Moves now forward one day at a time until it is no longer before the target,
            // counting the steps. A target that is not after now gives "0", and so does a string
            // that fails to parse.
            while (today.before(target)) {
                today.add(Calendar.DAY_OF_YEAR, 1);
                // Dates more than 100 days ahead give "0"
                if (++days > 100) {
                    return "0";
                }
            }
            return Integer.toString(days);
        } catch (ParseException ignored) {
            return "0";
        }
    }
}
