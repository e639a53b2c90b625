package com.melsalia.leadapp.model;

import java.util.List;

/**
 * Posted on the EventBus: the quick filter position with the map or list mode, or a list of leads
 * to plot.
 */
public class EventBusModel {
    private int selectposition;
    private boolean isshowmap;
    private List<Lead> leadArrayList;

    public EventBusModel(int selectposition, boolean isshowmap) {
        this.selectposition = selectposition;
        this.isshowmap = isshowmap;
    }

    public EventBusModel(List<Lead> leadArrayList) {
        this.leadArrayList = leadArrayList;
    }

    public int getSelectposition() { return selectposition; }
    public boolean isIsshowmap() { return isshowmap; }
    public List<Lead> getLeadArrayList() { return leadArrayList; }
}
