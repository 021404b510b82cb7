/*
 * Walks the Wi-Fi setup screens for two device families, each started directly with
 * startFragmentActivity and moved through by taps. The Hikvision path goes from manual serial
 * entry and password to a configuration screen that finds the device through Sadp. The EZVIZ path
 * goes from a hint and scanner, through manual entry or a scanned QR code, to its own
 * configuration screen. @Before puts the phone on a fixed Wi-Fi and @After clears the devices put
 * on Sadp's network or marked waiting in EZOpenSDK. Time-outs run on the phone's clock in
 * one-second slices through seconds.
 */
package com.ab.userApp;

import static com.ab.userApp.ShareTest.textView;
import static com.ab.userApp.ShareTest.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ab.base.BaseFragmentActivity;
import com.ab.userApp.activity.MainActivity;
import com.ab.userApp.fragments.wifiSetting.WifiSettingConfig;
import com.ab.userApp.fragments.wifiSetting.WifiSettingConfigEZ;
import com.ab.userApp.fragments.wifiSetting.WifiSettingHint;
import com.ab.userApp.fragments.wifiSetting.WifiSettingManualInput;
import com.ab.userApp.fragments.wifiSetting.WifiSettingManualInputEZ;
import com.ab.userApp.fragments.wifiSetting.WifiSettingScanner;
import com.ab.userApp.fragments.wifiSetting.WifiSettingSetPassword;
import com.ab.userApp.fragments.wifiSetting.WifiSettingSetPasswordEZ;
import com.elvinia.abuserclient.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.hikvision.sadp.Sadp;
import com.videogo.openapi.EZOpenSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.function.BooleanSupplier;

public class WifiSettingTest extends AppTestBase {
    /**
     * The MAC under which the Hikvision device joins Sadp's network, and whose network parameters
     * are read back afterwards.
     */
    static final String HIK_MAC = "44:47:cc:00:00:01";

