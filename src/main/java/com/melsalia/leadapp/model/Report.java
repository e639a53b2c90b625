package com.melsalia.leadapp.model;

/**
 * One leaderboard row: a rep and the doors, leads and estimates counted for the range.
 */
public class Report {
    private String name;
    private int doors;
    private int leads;
    private int estimates;

    public String getName() { return name; }
    public int getDoors() { return doors; }
    public int getLeads() { return leads; }
    public int getEstimates() { return estimates; }
}
