/*
 * Nested JSON shape of the place details answer: result holds the place id and geometry, and the
 * coordinates are read as getResult().getGeometry().getLocation().
 */
package com.velvalio.worldstime.api.object.place_detail;

/**
 * Place details answer. Field names match the JSON keys; coordinates are kept as strings.
 */
public class PlaceDetail {

    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {

        private String place_id;
        private Geometry geometry;

        public String getPlace_id() {
            return place_id;
        }

        public Geometry getGeometry() {
            return geometry;
        }
    }

    public static class Geometry {

        private Location location;

        public Location getLocation() {
            return location;
        }
    }

    public static class Location {

        /**
         * City stores coordinates as doubles, so these strings must be parsed before they are
         * stored there.
         */
        private String lat;
        private String lng;

        public String getLat() {
            return lat;
        }

        public String getLng() {
            return lng;
        }
    }
}
