/*
 * Parcelable record of a travel card holding validity times, descriptive strings, a price, flags
 * and an untyped list of items. writeToParcel and the Parcel constructor handle every field in one
 * fixed order that differs from the declaration order. Adding a field therefore means inserting it
 * at the same position in both.
 */
package com.jaldarel.stockholmcommute;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class TravelCard implements Parcelable {
    public String description;
    public String colour;
    public String imageUrl;
    /**
     * Read and written as raw longs, first in the parcel.
     */
    public long validFrom;
    public long validTo;
    public String name;
    public String code;
    public String title;
    public String zone;
    public int days;
    public double price;
    public boolean isValid;
    public String period;
    public String shortName;
    public boolean isRefundable;
    public boolean isPersonal;
    /**
     * Final and assigned in both constructors, so it is never null and can be filled but not
     * replaced.
     */
    public final ArrayList items;

    public TravelCard() {
        items = new ArrayList();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(validFrom);
        parcel.writeLong(validTo);
        parcel.writeString(name);
        parcel.writeString(code);
        parcel.writeString(title);
        parcel.writeString(zone);
        parcel.writeString(period);
        parcel.writeInt(days);
        parcel.writeDouble(price);
        // Booleans go out as one byte each, 1 for true and 0 for false.
        parcel.writeByte((byte) (isValid ? 1 : 0));
        parcel.writeString(colour);
        parcel.writeString(imageUrl);
        parcel.writeString(description);
        parcel.writeString(shortName);
        parcel.writeByte((byte) (isRefundable ? 1 : 0));
        parcel.writeByte((byte) (isPersonal ? 1 : 0));
        parcel.writeList(items);
    }

    public static final Creator<TravelCard> CREATOR = new Creator<TravelCard>() {
        @Override
        public TravelCard createFromParcel(Parcel parcel) {
            return new TravelCard(parcel);
        }

        @Override
        public TravelCard[] newArray(int i) {
            return new TravelCard[i];
        }
    };

    public TravelCard(Parcel parcel) {
        validFrom = parcel.readLong();
        validTo = parcel.readLong();
        name = parcel.readString();
        code = parcel.readString();
        title = parcel.readString();
        zone = parcel.readString();
        period = parcel.readString();
        days = parcel.readInt();
        price = parcel.readDouble();
        // Only a byte of exactly 1 reads back as true.
        isValid = (parcel.readByte() == 1);
        colour = parcel.readString();
        imageUrl = parcel.readString();
        description = parcel.readString();
        shortName = parcel.readString();
        isRefundable = (parcel.readByte() == 1);
        isPersonal = (parcel.readByte() == 1);
        items = new ArrayList();
        // Elements are read with this class's loader into the fresh list, as the last field
        // written.
        parcel.readList(items, getClass().getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
