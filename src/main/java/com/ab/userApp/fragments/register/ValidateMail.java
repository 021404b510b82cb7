/*
 * Registration step for binding an email address. Next sends the typed address to
 * UserService.validMail; if the server accepts it, the address is stored in RegisterData and
 * ValidateMailCode is pushed. Ignore clears the address and skips straight to ConfirmPassword. The
 * RegisterData arrives through onEnter and is passed on to whichever screen comes next.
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
import com.ab.userApp.restfulServices.UserService;
import com.ab.util.ToastUtil;
import com.elvinia.abuserclient.R;

import retrofit2.Call;

public class ValidateMail extends DefaultTitleBarFragment implements View.OnClickListener{

    EditText mEtMail;
    Button mBtnNext;
    Button mBtnIgnore;
    RegisterData input_data;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTitle("绑定邮箱");
        View view = inflater.inflate(R.layout.fragment_register_validate_mail,null);
        mEtMail = view.findViewById(R.id.fragment_register_validateMailEt);
        mBtnNext = view.findViewById(R.id.fragment_register_validateMailBtnNext);
        mBtnNext.setOnClickListener(this);
        mBtnIgnore = view.findViewById(R.id.fragment_register_validateMailBtnIgnore);
        mBtnIgnore.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if(v == mBtnNext){
            callValidateMail();
        }else if(v == mBtnIgnore){
            ignoreMail();
        }
    }

    /**
     * An empty address shows a toast and sends nothing.
     */
    void callValidateMail(){
        final String mail = mEtMail.getText().toString();
        if(mail.isEmpty()){
            ToastUtil.toastMsg("请输入电子邮箱");
            return;
        }
        callRest(UserService.class, new RestNormalSuccessCallBack<UserService>() {
            @Override
            public Call<Rsp_SuccessMessage> createCall(UserService userService) {
                return userService.validMail(mail);
            }

            @Override
            public void onSuccess(Rsp_SuccessMessage message) {
                // The address is stored only after the server accepts it, so ValidateMailCode
                // sends its code to an accepted address.
                input_data.setMail(mail);
                getContext().pushFragment(ValidateMailCode.class,input_data);
            }
        });
    }

    void ignoreMail() {
        // An explicit null is the signal ConfirmPassword uses to choose registration without mail.
        input_data.setMail(null);
        getContext().pushFragment(ConfirmPassword.class,input_data);
    }

    @Override
    public void onEnter(FragmentParam param) {
        super.onEnter(param);
        if(param != null){
            input_data = param.asJson(RegisterData.class);
        }
    }


}
