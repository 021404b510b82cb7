/*
 * Shows a swipeable first-run guide with two policy links. onCreate wires the link views and calls
 * initPages, which builds one inflated page per WELCOME_GUIDE entry, colours it and sets its
 * image, then hands the page list to a ViewPager whose CircleIndicator follows it. Only the last
 * page's button is visible and clickable. Pressing it records the welcome version and opens the
 * login screen or the main screen, depending on login state.
 */
package com.ab.userApp.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ab.base.BaseActivity;
import com.ab.fragment.DefaultWebFragment;
import com.ab.helper.LoginHelper;
import com.ab.helper.WelcomeHelper;
import com.ab.userApp.ResDefinition;
import com.ab.util.InflaterUtil;
import com.ab.util.ResourceUtil;
import com.ab.view.CircleIndicator;
import com.elvinia.abuserclient.R;

import java.util.ArrayList;

public class WelcomeGuideActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
    TextView mWelcomeWebLink1;
    TextView mWelcomeWebLink2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        mWelcomeWebLink1 = findViewById(R.id.welcomeWebLink1);
        mWelcomeWebLink1.setOnClickListener(this);
        mWelcomeWebLink2 = findViewById(R.id.welcomeWebLink2);
        mWelcomeWebLink2.setOnClickListener(this);
        initPages();
    }

    /**
     * Indexed by page position in initPages, so WELCOME_GUIDE must not have more than four entries
     * or the lookup throws ArrayIndexOutOfBoundsException.
     */
    public final static int[] BG_COLORS = {
            0xffffec93,
            0xff5dbba3,
            0xffa1d1ff,
            0xfffcaa85
    };

    void initPages() {
        ViewPager vp = findViewById(R.id.activity_guide_vp);
        // Every page is inflated up front and kept in this list for the adapter, rather than
        // created on demand while swiping.
        ArrayList<View> pages = new ArrayList<View>();
        for (int i = 0; i < ResDefinition.WELCOME_GUIDE.length; i++) {
            View v = InflaterUtil.inflate(this, R.layout.welcome_guide);
            v.findViewById(R.id.welcome_guide_bg).setBackgroundColor(BG_COLORS[i]);
            ImageView iv = v.findViewById(R.id.welcome_guide_image);
            iv.setImageDrawable(ResourceUtil.getDrawable(this, ResDefinition.WELCOME_GUIDE[i]));
            View btn = v.findViewById(R.id.welcome_guide_btn);
            // Only the final page gets the button; e.g. with four guide images, index 3 shows it
            // and indices 0 to 2 hide it with GONE so it takes no space.
            if (i == ResDefinition.WELCOME_GUIDE.length - 1) {
                btn.setVisibility(View.VISIBLE);
                btn.setOnClickListener(this);
            } else {
                btn.setVisibility(View.GONE);
            }
            pages.add(v);
        }
        vp.setAdapter(new GuidePagerAdapter(pages));
        CircleIndicator indicator = findViewById(R.id.activity_guide_ci);
        // The indicator is bound after the adapter is set, so it is attached to a pager that
        // already has its pages.
        indicator.setViewPager(vp);
    }

    @Override
    public void onClick(View v) {
        if (mWelcomeWebLink1 == v) {
            DefaultWebFragment.load(getString(R.string.url_agreement), this);
        } else if (mWelcomeWebLink2 == v) {
            DefaultWebFragment.load(getString(R.string.url_private_policy), this);
        } else {
            // Runs before either navigation branch, so the version is recorded whichever screen
            // comes next.
            WelcomeHelper.updateWelcomeVersion();
            if (!LoginHelper.isLogin()) {
                startActivityAndFinish(LoginActivity.class);
            } else {
                startActivityAndFinish(MainActivity.class);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Log.d("AA", "onTouch: " + event.toString());
        // Returning false leaves the touch unconsumed, so normal touch handling continues after
        // the log line.
        return false;
    }
}
