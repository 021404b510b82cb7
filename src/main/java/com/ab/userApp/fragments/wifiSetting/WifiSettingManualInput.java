/*
 * Lets the user type a device serial, optionally prefilled from the text passed in when the screen
 * is entered, and turns it into a machine index code before Wi-Fi setup continues. onEnter stores
 * the incoming text and createView copies it into the field. The button handler checks the entry's
 * length, then getRealMachineIndexCode asks MachineService for the real code. A successful reply
 * pushes WifiSettingSetPassword with that code as its string parameter.
 */
package com.ab.userApp.fragments.wifiSetting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ab.base.param.FragmentParam;
import com.ab.fragment.DefaultTitleBarFragment;
import com.ab.jsonEntity.Rsp_MachineIndexCode;
import com.ab.rest.RestCallBack;
import com.ab.userApp.restfulServices.MachineService;
import com.ab.util.ToastUtil;
import com.elvinia.abuserclient.R;

import retrofit2.Call;

public class WifiSettingManualInput extends DefaultTitleBarFragment implements View.OnClickListener
{
    EditText mEt;
    View mBtnNext;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        setTitle("序列号");
        View contentView = inflater.inflate(R.layout.fragment_wifi_setting_manual_input, null);
        mEt = contentView.findViewById(R.id.fragment_wifi_setting_manual_input_et);
        mBtnNext = contentView.findViewById(R.id.fragment_wifi_setting_manual_input_btn);
        mBtnNext.setOnClickListener(this);
        // input_code is set only by onEnter, so the field is prefilled only when onEnter ran
        // before this view was built; otherwise it starts empty.
        if (input_code != null)
        {
            mEt.setText(input_code);
        }
        return contentView;
    }

    @Override
    public void onClick(View v)
    {
        if (v == mBtnNext)
        {
            String input = mEt.getText().toString();
            if (input == null || input.isEmpty())
            {
                ToastUtil.toastMsg("请输入序列号");
            } else
            {
                // Lengths from 8 to 12 inclusive pass: a 7-character entry is refused here, while
                // a 12-character one goes to the server.
                if (input.length() < 8 || input.length() > 12)
                {
                    ToastUtil.toastMsg("非法的设备编号");
                    return;
                }
                getRealMachineIndexCode(input);
            }
        }
    }

    public void getRealMachineIndexCode(String machineIndexCodeRandom)
    {
        // callRest builds the request through createCall and hands the decoded reply to onSuccess.
        // Only onSuccess navigates, so any other outcome keeps the user on this screen.
        callRest(MachineService.class, new RestCallBack<MachineService, Rsp_MachineIndexCode>()
        {
            @Override
            public void onSuccess(Rsp_MachineIndexCode result)
            {
                getContext().pushFragment(WifiSettingSetPassword.class, result.getMachineIndexCode());
            }

            @Override
            public Call<Rsp_MachineIndexCode> createCall(MachineService service)
            {
                return service.getRealMachineIndexCode(machineIndexCodeRandom);
            }
        });
    }

    String input_code;

    @Override
    public void onEnter(FragmentParam param)
    {
        super.onEnter(param);
        if (param != null)
            input_code = param.asString();
    }
}
