package com.ab.userApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.ab.helper.LoginHelper;
import com.ab.manger.TokenManager;
import com.ab.userApp.activity.MainActivity;
import com.ab.userApp.manager.FloatViewManager;
import com.elvinia.abuserclient.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** Job 18: the float window that App starts; dragging its icon onto the centre circle raises a personal alarm. */
public class FloatWindowTest extends AppTestBase {

    @Test
    public void floatIconDraggedOntoCircleRaisesPersonalAlarmAndHidesOnLogout() throws Exception {
        MainActivity main = login(PHONE, PASSWORD);

        // App.onCreate asked for the service; the system creates and starts it.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(FloatWindowService.class.getName(), started.getComponent().getClassName());
        ServiceController<FloatWindowService> controller = Robolectric.buildService(FloatWindowService.class, started);
        // What create() and destroy() call, without their idling of the main looper (see AppTestBase.show).
        controller.get().onCreate();
        controller.startCommand(0, 1);
        FloatWindowService service = controller.get();

        // Logged in and in front: the timer shows the float view (background and icon windows).
        waitFor("float view shown", () -> FloatViewManager.getInstance().isShowingFloatView());
        WindowManager wm = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
        View bg = windows.get(windows.size() - 2);
        View icon = windows.get(windows.size() - 1);
        assertEquals(View.GONE, bg.getVisibility());

        // The phone has a location fix, and the app may read it.
        shadowOf(App.getInstance()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        android.location.LocationManager lm = (android.location.LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.25);
        fix.setLongitude(121.5);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);

        // First drag: the user cancels the confirmation, no alarm reaches the server.
        Dialog dialog = dragOntoCircle(wm, bg, icon);
        clickButton(dialog, 0);
        waitFor("icon back", () -> icon.getVisibility() == View.VISIBLE);
        assertFalse(get("alarmMessage/listLatest?timeCursor=0").contains("\"msgType\":5"));

        // Second drag: the user confirms.
        dialog = dragOntoCircle(wm, bg, icon);
        clickButton(dialog, 1);
        waitFor("alarm sent", () -> "个人紧急报警成功!".equals(toast()));
        String messages = get("alarmMessage/listLatest?timeCursor=0");
        assertTrue(messages, messages.contains("\"msgType\":5") && messages.contains("31.25") && messages.contains("121.5"));
        assertEquals(View.VISIBLE, icon.getVisibility());

        // Logged out: the timer hides the float view.
        LoginHelper.logout(main);
        waitFor("float view hidden", () -> !FloatViewManager.getInstance().isShowingFloatView());
        assertFalse(((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().contains(icon));
        controller.get().onDestroy();
    }

    /** Touches the icon, drags it onto the centre circle and releases it; returns the confirm dialog. */
    private static Dialog dragOntoCircle(WindowManager wm, View bg, View icon) {
        Dialog before = ShadowDialog.getLatestDialog();
        // Touch the icon: the background with its circle appears.
        touch(icon, MotionEvent.ACTION_DOWN, 0, 0);
        step();
        assertEquals(View.VISIBLE, bg.getVisibility());
        // Drag it onto the centre circle: the icon follows, the circle turns to "release".
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        float x = dm.widthPixels / 2f, y = dm.heightPixels / 2f + icon.getHeight() / 2;
        touch(icon, MotionEvent.ACTION_MOVE, x, y);
        step();
        assertEquals((int) x, ((WindowManager.LayoutParams) icon.getLayoutParams()).x);
        assertEquals(View.VISIBLE, bg.findViewById(R.id.floating_bg_layout_center_actived).getVisibility());
        // Release: the icon snaps to the left edge, the background hides, the location is taken
        // and the credit cost asked for confirmation.
        touch(icon, MotionEvent.ACTION_UP, x, y);
        step();
        assertEquals(0, ((WindowManager.LayoutParams) icon.getLayoutParams()).x);
        assertEquals(View.GONE, bg.getVisibility());
        waitFor("confirm dialog", () -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Clicks the dialog's buttons by order: 0 cancel, 1 confirm. */
    private static void clickButton(Dialog dialog, int index) {
        List<TextView> buttons = new java.util.ArrayList<>();
        collectClickable(dialog.getWindow().getDecorView(), buttons);
        assertEquals(2, buttons.size());
        buttons.get(index).performClick();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void collectClickable(View view, List<TextView> out) {
        if (view instanceof TextView && view.hasOnClickListeners()) {
            out.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectClickable(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Reads an endpoint of the server stand-in as the logged-in user. */
    private String get(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.host() + "/AbWebServer/api/v1/user/" + path).openConnection();
        c.setRequestProperty("token", TokenManager.getInstance().getToken());
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
