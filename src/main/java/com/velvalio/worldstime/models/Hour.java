package com.velvalio.worldstime.models;

/**
 * One slot of an hour strip: a two-digit hour or a dot, and for a dot in 12h mode "am" or "pm".
 */
public class Hour {

    private final String hour;
    private final String format;

    public Hour(String hour, String format) {
        this.hour = hour;
        this.format = format;
    }

    public String getHour() {
        return hour;
    }

    public String getFormat() {
        return format;
    }
}
