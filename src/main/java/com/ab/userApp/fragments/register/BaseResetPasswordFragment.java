/*
 * Template for password reset and change screens. Subclasses supply the title, layout, view ids,
 * phone source, mode and success action. createView wires the send-code and confirm buttons and
 * registers a countdown listener with a ValidateCodeTaskManager; onDestroy removes that listener
 * again. Pressing confirm runs the checks and then calls UserService: mailResetPassword when
 * mMailMode is set, phoneResetPassword otherwise, with the same phone, password and code.
 */
package com.ab.userApp.fragments.register;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.ab.fragment.DefaultTitleBarFragment;
import com.ab.jsonEntity.Rsp_SuccessMessage;
import com.ab.rest.RestNormalSuccessCallBack;
import com.ab.userApp.UserData;
import com.ab.userApp.manager.ValidateCodeTaskManager;
import com.ab.userApp.restfulServices.UserService;
import com.ab.util.ToastUtil;

import retrofit2.Call;

public abstract class BaseResetPasswordFragment extends DefaultTitleBarFragment implements View.OnClickListener {

    /**
     * Obtained via newInstanceSingletanceMode(); the countdown reaches this screen only through
     * the listener registered in createView.
     */
    protected ValidateCodeTaskManager mValidateCodeTaskManager = ValidateCodeTaskManager.newInstanceSingletanceMode();

    protected EditText mEtPwd;
    protected EditText mEtPwdConfirm;
    protected EditText mEtValidateCode;
    protected Button mBtnSendValidateCode;
    protected Button mBtnConfirm;
    protected ValidateCodeTaskManager.ValidateCodeTaskListener mValidateCodeTaskListener;

    /**
     * Selects mail over SMS for both sending the code and the reset call; it stays false until the
     * end of createView, where onGetMailMode() sets it.
     */
    protected boolean mMailMode = false;


    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTitle(onGetTitle());
        View view = inflater.inflate(onGetLayoutId(),null);
        mEtPwd = view.findViewById(onGetEtPwdId());
        mEtPwdConfirm = view.findViewById(onGetEtPwdConfirmId());
        mEtValidateCode = view.findViewById(onGetEtSmsCodeId());

        mBtnSendValidateCode = view.findViewById(onGetBtnSendSmsId());
        mBtnSendValidateCode.setOnClickListener(this);
        mBtnConfirm = view.findViewById(onGetBtnConfirmId());
        mBtnConfirm.setOnClickListener(this);
        // Captured before any countdown rewrites the label, so the label can be restored when the
        // count reaches zero.
        final String originalText = mBtnSendValidateCode.getText().toString();
        mValidateCodeTaskListener = new ValidateCodeTaskManager.ValidateCodeTaskListener() {
            @Override
            public void onSecondChange(int second) {
                if(second == 0){
                    mBtnSendValidateCode.setEnabled(true);
                    mBtnSendValidateCode.setText(originalText);
                }else{
                    mBtnSendValidateCode.setEnabled(false);
                    mBtnSendValidateCode.setText(second + "s");
                }
            }
        };
        // Paired with removeListener in onDestroy, so the listener lives exactly as long as this
        // fragment.
        mValidateCodeTaskManager.addListener(mValidateCodeTaskListener);

        mMailMode = onGetMailMode();

        return view;
    }

    @Override
    public void onClick(View v) {
        if(v == mBtnSendValidateCode){
            if(mMailMode) {
                mValidateCodeTaskManager.sendResetMail(onGetPhone(), mBtnSendValidateCode);
            }else{
                mValidateCodeTaskManager.sendResetSms(onGetPhone(), mBtnSendValidateCode);
            }
        }else if(v == mBtnConfirm){
            validateAndResetPassword();
        }
    }

    /**
     * Only equality is checked here, so two empty fields pass and are rejected by the
     * empty-password check in callConfirmResetPassword.
     */
    protected void validateAndResetPassword() {
        String pwd = mEtPwd.getText().toString();
        String pwdConfirm = mEtPwdConfirm.getText().toString();
        if (!pwd.equals(pwdConfirm)) {
            ToastUtil.toastMsg("两次输入的密码不一致");
        } else {
            callConfirmResetPassword();
        }
    }

    /**
     * Checks password, then code, then phone, and stops with a toast at the first empty one; no
     * request is made unless all three are present.
     */
    protected void callConfirmResetPassword() {
        final String password = mEtPwd.getText().toString();
        if (password.isEmpty()) {
            ToastUtil.toastMsg("请输入密码");
            return;
        }
        final String code = mEtValidateCode.getText().toString();
        if (code.isEmpty()) {
            ToastUtil.toastMsg("请输入验证码");
            return;
        }
        final String phone = onGetPhone();
        if (phone.isEmpty()) {
            ToastUtil.toastMsg("请输入手机号");
            return;
        }
        callRest(UserService.class, new RestNormalSuccessCallBack<UserService>() {
            @Override
            public Call<Rsp_SuccessMessage> createCall(UserService userService) {
                if(mMailMode){
                    return userService.mailResetPassword(phone, password, code);
                }else {
                    return userService.phoneResetPassword(phone, password, code);
                }
            }

            @Override
            public void onSuccess(Rsp_SuccessMessage message) {
                ToastUtil.toastMsg("密码修改成功");
                onResetPasswordSuccess(password);
            }
        });
    }

    /**
     * SMS is the default; MailForgetPassword overrides this to true.
     */
    protected boolean onGetMailMode(){
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mValidateCodeTaskManager.removeListener(mValidateCodeTaskListener);
    }

    /**
     * Default phone is the stored user's; BaseForgetPassword overrides it with the typed field.
     */
    protected String onGetPhone(){
        return UserData.getInstance().getPhone();
    }

    protected abstract void onResetPasswordSuccess(String password);

    protected abstract String onGetTitle();

    protected abstract int onGetLayoutId();

    protected abstract int onGetEtPwdId();

    protected abstract int onGetEtPwdConfirmId();

    protected abstract int onGetEtSmsCodeId();

    protected abstract int onGetBtnSendSmsId();

    protected abstract int onGetBtnConfirmId();

}
