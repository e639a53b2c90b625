/*
 * Starts LocationTrackingService under Robolectric and moves the main looper's clock forward to
 * check when, and what, it posts to the server's locations map, keyed by user name. setLocation()
 * sets each provider's enabled state and its last-known fix, so a test chooses which provider the
 * service should read. postedLocation() then waits for the upload to arrive. The tests cover the
 * one-minute delay, the network provider winning over GPS, a retry after a failed post, both
 * providers off and missing permission.
 */
package com.melsalia.leadapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import com.google.gson.JsonObject;

import java.time.Duration;

import leadserver.LeadServer;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * The location tracking service posts the rep's location a minute after it starts.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {
    @Rule
    public TestServer server = new TestServer();

    private final LeadApplication app = (LeadApplication) RuntimeEnvironment.getApplication();
    private ShadowLocationManager locations;

    @Before
    public void signedIn() {
        TestServer.storeUser("ann", "ann-pass");
        locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
    }

    private void grantLocation() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private void setLocation(String provider, boolean enabled, double latitude, double longitude) {
        // The enabled flag and the fix are set apart, so a provider can hold a fix yet be off, as
        // the GPS fallback test needs.
        locations.setProviderEnabled(provider, enabled);
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        locations.setLastKnownLocation(provider, location);
    }

    private LocationTrackingService start() {
        // create() is followed by startCommand with no flags and start ID 1.
        return Robolectric.buildService(LocationTrackingService.class).create().startCommand(0, 1).get();
    }

    private static void oneMinute() {
        // Runs every main-looper task that falls due within the next 60 seconds of fake time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
    }

    private JsonObject postedLocation() {
        TestServer.idleUntil(() -> server.server.locations.containsKey("ann"));
        return server.server.locations.get("ann");
    }

    @Test
    public void postsTheNetworkLocationAMinuteAfterStart() {
        grantLocation();
        setLocation(LocationManager.NETWORK_PROVIDER, true, 39.95, -75.16);
        // Both providers are on with different fixes, so the posted latitude shows which one was
        // read: 39.95 means network and 40.5 means GPS.
        setLocation(LocationManager.GPS_PROVIDER, true, 40.5, -74.5);
        LocationTrackingService service = start();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("Location tracking is active", shadowOf(notification).getContentText().toString());

        // At 59 seconds nothing has been posted yet; one more second reaches the minute.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertNull(server.server.locations.get("ann"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(39.95, postedLocation().get("latitude").getAsDouble(), 1e-9);
        assertEquals(-75.16, postedLocation().get("longitude").getAsDouble(), 1e-9);
    }

    @Test
    public void postsTheGpsLocationWhenTheNetworkProviderIsOff() {
        grantLocation();
        setLocation(LocationManager.NETWORK_PROVIDER, false, 39.95, -75.16);
        setLocation(LocationManager.GPS_PROVIDER, true, 40.5, -74.5);
        start();
        oneMinute();
        assertEquals(40.5, postedLocation().get("latitude").getAsDouble(), 1e-9);
    }

    @Test
    public void aFailedPostIsTriedAgainAMinuteLater() throws Exception {
        grantLocation();
        setLocation(LocationManager.NETWORK_PROVIDER, true, 39.95, -75.16);
        // With the server stopped, the first post fails. The extra second lets that failure finish
        // before a new server opens on the port from base_url, and the next minute's post reaches
        // it.
        server.server.stop();
        start();
        oneMinute();
        TestServer.idleForMillis(1000);
        server.server = new LeadServer(Uri.parse(app.getString(R.string.base_url)).getPort());
        oneMinute();
        assertEquals(39.95, postedLocation().get("latitude").getAsDouble(), 1e-9);
    }

    @Test
    public void withBothProvidersOffTheLocationSettingsOpen() {
        grantLocation();
        setLocation(LocationManager.NETWORK_PROVIDER, false, 39.95, -75.16);
        setLocation(LocationManager.GPS_PROVIDER, false, 40.5, -74.5);
        start();
        oneMinute();
        // With both providers off, the service opens the system location settings instead of
        // posting.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void withoutLocationPermissionNothingIsPosted() {
        setLocation(LocationManager.NETWORK_PROVIDER, true, 39.95, -75.16);
        start();
        oneMinute();
        // Two minutes and a further second go by, so a later retry would also have shown up.
        oneMinute();
        TestServer.idleForMillis(1000);
        assertNull(server.server.locations.get("ann"));
    }
}
