/*
 * Stand-in for the Google Maps SDK: the smallest box around the points included.
 */
package com.google.android.gms.maps.model;

public final class LatLngBounds {
    public static final class Builder {
        private double south = Double.MAX_VALUE, north = -Double.MAX_VALUE;
        private double west = Double.MAX_VALUE, east = -Double.MAX_VALUE;

        public Builder include(LatLng point) {
            south = Math.min(south, point.latitude);
            north = Math.max(north, point.latitude);
            west = Math.min(west, point.longitude);
            east = Math.max(east, point.longitude);
            return this;
        }
    }
}
