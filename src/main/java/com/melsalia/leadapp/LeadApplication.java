package com.melsalia.leadapp;

import android.app.Application;

import com.google.android.gms.maps.model.LatLng;
import com.melsalia.leadapp.model.Jobtype;
import com.melsalia.leadapp.model.Lead;
import com.melsalia.leadapp.model.status.Substatus;

import java.util.ArrayList;
import java.util.List;

/**
 * State shared by the screens: the loaded leads, the lead being opened, the job types and the
 * Active substatuses, and the last known location.
 */
public class LeadApplication extends Application {
    public List<Lead> associatedLeads;
    public Lead selectedLead;
    public int spinnerposition;
    public boolean isLeadAdded;
    public LatLng currentlocation;
    public List<Jobtype> jobtypeList = new ArrayList<>();
    public List<Substatus> substatusList = new ArrayList<>();
}
