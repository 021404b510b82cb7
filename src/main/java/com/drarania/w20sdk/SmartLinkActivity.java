/*
 * Collects a Wi-Fi name and password and sends them once over UDP for a device in SmartLink mode.
 * onCreate builds the form in code and prefills the name from the current connection. onClick
 * checks the name, sends both fields and closes the screen.
 */
package com.drarania.w20sdk;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.drarania.w20sdk.utils.ToastUtils;
import com.secrui.sdk.w20.net.UdpClient;

/**
 * Adds a W20: the Wi-Fi name and password are sent on the local network for a device in
 * SmartLink mode; back on W20MainActivity the rescan lists it once it joined.
 */
public class SmartLinkActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText mEtSsid;
    private EditText mEtPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("SmartLink");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        mEtSsid = new EditText(this);
        mEtSsid.setHint("Wi-Fi");
        // The platform returns the SSID in double quotes, or the unknown-SSID constant when it
        // cannot tell. Both cases are handled below.
        String ssid = ((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getSSID();
        if (ssid != null && !ssid.equals(WifiManager.UNKNOWN_SSID)) {
            // Strips the quotes, so a reported "Home" in quotes becomes Home.
            mEtSsid.setText(ssid.replace("\"", ""));
        }
        mEtPassword = new EditText(this);
        mEtPassword.setHint("密码");
        // Combining the text class with the password variation hides the typed characters.
        mEtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        Button btnStart = new Button(this);
        btnStart.setText("开始配置");
        btnStart.setOnClickListener(this);
        layout.addView(mEtSsid);
        layout.addView(mEtPassword);
        layout.addView(btnStart);
        setContentView(layout);
    }

    @Override
    public void onClick(View v) {
        String ssid = mEtSsid.getText().toString();
        // Only the name is required; an empty password is sent as it is.
        if (ssid.isEmpty()) {
            ToastUtils.showShort(this, "请输入Wi-Fi名称");
            return;
        }
        UdpClient client = new UdpClient();
        client.open();
        // The payload is the name and password joined by a newline, encoded in the platform
        // default charset. For example, name Home with password abc gives the bytes of Home, a
        // newline, then abc.
        client.send((ssid + "\n" + mEtPassword.getText().toString()).getBytes());
        client.close();
        // The screen closes right after sending, without waiting for any answer.
        finish();
    }
}
