package com.melsalia.leadapp.model.distance;

/**
 * One destination's answer; distance is missing unless status is "OK".
 */
public class Element {
    private Distance distance;
    private String status;

    public Distance getDistance() { return distance; }
    public String getStatus() { return status; }
}
