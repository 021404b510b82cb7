/*
 * Tests each of the three ways to change a password: the SMS reset and the mail reset reached from
 * the login screen, and the change reached from Setting. Each test goes through the UI with
 * AccountTest's helpers. Verification codes are taken from the server with lastCode, keyed by
 * phone or mail address. Each outcome is checked by logging in through the app and by posting
 * login requests straight to the server, where the test expects 200 for the password in force and
 * 599 for the replaced one.
 */
package com.ab.userApp;

import static com.ab.userApp.AccountTest.tap;
import static com.ab.userApp.AccountTest.clickRow;
import static com.ab.userApp.AccountTest.post;
import static com.ab.userApp.AccountTest.shown;
import static com.ab.userApp.AccountTest.typeIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.ab.base.BaseFragmentActivity;
import com.ab.userApp.activity.LoginActivity;
import com.ab.userApp.activity.MainActivity;
import com.ab.userApp.fragments.Setting;
import com.ab.userApp.fragments.main.More;
import com.ab.userApp.fragments.register.ChangePassword;
import com.ab.userApp.fragments.register.MailForgetPassword;
import com.ab.userApp.fragments.register.SmsForgetPassword;
import com.elvinia.abuserclient.R;

import org.junit.Test;

public class PasswordTest extends AppTestBase {
    /**
     * The password every test switches to.
     */
    static final String NEW_PASSWORD = "newpass9";

    /** The server's answer to a login from this phone. */
    int loginStatus(String password) throws Exception {
        // Posts the login with this device's identity, as the app does, and returns the server's
        // status code.
        return post(server, "login", "phone", PHONE, "password", password, "deviceId", App.getInstance().getMobileIdentity());
    }

    @Test
    public void forgottenPasswordResetBySms() throws Exception {
        LoginActivity login = open(LoginActivity.class, null);
        click(login, R.id.activity_login_tvForget);
        BaseFragmentActivity host = next(login, BaseFragmentActivity.class);
        SmsForgetPassword forget = shown(host, SmsForgetPassword.class);
        typeIn(forget, R.id.fragment_forget_password_phone, PHONE);
        tap(forget, R.id.fragment_forget_password_sendValidateCodeBtn);
        // Polls until the server has recorded a code for the phone; the code is then typed as a
        // user would type it.
        waitFor("SMS code sent", () -> server.lastCode(PHONE) != null);
        typeIn(forget, R.id.fragment_forget_password_validateCode, server.lastCode(PHONE));
        typeIn(forget, R.id.fragment_forget_password_pwd1, NEW_PASSWORD);
        typeIn(forget, R.id.fragment_forget_password_pwd2, NEW_PASSWORD);
        tap(forget, R.id.fragment_forget_password_done);
        // The reset host finishing is the sign the reset went through.
        waitFor("reset screen closed", host::isFinishing);
        assertEquals("密码修改成功", toast());

        // The login screen now holds the phone and the new password.
        assertEquals(NEW_PASSWORD, ((TextView) login.findViewById(R.id.activity_login_etPassword)).getText().toString());
        // The login uses the phone and new password the reset screen left in the fields.
        click(login, R.id.activity_login_btnLogin);
        assertNotNull(next(login, MainActivity.class));
        // The old password is refused after the reset.
        assertEquals(599, loginStatus(PASSWORD));
    }

