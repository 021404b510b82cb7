/*
 * Registration step that checks a code sent to the address chosen in ValidateMail. Building the
 * view registers a countdown listener on the resend button and immediately sends the first bind
 * code. Next validates the typed code through MailService.validateBindCode; on success it stores
 * the code in RegisterData and pushes ConfirmPassword. onDestroy removes the countdown listener.
 */
package com.ab.userApp.fragments.register;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.ab.base.param.FragmentParam;
import com.ab.fragment.DefaultTitleBarFragment;
import com.ab.jsonEntity.Rsp_SuccessMessage;
import com.ab.rest.RestNormalSuccessCallBack;
import com.ab.userApp.jsonParam.RegisterData;
import com.ab.userApp.manager.ValidateCodeTaskManager;
import com.ab.userApp.restfulServices.MailService;
import com.ab.util.ToastUtil;
import com.elvinia.abuserclient.R;

import retrofit2.Call;

public class ValidateMailCode extends DefaultTitleBarFragment implements View.OnClickListener{

    RegisterData input_data;
    EditText mEtMailCode;
    Button mBtnNext;
    Button mBtnResend;
    ValidateCodeTaskManager.ValidateCodeTaskListener mValidateCodeTaskListener;
    ValidateCodeTaskManager mValidateCodeTaskManager = ValidateCodeTaskManager.newInstanceSingletanceMode();

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTitle("邮箱校验");
        View view = inflater.inflate(R.layout.fragment_register_validate_mailcode,null);
        mEtMailCode = view.findViewById(R.id.fragment_register_validateMailCodeEt);
        mBtnResend = view.findViewById(R.id.fragment_register_validateMailCodeBtnResend);
        mBtnResend.setOnClickListener(this);
        mBtnNext = view.findViewById(R.id.fragment_register_validateMailCodeBtnNext);
        mBtnNext.setOnClickListener(this);
        // Captured before any countdown rewrites the label, so it can be restored at zero.
        final String originalText = mBtnResend.getText().toString();
        mValidateCodeTaskListener = new ValidateCodeTaskManager.ValidateCodeTaskListener() {
            @Override
            public void onSecondChange(int second) {
                if(second == 0){
                    mBtnResend.setEnabled(true);
                    mBtnResend.setText(originalText);
                }else{
                    mBtnResend.setEnabled(false);
                    mBtnResend.setText(second + "s");
                }
            }
        };
        mValidateCodeTaskManager.addListener(mValidateCodeTaskListener);
        // The first code is sent as soon as the view is built; this reads input_data, so onEnter
        // must already have set it.
        sendValidateCode();
        return view;
    }

    @Override
    public void onClick(View v) {
        if(v == mBtnNext){
            callValidateMailCode();
        }else if(v == mBtnResend){
            sendValidateCode();
        }
    }

    /**
     * An empty code shows a toast and sends nothing; otherwise the code is checked against the
     * mail stored in input_data.
     */
    void callValidateMailCode(){
        final String mailCode = mEtMailCode.getText().toString();
        if(mailCode.isEmpty()){
            ToastUtil.toastMsg("请输入验证码");
            return;
        }
        callRest(MailService.class, new RestNormalSuccessCallBack<MailService>() {
            @Override
            public Call<Rsp_SuccessMessage> createCall(MailService mailService) {
                return mailService.validateBindCode(input_data.getMail(),mailCode);
            }

            @Override
            public void onSuccess(Rsp_SuccessMessage message) {
                // Stored through setMailCoe so ConfirmPassword can pass it to the five-argument
                // register call.
                input_data.setMailCoe(mailCode);
                getContext().pushFragment(ConfirmPassword.class,input_data);
            }
        });
    }

    /**
     * Shared by the initial send in createView and the resend button; the mail comes from
     * input_data.
     */
    public void sendValidateCode() {
        mValidateCodeTaskManager.sendBindMail(input_data.getMail(),mBtnResend);
    }


    @Override
    public void onEnter(FragmentParam param) {
        super.onEnter(param);
        if(param != null){
            input_data = param.asJson(RegisterData.class);
        }
    }

    @Override
    public void onDestroy() {
        // Removes the listener added in createView so the manager stops updating this fragment's
        // button.
        super.onDestroy();
        mValidateCodeTaskManager.removeListener(mValidateCodeTaskListener);
    }


}
