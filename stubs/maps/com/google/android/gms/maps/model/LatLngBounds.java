/*
 * Stand-in for the Google Maps SDK: the app builds bounds but never reads them, so the builder
 * keeps nothing.
 */
package com.google.android.gms.maps.model;

public final class LatLngBounds {
    public static final class Builder {
        public Builder include(LatLng point) {
            return this;
        }
    }
}
