/*
 * Stand-in for the Google Maps SDK: a marker on the stand-in map; the icon is null for the
 * default marker.
 */
package com.google.android.gms.maps.model;

public final class Marker {
    private final String id;
    private final MarkerOptions options;

    public Marker(String id, MarkerOptions options) {
        this.id = id;
        this.options = options;
    }

    public String getId() { return id; }
    public String getTitle() { return options.title; }
    public String getSnippet() { return options.snippet; }
    public LatLng getPosition() { return options.position; }
    public BitmapDescriptor getIcon() { return options.icon; }
}