    /** The phone is on the Wi-Fi "HomeNet", and the user allowed location and Wi-Fi access. */
    @Before
    public void phoneOnWifi() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.ACCESS_WIFI_STATE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The SSID is what the password screens show; network id 1 is a valid non-negative id, and
        // 2437 MHz is channel 6 of the 2.4 GHz band.
        shadowOf(info).setSSID("HomeNet");
        shadowOf(info).setNetworkId(1);
        shadowOf(info).setFrequency(2437);
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setConnectionInfo(info);
    }

    @After
    public void devicesOff() {
        // Both calls reset static device state, which would otherwise carry into the next test.
        Sadp.clearNetwork();
        EZOpenSDK.deviceWaitingForWifi(null);
    }

    /** Lets the given seconds pass on the phone, a second at a time, until the condition holds. */
    static void seconds(String what, int max, BooleanSupplier condition) {
        // The condition is checked max + 1 times with one second of phone time between checks: for
        // max 95 that is 96 checks over up to 95 seconds, failing only after the last check.
        for (int i = 0; i <= max; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            // Steps repeat until the clock has moved a full 1000 ms past the start of this slice.
            for (long end = SystemClock.uptimeMillis() + 1000; SystemClock.uptimeMillis() < end; ) {
                step();
            }
        }
        throw new AssertionError("not within " + max + " s: " + what);
    }

    static boolean dialogSays(String message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the most recent dialog is looked at; it must still be showing and contain a view
        // with the message.
        return dialog != null && dialog.isShowing() && textView(dialog.getWindow().getDecorView(), message) != null;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The password screen of either path: it shows the phone's Wi-Fi, refuses an empty password, then takes one. */
    static void givePassword(BaseFragmentActivity a, Fragment screen) {
        assertEquals("HomeNet", text(screen.getView(), R.id.fragment_wifi_setting_set_password_tvSSID));
        // The empty password is refused by a toast, and the real one is then typed on the same
        // screen.
        type(a, R.id.fragment_wifi_setting_set_password_etPassword, "");
        click(a, R.id.fragment_wifi_setting_set_password_btn);
        assertEquals("请输入Wi-Fi密码", toast());
        type(a, R.id.fragment_wifi_setting_set_password_etPassword, "wifi-pass");
        click(a, R.id.fragment_wifi_setting_set_password_btn);
    }

    @Test
    public void hikvisionSerialToSadpConfigTimesOutThenFindsTheDevice() {
        MainActivity main = login(PHONE, PASSWORD);
        // Nothing in the app opens this screen: started as any fragment screen is.
        main.startFragmentActivity(WifiSettingManualInput.class);
        BaseFragmentActivity a = next(main, BaseFragmentActivity.class);
        top(a, WifiSettingManualInput.class);
        click(a, R.id.fragment_wifi_setting_manual_input_btn);
        assertEquals("请输入序列号", toast());
        type(a, R.id.fragment_wifi_setting_manual_input_et, "99999999");
        click(a, R.id.fragment_wifi_setting_manual_input_btn);
        // An empty serial is refused at once, but an unknown one only after the server answers,
        // hence the wait.
        waitFor("unknown serial refused", () -> "设备编号不存在".equals(toast()));
        type(a, R.id.fragment_wifi_setting_manual_input_et, "10000001");
        click(a, R.id.fragment_wifi_setting_manual_input_btn);

        givePassword(a, top(a, WifiSettingSetPassword.class));

        WifiSettingConfig config = top(a, WifiSettingConfig.class);
        View view = config.getView();
        // The countdown starts at 90; the wait allows 95 seconds, so the time-out toast has time
        // to appear.
        assertEquals("90", text(view, R.id.fragment_wifi_setting_config_countDown));
        seconds("time-out", 95, () -> "连接超时".equals(toast()));
        assertEquals(View.VISIBLE, view.findViewById(R.id.fragment_wifi_setting_config_retry_container).getVisibility());

        // The camera (serial ending in the machine's index code) is on the network now: retry finds it.
        Sadp.deviceOnNetwork("DS-2CD2T47G1-L20201201AB10000001", HIK_MAC);
        click(a, R.id.fragment_wifi_setting_config_retry_btn);
        seconds("device found", 15, () -> dialogSays("连接成功"));
        // On success, the network parameters written to the device have byDhcpEnabled set to 1.
        assertEquals(1, Sadp.netParamOf(HIK_MAC).byDhcpEnabled);
    }

    @Test
    public void ezvizPathFromTheHintTimesOutByHandAndConnectsByQrCode() {
        MainActivity main = login(PHONE, PASSWORD);
        // Nothing in the app opens the hint: started as any fragment screen is.
        main.startFragmentActivity(WifiSettingHint.class);
        BaseFragmentActivity a = next(main, BaseFragmentActivity.class);
        top(a, WifiSettingHint.class);
        click(a, R.id.fragment_wifi_setting_hint_btn);
        top(a, WifiSettingScanner.class);
        click(a, R.id.fragment_scanner_btnManualInput);

        top(a, WifiSettingManualInputEZ.class);
        // An 8-character serial is refused; the 9-character D12345678 is accepted.
        type(a, R.id.fragment_wifi_setting_manual_input_et, "D1234567");
        click(a, R.id.fragment_wifi_setting_manual_input_btn);
        assertEquals("请输入9位数字序列号", toast());
        type(a, R.id.fragment_wifi_setting_manual_input_et, "D12345678");
        type(a, R.id.fragment_wifi_setting_manual_input_et_vcode, "abc");
        click(a, R.id.fragment_wifi_setting_manual_input_btn);
        assertEquals("请输入至少6位验证码", toast());
        // A 3-character verification code is refused and a 6-character one accepted.
        type(a, R.id.fragment_wifi_setting_manual_input_et_vcode, "abcdef");
        click(a, R.id.fragment_wifi_setting_manual_input_btn);

        givePassword(a, top(a, WifiSettingSetPasswordEZ.class));

        // No device waits for its Wi-Fi: time-out.
        WifiSettingConfigEZ config = top(a, WifiSettingConfigEZ.class);
        // No device is marked waiting in EZOpenSDK, so the configuration runs out its time.
        seconds("time-out", 95, () -> "连接超时".equals(toast()));
        assertEquals(View.VISIBLE, config.getView().findViewById(R.id.fragment_wifi_setting_config_retry_container).getVisibility());

        // Back to the scanner; the camera waits for its Wi-Fi and its QR code is scanned.
        a.onBackPressed();
        a.onBackPressed();
        a.onBackPressed();
        WifiSettingScanner scanner = top(a, WifiSettingScanner.class);
        EZOpenSDK.deviceWaitingForWifi("D12345678");
        // The QR text is CRLF-separated lines carrying the serial D12345678 and the code ABCDEF
        // typed by hand before; handleResult is called directly, as a scan would.
        scanner.handleResult(new Result("ys7\r\nD12345678\r\nABCDEF\r\nCS-C6N", null, null, BarcodeFormat.QR_CODE));
        WifiSettingSetPasswordEZ password = top(a, WifiSettingSetPasswordEZ.class);
        // The password given before for this Wi-Fi comes back.
        assertEquals("wifi-pass", text(password.getView(), R.id.fragment_wifi_setting_set_password_etPassword));
        click(a, R.id.fragment_wifi_setting_set_password_btn);
        top(a, WifiSettingConfigEZ.class);
        // This time the device is waiting for its Wi-Fi, so the success dialog must appear within
        // 15 seconds.
        seconds("connected", 15, () -> dialogSays("连接成功"));
    }
}
