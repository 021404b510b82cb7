/*
 * Lets the user type a machine code by hand and bind it instead of scanning. A switch shows or
 * hides a verify-code field. The next button sends the typed code to locateAndBind in one of two
 * ways: with the trimmed verify code and device type 1 when the switch is on, or with an empty
 * verify code and type 0 when it is off.
 */
package com.ab.userApp.fragments.machine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;

import com.ab.util.ToastUtil;
import com.elvinia.abuserclient.R;

public class ScanManualInput extends BaseBindUserFragment implements View.OnClickListener {
    Button mBtnNext;
    EditText mEtMachineCode, mEtVerifyCode;
    View formVerifyCode;
    Switch switchYs;

    @Override
    protected void onContinueBind() {

    }

    @Override
    protected View createView(
        LayoutInflater inflater,
        ViewGroup container,
        Bundle savedInstanceState
    ) {
        setTitle("输入设备编号");
        View rootView = inflater.inflate(R.layout.fragment_scan_manual_input, null);

        mBtnNext = rootView.findViewById(R.id.scan_manual_input_btnNext);
        mBtnNext.setOnClickListener(this);
        // In equipment launch mode only the button label changes; the click handling below stays
        // the same.
        if (input_launchMode == LAUNCH_MODE_EQUIPMENT) {
            mBtnNext.setText("确定");
        }

        mEtMachineCode = rootView.findViewById(R.id.fragment_scan_manual_input_machineCode);
        mEtVerifyCode = rootView.findViewById(R.id.fragment_scan_manual_input_verifyCode);

        formVerifyCode = rootView.findViewById(R.id.form_verifyCode);
        // Hidden at the start; only the switch listener below shows it again.
        formVerifyCode.setVisibility(View.GONE);

        switchYs = rootView.findViewById(R.id.switch_ys);
        switchYs.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                formVerifyCode.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnNext) {
            // Unlike the verify code, the machine code is not trimmed, so surrounding spaces are
            // sent as typed; an empty field stops here with a toast.
            String machineCode = mEtMachineCode.getText().toString();
            if (machineCode.isEmpty()) {
                ToastUtil.toastMsg("请输入设备编码");
                return;
            }
            // 1 = EZ (ys7) device with verify code, 0 = normal device
            final int deviceType;
            final String verifyCode;
            // Text left in the verify-code field is ignored whenever the switch is off.
            if (switchYs.isChecked()) {
                deviceType = 1;
                verifyCode = mEtVerifyCode.getText().toString().trim();
            } else {
                deviceType = 0;
                verifyCode = "";
            }
            // The area id comes from the fragment input and is passed on unchanged.
            locateAndBind(deviceType, machineCode, verifyCode, input_areaId);
        }
    }
}
