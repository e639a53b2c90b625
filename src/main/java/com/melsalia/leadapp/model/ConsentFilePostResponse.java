package com.melsalia.leadapp.model;

/**
 * The server's answer to a consent or signature upload; success is 1 when the file was stored.
 */
public class ConsentFilePostResponse {
    private int success;

    public int getSuccess() { return success; }
}
