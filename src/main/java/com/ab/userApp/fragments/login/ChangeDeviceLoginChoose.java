/*
 * Lets the user choose SMS or email to verify a login from another device, then opens
 * ChangeDeviceLogin. onEnter takes the phone as a plain string parameter, and onClick bundles it
 * with the chosen channel into a LoginChangeDeviceParam.
 */
package com.ab.userApp.fragments.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ab.base.param.FragmentParam;
import com.ab.fragment.DefaultTitleBarFragment;
import com.ab.userApp.jsonParam.LoginChangeDeviceParam;
import com.elvinia.abuserclient.R;

public class ChangeDeviceLoginChoose extends DefaultTitleBarFragment implements View.OnClickListener {
    View mBtnPhoneSms;
    View mBtnMail;
    private String input_phone;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTitle("异机登录验证");

        View v = inflater.inflate(R.layout.fragment_login_change_device_choose, null);
        mBtnPhoneSms = v.findViewById(R.id.fragment_login_change_device_choose_btnPhoneSms);
        mBtnPhoneSms.setOnClickListener(this);
        mBtnMail = v.findViewById(R.id.fragment_login_change_device_choose_btnMail);
        mBtnMail.setOnClickListener(this);

        return v;
    }

    @Override
    public void onClick(View view) {
        LoginChangeDeviceParam param = new LoginChangeDeviceParam();
        param.setPhone(this.input_phone);
        //手机验证码验证方式,否则邮箱验证方式
        param.setSms(view == mBtnPhoneSms);
        // ChangeDeviceLogin reads the phone and the channel from this parameter in its onEnter.
        getContext().pushFragment(ChangeDeviceLogin.class, param);
    }

    @Override
    public void onEnter(FragmentParam param) {
        super.onEnter(param);
        if (param != null) {
            // The phone arrives as a raw string, not JSON; with a null parameter it stays null and
            // is forwarded unchanged.
            this.input_phone = param.asString();
        }

    }
}
