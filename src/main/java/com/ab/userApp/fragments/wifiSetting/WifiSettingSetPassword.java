/*
 * Reads the SSID of the connected Wi-Fi network, asks for its password, and passes the SSID, the
 * password and the machine index code received on entry to WifiSettingConfig in a WifiConfigParam.
 * createView reads the SSID at once if the location and Wi-Fi permissions are held. Otherwise it
 * requests them, and onRequestPermissionsResult reads the SSID once all are granted. autoGetSSID
 * prefills any password saved earlier for the same SSID, and onClick saves the typed one under
 * that key before moving on.
 */
package com.ab.userApp.fragments.wifiSetting;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ab.base.param.FragmentParam;
import com.ab.fragment.DefaultTitleBarFragment;
import com.ab.helper.PreferenceHelper;
import com.ab.userApp.jsonParam.WifiConfigParam;
import com.ab.util.ToastUtil;
import com.ab.view.DefaultDialog;
import com.elvinia.abuserclient.R;

public class WifiSettingSetPassword extends DefaultTitleBarFragment implements View.OnClickListener
{
    /**
     * Prefix for the preference key of a saved password; the SSID is appended, so a network named
     * Home uses WIFI_PASSWORD_Home.
     */
    public static final String PERF_KEY = "WIFI_PASSWORD_";
    /**
     * Value WifiInfo reports in place of the SSID when the name cannot be read; it is treated here
     * as a read failure.
     */
    public static final String UNKNOW = "<unknown ssid>";
    String input_code;
    private static final int REQUEST_PERMISSION = 2;
    TextView mTvWifiSSID;
    View mBtnNext;
    EditText mEtPassword;
    /**
     * Stays null until autoGetSSID succeeds, and onClick refuses to continue while it is null.
     */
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
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(mContext, Manifest.permission.CHANGE_WIFI_STATE) == PackageManager.PERMISSION_GRANTED)
        {
            autoGetSSID();
        } else
        {
            // If the request is denied, nothing reads the SSID, so the next button only shows the
            // Wi-Fi failure toast.
            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CHANGE_WIFI_STATE}, REQUEST_PERMISSION);
        }
        return contentView;
    }

    @Override
    public void onClick(View v)
    {
        if (v == mBtnNext)
        {
            String password = mEtPassword.getText().toString();
            if (password != null && !password.isEmpty())
            {
                if (mWifiSSID == null)
                {
                    ToastUtil.toastMsg("Wi-Fi信息获取失败");
                }
                else
                {
                    // The password is stored before the configuration screen runs, so it is
                    // offered again next time whatever happens on that screen.
                    PreferenceHelper.getInstance().setString(PERF_KEY + mWifiSSID, password);
                    WifiConfigParam wifiConfigParam = new WifiConfigParam();
                    wifiConfigParam.setPassword(password);
                    wifiConfigParam.setIndexCode(input_code);
                    wifiConfigParam.setSsid(mWifiSSID);
                    getContext().pushFragment(WifiSettingConfig.class, wifiConfigParam);
                }
            } else
            {
                ToastUtil.toastMsg("请输入Wi-Fi密码");
            }
        }
    }

    void autoGetSSID()
    {
        WifiManager wifiManager = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        // The checks short-circuit, so a null info never reaches the later calls. A network id of
        // -1 means no network is connected.
        boolean err = info == null;
        err = err || info.getNetworkId() == -1;
        err = err || UNKNOW.equals(info.getSSID());
        if (err)
        {
            // setCancelAble(false) leaves Retry and Cancel as the intended ways out. Retry runs
            // this method again, which can show a fresh dialog, and Cancel pops this screen.
            new DefaultDialog.Builder(getContext())
                    .setTitle("提示")
                    .setMessage("获取Wi-Fi信息失败,请确保Wi-Fi连接成功后重试")
                    .setPositiveButton("重试", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            autoGetSSID();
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
        } else
        {
            String wifiSSID;
            // WifiInfo wraps a UTF-8 SSID in double quotes, so "Home" becomes Home. The unquoted
            // name is both shown and used as the preference key.
            if (info.getSSID().startsWith("\"") && info.getSSID().endsWith("\""))
                wifiSSID = info.getSSID().substring(1, info.getSSID().length() - 1);
            else
                wifiSSID = info.getSSID();
            mWifiSSID = wifiSSID;

            String BSSID = info.getBSSID();

            mTvWifiSSID.setText(wifiSSID);
            // The BSSID is kept as the text view's tag; nothing in this class reads it back.
            mTvWifiSSID.setTag(BSSID);

            String password = PreferenceHelper.getInstance().getString(PERF_KEY + wifiSSID);
            if (password != null)
                mEtPassword.setText(password);
        }
    }

    @Override
    public void onEnter(FragmentParam param)
    {
        super.onEnter(param);
        if (param != null)
            input_code = param.asString();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // All three permissions must be granted, in the order they were requested; any denial
        // leaves the screen without an SSID.
        if (requestCode == REQUEST_PERMISSION && grantResults.length == 3 &&
                grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED)
        {
            autoGetSSID();
        }
    }
}
