/*
 * Password change screen for the stored user. It keeps the base's SMS mode and UserData phone,
 * supplies the change-password layout and view ids, and leaves the screen once the change
 * succeeds.
 */
package com.ab.userApp.fragments.register;

import com.elvinia.abuserclient.R;

public class ChangePassword extends BaseResetPasswordFragment {


    @Override
    protected String onGetTitle() {
        return "修改密码";
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.fragment_change_password;
    }

    @Override
    protected int onGetEtPwdId() {
        return R.id.fragment_change_password_pwd1;
    }

    @Override
    protected int onGetEtPwdConfirmId() {
        return R.id.fragment_change_password_pwd2;
    }

    @Override
    protected int onGetEtSmsCodeId() {
        return R.id.fragment_change_password_smsCode;
    }

    @Override
    protected int onGetBtnSendSmsId() {
        return R.id.fragment_change_password_sendSmsBtn;
    }

    @Override
    protected int onGetBtnConfirmId() {
        return R.id.fragment_change_password_done;
    }

    @Override
    protected void onResetPasswordSuccess(String password) {
        getContext().popTopFragment();
    }
}