    @Test
    public void forgottenPasswordResetByMail() throws Exception {
        // The seeded user has no mail: the mail reset is refused.
        LoginActivity login = open(LoginActivity.class, null);
        click(login, R.id.activity_login_tvForget);
        BaseFragmentActivity host = next(login, BaseFragmentActivity.class);
        SmsForgetPassword sms = shown(host, SmsForgetPassword.class);
        // Switches from the SMS screen to the mail screen inside the same host activity.
        tap(sms, R.id.fragment_forget_password_btnMail);
        MailForgetPassword mail = shown(host, MailForgetPassword.class);
        // The mail screen hides its own switch-to-mail button.
        assertEquals(View.GONE, mail.getView().findViewById(R.id.fragment_forget_password_btnMail).getVisibility());
        typeIn(mail, R.id.fragment_forget_password_phone, PHONE);
        tap(mail, R.id.fragment_forget_password_sendValidateCodeBtn);
        // Refused because the seeded user has no mail bound.
        waitFor("refused", () -> "该帐号没有绑定邮箱".equals(toast()));

        // A user registered with a mail gets the code there.
        String phone = "13600000000", address = "reset@example.com";
        // Registers a second user with a mail address, so that lastCode is keyed by the address,
        // not the phone.
        AccountTest.registered(server, phone, PASSWORD, address);
        typeIn(mail, R.id.fragment_forget_password_phone, phone);
        tap(mail, R.id.fragment_forget_password_sendValidateCodeBtn);
        waitFor("mail code sent", () -> ("验证码已发送到" + address).equals(toast()));
        typeIn(mail, R.id.fragment_forget_password_validateCode, server.lastCode(address));
        typeIn(mail, R.id.fragment_forget_password_pwd1, NEW_PASSWORD);
        typeIn(mail, R.id.fragment_forget_password_pwd2, NEW_PASSWORD);
        tap(mail, R.id.fragment_forget_password_done);
        waitFor("reset screen closed", host::isFinishing);

        // The login screen is filled with the phone of the account just reset.
        assertEquals(phone, ((TextView) login.findViewById(R.id.activity_login_etPhone)).getText().toString());
        click(login, R.id.activity_login_btnLogin);
        assertNotNull(next(login, MainActivity.class));
        // Unlike loginStatus, this posts without a deviceId and with the second user's replaced
        // password.
        assertEquals(599, post(server, "login", "phone", phone, "password", PASSWORD));
    }

    @Test
    public void changePasswordFromSetting() throws Exception {
        MainActivity main = login(PHONE, PASSWORD);
        // Page 3 is the More tab; settle lets its fragment attach before the lookup.
        main.changePage(3);
        settle();
        More more = (More) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof More).findFirst().get();
        // AccountTest's clickRow takes the form view itself and a row index.
        clickRow(more.getView().findViewById(R.id.fragment_main_more_form_2), 1);
        BaseFragmentActivity host = next(main, BaseFragmentActivity.class);
        Setting setting = shown(host, Setting.class);
        clickRow(setting.getView().findViewById(R.id.fragment_setting_form), 2);
        ChangePassword change = shown(host, ChangePassword.class);

        typeIn(change, R.id.fragment_change_password_pwd1, NEW_PASSWORD);
        typeIn(change, R.id.fragment_change_password_pwd2, "other");
        tap(change, R.id.fragment_change_password_done);
        // The mismatch is caught before any SMS code is needed.
        assertEquals("两次输入的密码不一致", toast());

        // pwd1 still holds NEW_PASSWORD from above, so only the SMS code and pwd2 are filled in
        // this time.
        tap(change, R.id.fragment_change_password_sendSmsBtn);
        waitFor("SMS code sent", () -> server.lastCode(PHONE) != null);
        typeIn(change, R.id.fragment_change_password_smsCode, server.lastCode(PHONE));
        typeIn(change, R.id.fragment_change_password_pwd2, NEW_PASSWORD);
        tap(change, R.id.fragment_change_password_done);
        // The success toast alone is not enough; Setting must also be visible again, which means
        // ChangePassword was closed.
        waitFor("back on Setting", () -> "密码修改成功".equals(toast()) && setting.isVisible());
        assertTrue(!change.isVisible());
        assertEquals(200, loginStatus(NEW_PASSWORD));
        // Both checks together show the server swapped the password rather than adding one.
        assertEquals(599, loginStatus(PASSWORD));
    }
}
