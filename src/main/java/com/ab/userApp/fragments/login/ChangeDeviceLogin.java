/*
 * Verifies a login from another device using a code sent by SMS or email. onEnter reads the target
 * and the channel before the view is built. createView then labels the screen for that channel,
 * hooks a countdown listener to the shared ValidateCodeTaskManager, and sends the first code right
 * away. The resend button shows the remaining seconds until the countdown reaches 0. Submit sends
 * the typed code and the device identity to loginChangeDevice; on success it finishes the host
 * context and posts the login response on the default EventBus.
 */
package com.ab.userApp.fragments.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ab.base.param.FragmentParam;
import com.ab.fragment.DefaultTitleBarFragment;
import com.ab.jsonEntity.Rsp_UserLogin;
import com.ab.rest.RestCallBack;
import com.ab.userApp.App;
import com.ab.userApp.jsonParam.LoginChangeDeviceParam;
import com.ab.userApp.manager.ValidateCodeTaskManager;
import com.ab.userApp.restfulServices.UserService;
import com.ab.util.ToastUtil;
import com.elvinia.abuserclient.R;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class ChangeDeviceLogin extends DefaultTitleBarFragment implements View.OnClickListener {
    Button mBtnSubmit;
    TextView mTvIdentifyLabel;
    TextView mTvIdentify;
    TextView mTvHint;
    Button mBtnResend;
    EditText mEt;
    private LoginChangeDeviceParam input_data;
    /**
     * Defaults to SMS and is overwritten in onEnter, which must run before createView because the
     * title, label and send channel all read it.
     */
    boolean mIsSms = true;
    /**
     * Sent as the target for both the SMS and the mail channel, and again in the login request.
     */
    String mPhone;
    /**
     * Created when the fragment is constructed; its countdown drives the resend button through
     * mValidateCodeTaskListener.
     */
    ValidateCodeTaskManager mValidateCodeTaskManager = ValidateCodeTaskManager.newInstanceSingletanceMode();

    ValidateCodeTaskManager.ValidateCodeTaskListener mValidateCodeTaskListener;


    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTitle(mIsSms ? "手机短信验证" : "邮箱验证");
        initTitle();
        View v = inflater.inflate(R.layout.fragment_login_change_device, null);

        mTvHint = v.findViewById(R.id.fragment_change_device_hint);

        mTvIdentifyLabel = v.findViewById(R.id.fragment_login_change_device_identify_label);
        if (mIsSms)
            mTvIdentifyLabel.setText("手机号");
        else
            mTvIdentifyLabel.setText("邮箱");
        mTvIdentify = v.findViewById(R.id.fragment_login_change_device_identify);

        mBtnResend = v.findViewById(R.id.fragment_change_device_btnReSend);
        mBtnResend.setOnClickListener(this);
        mBtnSubmit = v.findViewById(R.id.fragment_login_change_device_submit);
        mBtnSubmit.setOnClickListener(this);

        mEt = v.findViewById(R.id.fragment_change_device_code);

        // Captured before any countdown changes the button text, so it can be restored when the
        // count reaches 0.
        final String originalText = mBtnResend.getText().toString();
        mValidateCodeTaskListener = new ValidateCodeTaskManager.ValidateCodeTaskListener() {
            @Override
            public void onSecondChange(int s) {
                // At 0 the resend button is re-enabled with its original caption; any other value
                // disables it and shows the seconds, for example "45s".
                if (s == 0) {
                    mBtnResend.setEnabled(true);
                    mBtnResend.setText(originalText);
                } else {
                    mBtnResend.setEnabled(false);
                    mBtnResend.setText(s + "s");
                }
            }
        };
        // The listener is registered each time the view is created.
        mValidateCodeTaskManager.addListener(mValidateCodeTaskListener);

        // Opening the screen sends one code at once, without waiting for a tap.
        sendValidateCode();
        return v;
    }

    void initTitle(){
    }


    /**
     * identify is the destination the manager reports back, and it is shown next to the channel
     * label.
     */
    void showSendSuccessResult(String identify) {
        mTvHint.setText((mIsSms ? "短信" : "邮箱") + "验证码已发送,请填写验证码");
        mTvIdentify.setText(identify);
    }

    void showSendFailedResult(String result) {
        mTvHint.setText(result);
    }


    void callLogin() {
        final String code = mEt.getText().toString();
        // An empty code is rejected with a toast and no request is made.
        if (code.isEmpty()) {
            ToastUtil.toastMsg("验证码不能为空");
            return;
        }


        callRest(UserService.class, new RestCallBack<UserService, Rsp_UserLogin>() {

            @Override
            public void onSuccess(Rsp_UserLogin s) {
                // The host is finished before the Rsp_UserLogin is posted to EventBus subscribers.
                getContext().finish();
                EventBus.getDefault().post(s);
            }


            @Override
            public Call<Rsp_UserLogin> createCall(UserService service) {
                // The channel is sent as 0 for SMS and 1 for email, together with the app's mobile
                // identity.
                return service.loginChangeDevice(mPhone, code, mIsSms ? 0 : 1, App.getInstance().getMobileIdentity());
            }
        });

    }


    void sendValidateCode() {
        // Both channels update the hint the same way; only the manager method differs.
        if (mIsSms)
            mValidateCodeTaskManager.sendChangeDeviceSms(mPhone, mBtnResend, new ValidateCodeTaskManager.ValidateCodeSendCallback() {
                @Override
                public void onSendSuccess(String identity) {
                    showSendSuccessResult(identity);
                }

                @Override
                public void onSendFailed(String errorMsg) {
                    showSendFailedResult(errorMsg);
                }
            });
        else
            mValidateCodeTaskManager.sendChangeDeviceMail(mPhone, mBtnResend, new ValidateCodeTaskManager.ValidateCodeSendCallback() {
                @Override
                public void onSendSuccess(String identity) {
                    showSendSuccessResult(identity);
                }

                @Override
                public void onSendFailed(String errorMsg) {
                    showSendFailedResult(errorMsg);
                }
            });
    }

    @Override
    public void onEnter(FragmentParam param) {
        super.onEnter(param);
        if (param != null) {
            this.input_data = param.asJson(LoginChangeDeviceParam.class);
            this.mPhone = this.input_data.getPhone();
            this.mIsSms = this.input_data.isSms();
        }
    }

    @Override
    public void onClick(View view) {
        // The two checks are independent, and a view can match at most one of the buttons.
        if (view == mBtnResend)
            sendValidateCode();
        if (view == mBtnSubmit)
            callLogin();

    }
}
