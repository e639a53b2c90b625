/*
 * Runs as a foreground service that, once location permission is granted, waits one minute and
 * then posts the device's last known location to the server. onCreate and each onStartCommand call
 * startAsForegroundService, which creates a low-importance notification channel on Android O and
 * later and shows an ongoing notification that opens HomeActivity. onStartCommand fetches the
 * LocationManager and schedules initialLocationSyncRunnable, guarded by a flag so repeated starts
 * don't queue it twice, and onDestroy cancels it. The runnable prefers the network provider's last
 * fix, falls back to GPS, and otherwise opens location settings. updateUserLocation sends the fix
 * and retries failed sends each minute up to a limit.
 */
package com.melsalia.leadapp;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;

import com.melsalia.leadapp.model.LeadPostResponse;
import com.melsalia.leadapp.model.User;
import com.melsalia.leadapp.model.UserLocation;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LocationTrackingService extends Service {

    public final static String BROADCAST_ACTION = "Hello World";
    /**
     * Used both as the delay before the first location sync and as the delay between send retries.
     */
    private static final long ONE_MINUTE = 60000;
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10;
    private static final String NOTIFICATION_CHANNEL_ID = "cwp_location_tracking";
    private static final String NOTIFICATION_CHANNEL_NAME = "Location Tracking";
    private static final int NOTIFICATION_ID = 1101;


    /**
     * Created while the service is constructed, which Android does on the main thread, so posted
     * runnables run there.
     */
    Handler handler = new Handler();
    /**
     * Set when the first sync is posted and cleared in onDestroy, so further onStartCommand calls
     * on the same instance don't queue a second sync.
     */
    private boolean initialLocationSyncScheduled = false;
    Intent intent;
    Context context;
    boolean isGPSEnabled = false;
    boolean isNetworkEnabled = false;
    double latitude;
    double longitude;
    /**
     * Failed sends counted by the service's updateUserLocation; reset to 0 on any successful HTTP
     * response with a body.
     */
    private int failCount;
    public LocationManager locationManager;
    public MyLocationListener listener = new MyLocationListener();
    public Location previousBestLocation = null;

    /**
     * Last fix read by the runnable; the GPS branch reads a new fix only while this is still null.
     */
    Location location; // location
    String provider;

    @Override
    public void onCreate() {
        super.onCreate();
        intent = new Intent(BROADCAST_ACTION);
        // Posting the foreground notification here covers the period before onStartCommand runs.
        startAsForegroundService();

    }


    int counter = 0;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // showSettingsAlert uses this field, so it depends on onStartCommand having run before the
        // runnable fires.
        context = this;

        // Called on every start, since a service launched with startForegroundService must call
        // startForeground shortly after each such start.
        startAsForegroundService();

        // Both fine and coarse permission are required to schedule the sync.
        boolean hasLocationPermission = (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                && (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);

        // Without permission the user only gets a toast; no sync is scheduled.
        if (!hasLocationPermission) {
            Toast.makeText(this, "Please enable location permission to College Works App", Toast.LENGTH_LONG).show();
        }

        if (hasLocationPermission) {
            locationManager = (LocationManager) context.getSystemService(LOCATION_SERVICE);
            if (!initialLocationSyncScheduled) {
                initialLocationSyncScheduled = true;
                handler.postDelayed(initialLocationSyncRunnable, ONE_MINUTE);
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed, calling
        // onStartCommand again with a null intent.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Removing the pending sync keeps it from running after the service is destroyed.
        handler.removeCallbacks(initialLocationSyncRunnable);
        initialLocationSyncScheduled = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is used only through start requests.
        return null;
    }

    // Reads the last known location from the enabled provider and posts it to the server
    private final Runnable initialLocationSyncRunnable = new Runnable() {
        @Override
        public void run() {

            // Any exception from the provider checks is printed and leaves both flags at their
            // previous values, false on the first run.
            try {
                // getting GPS status
                isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

                // getting network status
                isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // The network provider wins even when GPS is also enabled; GPS is read only when the
            // network provider is disabled.
            if (isGPSEnabled || isNetworkEnabled) {
                // First get location from Network Provider
                if (isNetworkEnabled) {
                    if (locationManager != null) {
                        // Permission is checked again because it can be revoked during the
                        // one-minute delay; here either permission is enough, unlike
                        // onStartCommand.
                        if (ActivityCompat.checkSelfPermission(LocationTrackingService.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(LocationTrackingService.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                        location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        // A null last-known fix means nothing is sent and the sync is not
                        // rescheduled.
                        if (location != null) {
                            latitude = location.getLatitude();
                            longitude = location.getLongitude();
                            Log.e("lattitudeNw", "lattitudeuserLocaionNw" + latitude);
                            UserLocation userLocaion = new UserLocation(latitude, longitude);
                            Log.e("NwuserLocationget", "userLocaion");
                            try {
                                updateUserLocation(userLocaion);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else if (isGPSEnabled) {
                    if (location == null) {
                        if (ActivityCompat.checkSelfPermission(LocationTrackingService.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(LocationTrackingService.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                        if (locationManager != null) {
                            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                            if (location != null) {
                                latitude = location.getLatitude();
                                longitude = location.getLongitude();
                                Log.e("lattitudeGps", "lattitudeuserLocaionGps" + latitude);
                                UserLocation userLocaion = new UserLocation(latitude, longitude);
                                Log.e("GpsuserLocationget", "userLocaionGps");
                                try {
                                    updateUserLocation(userLocaion);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                            }
                        }
                    }
                }
            } else {

                // Reached only when neither provider is enabled.
                showSettingsAlert();
            }
        }
    };

    /**
     * Listener Class For Location service
     */
    public class MyLocationListener implements LocationListener {

        /**
         * Separate from the service's own failCount, and changed only by this listener's
         * updateUserLocation.
         */
        int failCount;

        @Override
        public void onLocationChanged(Location loc) {
            // Only logs the change; no location is sent from here.
            Log.i("*************", "Location Changed");
        }

        @Override
        public void onProviderDisabled(String provider) {
            Toast.makeText(getApplicationContext(), "Gps Disabled", Toast.LENGTH_SHORT).show();
        }


        @Override
        public void onProviderEnabled(String provider) {
        }


        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        /**
         * Same send-and-retry logic as the service's updateUserLocation, but it counts failures in
         * the listener's own failCount.
         */
        private void updateUserLocation(final UserLocation userLocaion) {
            User user = new User(getApplicationContext());
            if (user.UserName == null || user.Password == null) {
                return;
            }
            RestAPI restService = Helper.getRestService(getApplicationContext());
            restService.updateUserLocation(user.getAuthenticationToken(), userLocaion).enqueue(new Callback<LeadPostResponse>() {
                @Override
                public void onResponse(Call<LeadPostResponse> call, Response<LeadPostResponse> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        LeadPostResponse resultResponse = response.body();
                        if (resultResponse.getSuccess() == 1) {
                            Log.i("Location Tracking", "User Location posted");
                        }

                        failCount = 0;
                    } else {

                        if (response.code() == 401)
                            return;

                        if (failCount > 5)
                            return;

                        failCount = failCount + 1;

                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                updateUserLocation(userLocaion);
                            }
                        }, ONE_MINUTE);

                    }
                }

                @Override
                public void onFailure(Call<LeadPostResponse> call, Throwable t) {
                    if (failCount > 5)
                        return;

                    failCount = failCount + 1;
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updateUserLocation(userLocaion);
                        }
                    }, ONE_MINUTE);
                }
            });
        }

    }

    private void startAsForegroundService() {
        createNotificationChannel();
        // The channel must exist before startForeground on Android O and later, so it is created
        // first.
        startForeground(NOTIFICATION_ID, buildForegroundNotification());
    }

    private Notification buildForegroundNotification() {
        Intent notificationIntent = new Intent(this, HomeActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing HomeActivity to the front instead of
        // stacking a new one.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // FLAG_IMMUTABLE is required for PendingIntents when targeting Android 12 and later.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, flags);

        return new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setContentTitle("College Works Partner")
                .setContentText("Location tracking is active")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setOngoing(true)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setContentIntent(pendingIntent)
                .build();
    }

    private void createNotificationChannel() {
        // Notification channels exist only from Android O onward; older versions use the builder's
        // priority instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        NotificationChannel channel = new NotificationChannel(
                NOTIFICATION_CHANNEL_ID,
                NOTIFICATION_CHANNEL_NAME,
                NotificationManager.IMPORTANCE_LOW
        );
        channel.setDescription("Shows background location tracking status");

        NotificationManager notificationManager = getSystemService(NotificationManager.class);
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(channel);
        }
    }


    /**
     * Sends nothing unless the stored user name and password are both non-null, then queues an
     * asynchronous call carrying the auth token.
     */
    private void updateUserLocation(final UserLocation userLocaion) {
        User user = new User(getApplicationContext());
        if (user.UserName == null || user.Password == null) {
            return;
        }
        RestAPI restService = Helper.getRestService(getApplicationContext());
        restService.updateUserLocation(user.getAuthenticationToken(), userLocaion).enqueue(new Callback<LeadPostResponse>() {
            @Override
            public void onResponse(Call<LeadPostResponse> call, Response<LeadPostResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    LeadPostResponse resultResponse = response.body();
                    if (resultResponse.getSuccess() == 1) {
                        Log.i("Location Tracking", "User Location posted");
                    }

                    // The counter resets even when getSuccess is not 1, because only HTTP-level
                    // failures are retried.
                    failCount = 0;
                } else {

                    // A 401 response is not retried and leaves failCount unchanged.
                    if (response.code() == 401)
                        return;

                    // Retries continue while failCount is at most 5: counts 0 through 5 each
                    // schedule one retry, so one initial send plus six retries gives at most seven
                    // attempts before the count reaches 6 and stops.
                    if (failCount > 5)
                        return;

                    failCount = failCount + 1;

                    // Each retry resends the same UserLocation, not a newer fix.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updateUserLocation(userLocaion);
                        }
                    }, ONE_MINUTE);
                }
            }

            @Override
            public void onFailure(Call<LeadPostResponse> call, Throwable t) {
                // Network and parse failures share the same limit and one-minute delay as
                // unsuccessful responses.
                if (failCount > 5)
                    return;
                failCount = failCount + 1;
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateUserLocation(userLocaion);
                    }
                }, ONE_MINUTE);
            }
        });
    }


    ///// Function for Enabling GPS in settings
    private void showSettingsAlert() {

        // The context is the service itself, so FLAG_ACTIVITY_NEW_TASK is needed to start the
        // settings activity from outside an Activity.
        Toast.makeText(context, "GPS is disabled in your device. Please Enable it ?", Toast.LENGTH_LONG).show();
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
