package com.melsalia.leadapp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.melsalia.leadapp.model.User;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import leadserver.LeadServer;
import org.junit.rules.ExternalResource;

/**
 * Test helper: runs the lead server stand-in, fresh from its seed data, at the app's base_url for
 * each test, and waits for the app's network callbacks on the main looper.
 */
public class TestServer extends ExternalResource {
    public LeadServer server;

    @Override
    protected void before() throws Throwable {
        Context context = RuntimeEnvironment.getApplication();
        server = new LeadServer(Uri.parse(context.getString(R.string.base_url)).getPort());
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Stores a signed-in user, as a past login would have. */
    public static void storeUser(String name, String password) {
        User user = new User(RuntimeEnvironment.getApplication());
        user.UserName = name;
        user.Password = password;
        user.isLoggedIn = true;
        user.SaveUser();
    }

    /**
     * Runs the main looper, moving its clock on a frame at a time so that layouts happen, until
     * the condition holds; fails after ten seconds.
     */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper for that long in real time, for answers that must not come. */
    public static void idleForMillis(long millis) {
        long end = System.currentTimeMillis() + millis;
        idleUntil(() -> System.currentTimeMillis() > end);
    }
}
