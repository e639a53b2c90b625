package com.melsalia.leadapp.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

/**
 * The signed-in user, kept in the app's preferences. new User(context) loads what was saved; a
 * user that was never saved has null fields.
 */
public class User {
    private static final String PREFERENCES = "user";

    private transient Context context;
    public String UserName;
    public String Password;
    public Boolean isLoggedIn;

    public User(Context context) {
        this.context = context;
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        UserName = preferences.getString("UserName", null);
        Password = preferences.getString("Password", null);
        if (preferences.contains("isLoggedIn")) {
            isLoggedIn = preferences.getBoolean("isLoggedIn", false);
        }
    }

    public void SaveUser() {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString("UserName", UserName)
                .putString("Password", Password)
                .putBoolean("isLoggedIn", isLoggedIn != null && isLoggedIn)
                .apply();
    }

    /**
     * The Basic header value the screens build: "Basic " and the Base64 of the trimmed
     * "name:password".
     */
    public String getAuthenticationToken() {
        String credentials = UserName.trim() + ":" + Password.trim();
        return "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
    }
}
