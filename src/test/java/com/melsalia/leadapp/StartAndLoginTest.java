/*
 * Robolectric tests that drive the splash, login and home screens against a fresh LeadServer on
 * the app's base URL, which the TestServer rule supplies for each test. Each test builds
 * activities through their lifecycle, types into and clicks the login views, then waits with
 * TestServer.idleUntil or idleForMillis for the app's network callbacks on the main looper. It
 * then checks toasts, dialogs, the saved User, the application's job type and substatus lists, and
 * which activity or service was started next. Stored credentials are set with TestServer.storeUser
 * before an activity is built, and server data is edited through server.server.data() before the
 * screen that reads it.
 */
package com.melsalia.leadapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.melsalia.leadapp.model.User;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Start, sign-in, update check and Home.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest {
    /**
     * A new server is built from the seed before each test and stopped after it, so data edits, or
     * stopping it, in one test do not carry into the next.
     */
    @Rule
    public TestServer server = new TestServer();

    /**
     * The cast only holds if the manifest names LeadApplication as the application class; the
     * tests read its jobtypeList and substatusList directly.
     */
    private final LeadApplication app = (LeadApplication) RuntimeEnvironment.getApplication();

    /**
     * Pops the next queued started-activity intent and gives its class name, or null when none is
     * queued; each call consumes one intent, so two calls in a row check two separate launches.
     */
    private String nextStartedActivity() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /**
     * Builds a LoginActivity through setup (create, start, resume), fills both fields and clicks
     * login without waiting, so callers idle the looper when a check needs the server's answer;
     * the empty-field toasts are checked with no idling at all.
     */
    private LoginActivity signIn(String name, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.usernameText)).setText(name);
        ((EditText) login.findViewById(R.id.passwordText)).setText(password);
        login.findViewById(R.id.loginButton).performClick();
        return login;
    }

    @Test
    public void splashWithoutStoredUserOpensLogin() {
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // No user was stored, and the launch is checked straight after setup without running the
        // looper.
        assertEquals(LoginActivity.class.getName(), nextStartedActivity());
    }

    @Test
    public void splashWithStoredUserLoadsJobTypesAndSubstatusesThenOpensHome() {
        TestServer.storeUser("ann", "ann-pass");
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // idleUntil fails after ten seconds if the lists never reach these sizes; the first job
        // type is a placeholder entry, as the next check shows.
        TestServer.idleUntil(() -> app.substatusList.size() == 5 && app.jobtypeList.size() == 4);
        assertEquals("Select Job Type", app.jobtypeList.get(0).getName());
        assertEquals("Exterior Painting", app.jobtypeList.get(1).getName());
        assertEquals(HomeActivity.class.getName(), nextStartedActivity());

        // Reopened in the same process: the lists are loaded again, not added to.
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // Waits for the second launch to be queued, then a further second, so a second load that
        // appended instead of replacing would show as 10 and 8 below.
        TestServer.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        TestServer.idleForMillis(1000);
        assertEquals(5, app.substatusList.size());
        assertEquals(4, app.jobtypeList.size());
    }

    @Test
    public void splashWithRejectedStoredPasswordOpensLogin() {
        // This password differs from the seed user's, so the server refuses the stored credentials
        // and the app falls back to the login screen with a toast.
        TestServer.storeUser("ann", "old-pass");
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        TestServer.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Login failed due to invalid UserName/Password", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), nextStartedActivity());
    }

    @Test
    public void loginSavesTheUserAndOpensHome() {
        LoginActivity login = signIn("ann", "ann-pass");
        // isFinishing turns true once the app leaves the login screen after a successful answer; a
        // fresh User built from the context then reads back what was saved.
        TestServer.idleUntil(login::isFinishing);
        User saved = new User(app);
        assertEquals("ann", saved.UserName);
        assertEquals("ann-pass", saved.Password);
        assertTrue(saved.isLoggedIn);
        assertEquals(3, app.jobtypeList.size());
        assertEquals(HomeActivity.class.getName(), nextStartedActivity());
    }

    @Test
    public void loginWithAnEmptyFieldSendsNothing() {
        LoginActivity login = signIn("ann", "");
        assertEquals("Please enter password", ShadowToast.getTextOfLatestToast());
        signIn("", "ann-pass");
        assertEquals("Please enter user name", ShadowToast.getTextOfLatestToast());
        // A condition that is already true runs the main looper for one 16 ms frame, so any queued
        // callback from a request would have run before the checks below.
        TestServer.idleUntil(() -> true);
        assertFalse(login.isFinishing());
        // Nothing was saved, so a fresh User still reads a null name.
        assertNull(new User(app).UserName);
    }

    @Test
    public void loginWithWrongPasswordIsRefused() {
        LoginActivity login = signIn("ann", "wrong");
        TestServer.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Login failed due to invalid UserName/Password", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertNull(new User(app).UserName);
    }

    @Test
    public void offlineLoginAcceptsOnlyTheStoredCredentials() {
        TestServer.storeUser("ann", "ann-pass");
        // With the server stopped and no active network the app takes its offline path, comparing
        // against the credentials from storeUser; the refusal toast is checked without idling.
        server.server.stop();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        LoginActivity refused = signIn("ann", "other-pass");
        assertEquals("Authentication failed, please check your Username/Password", ShadowToast.getTextOfLatestToast());
        assertFalse(refused.isFinishing());

        LoginActivity accepted = signIn("ann", "ann-pass");
        TestServer.idleUntil(accepted::isFinishing);
        assertEquals(HomeActivity.class.getName(), nextStartedActivity());
    }

    @Test
    public void newerServerVersionShowsTheUpdateDialog() {
        // The seed version is replaced by this one. 1.1.10 must count as newer while 1.1.6 does
        // not (next test); since "1.1.10" sorts before "1.1.6" as text, a plain text comparison
        // could not pass both tests.
        server.server.data().addProperty("version", "1.1.10");
        Robolectric.buildActivity(LoginActivity.class).setup();
        TestServer.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("1.1.10"));
    }

    @Test
    public void sameOrOlderServerVersionShowsNoDialog() {
        for (String version : new String[]{"1.1.6", "1.0.9"}) {
            server.server.data().addProperty("version", version);
            Robolectric.buildActivity(LoginActivity.class).setup();
            // 1.5 s of looper time lets the version answer arrive. The latest dialog is only reset
            // between tests, so a dialog in the first pass would also fail the second.
            TestServer.idleForMillis(1500);
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        }
    }

    @Test
    public void homeStartsTrackingAndOpensLeadsAndLeaderBoard() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // With both location permissions granted beforehand, setup alone starts
        // LocationTrackingService.
        assertEquals(LocationTrackingService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        home.findViewById(R.id.leadsButton).performClick();
        assertEquals(LeadsActivity.class.getName(), nextStartedActivity());
        home.findViewById(R.id.leaderboardbutton).performClick();
        assertEquals(LeaderBoardActivity.class.getName(), nextStartedActivity());
    }

    @Test
    public void homeAsksForLocationPermissionsBeforeTracking() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertNull(shadowOf(app).getNextStartedService());
        // Without a grant, setup requests permissions instead of starting the service.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The test grants, then hands the result to the activity itself; 0 in each entry is
        // PackageManager.PERMISSION_GRANTED.
        home.onRequestPermissionsResult(shadowOf(home).getLastRequestedPermission().requestCode,
                shadowOf(home).getLastRequestedPermission().requestedPermissions, new int[]{0, 0});
        assertEquals(LocationTrackingService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
