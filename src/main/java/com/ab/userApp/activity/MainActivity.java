/*
 * Main tabbed screen after login, built on DefaultTabActivity with five fragment pages. It shows a
 * hint on the More tab while App's new-notification preference is set, listens for changes to that
 * preference between onCreate and onDestroy, and seeds it once from the user's unread flag. Each
 * resume runs a machine-expiry check limited to once per user per calendar day, and switching to
 * the Map page asks it for permissions. An optional drawer menu scales the content and the menu
 * together as it slides.
 */
package com.ab.userApp.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.ab.activity.DefaultTabActivity;
import com.ab.fragment.DefaultTabFragment;
import com.ab.helper.PreferenceHelper;
import com.ab.helper.ViewHelper;
import com.ab.userApp.App;
import com.ab.userApp.UserData;
import com.ab.userApp.fragments.main.Control;
import com.ab.userApp.fragments.main.Map;
import com.ab.userApp.fragments.main.Message;
import com.ab.userApp.fragments.main.More;
import com.ab.userApp.fragments.main.Video;
import com.ab.util.DateUtil;
import com.ab.view.DefaultDialog;
import com.elvinia.abuserclient.R;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends DefaultTabActivity implements App.PreferenceValueChangeListener{
    public static final String KEY_NEW_NOTIFICATION = "newNotification";
    public static final String LOG_TAG = MainActivity.class.getSimpleName();
    boolean mMenuOpened = false;
    View mMenuClickLayer;
    boolean mContainsSlideMenu = false;
    DrawerLayout mDrawerLayout;
    View mMoreTabHint;

    /**
     * INVISIBLE rather than GONE keeps the hint's space in the tab layout.
     */
    public void refreshMoreTabHint() {
        if (App.getInstance().pre_getNewNotification()) {
            mMoreTabHint.setVisibility(View.VISIBLE);
        } else {
            mMoreTabHint.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMoreTabHint = mTabRadioGroup.findViewById(R.id.main_tab_5_hint);
        refreshMoreTabHint();
        App.getInstance().pre_registerNewNotificationCallback(this);

        // Consumes the unread flag, so a later creation of this activity does not set the
        // notification again unless UserData is parsed again.
        if (UserData.getInstance().obtainMessageNotRead()) {
            App.getInstance().pre_setNewNotification(true);
        }
    }

    /**
     * Ignores which key changed and its new value; every callback just re-reads the preference.
     */
    @Override
    public void onValueChange(String preKey, Object value) {
        refreshMoreTabHint();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        App.getInstance().pre_unregisterNewNotificationCallback(this);
    }

    @Override
    protected List<DefaultTabFragment> onGetFragments() {
        // List order is page order. More is added before Map, so Map is the fifth and last page.
        List<DefaultTabFragment> result = new ArrayList<>();

        Message messageFragment = new Message();
        Video videoFragment = new Video();
        Control controlFragment = new Control();
        Map mapFragment = new Map();
        More moreFragment = new More();

        result.add(messageFragment);
        result.add(videoFragment);
        result.add(controlFragment);
        result.add(moreFragment);
        result.add(mapFragment);

        return result;
    }

    void initSlideMenu() {
        final View drawerView = findViewById(R.id.activity_main_drawer);
        // Layouts without the drawer view skip the menu entirely and leave mContainsSlideMenu
        // false.
        if (drawerView == null) {
            return;
        }
        mContainsSlideMenu = true;
        mDrawerLayout = (DrawerLayout)drawerView;

        mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // With slideOffset 0 (closed), scale is 1, so the content stays full size and
                // unshifted while the menu sits at 0.7 scale and 0.6 alpha. At 0.5 the content is
                // 0.9, the menu is 0.85 with alpha 0.8, and the content is shifted by half the
                // drawer width. At 1 the content is 0.8 and the menu is full size and opaque.
                final View content = mDrawerLayout.getChildAt(0);

                // main activity content  float scale变化[0.8,1.0]
                float scale = 1 -  slideOffset;
                float endScale = 0.8f;
                float contentScale = endScale + (1 - endScale) * scale;

                // menu  float scale变化[1.0,0.7]
                float menuScale = 1 - 0.3f * scale;
                ViewHelper.setScaleX(drawerView, menuScale);
                ViewHelper.setScaleY(drawerView, menuScale);
                //menu的透明度 变化[0.6,1.0]f
                float leftAlpha = 0.6f + 0.4f * (1 - scale);
                ViewHelper.setAlpha(drawerView, leftAlpha);

                ViewHelper.setTranslationX(content,
                        drawerView.getMeasuredWidth() * (1 - scale));//[0,drawermenu.width]

                // Pivoting on the left edge at mid-height makes the content shrink toward its left
                // side, so it stays against its translated edge next to the menu.
                ViewHelper.setPivotX(content, 0);
                ViewHelper.setPivotY(content,
                        content.getMeasuredHeight() / 2);
                content.invalidate();
                ViewHelper.setScaleX(content, contentScale);
                ViewHelper.setScaleY(content, contentScale);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // The click layer accepts taps only while the drawer is open, so tapping it then
                // toggles the menu closed.
                mMenuClickLayer.setClickable(true);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                mMenuClickLayer.setClickable(false);
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

        ImageView sildeMenuButton = new ImageView(this);
        sildeMenuButton.setImageResource(R.drawable.slide_menu_btn);
        sildeMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSlidingMenu();
            }
        });
        mTitleBar.setCustomizedLeftView(sildeMenuButton);
        mMenuClickLayer = findViewById(R.id.activity_main_slide_click_layer);
        if (mMenuClickLayer != null) {
            mMenuClickLayer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleSlidingMenu();
                }
            });
            mMenuClickLayer.setClickable(false);
        }
    }

    void toggleSlidingMenu() {
        if (mDrawerLayout != null) {
            if (mMenuOpened) {
                mDrawerLayout.closeDrawer(Gravity.LEFT);
            } else {
                mDrawerLayout.openDrawer(Gravity.LEFT);
            }
        }
    }

    void checkExpireMachine() {
        // The key includes the user id, so each account on the device keeps its own last-check
        // time.
        String key = "lastCheckExpireTime_" + UserData.getInstance().getUserId();
        int lastCheckDateSecond = PreferenceHelper.getInstance().getInt(key);
        int currentDateSecond = DateUtil.getCurrentSecond();

        // Compares calendar days, not elapsed time, so a check at 23:50 followed by one at 00:10
        // counts as a new day. The time is stored before the request, so even a failed request is
        // not repeated until the next day.
        if (DateUtil.isDifferentDay(DateUtil.secondToDate(currentDateSecond),
                DateUtil.secondToDate(lastCheckDateSecond))) {
            PreferenceHelper.getInstance().setInt(key, currentDateSecond);

            More.callRefreshExpireMachine(this, new More.RefreshExpireMachineCallback() {
                @Override
                public void OnResponse(boolean success, int machineCount, String message) {
                    // The dialog appears only when the count is non-zero and a message came back.
                    // The success flag is not consulted.
                    if (machineCount != 0 && message != null) {
                        new DefaultDialog.Builder(MainActivity.this)
                                .setTitle("注意")
                                .setMessage(message)
                                .setButton("知道了", null)
                                .create().show();
                    }
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, but checkExpireMachine itself limits requests to once per day.
        checkExpireMachine();
    }

    @Override
    public void changePage(int pageIndex) {
        super.changePage(pageIndex);
        // Only the Map page gets a permission request when it becomes the current page.
        if (mCurrentPageFragment instanceof Map) {
            ((Map)mCurrentPageFragment).requestPermissions();
        }
    }

    @Override
    protected boolean onExecuteLaunchAction(String action) {
        return false;
    }

    @Override
    protected int onGetLayoutResId() {
        // This layout id comes from another package's R class, while every other id here uses the
        // app's own R.
        return ezviz.ezopensdk.R.layout.activity_main;
    }

    @Override
    protected int onGetTabBarId() {
        return R.id.main_tab_container;
    }

    @Override
    protected int onGetViewPagerResId() {
        return R.id.activity_main_vp;
    }

    @Override
    protected int onGetRadioGroupResId() {
        return R.id.main_tab;
    }

    @Override
    protected int onGetTitleBarResId() {
        return R.id.activity_main_title_bar;
    }

    @Override
    protected int onGetMessageBadgeResId() {
        return R.id.main_tab_1_badgeText;
    }
}
