// Stand-in for the EZVIZ demo's QR capture screen: no camera; shows what it was opened with.
package com.videogo.scan.main;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setText(getIntent().getExtras() == null ? "" : getIntent().getExtras().toString());
        setContentView(view);
    }
}
