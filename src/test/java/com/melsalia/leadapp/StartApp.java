/*
 * A single Robolectric run that walks the app from its launcher activity, building each activity
 * the previous screen starts and saving a PNG once the screen has settled. Screens are drawn
 * natively at a fixed 360x640 dp, xhdpi size, so the images have real pixels. Between steps,
 * settle() pumps the main looper for about a second of real time so that answers from the
 * LeadServer run by the TestServer rule are handled before the next intent is read. Taps form one
 * queue used across all screens in order, not a list per screen.
 */
package com.melsalia.leadapp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): runs the lead server stand-in, launches the manifest's launcher
 * activity under Robolectric, starts each activity the app asks for as Android would, and writes
 * a PNG of each screen shown under target/screens. With -Dstart.user and -Dstart.password it signs
 * in on the login screen; -Dstart.taps=leadsButton,... taps those views, in order, on the screens;
 * -Dstart.location=lat,lng sets the device's location.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Rule
    public TestServer server = new TestServer();

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Deque<String> taps = new ArrayDeque<>();
        // A tap not used on one screen carries on to the next, and a name that matches no view is
        // polled and dropped.
        if (!System.getProperty("start.taps", "").isEmpty()) {
            taps.addAll(Arrays.asList(System.getProperty("start.taps").split(",")));
        }
        // The device, as its user has set it up: permissions granted and a known location.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CALL_PHONE);
        // Default location when start.location is not given; a value without a comma makes
        // latLng[1] throw.
        String[] latLng = System.getProperty("start.location", "39.9526,-75.1635").split(",");
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(Double.parseDouble(latLng[0]));
        location.setLongitude(Double.parseDouble(latLng[1]));
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
        // The walk ends when a screen starts nothing and no tap leads elsewhere, or when an intent
        // names no component.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        int screen = 0;
        while (intent != null) {
            // An implicit intent names no class for Robolectric to build, so the walk stops there.
            if (intent.getComponent() == null) {
                System.out.println("the app asked another app for: " + intent);
                break;
            }
            // asSubclass throws if the named class is not an Activity.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            settle();
            // Images are numbered in the order shown, e.g. the third screen, a HomeActivity,
            // becomes 3-HomeActivity.png; a tap that stays on the screen adds the view name.
            save(activity, ++screen + "-" + type.getSimpleName());
            if (activity instanceof LoginActivity && System.getProperty("start.user") != null) {
                ((EditText) activity.findViewById(R.id.usernameText)).setText(System.getProperty("start.user"));
                ((EditText) activity.findViewById(R.id.passwordText)).setText(System.getProperty("start.password", ""));
                activity.findViewById(R.id.loginButton).performClick();
                settle();
            }
            // A screen that started another one itself, in setup or after login, moves on without
            // using any taps.
            intent = shadowOf(app).getNextStartedActivity();
            while (intent == null && !taps.isEmpty()) {
                String tap = taps.poll();
                // An unknown name gives id 0, which finds no view, so that tap is skipped.
                View view = activity.findViewById(activity.getResources().getIdentifier(tap, "id", app.getPackageName()));
                if (view != null) {
                    view.performClick();
                    settle();
                    intent = shadowOf(app).getNextStartedActivity();
                    // A tap that changes the screen without leaving it, such as opening a dialog,
                    // is saved as its own image.
                    if (intent == null) {
                        save(activity, ++screen + "-" + type.getSimpleName() + "-" + tap);
                    }
                }
            }
        }
    }

    /** Lets the app's network answers arrive and run. */
    private static void settle() throws InterruptedException {
        // Forty rounds of idling with 25 ms sleeps, about one second of real time, let background
        // network threads post their results to the main looper between rounds.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    private static void save(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view's size follows the @Config qualifiers; a view of zero width or height
        // would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screens", name + ".png");
        // The path is relative, so images land under target/screens of whatever directory the run
        // starts in.
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png.getPath());
    }
}
