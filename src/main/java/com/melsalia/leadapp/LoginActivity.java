/*
 * Signs a user in from two text fields and then opens the home screen. With a network connection
 * the login listener calls authenticateUser, which sends the name and password as a Basic
 * authorization header. On success it saves the credentials through User and enqueues getJobTypes
 * and getStatuses together; getJobTypes is the call that clears the progress bar and opens
 * HomeActivity. Without a network the listener compares the entered values with the stored User
 * and opens home only on a match. The views, restService and me are set in onCreate and
 * configureViews, so they must exist before the first click.
 */
package com.melsalia.leadapp;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.melsalia.leadapp.model.JobTypesResponse;
import com.melsalia.leadapp.model.User;
import com.melsalia.leadapp.model.status.Status;
import com.melsalia.leadapp.model.status.StatusModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity {
    RestAPI restService;
    Button loginButton;
    EditText userName, password;
    ProgressBar loginProgress;
    /**
     * Reference to this activity, set in onCreate, used as the Context for toasts and for the home
     * Intent inside the anonymous listener and callbacks.
     */
    LoginActivity me;

    /**
     * Validates both fields in order, stopping at the first empty one with focus and a toast, then
     * picks online or offline sign-in. The text is not trimmed for this check, so a value of only
     * spaces passes it.
     */
    View.OnClickListener login = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Helper.hideSoftKeyboard(LoginActivity.this);
            if (userName.getText().toString().isEmpty()) {
                userName.requestFocus();
                Toast.makeText(me, "Please enter user name", Toast.LENGTH_LONG).show();
                return;
            }
            if (password.getText().toString().isEmpty()) {
                password.requestFocus();
                Toast.makeText(me, "Please enter password", Toast.LENGTH_LONG).show();
                return;
            }
            if (Helper.isNetworkAvailable(me)) {
                authenticateUser();
            } else {
                // Offline: only proceed when the entered credentials match the stored user
                User existUser = new User(getApplicationContext());
                // With no stored user name there is nothing to compare against, so offline sign-in
                // is refused with a connection message instead of an authentication failure.
                if (existUser.UserName != null) {
                    // The password must match exactly while the user name ignores case, so typing
                    // "Bob" matches a stored "bob". Both values are compared untrimmed, as they
                    // were saved after the online login.
                    if (password.getText().toString().equals(existUser.Password) && userName.getText().toString().equalsIgnoreCase(existUser.UserName)) {
                        openHomeView();
                    } else
                        Toast.makeText(getApplicationContext(), "Authentication failed, please check your Username/Password", Toast.LENGTH_LONG).show();
                } else
                    Toast.makeText(getApplicationContext(), "Please check you internet connection", Toast.LENGTH_LONG).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        me = this;

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        configureViews();
    }

    private void configureViews() {
        // Must run after setContentView in onCreate, because every findViewById here looks inside
        // the inflated login layout.
        restService = Helper.getRestService(getApplicationContext());
        loginButton = findViewById(R.id.loginButton);
        loginButton.setOnClickListener(this.login);
        loginProgress = findViewById(R.id.loginProgress);
        userName = findViewById(R.id.usernameText);
        password = findViewById(R.id.passwordText);
    }

    /**
     * Disables the button and shows progress, then calls the user endpoint asynchronously. Every
     * failure branch turns loading off again, while the success branch leaves it on for
     * getJobTypes to finish.
     */
    private void authenticateUser() {
        setLoading(true);

        // Builds the Basic credential from the trimmed fields: user " ann " and password "pw"
        // become "ann:pw", which is Base64-encoded without line wrapping so the header stays a
        // single line.
        String credentials = userName.getText().toString().trim() + ":" + password.getText().toString().trim();
        final String Token = "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);

        restService.getUser(Token).enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                if (response.isSuccessful() && response.body() != null) {
                    Toast.makeText(me, "Login Success", Toast.LENGTH_SHORT).show();
                    // Stores the raw, untrimmed field values with the logged-in flag; these are
                    // the values the offline branch later compares against.
                    User newUser = new User(getApplicationContext());
                    newUser.isLoggedIn = true;
                    newUser.UserName = userName.getText().toString();
                    newUser.Password = password.getText().toString();
                    newUser.SaveUser();
                    // Both follow-up requests run at once. Only getJobTypes navigates away, so the
                    // statuses response can still arrive after the home screen has opened.
                    getJobTypes();
                    getStatuses();
                } else if (response.code() == 401) {
                    Toast.makeText(me, "Login failed due to invalid UserName/Password", Toast.LENGTH_SHORT).show();
                    setLoading(false);
                } else {
                    Toast.makeText(me, "Login failed please try again", Toast.LENGTH_SHORT).show();
                    setLoading(false);
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable error) {
                Toast.makeText(me, "Login failed please try again", Toast.LENGTH_SHORT).show();
                setLoading(false);
            }
        });
    }

    /**
     * Rebuilds the same Basic header from the fields. On success it stores the job type list on
     * the LeadApplication. It opens the home screen on every outcome, so a failed job type request
     * does not block login.
     */
    private void getJobTypes() {
        String credentials = userName.getText().toString().trim() + ":" + password.getText().toString().trim();
        final String Token = "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);

        restService.getJobTypes(Token).enqueue(new Callback<JobTypesResponse>() {
            @Override
            public void onResponse(Call<JobTypesResponse> call, Response<JobTypesResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    JobTypesResponse jobTypesResponse = response.body();
                    Toast.makeText(me, "Login Success", Toast.LENGTH_SHORT).show();
                    ((LeadApplication) getApplicationContext()).jobtypeList = jobTypesResponse.getJobTypeList();
                    setLoading(false);
                    openHomeView();

                } else {
                    setLoading(false);
                    openHomeView();
                }
            }

            @Override
            public void onFailure(Call<JobTypesResponse> call, Throwable error) {
                setLoading(false);
                openHomeView();
            }
        });
    }

    /**
     * Keeps the button and the progress bar in opposite states, so a second login cannot start
     * while a request is running.
     */
    private void setLoading(boolean isLoading) {
        loginButton.setEnabled(!isLoading);
        loginProgress.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    /**
     * Replaces the application's substatus list with the substatuses of the status whose id is 1
     * and whose label is "Active"; both conditions must hold. On an unsuccessful response the
     * existing list stays unchanged, and a network failure is only logged.
     */
    private void getStatuses() {
        String credentials = userName.getText().toString().trim() + ":" + password.getText().toString().trim();
        final String Token = "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);

        restService.getStatuses(Token).enqueue(new Callback<StatusModel>() {
            @Override
            public void onResponse(Call<StatusModel> call, Response<StatusModel> response) {
                if (response.isSuccessful() && response.body() != null) {
                    StatusModel statusModel = response.body();
                    // Keep the substatuses of the "Active" status only
                    ((LeadApplication) getApplicationContext()).substatusList.clear();
                    for (Status status : statusModel.getStatuses()) {
                        if (status.getId() == 1 && status.getLabel().equals("Active"))
                            ((LeadApplication) getApplicationContext()).substatusList.addAll(status.getSubstatuses());
                    }

                }
            }

            @Override
            public void onFailure(Call<StatusModel> call, Throwable error) {
                Log.d("Error", String.valueOf(error.getLocalizedMessage()));
            }
        });
    }

    /**
     * The update check is skipped while the activity is finishing, for example right after
     * openHomeView has called finish.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!isFinishing())
            Helper.checkForUpdate(this);
    }

    /**
     * Calling finish after starting HomeActivity removes the login screen from the back stack, so
     * pressing back on the home screen does not return here.
     */
    private void openHomeView() {
        Intent homeIntent = new Intent(me, HomeActivity.class);
        me.startActivity(homeIntent);
        finish();
    }
}
