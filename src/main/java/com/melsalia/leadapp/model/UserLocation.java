/*
 * A latitude and longitude pair that Gson serializes. It has no getters.
 */
package com.melsalia.leadapp.model;

public class UserLocation {
    private double latitude;
    private double longitude;

    public UserLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
