/*
 * Declares the HTTP calls the app makes, for Retrofit to turn into request objects, and each
 * method returns a Call that the caller runs. Most calls take the Authorization header as a
 * parameter, so callers build the token themselves, and most ask for JSON through a fixed Accept
 * header. The lead calls read, create and update leads. The tracking call posts a user location,
 * and the consent-form calls upload a file part together with one extra form part.
 */
package com.melsalia.leadapp;

import com.melsalia.leadapp.model.ConsentFilePostResponse;
import com.melsalia.leadapp.model.JobTypesResponse;
import com.melsalia.leadapp.model.Lead;
import com.melsalia.leadapp.model.LeadPostResponse;
import com.melsalia.leadapp.model.LeaderReport;
import com.melsalia.leadapp.model.LeadsResponse;
import com.melsalia.leadapp.model.User;
import com.melsalia.leadapp.model.UserLocation;
import com.melsalia.leadapp.model.VersionResponse;
import com.melsalia.leadapp.model.distance.LeadDistance;
import com.melsalia.leadapp.model.status.StatusModel;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

/**
 * Paths start with "/", so Retrofit resolves them from the host root of the base URL and drops any
 * path the base URL has.
 */
public interface RestAPI {
    /**
     * Each map entry is sent as one query parameter, and this call sends no Authorization header.
     */
    @GET("/maps/api/distancematrix/json")
    Call<LeadDistance> getDistance(@QueryMap Map<String,String> params);

    @Headers("Accept: application/json")
    @GET("/api/mobile_leads/version?company_name=cwp")
    Call<VersionResponse> getVersion();

    @Headers("Accept: application/json")
    @GET("/api/mobile_leads/zipcode")
    Call<User> getUser(@Header("Authorization") String token);

    @Headers("Accept: application/json")
    @GET("/api/mobile_leads/job_types")
    Call<JobTypesResponse> getJobTypes(@Header("Authorization") String token);

    @Headers("Accept: application/json")
    @GET("/api/mobile_leads/statuses")
    Call<StatusModel> getStatuses(@Header("Authorization") String token);

    @Headers("Accept: application/json")
    @GET("/api/mobile_leads/")
    Call<LeadsResponse> getAllLead(@Header("Authorization") String token);

    @Headers("Accept: application/json")
    @POST("/api/mobile_leads/")
    Call<LeadPostResponse> addLead(@Header("Authorization") String token, @Body Lead lead);

    @Headers("Accept: application/json")
    @PUT("/api/mobile_leads/{lead_id}")
    Call<LeadPostResponse> updateLead(@Header("Authorization") String token, @Path("lead_id") int lead_id, @Body Lead lead);

    @Headers("Accept: application/json")
    @POST("/api/mobile_leads/tracking")
    Call<LeadPostResponse> updateUserLocation(@Header("Authorization") String token, @Body UserLocation userLocation);

    @Multipart
    @POST("/api/mobile_leads/{lead_id}/consent_form/")
    Call<ConsentFilePostResponse> uploadSignatureFile(@Header("Authorization") String token, @Path("lead_id") int lead_id, @Part MultipartBody.Part consent_file_field, @Part("is_express_content") RequestBody is_express_content);

    @Multipart
    @POST("/api/mobile_leads/{lead_id}/consent_form/")
    Call<ConsentFilePostResponse> uploadConsentFile(@Header("Authorization") String token, @Path("lead_id") int lead_id, @Part MultipartBody.Part consent_file_field, @Part("is_express_content") RequestBody is_express_content);

    /**
     * Unlike the other lead calls, this one has no Accept header, and its filters arrive as query
     * parameters from the map.
     */
    @GET("/api/mobile_leads/reports/leaderboard")
    Call<LeaderReport> leaderReport(@Header("Authorization") String token,@QueryMap Map<String, String> params);

}
