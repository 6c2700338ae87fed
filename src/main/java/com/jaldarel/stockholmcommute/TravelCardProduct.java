/*
 * Parcelable travel card product whose start and end dates arrive as strings. parseDates turns
 * them into Stockholm-zone calendars on demand. The calendars are not parcelled, so an unparcelled
 * product has them null until parseDates runs again. The parcel fields are written and read in the
 * same fixed order.
 */
package com.jaldarel.stockholmcommute;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TravelCardProduct implements Parcelable {
    public long id;
    public String startDate;
    public String endDate;
    public String name;
    public String type;
    public double price;
    public boolean isDiscounted;
    public String code;
    public String zone;
    public String description;
    public boolean isValid;

    /**
     * Null until parseDates succeeds.
     */
    public Calendar validFromDate;
    public Calendar validToDate;

    public TravelCardProduct(Parcel parcel) {
        id = parcel.readLong();
        startDate = parcel.readString();
        endDate = parcel.readString();
        name = parcel.readString();
        type = parcel.readString();
        price = parcel.readDouble();
        isDiscounted = parcel.readByte() == 1;
        code = parcel.readString();
        zone = parcel.readString();
        description = parcel.readString();
        isValid = parcel.readByte() == 1;
    }

    public static final Creator<TravelCardProduct> CREATOR = new Creator<TravelCardProduct>() {
        @Override
        public TravelCardProduct createFromParcel(Parcel in) {
            return new TravelCardProduct(in);
        }

        @Override
        public TravelCardProduct[] newArray(int size) {
            return new TravelCardProduct[size];
        }
    };

    public final void parseDates() throws ParseException {
        // Parsing runs only while either calendar is missing, and then both are rebuilt.
        if (validFromDate == null || validToDate == null) {
            // Strings must match yyyy-MM-dd; a malformed string makes parse throw ParseException,
            // which stops the call before any later field is set. If only the end date fails,
            // validFromDate is set but validToDate stays null, so the next call parses both again.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

            {
                Date firstDate = dateFormat.parse(startDate);
                validFromDate = Calendar.getInstance(TimeZone.getTimeZone("Europe/Stockholm"));
                validFromDate.setTime(firstDate);
            }

            {
                Date secondDate = dateFormat.parse(endDate);
                validToDate = Calendar.getInstance(TimeZone.getTimeZone("Europe/Stockholm"));
                validToDate.setTime(secondDate);
                // The end time is moved from the parsed midnight to hour field 23, minute 59 and
                // second 58 of the end date.
                validToDate.set(Calendar.HOUR, 23);
                validToDate.set(Calendar.MINUTE, 59);
                validToDate.set(Calendar.SECOND, 58);
            }
        }
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(id);
        parcel.writeString(startDate);
        parcel.writeString(endDate);
        parcel.writeString(name);
        parcel.writeString(type);
        parcel.writeDouble(price);
        parcel.writeByte((byte) (isDiscounted ? 1 : 0));
        parcel.writeString(code);
        parcel.writeString(zone);
        parcel.writeString(description);
        parcel.writeByte((byte) (isValid ? 1 : 0));
    }

    /**
     * Leaves every field at its default, so both calendars stay null.
     */
    public TravelCardProduct() {}

    @Override
    public int describeContents() {
        return 0;
    }
}
