/*
 * Forgot-password screen built on the base reset flow. It adds a phone field that replaces the
 * base's stored phone, and a button that opens the mail variant of this screen. When the reset
 * succeeds, it publishes the phone and new password as a ResetPasswordDoneEvent and closes the
 * host activity.
 */
package com.ab.userApp.fragments.register;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ab.userApp.event.ResetPasswordDoneEvent;
import com.elvinia.abuserclient.R;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseForgetPassword extends BaseResetPasswordFragment {

    EditText mEtPhone;
    View mBtnMail;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The super call inflates the layout and sets mMailMode from onGetMailMode(), so the
        // visibility check below already sees the subclass's mode.
        View view = super.createView(inflater, container, savedInstanceState);
        mEtPhone = view.findViewById(R.id.fragment_forget_password_phone);
        mBtnMail = view.findViewById(R.id.fragment_forget_password_btnMail);
        mBtnMail.setOnClickListener(this);
        // In mail mode (MailForgetPassword) the user is already on the mail variant, so the button
        // that would open it is hidden.
        if(mMailMode){
            mBtnMail.setVisibility(View.GONE);
        }else{
            mBtnMail.setVisibility(View.VISIBLE);
        }
        return view;
    }

    @Override
    protected String onGetPhone() {
        return mEtPhone.getText().toString();
    }

    @Override
    protected void onResetPasswordSuccess(String password) {
        ResetPasswordDoneEvent event = new ResetPasswordDoneEvent();
        event.setPhone(mEtPhone.getText().toString());
        event.setPassword(password);
        EventBus.getDefault().post(event);
        getContext().finish();
    }

    @Override
    public void onClick(View v) {
        // The base handles the send-code and confirm buttons; only the mail button is handled
        // here.
        super.onClick(v);
        if(v == mBtnMail){
            getContext().pushFragment(MailForgetPassword.class);
        }
    }

    @Override
    protected String onGetTitle() {
        return "忘记密码";
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.fragment_forget_password;
    }

    @Override
    protected int onGetEtPwdId() {
        return R.id.fragment_forget_password_pwd1;
    }

    @Override
    protected int onGetEtPwdConfirmId() {
        return R.id.fragment_forget_password_pwd2;
    }

    @Override
    protected int onGetEtSmsCodeId() {
        return R.id.fragment_forget_password_validateCode;
    }

    @Override
    protected int onGetBtnSendSmsId() {
        return R.id.fragment_forget_password_sendValidateCodeBtn;
    }

    @Override
    protected int onGetBtnConfirmId() {
        return R.id.fragment_forget_password_done;
    }

}
