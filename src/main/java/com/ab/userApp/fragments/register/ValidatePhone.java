/*
 * Collects a phone number, asks UserService.validPhone to check it, and on success starts the
 * SMS-code step by pushing ValidateSmsCode with a new RegisterData that holds that number.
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
import com.ab.userApp.jsonParam.RegisterData;
import com.ab.userApp.restfulServices.UserService;
import com.ab.util.ToastUtil;
import com.elvinia.abuserclient.R;

import retrofit2.Call;

public class ValidatePhone extends DefaultTitleBarFragment implements View.OnClickListener {

    EditText mEtPhone;
    Button mBtnNext;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTitle("校验手机号");
        View parentView = inflater.inflate(R.layout.fragment_register_validate_phone, null);

        // The Next button is the only view given this fragment as click listener, so onClick
        // matches it by reference.
        mEtPhone = parentView.findViewById(R.id.fragment_register_validatePhoneEt);
        mBtnNext = parentView.findViewById(R.id.fragment_register_validatePhoneBtnNext);
        mBtnNext.setOnClickListener(this);
        return parentView;
    }

    @Override
    public void onClick(View view) {
        if (view == mBtnNext) {
            callValidatePhone();
        }
    }

    void callValidatePhone() {
        // Only an empty string is rejected here; the text is not trimmed, so a value made only of
        // spaces still reaches validPhone.
        final String phone = mEtPhone.getText().toString();
        if (phone.isEmpty()) {
            ToastUtil.toastMsg("请输入手机号");
            return;
        }
        callRest(UserService.class, new RestNormalSuccessCallBack<UserService>() {
            @Override
            public Call<Rsp_SuccessMessage> createCall(UserService service) {
                return service.validPhone(phone);
            }

            @Override
            public void onSuccess(Rsp_SuccessMessage rsp) {
                // A fresh RegisterData starts the registration payload; ValidateSmsCode adds the
                // SMS code to this same object before passing it on.
                RegisterData registerData = new RegisterData();
                registerData.setPhone(phone);
                getContext().pushFragment(ValidateSmsCode.class, registerData);
            }
        });
    }


}
