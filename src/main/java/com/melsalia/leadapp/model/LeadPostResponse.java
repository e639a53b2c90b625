package com.melsalia.leadapp.model;

/**
 * The server's answer to a lead or location post; success is 1 when it was stored.
 */
public class LeadPostResponse {
    private int success;

    public int getSuccess() { return success; }
}
