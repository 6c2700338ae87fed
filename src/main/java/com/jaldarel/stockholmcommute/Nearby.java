/*
 * Holds one stop near a location: its id, name, map coordinate, distance and its lists of
 * connections and line numbers. It exposes these through the Stop interface and travels between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor must stay in step,
 * because they write and read the same six fields in the same order. Equality looks only at the
 * stop type, the id and the name, so two instances with different coordinates or lines can still
 * be equal.
 */
package com.jaldarel.stockholmcommute;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class Nearby implements Stop, Parcelable {

    public String id;
    public String name;
    public LatLng coordinate;
    /**
     * Only the Parcel methods read or write this field; the Stop interface has no accessor for it.
     */
    public long distance;
    /**
     * Starts as an immutable empty list, so getSortedLines on a fresh instance returns an empty
     * set instead of throwing.
     */
    public List<String> connections = Collections.emptyList();
    public List<Integer> lines = Collections.emptyList();


    public Nearby() {
    }


    @Override
    public void setId(String id) {
        this.id = id;
    }


    @Override
    public String getId() {
        return id;
    }


    @Override
    public int getType() {
        // Every Nearby reports type 1, and equals compares this value with the other Stop's type.
        return 1;
    }


    @Override
    public void setName(String name) {
        this.name = name;
    }


    @Override
    public String getName() {
        return name;
    }


    @Override
    public void setCoordinate(LatLng coordinate) {
        this.coordinate = coordinate;
    }


    @Override
    public LatLng getCoordinate() {
        return coordinate;
    }


    @Override
    public void setLines(List<Integer> lines) {
        this.lines = lines;
    }


    @Override
    public List<Integer> getLines() {
        return lines;
    }


    @Override
    public Set<Integer> getSortedLines() {
        Set<Integer> linesSet = new TreeSet<>();
        // The TreeSet sorts the lines in natural Integer order and drops duplicates. A null list or
        // a null element throws here.
        linesSet.addAll(lines);

        return linesSet;
    }


    @Override
    public void setConnections(List<String> connections) {
        this.connections = connections;
    }


    @Override
    public List<String> getConnections() {
        return connections;
    }


    /**
     * Direction is not stored, so calls to this method have no effect.
     */
    @Override
    public void setDirection(int direction) {
    }


    @Override
    public String toString() {
        // Returns the raw id, which is null until setId or parcel reading fills it.
        return id;
    }


    @Override
    public boolean equals(Object o) {
        if (null != o && o instanceof Stop) {
            if (o == this)
                return true;

            Stop o2 = (Stop)o;

            // Any Stop implementation can match when its type, id and name agree. A null id or
            // name on this side throws NullPointerException.
            return o2.getType() == getType() && id.equals(o2.getId()) && name.equals(o2.getName());
        }
        return false;
    }


    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here (id, name, coordinate, distance, lines, connections) is the order
        // the Parcel constructor reads back.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeParcelable(coordinate, flags);
        dest.writeLong(distance);
        dest.writeList(lines);
        dest.writeList(connections);
    }

    public static final Parcelable.Creator<Nearby> CREATOR = new Parcelable.Creator<Nearby>() {
        public Nearby createFromParcel(Parcel in) {
            return new Nearby(in);
        }

        public Nearby[] newArray(int size) {
            return new Nearby[size];
        }
    };

    public Nearby(Parcel in) {
        id = in.readString();
        name = in.readString();
        coordinate = in.readParcelable(getClass().getClassLoader());
        distance = in.readLong();
        // readList appends into the list it is given, so each list is replaced with a fresh
        // mutable ArrayList before it is filled.
        lines = new ArrayList<>();
        in.readList(lines, getClass().getClassLoader());
        connections = new ArrayList<>();
        in.readList(connections, getClass().getClassLoader());
    }
}
