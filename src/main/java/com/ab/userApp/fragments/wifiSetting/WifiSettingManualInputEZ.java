/*
 * Fills in a device serial number and verification code, either parsed from scanned QR text passed
 * in on entry or typed by hand, and hands them to WifiSettingSetPasswordEZ as a WifiConfigParamEZ.
 * onEnter stores the raw text, and createView runs parseQrCode on it. parseQrCode splits the text
 * into lines, builds wifiConfigParamEZ and calls validateAndGoNext. Parsed values are also copied
 * into the two fields, so if validation stops early the user can correct them and press the
 * button. The button's handler checks lengths and pushes the next screen itself.
 */
package com.ab.userApp.fragments.wifiSetting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ab.base.param.FragmentParam;
import com.ab.fragment.DefaultTitleBarFragment;
import com.ab.util.ToastUtil;
import com.elvinia.abuserclient.R;
import com.videogo.exception.BaseException;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LocalValidate;
import com.videogo.util.LogUtil;

public class WifiSettingManualInputEZ extends DefaultTitleBarFragment implements View.OnClickListener
{
    final String TAG = "WifiSettingManualInputEZ";
    EditText mEt, mEtVCode;
    View mBtnNext;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        setTitle("序列号");
        View contentView = inflater.inflate(R.layout.fragment_wifi_setting_manual_input_ez, null);
        mEt = contentView.findViewById(R.id.fragment_wifi_setting_manual_input_et);
        mEtVCode = contentView.findViewById(R.id.fragment_wifi_setting_manual_input_et_vcode);
        mBtnNext = contentView.findViewById(R.id.fragment_wifi_setting_manual_input_btn);
        mBtnNext.setOnClickListener(this);
        if (inputCode != null)
        {
            // Parsing may push the next fragment itself through validateAndGoNext, before this view
            // is even returned.
            parseQrCode(inputCode);
            if (wifiConfigParamEZ != null) {
                mEt.setText(wifiConfigParamEZ.getSerialNo());
                mEtVCode.setText(wifiConfigParamEZ.getVerifyCode());
            }
        }
        return contentView;
    }

    @Override
    public void onClick(View v)
    {
        if (v == mBtnNext)
        {
            String input = mEt.getText().toString();
            // Only the length is checked: exactly 9 characters passes, while 8 or 10 are refused.
            if (input.isEmpty() || input.length() != 9) {
                ToastUtil.toastMsg("请输入9位数字序列号");
                return;
            }

            // The verification code is upper-cased before the check and passed on in that form; 6
            // or more characters pass.
            input = mEtVCode.getText().toString().toUpperCase();
            if (input.isEmpty() || input.length() < 6)
            {
                ToastUtil.toastMsg("请输入至少6位验证码");
                return;
            }
            // Manual entry carries no device type. The last argument keeps the raw scanned text,
            // which is null when the screen was opened without a parameter.
            getContext().pushFragment(WifiSettingSetPasswordEZ.class, new WifiConfigParamEZ(mEt.getText().toString(), input, null, inputCode));
        }
    }

    String inputCode;

    @Override
    public void onEnter(FragmentParam param)
    {
        super.onEnter(param);
        if (param != null)
            inputCode = param.asString();
    }


    /**
     * Set only by parseQrCode, and only when the text has a usable line break and its first line
     * contains ys7; otherwise it stays null and the fields stay empty.
     */
    private WifiConfigParamEZ wifiConfigParamEZ;

    private void parseQrCode(String qrCode)
    {
        LogUtil.i(TAG, qrCode);

        int lineSeparatorIndex = -1;
        int serialNoIndex = -1;
        int separatorLength = 1;

        // Two-character breaks are tried before single ones so a CRLF pair is consumed whole,
        // instead of a stray character being left at the start of the next part.
        String[] separators = new String[]{"\n\r", "\r\n", "\r", "\n"};
        for (String separator : separators)
        {
            if (lineSeparatorIndex == -1)
            {
                lineSeparatorIndex = qrCode.indexOf(separator);
                // A break in the last two characters does not count, so the next separator is
                // tried instead. For a 10-character text, a break found at index 8 or 9 is
                // discarded.
                if (lineSeparatorIndex > qrCode.length() - 3)
                    lineSeparatorIndex = -1;
                if (lineSeparatorIndex != -1)
                    separatorLength = separator.length();
            }
        }
        if (lineSeparatorIndex == -1)
            return;
        String startString = qrCode.substring(0, lineSeparatorIndex);
        // Text whose first line lacks ys7 is not parsed at all, so nothing is filled in and
        // nothing is pushed.
        if (!startString.contains("ys7"))
            return;

        String string = qrCode;
        if (lineSeparatorIndex != -1)
            string = string.substring(lineSeparatorIndex + separatorLength);

        String serialNo = "";

        serialNoIndex = -1;
        // Example: for ys7\nAB1234567\nQWERTY\nT1 the header line is already dropped, this loop
        // takes AB1234567, the next loop takes QWERTY, and T1 is left over as deviceType.
        for (String separator : separators)
        {
            if (serialNoIndex == -1)
            {
                serialNoIndex = string.indexOf(separator);
                if (serialNoIndex != -1)
                {
                    serialNo = string.substring(0, serialNoIndex);
                    separatorLength = separator.length();
                }
            }
        }
        if (serialNo != null && serialNoIndex != -1)
        {
            int nextStart = serialNoIndex + separatorLength;
            if (nextStart <= string.length())
                string = string.substring(nextStart);
        }
        String verifyCode = "";
        int verifyCodeIndex = -1;
        for (String separator : separators)
        {
            if (verifyCodeIndex == -1)
            {
                verifyCodeIndex = string.indexOf(separator);
                if (verifyCodeIndex != -1)
                    verifyCode = string.substring(0, verifyCodeIndex);
            }
        }
        if (serialNo != null && verifyCodeIndex != -1)
        {
            // The verify-code line is skipped using separatorLength as last set by the
            // serial-number split, because the loop above does not update it.
            int nextStart = verifyCodeIndex + separatorLength;
            if (nextStart <= string.length())
                string = string.substring(nextStart);
        }


        String deviceType = "";
        if (string != null && string.length() > 0)
            deviceType = string;
        // When the remainder had no line break, the whole remainder becomes the serial and also
        // the device type, with an empty verify code. For example, ys7\nAB1234567 gives serial
        // AB1234567.
        if (serialNoIndex == -1)
            serialNo = string;
        if (serialNo == null)
            serialNo = qrCode;
        wifiConfigParamEZ = new WifiConfigParamEZ(serialNo, verifyCode, deviceType, qrCode);
        LogUtil.d(TAG, "serialNo = " + serialNo + ",verifyCode = " + verifyCode + ",deviceType = " + deviceType);

        validateAndGoNext();
    }

    private LocalValidate mLocalValidate = null;

    private void validateAndGoNext()
    {
        // A failed local serial check or a missing network only logs or toasts and returns. The
        // user then stays here with the parsed values shown in the fields.
        mLocalValidate = new LocalValidate();
        // 校验SerialNo
        try
        {
            mLocalValidate.localValidatSerialNo(wifiConfigParamEZ.getSerialNo());
            LogUtil.i(TAG, wifiConfigParamEZ.getSerialNo());
        } catch (BaseException e1)
        {
            LogUtil.e(TAG, "searchCameraBySN-> local validate serial no fail, errCode:" + e1.getErrorCode());
            return;
        }

        if (!ConnectionDetector.isNetworkAvailable(getActivity()))
        {
            showToast(R.string.query_camera_fail_network_exception);
            return;
        }

        getContext().pushFragment(WifiSettingSetPasswordEZ.class, wifiConfigParamEZ);
    }
}
