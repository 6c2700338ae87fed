/*
 * Represents a search suggestion that can stand in for a Stop and be passed as a Parcelable. The
 * Stop accessors map onto differently named fields: the id is name, the display name is address,
 * the lines are aliases, the connections are lines, and setDirection sets type. Equality and
 * hashing use only type and id. writeToParcel and the Parcel constructor must keep the same field
 * order.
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

public class Suggestion implements Stop, Parcelable {
    public String name;
    public LatLng location;
    public String subtitle;
    public String address;
    /**
     * These lists start as empty immutable lists, so getSortedLines and writeList work on a new
     * object without null checks.
     */
    public List aliases = Collections.emptyList();
    public List lines = Collections.emptyList();
    public int type;
    public long lastUsedTime;
    public int usageCount;

    public Suggestion() {
    }

    @Override
    public String getId() {
        return name;
    }

    @Override
    public void setId(String id) {
        name = id;
    }

    @Override
    public String getName() {
        return address;
    }

    @Override
    public void setName(String name) {
        this.address = name;
    }

    @Override
    public LatLng getCoordinate() {
        return location;
    }

    @Override
    public void setCoordinate(LatLng o) {
        location = o;
    }

    @Override
    public List getLines() {
        return aliases;
    }

    @Override
    public void setLines(List lines) {
        aliases = lines;
    }

    @Override
    public List getConnections() {
        return lines;
    }

    @Override
    public void setConnections(List connections) {
        lines = connections;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof Stop)) return false;
        if (obj == this) return true;

        Stop rhs = (Stop) obj;

        // Matches any Stop implementation, not only Suggestion, when type and id are equal.
        return type == rhs.getType() && name.equals(rhs.getId());
    }

    @Override
    public int hashCode() {
        // Uses the same two values as equals, so equal objects hash alike; type 2 with a null name
        // hashes to 62.
        return 31 * type + (name == null ? 0 : name.hashCode());
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public Set getSortedLines() {
        // A TreeSet sorts in natural order and drops duplicates, so the elements must be mutually
        // Comparable; string lines ["14", "13", "14"] become ["13", "14"].
        Set lines = new TreeSet();
        lines.addAll(aliases);
        return lines;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public void setDirection(int type) {
        this.type = type;
    }

	public static final Parcelable.Creator<Suggestion> CREATOR = new ModelParcelCreator(24);

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here must match the Parcel constructor; usage count and last-used time are
		// carried too.
		dest.writeString(name);
		dest.writeString(subtitle);
		dest.writeInt(type);
		dest.writeString(address);
		dest.writeParcelable(location, flags);
        dest.writeInt(usageCount);
        dest.writeLong(lastUsedTime);
		dest.writeList(aliases);
		dest.writeList(lines);
	}

	public Suggestion(Parcel parcel) {
		name = parcel.readString();
		subtitle = parcel.readString();
		type = parcel.readInt();
		address = parcel.readString();
		location = parcel.readParcelable(getClass().getClassLoader());
        usageCount = parcel.readInt();
        lastUsedTime = parcel.readLong();
        // Fresh ArrayLists replace the immutable defaults before readList fills them.
        aliases = new ArrayList();
		parcel.readList(aliases, getClass().getClassLoader());
		lines = new ArrayList();
		parcel.readList(lines, getClass().getClassLoader());
	}
}
