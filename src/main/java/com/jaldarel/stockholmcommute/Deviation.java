/*
 * Holds one traffic deviation as a parcelable record, with nested Link entries. The Parcel
 * constructor reads the fields in the same order writeToParcel writes them, with booleans packed
 * as the ints 1 and 0, so a new field must go into both at the same position. Instances sort by
 * title, or by name when the title is null, and equality needs a matching id, name and title.
 */
package com.jaldarel.stockholmcommute;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Deviation implements Parcelable, Comparable {
    public long deviationId;
    public String category;
    public int transportType;
    public String title;
    public String fromStation;
    public String toStation;
    public String description;
    public int severity;
    public ArrayList items = new ArrayList<>();
    public ArrayList links = new ArrayList<>(); // List<Link>
    public String lineNumber;
    public String direction;
    public String name;
    public boolean temporary;
    public boolean active;

    public Deviation() {}

    /**
     * Never returns null: a null list is replaced with an empty one first.
     */
    public final ArrayList getItems() {
        if (items == null) {
            items = new ArrayList();
        }
        return items;
    }

    // Orders by title, falling back to the name when there is no title.
    @Override
    public final int compareTo(Object object)
    {
        // A non-Deviation argument throws ClassCastException from the cast.
        Deviation anotherDeviation = (Deviation) object;

        String lhsTitle = title;
        if (lhsTitle == null) {
            lhsTitle = name;
        }

        String rhsTitle = anotherDeviation.title;
        if (rhsTitle == null) {
            rhsTitle = anotherDeviation.name;
        }

        // Each side needs a title or a name. Example: this one has the title "Alert", the other
        // has no title and the name "Bus 4", so "Alert" is compared with "Bus 4" and the result is
        // negative.
        return lhsTitle.compareTo(rhsTitle);
    }

    @Override
    public final boolean equals(final Object o)
    {
        // Equal only when the ids match, both names are non-null and equal, and the titles are
        // both null or equal; all other fields are ignored.
        return o != null
                && o instanceof Deviation
                && this.deviationId == ((Deviation) o).deviationId
                && this.name != null && ((Deviation) o).name != null
                && this.name.equals(((Deviation) o).name)
                && ((this.title == null && ((Deviation) o).title == null)
                || (this.title != null && this.title.equals(((Deviation) o).title)));
    }

    public Deviation(final Parcel in) {
        deviationId = in.readLong();
        name = in.readString();
        title = in.readString();
        fromStation = in.readString();
        toStation = in.readString();
        direction = in.readString();
        lineNumber = in.readString();
        category = in.readString();
        description = in.readString();
        temporary = in.readInt() != 0;
        severity = in.readInt();
        transportType = in.readInt();
        // items is read with this class's class loader and links through Link.CREATOR, matching
        // writeList and writeTypedList in writeToParcel.
        items = new ArrayList();
        in.readList(items, getClass().getClassLoader());
        active = in.readInt() != 0;
        links = new ArrayList<>();
        in.readTypedList(links, Link.CREATOR);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(final Parcel out, final int flags) {
        out.writeLong(deviationId);
        out.writeString(name);
        out.writeString(title);
        out.writeString(fromStation);
        out.writeString(toStation);
        out.writeString(direction);
        out.writeString(lineNumber);
        out.writeString(category);
        out.writeString(description);
        out.writeInt(temporary ? 1 : 0);
        out.writeInt(severity);
        out.writeInt(transportType);
        out.writeList(items);
        out.writeInt(active ? 1 : 0);
        out.writeTypedList(links);
    }

    public static final Parcelable.Creator<Deviation> CREATOR = new Parcelable.Creator<Deviation>() {
        @Override
        public Deviation createFromParcel(final Parcel in) {
            return new Deviation(in);
        }

        @Override
        public Deviation[] newArray(final int size) {
            return new Deviation[size];
        }
    };

    /**
     * A labelled URL inside a deviation, parcelled as url then label; the Parcel constructor must
     * keep that order.
     */
    public static class Link implements Parcelable {
        public String url;
        public String label;

        public Link(){ }

        public Link(final String url, final String label){
            this.url = url;
            this.label = label;
        }

        public Link(final Parcel in) {
            url = in.readString();
            label = in.readString();
        }

        @Override
        public final int describeContents() {
            return 0;
        }

        @Override
        public final void writeToParcel(final Parcel out, final int flags) {
            out.writeString(url);
            out.writeString(label);
        }

        public static final Parcelable.Creator<Link> CREATOR = new DeviationLinkCreator();
    }
}
