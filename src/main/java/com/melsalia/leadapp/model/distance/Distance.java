package com.melsalia.leadapp.model.distance;

/**
 * text is for showing ("3.2 km"), value is in metres.
 */
public class Distance {
    private String text;
    private int value;

    public String getText() { return text; }
    public int getValue() { return value; }
}
