/*
 * Stand-in for the Google Maps SDK, which needs Google Play services on the device: see
 * SupportMapFragment.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
