/*
 * Defines the accessors a stop record must offer: id, name, coordinate, type, line numbers and
 * connection names. It extends Parcelable so stops can pass through Bundles and intents.
 */
package com.jaldarel.stockholmcommute;

import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;
import java.util.Set;

public interface Stop extends Parcelable {

    List<String> getConnections();

    List<Integer> getLines();

    Set<Integer> getSortedLines();

    String getId();

    LatLng getCoordinate();

    String getName();

    /**
     * Nearby returns 1 here, and its equals compares this value between stops.
     */
    int getType();

    void setConnections(List<String> connections);

    void setId(String id);

    void setCoordinate(LatLng coordinate);

    void setLines(List<Integer> lines);

    void setName(String name);

    void setDirection(int direction);
}
