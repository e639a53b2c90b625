/*
 * Plain data holder for a lead that Gson maps field by field, so the field names are the JSON keys
 * (first_name, zip_code and so on). The boxed Integer and Double fields can be null. The default
 * Gson built in Helper leaves null fields out of the JSON, and that is how a cleared substatus is
 * sent. lead_id has no setter, so only leads that came from the server carry one.
 */
package com.melsalia.leadapp.model;

import java.util.List;

/**
 * A lead as the server sends and takes it. The distance fields are filled on the phone from the
 * distance service and are not sent.
 */
public class Lead {
    /**
     * Null on a new Lead. updateLead uses it to name the lead being changed.
     */
    private Integer lead_id;
    private String first_name;
    private String last_name;
    private String address1;
    private String address2;
    private String city;
    private String state;
    private String zip_code;
    private String phone1;
    private String phone2;
    private Integer status;
    private Integer substatus;
    private Double latitude;
    private Double longitude;
    /**
     * A primitive, so a lead without a job type holds 0.
     */
    private int job_type;
    /**
     * Marking these two fields transient keeps Gson from reading or writing them.
     */
    private transient String showTextDistance;
    private transient int valueDistance;

    public Integer getLead_id() { return lead_id; }
    public String getFirst_name() { return first_name; }
    public void setFirst_name(String first_name) { this.first_name = first_name; }
    public String getLast_name() { return last_name; }
    public void setLast_name(String last_name) { this.last_name = last_name; }
    public String getAddress1() { return address1; }
    public void setAddress1(String address1) { this.address1 = address1; }
    public String getAddress2() { return address2; }
    public void setAddress2(String address2) { this.address2 = address2; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getState() { return state; }
    public void setState(String state) { this.state = state; }
    public String getZip_code() { return zip_code; }
    public void setZip_code(String zip_code) { this.zip_code = zip_code; }
    public String getPhone1() { return phone1; }
    public void setPhone1(String phone1) { this.phone1 = phone1; }
    public String getPhone2() { return phone2; }
    public void setPhone2(String phone2) { this.phone2 = phone2; }
    public Integer getStatus() { return status; }
    public Integer getSubstatus() { return substatus; }
    public void setSubstatus(Integer substatus) { this.substatus = substatus; }
    public Double getLatitude() { return latitude; }
    public Double getLongitude() { return longitude; }
    public int getJob_type() { return job_type; }
    public void setJob_type(int job_type) { this.job_type = job_type; }
    public String getShowTextDistance() { return showTextDistance; }
    public void setShowTextDistance(String showTextDistance) { this.showTextDistance = showTextDistance; }
    /**
     * Returns the int boxed, so it is never null and is 0 until set.
     */
    public Integer getValueDistance() { return valueDistance; }
    public void setValueDistance(int valueDistance) { this.valueDistance = valueDistance; }

    /**
     * The name of the job type whose id is given, or "" when the list holds none.
     */
    public String getJobName(int jobTypeId, List<Jobtype> jobtypes) {
        // Linear search in which the first matching id wins.
        for (Jobtype jobtype : jobtypes) {
            if (jobtype.getId() == jobTypeId) {
                return jobtype.getName();
            }
        }
        return "";
    }
}
