package com.melsalia.leadapp.model.distance;

import java.util.List;

/**
 * The distance service's answer: one row for the origin, one element per destination in the
 * order they were asked.
 */
public class LeadDistance {
    private List<Row> rows;
    private String status;

    public List<Row> getRows() { return rows; }
    public String getStatus() { return status; }
}
