/*
 * Robolectric tests of the user app's account flows against a stub server. They cover choosing the
 * server host, login and its input checks, and confirming a login from another device by SMS or
 * mail. They also cover logout and the forced return to login when a request is answered 597. The
 * static helpers find and tap views, wait for fragments and play another phone by posting forms
 * straight to the server. Screen steps such as open, next, type, click, waitFor and settle come
 * from the base class.
 */
package com.ab.userApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ab.base.BaseFragmentActivity;
import com.ab.helper.LoginHelper;
import com.ab.helper.PreferenceHelper;
import com.ab.userApp.activity.HostActivity;
import com.ab.userApp.activity.LoginActivity;
import com.ab.userApp.activity.MainActivity;
import com.ab.userApp.fragments.login.ChangeDeviceLogin;
import com.ab.userApp.fragments.login.ChangeDeviceLoginChoose;
import com.ab.userApp.fragments.main.More;
import com.elvinia.abuserclient.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import cn.jpush.android.service.JPushMessageReceiver;
import server.StubServer;

public class AccountTest extends AppTestBase {

    /** The fragment of that class shown on top of a BaseFragmentActivity, once it is there. */
    static <T extends Fragment> T shown(BaseFragmentActivity activity, Class<T> cls) {
        // The wait ends once the fragment tagged with the class's toString is attached, has a view
        // and is visible. The lookup is repeated after it, because the lambda cannot hand the
        // fragment back.
        waitFor(cls.getSimpleName() + " shown", () -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentByTag(cls.toString());
            return f != null && f.getView() != null && f.isVisible();
        });
        return cls.cast(activity.getSupportFragmentManager().findFragmentByTag(cls.toString()));
    }

    static void typeIn(Fragment fragment, int id, String text) {
        ((TextView) fragment.getView().findViewById(id)).setText(text);
    }

    static void tap(Fragment fragment, int id) {
        // performClick returns true only when a click listener ran, so this also fails on a view
        // without one.
        assertTrue(fragment.getView().findViewById(id).performClick());
    }

    /** Clicks the view that shows this text, below root. */
    static void clickText(View root, String text) {
        View v = findText(root, text);
        assertNotNull("no view shows " + text, v);
        assertTrue(v.performClick());
    }

    static View findText(View v, String text) {
        // contentEquals compares the characters, so styled text matches too. The search is
        // depth-first, and the first match wins.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** What another phone sends to the server: a form POST, answering the HTTP status. */
    static int post(StubServer server, String path, String... kv) throws IOException {
        StringBuilder body = new StringBuilder();
        // kv alternates keys and values and must have an even length. Values are URL-encoded and
        // joined with &, so {"phone", "1", "code", "a b"} becomes phone=1&code=a+b.
        for (int i = 0; i < kv.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], StandardCharsets.UTF_8));
        }
        // Every path sits under the user API root, so "login" is posted to the host plus
        // /AbWebServer/api/v1/user/login.
        HttpURLConnection c = (HttpURLConnection) new URL(server.host() + "/AbWebServer/api/v1/user/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // Any status is returned, not thrown, so callers assert 200 themselves where they need
        // success.
        int code = c.getResponseCode();
        c.disconnect();
        return code;
    }

    /** Clicks row i of a Form (com.ab.view.form.Form): its rows sit in the form's first child. */
    static void clickRow(View form, int i) {
        assertTrue(((ViewGroup) ((ViewGroup) form).getChildAt(0)).getChildAt(i).performClick());
    }

    /** A user who registered earlier with a phone and a mail. */
    static void registered(StubServer server, String phone, String password, String mail) throws IOException {
        // Both codes are requested first, so the server holds a code for the phone and one for the
        // mail, which sign/create then sends back via lastCode.
        post(server, "sms/sendSignCode", "phone", phone);
        post(server, "mail/sendBindCode", "mail", mail);
        assertEquals(200, post(server, "sign/create", "phone", phone, "password", password, "smsCode", server.lastCode(phone),
                "mail", mail, "mailCode", server.lastCode(mail)));
    }

    static String lastAlias() {
        String alias = null;
        // Goes through every broadcast the app sent and keeps the alias of the last push-message
        // one, or null if there is none.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (JPushMessageReceiver.ACTION_RECEIVE_MESSAGE.equals(i.getAction())) {
                alias = i.getStringExtra(JPushMessageReceiver.EXTRA_ALIAS);
            }
        }
        return alias;
    }

    @Test
    public void serverChoiceSendsTheNextRequestsToTheSavedHost() throws Exception {
        StubServer other = StubServer.start(0, "13900000000", "654321");
        try {
            LoginActivity login = open(LoginActivity.class, null);
            // A long press on the login header opens the host screen.
            assertTrue(login.findViewById(R.id.activity_login_ivHeader).performLongClick());
            HostActivity host = next(login, HostActivity.class);
            click(host, R.id.activity_host_rb3);
            type(host, R.id.activity_host_tvHost, other.host().substring("http://".length()));
            click(host, R.id.activity_host_btnSave);
            step();
            assertEquals("保存成功！", toast());
            assertTrue(host.isFinishing());
            assertEquals(other.host(), PreferenceHelper.getInstance().getHost());

            // Only the chosen server knows this user.
            MainActivity main = login("13900000000", "654321");
            assertNotNull(main);
        } finally {
            // Runs even when an assertion fails, so the second server is always stopped.
            other.stop();
        }
    }

    @Test
    public void loginStoresTokenAndPhoneAndSetsThePushAlias() {
        login(PHONE, PASSWORD);
        assertNotNull(PreferenceHelper.getInstance().getToken());
        assertEquals(PHONE, PreferenceHelper.getInstance().getLastLoginPhone());
        // Only the prefix of the alias is fixed; the alias itself is the failure message, so a
        // mismatch shows what was set.
        assertTrue(lastAlias(), lastAlias().startsWith("user_U"));

        // A fresh login screen must show the phone saved by the last login.
        LoginActivity again = open(LoginActivity.class, null);
        assertEquals(PHONE, ((TextView) again.findViewById(R.id.activity_login_etPhone)).getText().toString());
    }

    @Test
    public void loginRefusesEmptyFieldsAndAWrongPassword() {
        LoginActivity login = open(LoginActivity.class, null);
        // The phone is checked before the password, so each empty field gets its own toast, in
        // this order.
        type(login, R.id.activity_login_etPhone, "");
        click(login, R.id.activity_login_btnLogin);
        assertEquals("请输入手机号", toast());
        type(login, R.id.activity_login_etPhone, PHONE);
        type(login, R.id.activity_login_etPassword, "");
        click(login, R.id.activity_login_btnLogin);
        assertEquals("请输入密码", toast());

        type(login, R.id.activity_login_etPassword, "wrong");
        click(login, R.id.activity_login_btnLogin);
        // The wrong-password message comes back from the server later, hence the wait. After it,
        // no screen was started and the user is not logged in.
        waitFor("the server's message", () -> "手机号或密码错误".equals(toast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(LoginHelper.isLogin());
    }

    @Test
    public void loginFromAnotherDeviceIsConfirmedWithACodeBySms() throws Exception {
        // The account was last used on another phone.
        assertEquals(200, post(server, "login", "phone", PHONE, "password", PASSWORD, "deviceId", "other-phone"));

        // Because of the login above, the app's own login is sent to the change-device chooser
        // instead of MainActivity.
        LoginActivity login = tapLogin(PHONE, PASSWORD);
        BaseFragmentActivity choose = next(login, BaseFragmentActivity.class);
        ChangeDeviceLoginChoose chooser = shown(choose, ChangeDeviceLoginChoose.class);
        tap(chooser, R.id.fragment_login_change_device_choose_btnPhoneSms);
        ChangeDeviceLogin confirm = shown(choose, ChangeDeviceLogin.class);
        // The code exists only once the SMS request has reached the server; settle then lets the
        // screen fill in its fields.
        waitFor("code sent", () -> server.lastCode(PHONE) != null);
        settle();
        // The identity field shows the phone the code was sent to.
        assertEquals(PHONE, ((TextView) confirm.getView().findViewById(R.id.fragment_login_change_device_identify)).getText().toString());

        typeIn(confirm, R.id.fragment_change_device_code, server.lastCode(PHONE));
        tap(confirm, R.id.fragment_login_change_device_submit);
        // The chooser must close before MainActivity is expected from the login screen.
        waitFor("change-device screen closed", choose::isFinishing);
        assertNotNull(next(login, MainActivity.class));
        assertNotNull(PreferenceHelper.getInstance().getToken());
    }

    @Test
    public void loginFromAnotherDeviceIsConfirmedWithACodeByMail() throws Exception {
        String phone = "13600000000", mail = "user@example.com";
        // Registering with a mail gives this account the address the mail option sends to.
        registered(server, phone, PASSWORD, mail);
        assertEquals(200, post(server, "login", "phone", phone, "password", PASSWORD, "deviceId", "other-phone"));

        LoginActivity login = tapLogin(phone, PASSWORD);
        BaseFragmentActivity choose = next(login, BaseFragmentActivity.class);
        tap(shown(choose, ChangeDeviceLoginChoose.class), R.id.fragment_login_change_device_choose_btnMail);
        ChangeDeviceLogin confirm = shown(choose, ChangeDeviceLogin.class);
        waitFor("code mailed", () -> server.lastCode(mail) != null);
        settle();
        // For the mail option, the identity field shows the mail, not the phone.
        assertEquals(mail, ((TextView) confirm.getView().findViewById(R.id.fragment_login_change_device_identify)).getText().toString());
        typeIn(confirm, R.id.fragment_change_device_code, server.lastCode(mail));
        tap(confirm, R.id.fragment_login_change_device_submit);
        assertNotNull(next(login, MainActivity.class));
        // UserData now holds the phone of the account that just logged in.
        assertEquals(phone, UserData.getInstance().getPhone());
    }

    @Test
    public void logoutFromTheMoreTabReturnsToLogin() {
        MainActivity main = login(PHONE, PASSWORD);
        String token = PreferenceHelper.getInstance().getToken();
        // Page 3 is the tab that holds the More fragment found below.
        main.changePage(3);
        settle();
        // The More fragment is picked by type among the manager's fragments; get fails the test if
        // it is absent.
        More more = (More) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof More).findFirst().get();
        tap(more, R.id.fragment_main_more_btnLogout);
        LoginActivity login = next(main, LoginActivity.class);
        assertTrue(main.isFinishing());
        // Logout clears the token but keeps the last phone, which the new login screen shows.
        assertNull(PreferenceHelper.getInstance().getToken());
        assertEquals(PHONE, ((TextView) login.findViewById(R.id.activity_login_etPhone)).getText().toString());
    }


    @Test
    public void aRequestAnswered597ShowsTheDialogAndReturnsToLogin() throws Exception {
        MainActivity main = login(PHONE, PASSWORD);
        // The same account logs in on another phone, confirmed by SMS.
        assertEquals(200, post(server, "sms/sendChangeDeviceCode", "phone", PHONE));
        // After this login on other-phone, the app's session is no longer the current one, so its
        // next request is refused.
        assertEquals(200, post(server, "loginChangeDevice", "phone", PHONE, "code", server.lastCode(PHONE), "type", "0",
                "deviceId", "other-phone"));

        main.changePage(3);
        // Each request refused shows its own dialog; the daily notices may show too.
        String text = "你的帐号已在其他地方登录,点击确定返回登录界面";
        // A one-element array lets the lambda hand the found dialog out.
        Dialog[] dialog = new Dialog[1];
        // A dialog is matched by its text while it is showing, because other dialogs may be open
        // at the same time.
        waitFor("the dialog", () -> (dialog[0] = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.isShowing() && findText(d.getWindow().getDecorView(), text) != null).findFirst().orElse(null)) != null);
        // The app is already logged out while the dialog is up, before it is confirmed.
        assertFalse(LoginHelper.isLogin());
        // Confirming opens the login screen and finishes MainActivity.
        clickText(dialog[0].getWindow().getDecorView(), "确定");
        next(main, LoginActivity.class);
        assertTrue(main.isFinishing());
    }
}
