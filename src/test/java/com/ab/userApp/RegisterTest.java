/*
 * Drives registration through the UI, starting from the login screen's register link: a phone
 * number, the SMS code read back from server.lastCode, an optional mail with its own code, then
 * the password typed twice. toMailStep and confirmPassword are shared steps that the tests chain
 * together. toMailStep returns the fragment host through a one-element array so that later steps
 * act on the same activity. The tests check the outcome in UserData and on the server, and that a
 * wrong SMS code keeps the flow on its step.
 */
package com.ab.userApp;

import static com.ab.userApp.AccountTest.tap;
import static com.ab.userApp.AccountTest.post;
import static com.ab.userApp.AccountTest.shown;
import static com.ab.userApp.AccountTest.typeIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.ab.base.BaseFragmentActivity;
import com.ab.userApp.activity.LoginActivity;
import com.ab.userApp.activity.MainActivity;
import com.ab.userApp.fragments.register.ConfirmPassword;
import com.ab.userApp.fragments.register.ValidateMail;
import com.ab.userApp.fragments.register.ValidateMailCode;
import com.ab.userApp.fragments.register.ValidatePhone;
import com.ab.userApp.fragments.register.ValidateSmsCode;
import com.elvinia.abuserclient.R;

import org.junit.Test;

public class RegisterTest extends AppTestBase {
    /**
     * The new account's phone, registered anew by each test; PHONE from the base class is already
     * registered, as the refused first attempt in aWrongSmsCodeIsRefused shows.
     */
    static final String NEW_PHONE = "13700000000";
    static final String NEW_MAIL = "new@example.com";

    /** From the login screen's register link to the mail step, past the SMS code. */
    static ValidateMail toMailStep(AppTestBase test, LoginActivity login, BaseFragmentActivity[] host) {
        // host works as an out parameter: host[0] receives the activity the register link opens,
        // because the method returns only the mail fragment and callers still need the host for
        // the password step.
        click(login, R.id.activity_login_tvRegister);
        host[0] = next(login, BaseFragmentActivity.class);
        ValidatePhone phone = shown(host[0], ValidatePhone.class);
        typeIn(phone, R.id.fragment_register_validatePhoneEt, NEW_PHONE);
        tap(phone, R.id.fragment_register_validatePhoneBtnNext);
        ValidateSmsCode sms = shown(host[0], ValidateSmsCode.class);
        // The SMS step must echo the phone typed on the previous step before any code is entered.
        assertEquals(NEW_PHONE, ((TextView) sms.getView().findViewById(R.id.fragment_register_validateSmsPhone)).getText().toString());
        // The code is sent asynchronously, so this polls until the server records one for this
        // phone; reading it earlier would type null.
        waitFor("SMS code sent", () -> test.server.lastCode(NEW_PHONE) != null);
        typeIn(sms, R.id.fragment_register_validateSmsCodeEt, test.server.lastCode(NEW_PHONE));
        tap(sms, R.id.fragment_register_validateSmsCodeBtnNext);
        return shown(host[0], ValidateMail.class);
    }

    /**
     * Both password fields get the same value, so the screen's match check passes and the flow
     * moves on.
     */
    static void confirmPassword(BaseFragmentActivity host, String password) {
        ConfirmPassword confirm = shown(host, ConfirmPassword.class);
        typeIn(confirm, R.id.fragment_register_confirmPwdEtFirst, password);
        typeIn(confirm, R.id.fragment_register_confirmPwdEtSecond, password);
        tap(confirm, R.id.fragment_register_confirmPwdBtnNext);
    }

    @Test
    public void registerByPhoneThenLoggedIn() throws Exception {
        LoginActivity login = open(LoginActivity.class, null);
        BaseFragmentActivity[] host = new BaseFragmentActivity[1];
        ValidateMail mail = toMailStep(this, login, host);
        // Skipping the mail leaves only the password step before registration completes.
        tap(mail, R.id.fragment_register_validateMailBtnIgnore);
        confirmPassword(host[0], "abc123");
        // The register screens finishing marks the end of registration; the toast is read only
        // afterwards.
        waitFor("register screens closed", host[0]::isFinishing);
        assertEquals("注册成功!", toast());

        // RegisterDoneEvent logs the new user in on the login screen.
        MainActivity main = next(login, MainActivity.class);
        assertNotNull(main);
        // The logged-in user's phone must be the one just registered, not PHONE.
        assertEquals(NEW_PHONE, UserData.getInstance().getPhone());
    }

    @Test
    public void registerWithAMailBindsTheMail() throws Exception {
        LoginActivity login = open(LoginActivity.class, null);
        BaseFragmentActivity[] host = new BaseFragmentActivity[1];
        ValidateMail mail = toMailStep(this, login, host);
        typeIn(mail, R.id.fragment_register_validateMailEt, NEW_MAIL);
        tap(mail, R.id.fragment_register_validateMailBtnNext);
        ValidateMailCode code = shown(host[0], ValidateMailCode.class);
        // The mail code arrives the same way as the SMS code, recorded under the mail address.
        waitFor("mail code sent", () -> server.lastCode(NEW_MAIL) != null);
        typeIn(code, R.id.fragment_register_validateMailCodeEt, server.lastCode(NEW_MAIL));
        tap(code, R.id.fragment_register_validateMailCodeBtnNext);
        confirmPassword(host[0], "abc123");
        // Reaching the main screen shows the registration with mail completed before the server is
        // queried below.
        next(login, MainActivity.class);

        // The server holds the mail: a reset code can go there.
        assertEquals(200, post(server, "mail/sendResetCode", "phone", NEW_PHONE));
    }

    @Test
    public void aWrongSmsCodeIsRefused() {
        LoginActivity login = open(LoginActivity.class, null);
        click(login, R.id.activity_login_tvRegister);
        BaseFragmentActivity host = next(login, BaseFragmentActivity.class);
        ValidatePhone phone = shown(host, ValidatePhone.class);
        // PHONE is already registered, so this first attempt must be refused with the expected
        // toast while staying on the phone step; the same fragment then takes the new phone.
        typeIn(phone, R.id.fragment_register_validatePhoneEt, PHONE);
        tap(phone, R.id.fragment_register_validatePhoneBtnNext);
        waitFor("already registered", () -> "该手机号已注册".equals(toast()));

        typeIn(phone, R.id.fragment_register_validatePhoneEt, NEW_PHONE);
        tap(phone, R.id.fragment_register_validatePhoneBtnNext);
        ValidateSmsCode sms = shown(host, ValidateSmsCode.class);
        waitFor("SMS code sent", () -> server.lastCode(NEW_PHONE) != null);
        // Chooses a code that surely differs from the one sent: if the server sent 000000 the test
        // types 111111, and for any other code it types 000000.
        String wrong = server.lastCode(NEW_PHONE).equals("000000") ? "111111" : "000000";
        typeIn(sms, R.id.fragment_register_validateSmsCodeEt, wrong);
        tap(sms, R.id.fragment_register_validateSmsCodeBtnNext);
        waitFor("refused", () -> "验证码错误".equals(toast()));
        // Lets pending work run, so a wrongful move to the next step would already have happened
        // before the checks.
        settle();
        assertTrue(sms.isVisible());
        // The mail step is looked up with the class's toString as its tag; finding none proves the
        // wrong code never advanced the flow.
        assertFalse(host.getSupportFragmentManager().findFragmentByTag(ValidateMail.class.toString()) != null);
    }
}
