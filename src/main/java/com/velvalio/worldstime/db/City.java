/*
 * Realm model of a stored city: its name, coordinates, place id, time zone id, offset, and whether
 * it is the user's own city. Realm persists the fields, and id is the primary key.
 */
package com.velvalio.worldstime.db;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A stored city. rawOffset is in milliseconds and includes summer time as of when it was stored.
 * Field names are used in queries ("isUserCity", "rawOffset").
 */
public class City extends RealmObject {

    /**
     * Primary key: two stored cities cannot share an id, so callers must assign distinct values
     * through setId.
     */
    @PrimaryKey
    private int id;
    private String name;
    private double lat;
    private double lon;
    private String placeId;
    private String timeZoneId;
    private long rawOffset;
    private boolean isUserCity;

    /**
     * Realm needs a public no-argument constructor to create instances.
     */
    public City() {
    }

    /**
     * Leaves id, coordinates and offset at 0, and the ids null, until their setters run.
     */
    public City(String name, boolean isUserCity) {
        this.name = name;
        this.isUserCity = isUserCity;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public void setTimeZoneId(String timeZoneId) {
        this.timeZoneId = timeZoneId;
    }

    public long getRawOffset() {
        return rawOffset;
    }

    public void setRawOffset(long rawOffset) {
        this.rawOffset = rawOffset;
    }

    public void setUserCity(boolean userCity) {
        isUserCity = userCity;
    }
}
