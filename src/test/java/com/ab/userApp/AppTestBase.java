package com.ab.userApp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ab.helper.OrmHelper;
import com.ab.helper.PreferenceHelper;
import com.ab.userApp.activity.LoginActivity;
import com.ab.userApp.activity.MainActivity;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.StubServer;

/** Each test gets a fresh server stand-in on a free loopback port, stored as the app's host. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    public static final String PHONE = "13800000000";
    public static final String PASSWORD = "123456";

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        // Each test's Application is new; PreferenceHelper's static instance still holds the last one's.
        Field preferences = PreferenceHelper.class.getDeclaredField("instance");
        preferences.setAccessible(true);
        preferences.set(null, null);
        // So does OrmHelper's: the new install opens its own database, as App.onCreate does.
        Field database = OrmHelper.class.getDeclaredField("instance");
        database.setAccessible(true);
        ((OrmHelper) database.get(null)).close();
        database.set(null, null);
        OrmHelper.init(App.getInstance(), App.getInstance(), App.getInstance().onGetDbName(), App.getInstance().onGetDbVersion());
        // And EventBus's default bus: earlier tests' screens would still hear this one's events.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // What HostActivity does when the user saves a host.
        PreferenceHelper.getInstance().setHost(server.host());
        App.getInstance().initRestful();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Runs the main looper's due tasks, time passing a millisecond per task as on a phone (a task
     * that posts itself until a scroller finishes would otherwise never let the clock move).
     */
    public static void step() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 200 && !looper.isIdle(); i++) {
            looper.runOneTask();
            ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        }
        ShadowSystemClock.advanceBy(Duration.ofMillis(50));
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Steps until the condition holds; REST calls answer on other threads. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            step();
        }
        step();
    }

    /** Lets pending answers arrive: about a second of steps. */
    public static void settle() {
        for (int i = 0; i < 40; i++) {
            step();
        }
    }

    /** The next activity that the given one started, created as the system would. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        final Intent[] intent = new Intent[1];
        waitFor(expected.getSimpleName() + " started", () -> {
            intent[0] = shadowOf(from).getNextStartedActivity();
            return intent[0] != null;
        });
        assertTrue("started " + intent[0].getComponent().getClassName(),
                intent[0].getComponent().getClassName().equals(expected.getName()));
        return open(expected, intent[0]);
    }

    /** The activity created, started, resumed and shown as the system does it. */
    public static <T extends Activity> T open(Class<T> activity, Intent intent) {
        return show(Robolectric.buildActivity(activity, intent).create().start()).get();
    }

    /**
     * Goes on from a created and started activity as the system does: post-create, resume, show.
     * Robolectric's visible() idles the main looper with the clock standing still; a pull-to-refresh
     * frame still scrolling back posts itself until its scroller, which reads the clock, finishes,
     * and would spin there for ever. So the window is shown as visible() shows it, and step() moves
     * the clock.
     */
    public static <T extends Activity> ActivityController<T> show(ActivityController<T> started) {
        started.postCreate(null).resume();
        Activity activity = started.get();
        activity.getWindow().getAttributes().type = WindowManager.LayoutParams.TYPE_BASE_APPLICATION;
        ReflectionHelpers.setField(activity, "mDecor", activity.getWindow().getDecorView());
        ReflectionHelpers.callInstanceMethod(activity, "makeVisible");
        started.topActivityResumed(true);
        step();
        return started;
    }

    /** A call to the server stand-in with the app's token, as another party makes it: its answer, or its error. */
    JsonNode api(String path, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.host() + "/AbWebServer/api/v1/user/" + path).openConnection();
            c.setRequestProperty("token", PreferenceHelper.getInstance().getToken());
            if (form != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream o = c.getOutputStream()) {
                    o.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            return new ObjectMapper().readTree(c.getResponseCode() == 200 ? c.getInputStream() : c.getErrorStream());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue(view.performClick());
    }

    /** Logs in on the login screen as the user does and returns the main screen. */
    public MainActivity login(String phone, String password) {
        return next(tapLogin(phone, password), MainActivity.class);
    }

    /** Opens the login screen, types the phone and password and taps the login button; returns the login screen. */
    public static LoginActivity tapLogin(String phone, String password) {
        LoginActivity login = open(LoginActivity.class, null);
        type(login, com.elvinia.abuserclient.R.id.activity_login_etPhone, phone);
        type(login, com.elvinia.abuserclient.R.id.activity_login_etPassword, password);
        click(login, com.elvinia.abuserclient.R.id.activity_login_btnLogin);
        return login;
    }
}
