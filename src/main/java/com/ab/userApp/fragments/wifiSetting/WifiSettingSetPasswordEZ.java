/*
 * Second step of the EZ setup. It reads the connected Wi-Fi SSID, warns when the network is on the
 * 5 GHz band and collects the password. It adds the SSID and password to the WifiConfigParamEZ
 * received on entry, then pushes WifiSettingConfigEZ with it. onEnter decodes that parameter from
 * JSON. createView reads the Wi-Fi data directly below Android 6.0, and otherwise checks or
 * requests four permissions, with onRequestPermissionsResult retrying once all are granted. Saved
 * passwords share the key prefix and preference store with WifiSettingSetPassword, so either
 * screen can prefill a password the other saved.
 */
package com.ab.userApp.fragments.wifiSetting;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ab.base.param.FragmentParam;
import com.ab.fragment.DefaultTitleBarFragment;
import com.ab.helper.PreferenceHelper;
import com.ab.util.ToastUtil;
import com.ab.view.DefaultDialog;
import com.elvinia.abuserclient.R;

public class WifiSettingSetPasswordEZ extends DefaultTitleBarFragment implements View.OnClickListener
{
    public static final String PERF_KEY = "WIFI_PASSWORD_";
    public static final String UNKNOW = "<unknown ssid>";
    private static final int REQUEST_PERMISSION = 2;
    TextView mTvWifiSSID;
    View mBtnNext;
    EditText mEtPassword;
    String mWifiSSID;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        setTitle("Wi-Fi信息");
        View contentView = inflater.inflate(R.layout.fragment_wifi_setting_set_password, null);
        mTvWifiSSID = contentView.findViewById(R.id.fragment_wifi_setting_set_password_tvSSID);
        mBtnNext = contentView.findViewById(R.id.fragment_wifi_setting_set_password_btn);
        mBtnNext.setOnClickListener(this);
        mEtPassword = contentView.findViewById(R.id.fragment_wifi_setting_set_password_etPassword);

        // Runtime permissions exist only from API 23, so older devices read the Wi-Fi data
        // straight away using install-time permissions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(mContext, Manifest.permission.CHANGE_WIFI_STATE) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED) {
                getWifiData();
            } else {
                // This list adds ACCESS_WIFI_STATE to the three permissions WifiSettingSetPassword
                // asks for, so the result handler expects four grants.
                requestPermissions(new String[]{
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.CHANGE_WIFI_STATE,
                        Manifest.permission.ACCESS_WIFI_STATE,
                }, REQUEST_PERMISSION);
            }
        } else {
            getWifiData();
        }
        return contentView;
    }

    @Override
    public void onClick(View v)
    {
        if (v == mBtnNext) {
            String password = mEtPassword.getText().toString();
            // The empty-password check comes before the SSID check, so an empty field is reported
            // even when the SSID is missing.
            if (password.isEmpty()) {
                ToastUtil.toastMsg("请输入Wi-Fi密码");
                return;
            }
            if (mWifiSSID == null) {
                ToastUtil.toastMsg("Wi-Fi信息获取失败");
            } else {
                PreferenceHelper.getInstance().setString(PERF_KEY + mWifiSSID, password);
                // The parameter object from onEnter is updated in place and passed on. It still
                // carries the serial, verify code, device type and raw text set by the earlier
                // screen.
                wifiConfigParamEZ.setSsid(mWifiSSID);
                wifiConfigParamEZ.setPassword(mEtPassword.getText().toString());
                getContext().pushFragment(WifiSettingConfigEZ.class, wifiConfigParamEZ);
            }
        }
    }

    private void getWifiData() {
        WifiManager wifiManager = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        // The short-circuit order keeps a null info from being dereferenced. Network id -1 means
        // not connected, and <unknown ssid> means the name could not be read.
        boolean err = info == null;
        err = err || info.getNetworkId() == -1;
        err = err || UNKNOW.equals(info.getSSID());
        if (err)
        {
            new DefaultDialog.Builder(getContext())
                    .setTitle("提示")
                    .setMessage("获取Wi-Fi信息失败,请确保Wi-Fi连接成功后重试")
                    .setPositiveButton("重试", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            getWifiData();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            getContext().popTopFragment();
                        }
                    })
                    .setCancelAble(false)
                    .create().show();
        }
        else
        {
            String wifiSSID;
            if (info.getSSID().startsWith("\"") && info.getSSID().endsWith("\""))
                wifiSSID = info.getSSID().substring(1, info.getSSID().length() - 1);
            else
                wifiSSID = info.getSSID();
            mWifiSSID = wifiSSID;

            String BSSID = info.getBSSID();

            mTvWifiSSID.setText(wifiSSID);
            mTvWifiSSID.setTag(BSSID);

            // getFrequency exists from API 21 and returns MHz. A value of 5180 falls inside 4900
            // to 5900 and triggers the 5 GHz alert, while 2437 does not. The alert only warns, and
            // the screen still lets the user continue.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                int frequency = info.getFrequency();
                if (frequency > 4900 && frequency < 5900)
                {
                    showAlert(mContext.getResources().getString(R.string.wifi_5g_message));
                }
            }

            // The prefill looks up the unquoted SSID, the same form onClick saves under.
            String password = PreferenceHelper.getInstance().getString(PERF_KEY + wifiSSID);
            if (password != null)
                mEtPassword.setText(password);
        }
    }

    /**
     * Shows a one-button information dialog that may be cancelled; the button is given no listener
     * of its own.
     */
    void showAlert(String msg)
    {
        new DefaultDialog.Builder(getContext())
                .setTitle("提示")
                .setMessage(msg)
                .setPositiveButton("确认", null)
                .setCancelAble(true)
                .create().show();
    }

    /**
     * Remains null if the parameter is absent or cannot be decoded as JSON; in that case the
     * exception is only logged.
     */
    private WifiConfigParamEZ wifiConfigParamEZ;

    @Override
    public void onEnter(FragmentParam param)
    {
        super.onEnter(param);
        if (param != null) {
            try {
                wifiConfigParamEZ = param.asJson(WifiConfigParamEZ.class);
            } catch (Exception e) {
                Log.e(TAG, "onEnter: ",e );
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // All four grants are required, matching the order of the request array; otherwise the
        // SSID stays unread.
        if (requestCode == REQUEST_PERMISSION && grantResults.length == 4 &&
                grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED
                && grantResults[3] == PackageManager.PERMISSION_GRANTED) {
            getWifiData();
        }
    }
}
