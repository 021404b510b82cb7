/*
 * Second registration step: shows the phone carried in RegisterData, sends a sign-up SMS as soon
 * as the view is built, and lets the user resend or submit the code. A ValidateCodeTaskManager
 * drives a countdown through a listener that locks the resend button while it runs. Submitting
 * calls PhoneSmsService.validateSignCode; on success the code is stored in the same RegisterData,
 * which is pushed on to ValidateMail. createView reads input_data, so onEnter must have supplied
 * it first.
 */
package com.ab.userApp.fragments.register;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ab.base.param.FragmentParam;
import com.ab.fragment.DefaultTitleBarFragment;
import com.ab.jsonEntity.Rsp_SuccessMessage;
import com.ab.rest.RestNormalSuccessCallBack;
import com.ab.userApp.jsonParam.RegisterData;
import com.ab.userApp.manager.ValidateCodeTaskManager;
import com.ab.userApp.restfulServices.PhoneSmsService;
import com.ab.util.ToastUtil;
import com.elvinia.abuserclient.R;

import retrofit2.Call;

public class ValidateSmsCode extends DefaultTitleBarFragment implements View.OnClickListener {

    EditText mEtSmsCode;
    Button mBtnResend;
    Button mBtnNext;
    TextView mTvPhone;
    /**
     * Obtained from newInstanceSingletanceMode rather than built per fragment; this fragment only
     * adds and removes its own listener on it.
     */
    ValidateCodeTaskManager mValidateCodeTaskManager = ValidateCodeTaskManager.newInstanceSingletanceMode();
    ValidateCodeTaskManager.ValidateCodeTaskListener mValidateCodeTaskListener;

    RegisterData input_data;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTitle("短信校验");
        View parentView = inflater.inflate(R.layout.fragment_register_validate_smscode, null);

        mEtSmsCode = parentView.findViewById(R.id.fragment_register_validateSmsCodeEt);
        mBtnResend = parentView.findViewById(R.id.fragment_register_validateSmsCodeBtnResend);
        mBtnResend.setOnClickListener(this);

        mBtnNext = parentView.findViewById(R.id.fragment_register_validateSmsCodeBtnNext);
        mBtnNext.setOnClickListener(this);
        mTvPhone = parentView.findViewById(R.id.fragment_register_validateSmsPhone);

        // The label is captured before any countdown so it can be put back when the count reaches
        // zero.
        final String originalText = mBtnResend.getText().toString();
        mValidateCodeTaskListener = new ValidateCodeTaskManager.ValidateCodeTaskListener() {
            @Override
            public void onSecondChange(int second) {
                // Zero ends the countdown, so the button is re-enabled with its original label;
                // any other value disables it and shows, for example, 30 as "30s".
                if (second == 0) {
                    mBtnResend.setEnabled(true);
                    mBtnResend.setText(originalText);
                } else {
                    mBtnResend.setEnabled(false);
                    mBtnResend.setText(second + "s");
                }
            }
        };

        mValidateCodeTaskManager.addListener(mValidateCodeTaskListener);
        //refresh
        mTvPhone.setText(input_data.getPhone());
        // Each time the view is created a code is sent right away, without a button press.
        sendValidateCode();
        return parentView;
    }

    void callValidateSmsCode() {
        final String smsCode = mEtSmsCode.getText().toString();
        if (smsCode.isEmpty()) {
            ToastUtil.toastMsg("请输入验证码");
            return;
        }
        callRest(PhoneSmsService.class, new RestNormalSuccessCallBack<PhoneSmsService>() {
            @Override
            public Call<Rsp_SuccessMessage> createCall(PhoneSmsService service) {
                return service.validateSignCode(input_data.getPhone(), smsCode);
            }

            @Override
            public void onSuccess(Rsp_SuccessMessage rsp) {
                // The verified code joins the phone in the same RegisterData instance before it
                // moves to the next fragment.
                input_data.setPhoneCode(smsCode);
                getContext().pushFragment(ValidateMail.class, input_data);
            }
        });
    }

    public void sendValidateCode() {
        mValidateCodeTaskManager.sendSignSms(input_data.getPhone(), mBtnResend);
    }

    @Override
    public void onEnter(FragmentParam param) {
        super.onEnter(param);
        if (param != null) {
            input_data = param.asJson(RegisterData.class);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches this fragment's listener so the manager stops updating the resend button of a
        // destroyed view.
        mValidateCodeTaskManager.removeListener(mValidateCodeTaskListener);
    }

    @Override
    public void onClick(View view) {
        if (view == mBtnNext) {
            callValidateSmsCode();
        } else if (view == mBtnResend) {
            sendValidateCode();
        }
    }
}
