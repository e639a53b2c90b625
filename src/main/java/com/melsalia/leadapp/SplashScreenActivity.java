/*
 * Decides at launch whether to show the login screen or the home screen, checking stored
 * credentials against the server first. If the user is marked logged in, authenticateUser sends a
 * Basic token to getUser. On success it starts getJobTypes and getStatuses together, and only the
 * job-types reply opens the home screen. Both replies fill lists held on the application object. A
 * failed login or job-types call hides the progress bar and opens the login screen instead.
 */
package com.melsalia.leadapp;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.melsalia.leadapp.model.JobTypesResponse;
import com.melsalia.leadapp.model.Jobtype;
import com.melsalia.leadapp.model.User;
import com.melsalia.leadapp.model.status.Status;
import com.melsalia.leadapp.model.status.StatusModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashScreenActivity extends AppCompatActivity {

    /**
     * Holds this activity so the anonymous callbacks below can use it as a Context and call
     * startActivity, since inside a callback this means the callback.
     */
    SplashScreenActivity me;

    public RestAPI restService;
    public User loggedUser;
    private ProgressBar splashProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        me = this;
        setContentView(R.layout.splash_screen);
        splashProgress = findViewById(R.id.splashProgress);

        // Hide top action bar
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();

        restService = Helper.getRestService(getApplicationContext());
        loggedUser = new User(getApplicationContext());

        // isLoggedIn is a boxed Boolean, so the null check keeps an unset value from throwing when
        // unboxed and sends that case to login.
        if (loggedUser.isLoggedIn != null && loggedUser.isLoggedIn) {
            this.authenticateUser();
        } else {
            this.openLoginView();
        }
    }

    private void authenticateUser() {
        this.setLoading(true);

        // User "ann" with password " pw " becomes "ann:pw" after trimming and is then
        // Base64-encoded. NO_WRAP keeps the encoded text on one line, because a line break inside
        // a header value would corrupt the header.
        String credentials = loggedUser.UserName.trim() + ":" + loggedUser.Password.trim();
        final String Token = "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);

        this.restService.getUser(Token).enqueue(new Callback<User>() {

            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                if (response.isSuccessful() && response.body() != null) {
                    Toast.makeText(me, "Login Success", Toast.LENGTH_SHORT).show();
                    // Both requests run at the same time, and home opens when job types arrive, so
                    // statuses may still be loading at that point.
                    getJobTypes();
                    getStatuses();
                } else {
                    // A 401 gets its own message, and every other error code shares the generic
                    // one.
                    if (response.code() == 401) {
                        Toast.makeText(me, "Login failed due to invalid UserName/Password", Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(me, "Login failed please try again", Toast.LENGTH_SHORT).show();
                    }
                    setLoading(false);
                    openLoginView();
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable error) {
                Toast.makeText(me, "Login failed please try again", Toast.LENGTH_SHORT).show();
                setLoading(false);

                openLoginView();
            }
        });
    }

    private void getStatuses() {
        String credentials = loggedUser.UserName.trim() + ":" + loggedUser.Password.trim();
        String token = "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);

        // A failed or empty statuses reply leaves the shared substatus list as it was and does not
        // change the screen.
        this.restService.getStatuses(token).enqueue(new Callback<StatusModel>() {

            @Override
            public void onResponse(Call<StatusModel> call, Response<StatusModel> response) {
                if (response.isSuccessful() && response.body() != null) {
                    StatusModel statusModel = response.body();
                    // Only the status with id 1 and label exactly "Active" adds substatuses. They
                    // replace what the shared list held.
                    ((LeadApplication) getApplicationContext()).substatusList.clear();
                    for (Status status : statusModel.getStatuses()) {
                        if (status.getId() == 1 && status.getLabel().equals("Active")) {
                            ((LeadApplication) getApplicationContext()).substatusList.addAll(status.getSubstatuses());
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<StatusModel> call, Throwable error) {
                Log.d("error", String.valueOf(error.getLocalizedMessage()));
            }
        });
    }

    private void getJobTypes() {
        String credentials = loggedUser.UserName.trim() + ":" + loggedUser.Password.trim();
        String token = "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);

        this.restService.getJobTypes(token).enqueue(new Callback<JobTypesResponse>() {

            @Override
            public void onResponse(Call<JobTypesResponse> call, Response<JobTypesResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // The list is cleared first so a second launch does not stack entries. The
                    // placeholder with id 0 then sits at position 0, and server job types start at
                    // position 1.
                    JobTypesResponse jobTypesResponse = response.body();
                    // For 0 pass select job type
                    ((LeadApplication) getApplicationContext()).jobtypeList.clear();
                    ((LeadApplication) getApplicationContext()).jobtypeList.add(0,new Jobtype(0,"Select Job Type"));
                    ((LeadApplication) getApplicationContext()).jobtypeList.addAll(jobTypesResponse.getJobTypeList());
                    // The list is filled before openHomeView, so it is complete by the time the
                    // next screen starts.
                    setLoading(false);
                    openHomeView();
                } else {
                    // An unsuccessful job-types reply sends the user back to login even though
                    // getUser succeeded.
                    setLoading(false);
                    openLoginView();
                }
            }

            @Override
            public void onFailure(Call<JobTypesResponse> call, Throwable error) {
                setLoading(false);
                openLoginView();
            }
        });
    }

    private void setLoading(boolean isLoading) {
        // GONE, unlike INVISIBLE, also frees the space the bar takes in the layout.
        this.splashProgress.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    private void openLoginView() {
        Intent homeIntent = new Intent(me, LoginActivity.class);
        me.startActivity(homeIntent);

        // finish removes the splash from the back stack, so Back from the next screen does not
        // return here.
        finish();
    }

    private void openHomeView() {
        Intent homeIntent = new Intent(me, HomeActivity.class);
        me.startActivity(homeIntent);
        finish();
    }
}
