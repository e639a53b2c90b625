package com.melsalia.leadapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.melsalia.leadapp.model.User;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest {
    @Rule
    public TestServer server = new TestServer();

    private Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void splashWithoutStoredUserOpensLogin() {
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void splashWithStoredUserLoadsJobTypesAndSubstatusesThenOpensHome() {
        TestServer.storeUser("ann", "ann-pass");
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        LeadApplication app = (LeadApplication) RuntimeEnvironment.getApplication();
        TestServer.idleUntil(() -> app.substatusList.size() == 5 && app.jobtypeList.size() == 4);
        assertEquals("Select Job Type", app.jobtypeList.get(0).getName());
        assertEquals("Exterior Painting", app.jobtypeList.get(1).getName());
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void login() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.usernameText)).setText("ann");
        ((EditText) login.findViewById(R.id.passwordText)).setText("ann-pass");
        login.findViewById(R.id.loginButton).performClick();
        TestServer.idleUntil(() -> login.isFinishing());
        User saved = new User(RuntimeEnvironment.getApplication());
        assertEquals("ann", saved.UserName);
        assertTrue(saved.isLoggedIn);
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
