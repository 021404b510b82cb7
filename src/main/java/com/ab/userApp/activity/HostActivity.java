/*
 * Lets the user pick which server host the app talks to, either from three preset radio buttons
 * whose labels are the hosts or as a free-text address. On save it re-initializes OrmHelper with a
 * database file that depends on the choice, stores the host in preferences, has App rebuild its
 * REST setup and closes. The radio listener keeps the text field enabled only for the custom
 * choice.
 */
package com.ab.userApp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ab.base.BaseActivity;
import com.ab.helper.OrmHelper;
import com.ab.helper.PreferenceHelper;
import com.ab.userApp.App;
import com.ab.util.ToastUtil;
import com.elvinia.abuserclient.R;

public class HostActivity extends BaseActivity {
    RadioGroup radioGroup;
    RadioButton rb1;
    RadioButton rb2;
    RadioButton rb2a;
    RadioButton rb3;
    TextView tvHost;
    String mHost = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_host);
        initPages();
    }

    private void initPages() {
        rb3 = findViewById(R.id.activity_host_rb3);
        tvHost = findViewById(R.id.activity_host_tvHost);

        // The custom button is checked whenever any host is stored, and each preset is then
        // checked only when its label equals that host exactly.
        String host = PreferenceHelper.getInstance().getHost();
        if (host != null) {
            tvHost.setText(host);
            rb3.setChecked(true);
        }
        rb1 = findViewById(R.id.activity_host_rb1);
        rb1.setChecked(rb1.getText().toString().equals(host));
        rb2 = findViewById(R.id.activity_host_rb2);
        rb2.setChecked(rb2.getText().toString().equals(host));
        rb2a = findViewById(R.id.activity_host_rb2a);
        rb2a.setChecked(rb2a.getText().toString().equals(host));
        rb1.setOnClickListener(rbOnClickListener);
        rb2.setOnClickListener(rbOnClickListener);
        rb2a.setOnClickListener(rbOnClickListener);
        rb3.setOnClickListener(rbOnClickListener);


        radioGroup = findViewById(R.id.activity_host_radioGroup);

        Button button = findViewById(R.id.activity_host_btnSave);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveHost();
            }
        });
    }

    /**
     * Branches are tested in order, so the first checked button wins. The first preset uses the
     * app's default database name, while the other choices use fixed file names, so data stored
     * under one choice sits in a different file from data stored under another.
     */
    private void saveHost() {
        if (rb1.isChecked()) {
            mHost = rb1.getText().toString();
            OrmHelper.init(this, App.getInstance(), App.getInstance().onGetDbName(),
                    App.getInstance().onGetDbVersion());
        } else if (rb2.isChecked()) {
            OrmHelper.init(this, App.getInstance(), "abUserAppTest64.db",
                    App.getInstance().onGetDbVersion());
            mHost = rb2.getText().toString();
        } else if (rb2a.isChecked()) {
            OrmHelper.init(this, App.getInstance(), "abUserAppTest64.db",
                    App.getInstance().onGetDbVersion());
            mHost = rb2a.getText().toString();
        } else if (rb3.isChecked()) {
            OrmHelper.init(this, App.getInstance(), "abUserAppTest.db",
                    App.getInstance().onGetDbVersion());
            mHost = tvHost.getText().toString();
            if (!(mHost.startsWith("http://") || mHost.startsWith("https://"))) {
                mHost = "http://" + mHost;
            }
        }

        // If neither a branch nor the listener set mHost, nothing is saved and the activity stays
        // open. The host is stored before initRestful is called.
        if (mHost != null) {
            PreferenceHelper.getInstance().setHost(mHost);
            ToastUtil.toastMsg("保存成功！");
            App.getInstance().initRestful();
            finish();
        }
    }

    private View.OnClickListener rbOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v instanceof RadioButton) {
                RadioButton rb = (RadioButton)v;
                if (rb.equals(rb3)) {
                    tvHost.setEnabled(true);
                    // Fills in a default address when the field is blank, so the custom choice
                    // never starts empty.
                    if (tvHost.getText().toString().trim().isEmpty()) {
                        tvHost.setText("http://172.31.1.64:8080");
                    }
                    mHost = tvHost.getText().toString();
                } else {
                    mHost = rb.getText().toString();
                    tvHost.setEnabled(false);
                }
            }
        }
    };
}
