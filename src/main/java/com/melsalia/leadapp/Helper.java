/*
 * Static helpers shared by the screens. They build RestAPI clients for two base URLs read from
 * string resources, and show and close a blocking progress dialog. They also hide the keyboard,
 * check connectivity, and compare the server's dotted version with this build's to show an update
 * alert. Each call to getRestService or getMapService builds a new client. Every client delivers
 * its callbacks on the main thread, so callers can touch views inside them. checkForUpdate runs
 * asynchronously, and its failure callback does nothing.
 */
package com.melsalia.leadapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.melsalia.leadapp.model.VersionResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Helper {

    /**
     * The lead server, at the base_url setting.
     */
    public static RestAPI getRestService(Context context) {
        return buildService(context.getString(R.string.base_url));
    }

    /**
     * The distance service, at the maps_base_url setting.
     */
    public static RestAPI getMapService(Context context) {
        return buildService(context.getString(R.string.maps_base_url));
    }

    /**
     * Callbacks are delivered on the main thread, where the screens update their views.
     */
    private static RestAPI buildService(String baseUrl) {
        // A Handler on the main looper supplies the Executor through its post method, so each
        // Retrofit callback runs as a message on the UI thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainHandler::post)
                .build()
                .create(RestAPI.class);
    }

    /**
     * The dialog appears at once and can't be dismissed with back or an outside tap. The caller
     * keeps the returned dialog and passes it to dismissDialog when its request ends, on success
     * and on failure.
     */
    public static Dialog showLoadingDialog(Context context, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    /**
     * Accepts null and dialogs that are already closed, so both callback paths can call it without
     * checks.
     */
    public static void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * The keyboard is hidden through the focused view's window token, so nothing happens when no
     * view has focus.
     */
    public static void hideSoftKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * Returns true only when an active network exists and reports connected. No active network
     * gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Asks the server for the current version and tells the user when it is newer than this
     * build's.
     */
    public static void checkForUpdate(final Activity activity) {
        getRestService(activity.getApplicationContext()).getVersion().enqueue(new Callback<VersionResponse>() {
            @Override
            public void onResponse(Call<VersionResponse> call, Response<VersionResponse> response) {
                // No alert is built for an unsuccessful answer, an empty body, or a screen that is
                // already closing.
                if (!response.isSuccessful() || response.body() == null || activity.isFinishing()) {
                    return;
                }
                String version = response.body().getVersion();
                if (isNewerVersion(version, BuildConfig.VERSION_NAME)) {
                    new AlertDialog.Builder(activity)
                            .setTitle("Update available")
                            .setMessage("Version " + version + " is available. Please update the app.")
                            .setPositiveButton(android.R.string.ok, null)
                            .show();
                }
            }

            @Override
            public void onFailure(Call<VersionResponse> call, Throwable t) {
            }
        });
    }

    /**
     * Compares dotted versions part by part as numbers: "1.10.0" is newer than "1.9.9"; a missing
     * part counts as 0.
     */
    static boolean isNewerVersion(String server, String current) {
        // A missing server version never counts as newer.
        if (server == null) {
            return false;
        }
        String[] serverParts = server.trim().split("\\.");
        String[] currentParts = current.split("\\.");
        // Runs to the longer part count and pads the shorter with zeros. For server "1.2" and
        // current "1.2.1", step three compares 0 with 1 and returns false. For "2.0" against
        // "1.9.9", the first step compares 2 with 1 and returns true.
        for (int i = 0; i < Math.max(serverParts.length, currentParts.length); i++) {
            // Integer.parseInt throws NumberFormatException on a non-numeric part such as
            // "1.2-beta". Nothing here catches it.
            int serverPart = i < serverParts.length ? Integer.parseInt(serverParts[i]) : 0;
            int currentPart = i < currentParts.length ? Integer.parseInt(currentParts[i]) : 0;
            if (serverPart != currentPart) {
                return serverPart > currentPart;
            }
        }
        // Equal versions are not newer, and neither is "1.0" against "1.0.0".
        return false;
    }
}
