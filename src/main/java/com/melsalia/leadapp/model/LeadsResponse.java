/*
 * Gson target for the leads answer and its leads list.
 */
package com.melsalia.leadapp.model;

import java.util.List;

public class LeadsResponse {
    private List<Lead> leads;

    public List<Lead> getLeads() { return leads; }
}
