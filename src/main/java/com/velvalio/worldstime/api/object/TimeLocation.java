package com.velvalio.worldstime.api.object;

/**
 * Time zone answer for a location. Offsets are in seconds: rawOffset is the standard offset,
 * dstOffset the summer-time part at the requested timestamp.
 */
public class TimeLocation {

    private long dstOffset;
    private long rawOffset;
    private String timeZoneId;

    public long getDstOffset() {
        return dstOffset;
    }

    public long getRawOffset() {
        return rawOffset;
    }

    public String getTimeZoneId() {
        return timeZoneId;
    }
}
