/*
 * Gson target for the job types answer, read from its job_types key.
 */
package com.melsalia.leadapp.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class JobTypesResponse {
    @SerializedName("job_types")
    private List<Jobtype> jobTypeList;

    public List<Jobtype> getJobTypeList() { return jobTypeList; }
}
