/*
 * A Parcelable request holding the query text, an optional byte body, a display name and origin,
 * via and destination labels, so it can travel in an Intent to the sync service. The Parcel
 * constructor must read the fields in exactly the order writeToParcel writes them.
 */
package com.jaldarel.stockholmcommute.service;

import android.os.Parcel;
import android.os.Parcelable;
import com.jaldarel.stockholmcommute.ModelParcelCreator;

public class Query implements Parcelable {
    public String queryText;
    public byte[] bodyBytes;
    public String displayName;
    public final boolean enabled;
    public boolean flagged;

    public String originLabel;
    public String viaLabel;
    public String destinationLabel;

    /**
     * New queries start enabled and unflagged; enabled is final and can only be false when
     * restored from a Parcel.
     */
    public Query() {
        enabled = true;
        flagged = false;
    }

    public Query(String query) {
        this();
        queryText = query;
    }

    public Query(String query, String displayName) {
        this(query);
        this.displayName = displayName;
    }

    public Query(Parcel in) {
        queryText = in.readString();
        // A length of zero means no body was written, so a null or an empty bodyBytes both come
        // back as null after a round trip.
        int byteArrayLength = in.readInt();
        if (byteArrayLength > 0) {
            bodyBytes = new byte[byteArrayLength];
            in.readByteArray(bodyBytes);
        }
        displayName = in.readString();
        originLabel = in.readString();
        viaLabel = in.readString();
        destinationLabel = in.readString();
        flagged = in.readInt() != 0;
        enabled = in.readInt() != 0;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        out.writeString(queryText);
        out.writeInt(bodyBytes == null ? 0 : bodyBytes.length);
        if (bodyBytes != null && bodyBytes.length > 0) {
            out.writeByteArray(bodyBytes);
        }
        out.writeString(displayName);
        out.writeString(originLabel);
        out.writeString(viaLabel);
        out.writeString(destinationLabel);
        out.writeInt(flagged ? 1 : 0);
        out.writeInt(enabled ? 1 : 0);
    }

    public static final Creator<Query> CREATOR = new ModelParcelCreator(28);

    @Override
    public final String toString() {
        return queryText;
    }
}
