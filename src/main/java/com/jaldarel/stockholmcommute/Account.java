/*
 * Holds an account's id, contact strings and an untyped item list, and writes them to a Parcel in
 * a fixed order that the Parcel constructor reads back in the same order.
 */
package com.jaldarel.stockholmcommute;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Account implements Parcelable
{
    public long id;
    public String name;
    public String address;
    public String city;
    public String phone;
    public String email;
    /**
     * Final and created in both constructors, so it is never null; readList fills it in place
     * rather than replacing it.
     */
    public final ArrayList items;

    public Account()
    {
        items = new ArrayList();
    }

    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(address);
        dest.writeString(city);
        dest.writeString(phone);
        dest.writeString(email);
        dest.writeList(items);
    }

    /**
     * Android looks up this public static CREATOR field by name when it rebuilds an Account from a
     * Parcel.
     */
    public static final Creator<Account> CREATOR = new ModelParcelCreator(13);

    public int describeContents()
    {
        return 0;
    }

    public Account(Parcel in)
    {
        // Fields must be read in exactly the order writeToParcel wrote them.
        id = in.readLong();
        name = in.readString();
        address = in.readString();
        city = in.readString();
        phone = in.readString();
        email = in.readString();

        items = new ArrayList();
        in.readList(items, getClass().getClassLoader());
    }
}
