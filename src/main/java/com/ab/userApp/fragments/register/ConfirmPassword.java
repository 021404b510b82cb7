/*
 * Final registration step. It takes the RegisterData carried from earlier screens, checks that
 * both password fields match and are non-empty, and calls UserService.register. On success it
 * posts a RegisterDoneEvent and finishes the host activity.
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
import com.ab.userApp.event.RegisterDoneEvent;
import com.ab.userApp.jsonParam.RegisterData;
import com.ab.userApp.restfulServices.UserService;
import com.ab.util.ToastUtil;
import com.elvinia.abuserclient.R;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * 验证密码
 */
public class ConfirmPassword extends DefaultTitleBarFragment implements View.OnClickListener {

    EditText mPwdEt1, mPwdEt2;
    Button mBtnConfirm;

    /**
     * Set only in onEnter from the entry param's JSON; createCall and onSuccess read it, so this
     * screen expects to be entered with a param.
     */
    RegisterData input_data;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTitle("确认密码");
        View view = inflater.inflate(R.layout.fragment_register_confirm_password,null);
        mPwdEt1 = view.findViewById(R.id.fragment_register_confirmPwdEtFirst);
        mPwdEt2 = view.findViewById(R.id.fragment_register_confirmPwdEtSecond);
        mBtnConfirm = view.findViewById(R.id.fragment_register_confirmPwdBtnNext);
        mBtnConfirm.setOnClickListener(this);
        return view;
    }

    @Override
    public void onEnter(FragmentParam param) {
        super.onEnter(param);
        if(param != null){
            input_data = param.asJson(RegisterData.class);
        }
    }

    @Override
    public void onClick(View v) {
        if(v == mBtnConfirm){
            validatePassword();
        }
    }

    void validatePassword(){
        String pwd =  mPwdEt1.getText().toString();
        String pwd2 =  mPwdEt2.getText().toString();
        // Mismatch is checked first; two equal empty fields are caught by the empty check in
        // callCreateAccount.
        if(!pwd.equals(pwd2)){
            ToastUtil.toastMsg("两次输入的密码不一致");
        }else{
            callCreateAccount(pwd);
        }
    }

    void callCreateAccount(final String password){
        if(password.isEmpty()){
            ToastUtil.toastMsg("请输入密码");
            return;
        }
        callRest(UserService.class, new RestNormalSuccessCallBack<UserService>() {
            @Override
            public Call<Rsp_SuccessMessage> createCall(UserService userService) {
                String phone = input_data.getPhone();
                String phoneCode = input_data.getPhoneCode();
                String mail = input_data.getMail();
                String mailCode = input_data.getMailCoe();
                // A null mail is what ValidateMail's ignore path sets, selecting the
                // three-argument register; otherwise the mail and the code stored by
                // ValidateMailCode (getMailCoe) are sent as well.
                if(mail == null) {
                    return userService.register(phone, password, phoneCode);
                }else{
                    return userService.register(phone, password, phoneCode, mail, mailCode);
                }
            }

            @Override
            public void onSuccess(Rsp_SuccessMessage message) {
                ToastUtil.toastMsg("注册成功!");
                RegisterDoneEvent event = new RegisterDoneEvent();
                event.setPassword(password);
                event.setPhone(input_data.getPhone());
                EventBus.getDefault().post(event);
                getContext().finish();
            }
        });

    }

}
