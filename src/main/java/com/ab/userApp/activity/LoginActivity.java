/*
 * Signs the user in with phone and password through UserService and then routes into the app. The
 * last used phone is prefilled. EventBus events from the register and reset-password screens fill
 * in the fields, and the register event also starts the login. A successful login, whether from
 * its own call or from an Rsp_UserLogin event, goes through onLoginSuccess. That method records
 * the phone, hands the response to UserLoginHelper, and either opens MainActivity or just finishes
 * when re-logging in. Long presses on two images open HostActivity.
 */
package com.ab.userApp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ab.activity.DefaultLoginActivity;
import com.ab.fragment.DefaultWebFragment;
import com.ab.helper.PreferenceHelper;
import com.ab.jsonEntity.Rsp_SpecialErrorMessage;
import com.ab.jsonEntity.Rsp_UserLogin;
import com.ab.rest.RestCallBack;
import com.ab.userApp.App;
import com.ab.userApp.event.RegisterDoneEvent;
import com.ab.userApp.event.ResetPasswordDoneEvent;
import com.ab.userApp.fragments.About;
import com.ab.userApp.fragments.login.ChangeDeviceLoginChoose;
import com.ab.userApp.fragments.register.SmsForgetPassword;
import com.ab.userApp.fragments.register.ValidatePhone;
import com.ab.userApp.helper.UserLoginHelper;
import com.ab.userApp.restfulServices.UserService;
import com.ab.util.Log;
import com.ab.util.ToastUtil;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.elvinia.abuserclient.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

public class LoginActivity extends DefaultLoginActivity implements View.OnClickListener,
        OnItemClickListener, View.OnLongClickListener{
    static final String LOG_TAG = LoginActivity.class.getSimpleName();

    EditText mEtPhone;
    EditText mEtPassword;
    View mBtnForget;
    View mBtnRegister;
    Button mBtnLogin;
    View mImageViewPassword;
    View mImageViewHeader;
    TextView mWelcomeWebLink1;
    TextView mWelcomeWebLink2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mEtPhone = findViewById(R.id.activity_login_etPhone);
        mEtPassword = findViewById(R.id.activity_login_etPassword);
        mBtnForget = findViewById(R.id.activity_login_tvForget);
        mBtnRegister = findViewById(R.id.activity_login_tvRegister);
        mBtnLogin = findViewById(R.id.activity_login_btnLogin);
        mImageViewPassword = findViewById(R.id.activity_login_ivPassword);
        mImageViewHeader = findViewById(R.id.activity_login_ivHeader);
        mWelcomeWebLink1 = findViewById(R.id.welcomeWebLink1);
        mWelcomeWebLink1.setOnClickListener(this);
        mWelcomeWebLink2 = findViewById(R.id.welcomeWebLink2);
        mWelcomeWebLink2.setOnClickListener(this);

        String lastLoginPhone = PreferenceHelper.getInstance().getLastLoginPhone();
        if (lastLoginPhone != null) {
            mEtPhone.setText(lastLoginPhone);
        }

        init();

        // Registered after the views are bound, because the subscribers write into them. onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
        About.callVersionUpdate(this, null, false);
    }

    void init() {
        mBtnRegister.setOnClickListener(this);
        mBtnForget.setOnClickListener(this);
        mBtnLogin.setOnClickListener(this);
        mImageViewPassword.setOnLongClickListener(this);
        mImageViewHeader.setOnLongClickListener(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Registration hands back the new credentials, which are filled in and submitted at once, so
     * the user ends up signed in without another tap.
     */
    @org.greenrobot.eventbus.Subscribe
    public void onEventMainThread(RegisterDoneEvent event) {
        mEtPhone.setText(event.getPhone());
        mEtPassword.setText(event.getPassword());
        doLogin();
    }

    /**
     * Only fills in the fields; the user still has to press login.
     */
    @org.greenrobot.eventbus.Subscribe
    public void onEventMainThread(ResetPasswordDoneEvent event) {
        mEtPhone.setText(event.getPhone());
        mEtPassword.setText(event.getPassword());
    }

    /**
     * The phone is read from the field when the event arrives, so whatever is typed at that moment
     * is the number that gets recorded.
     */
    @org.greenrobot.eventbus.Subscribe
    public void onEventMainThread(Rsp_UserLogin event) {
        onLoginSuccess(event, mEtPhone.getText().toString());
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnLogin) {
            doLogin();
        } else if (v == mBtnForget) {
            startFragmentActivity(SmsForgetPassword.class);
        } else if (v == mBtnRegister) {
            startFragmentActivity(ValidatePhone.class);
        } else if (v == mWelcomeWebLink1) {
            DefaultWebFragment.load(getString(R.string.url_agreement),
                    this
            );
        } else if (v == mWelcomeWebLink2) {
            DefaultWebFragment.load(getString(R.string.url_private_policy),
                    this
            );
        }

    }

    /**
     * Stops at the first empty field with a toast. The text is not trimmed, so a value made only
     * of spaces goes on to the server.
     */
    void doLogin() {
        final String phone = mEtPhone.getText().toString();

        if (phone.isEmpty()) {
            ToastUtil.toastMsg("请输入手机号");
            return;
        }
        final String password = mEtPassword.getText().toString();

        if (password.isEmpty()) {
            ToastUtil.toastMsg("请输入密码");
            return;
        }

        callRestful(UserService.class,
                new RestCallBack<UserService, Rsp_UserLogin>() {
                    @Override
                    public Call<Rsp_UserLogin> createCall(UserService userService) {
                        return userService.login(phone, password, App.getInstance().getMobileIdentity());
                    }
                    @Override
                    public void onSuccess(Rsp_UserLogin response) {
                        onLoginSuccess(response, phone);
                    }
                    @Override
                    public void onError(Rsp_SpecialErrorMessage errorMessage) {
                        ToastUtil.toastMsg(errorMessage.getErrorMessage());
                        // Error code 1 opens the device-change choice with the phone, after the
                        // error message has been shown.
                        if (errorMessage.getErrorCode() == 1) {
                            startFragmentActivity(ChangeDeviceLoginChoose.class, phone);
                        }
                    }
                }
        );
    }

    /**
     * The phone is saved only on success, so a failed attempt leaves the last good number
     * prefilled next time. mReLogin, from the base login activity, decides between opening
     * MainActivity and finishing back to the previous screen.
     */
    void onLoginSuccess(Rsp_UserLogin response, String phone) {
        PreferenceHelper.getInstance().setLastLoginPhone(phone);
        UserLoginHelper.userLoginSuccess(response, this);
        if (!mReLogin) {
            startActivityAndFinish(MainActivity.class);
        } else {
            finish();
        }
    }

    @Override
    public void onItemClick(int position) {
        // Banner clicks are only logged.
        Log.d(LOG_TAG, "click banner %d", position);
    }

    /**
     * A long press on the header or password icon opens the server choice.
     */
    @Override
    public boolean onLongClick(View v) {
        startActivity(new Intent(this, HostActivity.class));
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }
}
