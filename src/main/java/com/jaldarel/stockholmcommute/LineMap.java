/*
 * An immutable Parcelable description of one line map: an icon, an asset URL or a remote file URL,
 * a display name, and up to five zoom levels. The three constructors build an asset map with one
 * minimum zoom, a file map given by URL, or the built-in rail map with fixed zooms. Any zoom level
 * a constructor does not take is set to 1024. The parcel writer and the Parcel constructor handle
 * the fields in the same order, so a map survives a Bundle round trip.
 */
package com.jaldarel.stockholmcommute;

import android.os.Parcel;
import android.os.Parcelable;

public class LineMap implements Parcelable {
	public final int iconResId;
	public final String assetUrl;
	public final String name;
	public final String fileUrl;
	public final int minZoom;
	public final int midZoom;
	public final int maxZoom;
	public final int extraZoomA;
	public final int extraZoomB;

	/**
	 * Only minZoom comes from the caller, and fileUrl is null. This means LineMapActivity treats
	 * such a map as an asset or image map rather than a file.
	 */
	public LineMap(int iconResId, String assetUrl, String name, int minZoom) {
		this.iconResId = iconResId;
		this.assetUrl = assetUrl;
		this.name = name;
		this.fileUrl = null;
		this.minZoom = minZoom;
		this.midZoom = 1024;
		this.maxZoom = 1024;
		this.extraZoomA = 1024;
		this.extraZoomB = 1024;
	}

	/**
	 * iconResId is -1 and there is no asset. A non-empty fileUrl makes LineMapActivity download
	 * the file or open it externally instead of showing an image.
	 */
	public LineMap(String name, String fileUrl) {
		this.iconResId = -1;
		this.assetUrl = null;
		this.name = name;
		this.fileUrl = fileUrl;
		this.minZoom = 1024;
		this.midZoom = 1024;
		this.maxZoom = 1024;
		this.extraZoomA = 1024;
		this.extraZoomB = 1024;
	}

	/**
	 * The built-in rail map, with its three zoom steps at 4, 8 and 16.
	 */
	public LineMap(String name) {
		this.iconResId = R.drawable.line_map_rail_network2;
		this.assetUrl = "file:///android_asset/rail/sl-spartrafik.webp";
		this.name = name;
		this.fileUrl = null;
		this.minZoom = 4;
		this.midZoom = 8;
		this.maxZoom = 16;
		this.extraZoomA = 1024;
		this.extraZoomB = 1024;
	}


	@Override
	public String toString() {
		// The name is what a list adapter shows when it renders this object as text.
		return this.name;
	}
	
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Field order here must match the reads in the Parcel constructor exactly. Any reordering
		// shifts every later value.
		dest.writeInt(iconResId);
		dest.writeString(assetUrl);
		dest.writeString(name);
		dest.writeString(fileUrl);
		dest.writeInt(minZoom);
		dest.writeInt(midZoom);
		dest.writeInt(maxZoom);
		dest.writeInt(extraZoomA);
		dest.writeInt(extraZoomB);
	}

	public LineMap(Parcel in) {
		iconResId = in.readInt();
		assetUrl = in.readString();
		name = in.readString();
		fileUrl = in.readString();
		minZoom = in.readInt();
		midZoom = in.readInt();
		maxZoom = in.readInt();
		extraZoomA = in.readInt();
		extraZoomB = in.readInt();
	}


	/**
	 * Lets Parcel and Bundle rebuild LineMap instances, for example when a map is passed through
	 * fragment arguments.
	 */
	public static final Creator<LineMap> CREATOR = new Creator<LineMap>() {
		@Override
		public LineMap createFromParcel(Parcel in) {
			return new LineMap(in);
		}

		@Override
		public LineMap[] newArray(int size) {
			return new LineMap[size];
		}
	};
}
