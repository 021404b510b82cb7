/*
 * Transfers a host to another user by phone number. onEnter keeps the machine id, which is passed
 * as a plain string. createView wires the button, and a click checks the typed phone and sends
 * changeUser through callRest. On success a dialog that cannot be cancelled shows the server's
 * message, and its button pops this fragment.
 */
package com.ab.userApp.fragments.machine;

import android.content.DialogInterface;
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
import com.ab.userApp.restfulServices.MachineService;
import com.ab.util.ToastUtil;
import com.ab.view.DefaultDialog;
import com.elvinia.abuserclient.R;

import retrofit2.Call;

public class ChangeMachineOwner extends DefaultTitleBarFragment implements View.OnClickListener {
    EditText mEtPhone;
    Button mBtnNext;
    /**
     * Remains null when onEnter receives no param, and is then sent as null in changeUser.
     */
    String machineId;

    @Override
    public void onEnter(FragmentParam param) {
        super.onEnter(param);
        if (param != null) {
            machineId = param.asString();
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTitle("转让设备");
        View view = inflater.inflate(R.layout.fragment_change_machine_owner, null);
        mEtPhone = view.findViewById(R.id.fragment_change_machine_owner_phone);
        mBtnNext = view.findViewById(R.id.fragment_change_machine_owner_btn);
        mBtnNext.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnNext) {
            callValidatePhone();
        }
    }

    void callValidatePhone() {
        final String phone = mEtPhone.getText().toString().trim();
        // Only an input of exactly 11 characters after trimming is accepted, and its characters
        // are not checked; any other length, empty included, shows a toast and sends nothing.
        if (phone.isEmpty() || phone.length() != 11) {
            ToastUtil.toastMsg("请输入手机号");
            return;
        }
        callRest(MachineService.class, new RestNormalSuccessCallBack<MachineService>() {
            @Override
            public Call<Rsp_SuccessMessage> createCall(MachineService apiService) {
                return apiService.changeUser(machineId, phone);
            }

            @Override
            public void onSuccess(Rsp_SuccessMessage successMessage) {
                new DefaultDialog.Builder(getContext()).setTitle("提示")
                        .setMessage(successMessage.getMessage())
                        .setButton(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Leaving happens only from the dialog button, so the user always
                                // sees the server's message first.
                                getContext().popTopFragment();
                            }
                        }).setCancelAble(false).create().show();
            }
        });
    }
}
