package com.ab.userApp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ab.helper.OrmHelper;
import com.ab.helper.PreferenceHelper;
import com.ab.userApp.activity.LoginActivity;
import com.ab.userApp.activity.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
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
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        final Intent[] intent = new Intent[1];
        waitFor(expected.getSimpleName() + " started", () -> {
            intent[0] = shadowOf(from).getNextStartedActivity();
            return intent[0] != null;
        });
        assertTrue("started " + intent[0].getComponent().getClassName(),
                intent[0].getComponent().getClassName().equals(expected.getName()));
        return (T) Robolectric.buildActivity((Class<? extends Activity>) expected, intent[0]).setup().get();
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
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, com.elvinia.abuserclient.R.id.activity_login_etPhone, phone);
        type(login, com.elvinia.abuserclient.R.id.activity_login_etPassword, password);
        click(login, com.elvinia.abuserclient.R.id.activity_login_btnLogin);
        return next(login, MainActivity.class);
    }
}
