/*
 * Login screen base that tries an automatic login on creation and, when it succeeds, either opens
 * the main tab screen or, on a re-login, just closes itself.
 */
package com.ab.activity;

import android.os.Bundle;

import com.ab.DefaultApp;
import com.ab.base.BaseActivity;
import com.ab.helper.LoginHelper;

public abstract class DefaultLoginActivity extends BaseActivity {

    public static final String PARAM_KEY_IS_RE_LOGIN = "reLogin";

    static final String LOG_TAG = DefaultLoginActivity.class.getSimpleName();

    protected boolean mReLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing the "reLogin" extra counts as false, so a plain launch goes on to the main tab
        // screen after a successful auto login.
        mReLogin = getIntent().getBooleanExtra(PARAM_KEY_IS_RE_LOGIN, false);
        // 自动登录
        LoginHelper.autoLogin(this, new LoginHelper.AutoLoginCallback() {
            @Override
            public void onLoginResult(boolean autoLoginSuccess) {
                if(autoLoginSuccess){
                    if(!mReLogin){
                        startActivityAndFinish(DefaultApp.getInstance().getMainTabActivityClass());
                    }else{
                        finish();
                    }
                }
            }
        });
    }

}
