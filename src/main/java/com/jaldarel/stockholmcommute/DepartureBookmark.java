/*
 * A stop saved as a bookmark: it copies a name, an id and a coordinate from another Stop and fixes
 * its type at 62. It parcels id, name, stopId, location and type in one order, which the Parcel
 * constructor reads back identically. Its line, connection and direction members are empty or do
 * nothing, so a bookmark never carries lines.
 */
package com.jaldarel.stockholmcommute;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import java.util.Collections;
import java.util.List;
import java.util.Set;

public class DepartureBookmark implements Stop, Parcelable
{
    public String id;
    public String name;
    public String stopId;
    public LatLng location;
    /**
     * This is 62 after the copy constructor, and 0 after the no-arg constructor until it is read
     * from a parcel.
     */
    public int type;

    /**
     * The source stop's site id (getName) goes into stopId and its display name (getId) into name.
     * id stays null until setId is called.
     */
    public DepartureBookmark(Stop stop)
    {
        stopId = stop.getName();
        name = stop.getId();
        location = stop.getCoordinate();
        type = 62;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(stopId);
        // writeParcelable also records the class, and a null location is written and read back as
        // null.
        dest.writeParcelable(location, flags);
        dest.writeInt(type);
    }

    public static final Creator<DepartureBookmark> CREATOR = new ModelParcelCreator(15);

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public String getId()
    {
        return id;
    }

    /**
     * Sets id, which getId returns; stopId is left unchanged.
     */
    @Override
    public void setId(String stopId)
    {
        this.id = stopId;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public LatLng getCoordinate()
    {
        return location;
    }

    public void setCoordinate(LatLng coordinate)
    {
        this.location = coordinate;
    }

    public Set getSortedLines()
    {
      // Returns shared empty immutable collections, so callers cannot add to them.
      return Collections.emptySet();
    }

    public List getLines()
    {
        return Collections.emptyList();
    }

    /**
     * Lines, connections and direction are ignored, so getLines and getConnections still return
     * empty lists afterwards.
     */
    public void setLines(List lineNumbers) { }

    public List getConnections()
    {
        return Collections.emptyList();
    }

    public void setConnections(List connections) { }

    public void setDirection(int direction) { }

    public int getType()
    {
        return type;
    }

    public String toString()
    {
        // This may be null after the no-arg constructor.
        return name;
    }

    public DepartureBookmark()
    {

    }

    public DepartureBookmark(Parcel in)
    {
        id = in.readString();
        name = in.readString();
        stopId = in.readString();
        // Uses this class's loader to resolve the LatLng class.
        location = in.readParcelable(getClass().getClassLoader());
        type = in.readInt();
    }
}
