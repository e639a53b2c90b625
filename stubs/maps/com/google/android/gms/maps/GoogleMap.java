/*
 * Stand-in for the Google Maps SDK's map, which needs Google Play services on the device. It
 * keeps the markers added until clear() and the last camera move, so that what the app plotted
 * can be read; SupportMapFragment's plain view draws them.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final List<Marker> markers = new ArrayList<>();
    private LatLng cameraTarget;
    private float zoom = 10;
    private int nextMarkerId;
    Runnable onChange;

    /** The plain view has one look, and no device location to show: nothing to change. */
    public void setMapType(int mapType) {
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker("m" + nextMarkerId++, options);
        markers.add(marker);
        changed();
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        cameraTarget = update.target;
        if (update.zoom != null) {
            zoom = update.zoom;
        }
        changed();
    }

    public void clear() {
        markers.clear();
        changed();
    }

    /** What the app plotted since the last clear(), in the order added. */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    /** The target of the last camera move, or null before any. */
    public LatLng getCameraTarget() {
        return cameraTarget;
    }

    private void changed() {
        if (onChange != null) {
            onChange.run();
        }
    }
}
