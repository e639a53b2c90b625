/*
 * Home screen with the action bar hidden. It has two buttons that start the leads and leaderboard
 * screens, and it starts LocationTrackingService as a foreground service. If fine and coarse
 * location are both already granted, onCreate starts the service directly. Otherwise it asks for
 * both, and onRequestPermissionsResult starts the service only when both come back granted. A
 * denial leaves tracking off until this screen is created again.
 */
package com.melsalia.leadapp;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

/**
 * Home: opens the leads and the leaderboard, and starts the location tracking service once the
 * location permissions are granted.
 */
public class HomeActivity extends AppCompatActivity {
    /**
     * The request code lets onRequestPermissionsResult tell this request apart from any other.
     */
    private static final int REQUEST_LOCATION_PERMISSION = 1001;
    private static final String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        findViewById(R.id.leadsButton).setOnClickListener(v -> startActivity(new Intent(this, LeadsActivity.class)));
        findViewById(R.id.leaderboardbutton).setOnClickListener(v -> startActivity(new Intent(this, LeaderBoardActivity.class)));

        // A location foreground service may only start with the location permissions granted.
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            startLocationTracking();
        } else {
            requestPermissions(LOCATION_PERMISSIONS, REQUEST_LOCATION_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The length check guards the two indexes. Results come back in the order of
        // LOCATION_PERMISSIONS, so index 0 is fine location and index 1 is coarse. An empty
        // result, as when the request is interrupted, starts nothing.
        if (requestCode == REQUEST_LOCATION_PERMISSION && grantResults.length == LOCATION_PERMISSIONS.length
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            startLocationTracking();
        }
    }

    private void startLocationTracking() {
        // ContextCompat uses startForegroundService on Android O and later and plain startService
        // before that.
        ContextCompat.startForegroundService(this, new Intent(this, LocationTrackingService.class));
    }
}
