// Stand-in for the EZVIZ demo's LAN device screen: no device search; shows what it was opened with.
package com.videogo.ui.LanDevice;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class LanDeviceActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setText(getIntent().getExtras() == null ? "" : getIntent().getExtras().toString());
        setContentView(view);
    }
}
