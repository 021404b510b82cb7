/*
 * Main tab host that places the subclass's fragments in a ViewPager and keeps a radio-button tab
 * bar, a shared title bar and a message badge in step with the selected page. onCreate builds in a
 * fixed order: initPages numbers the fragments and finds the message tab, initTab wires each tab
 * button, then the title bar and the pager are set up. Every page switch, whether by swipe or
 * button, passes through onPageSelected into onPageChange. That method tells the old and new
 * fragments, checks the matching button and lets the new fragment fill the title bar. A launch
 * action delivered through onNewIntent can request a jump to the message tab on the next resume.
 */
package com.ab.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ab.base.BaseActivity;
import com.ab.fragment.DefaultMessageTabFragment;
import com.ab.fragment.DefaultTabFragment;
import com.ab.helper.LoginHelper;
import com.ab.helper.PreferenceHelper;
import com.ab.util.Log;
import com.ab.view.titleBar.DefaultTitleBar;

import java.util.ArrayList;
import java.util.List;

public abstract class DefaultTabActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    /**
     * 获取最新消息，跳转到定位消息界面任务
     */
    public static final String KEY_REFRESH_MESSAGE = "pullToRefreshLatestMessage";

    private static final String LOG_TAG = DefaultTabActivity.class.getSimpleName();

    protected ViewPager mPager;

    protected DefaultTitleBar mTitleBar;

    protected List<DefaultTabFragment> mPageFragments = new ArrayList<>();

    /**
     * Stays null until the first onPageChange. onResume treats null as the first display.
     */
    protected DefaultTabFragment mCurrentPageFragment = null;

    protected RadioGroup mTabRadioGroup = null;

    protected TextView mMessageBadge;

    protected View mTabBarContainer;

    protected FragmentPagerAdapter mPagerAdapter;

    protected boolean mShowAndRefreshMessage = false;

    /**
     * -1 means no DefaultMessageTabFragment is among the pages. Every use of this index checks for
     * -1 first.
     */
    protected int mMessageTabIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(onGetLayoutResId());
        // initPages must run before initTab, because initTab loops over mPageFragments to wire the
        // buttons. With an empty list, no button would get a listener.
        initPages();
        initTab();
        initTitle();
        initPager();
    }

    private void initTitle(){
        mTitleBar = findViewById(onGetTitleBarResId());
    }

    private void initTab(){
        mTabRadioGroup = findViewById(onGetRadioGroupResId());
        mTabBarContainer = findViewById(onGetTabBarId());
        // The badge is looked up inside the radio group and starts hidden through a count of 0.
        mMessageBadge = mTabRadioGroup.findViewById(onGetMessageBadgeResId());
        setMessageBadgeCount(0);
        for (DefaultTabFragment fragment : mPageFragments) {
            final DefaultTabFragment finalFragment = fragment;
            RadioButton btn = findViewById(fragment.getRadioBtnResId());
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click does not switch pages itself. changePage moves the pager, and the
                    // pager's selection callback performs the switch.
                    changePage(finalFragment.getIndex());
                }
            });
        }
    }

    /**
     * 地图
     */
    public void toPageMap() {
        // Opens the last page in the fragment list.
        changePage(mPageFragments.size() - 1);
    }

    /**
     * 初始化各个页面
     */
    private void initPages() {
        // Each fragment's list position becomes its tab index, which its button later passes to
        // changePage.
        mPageFragments.addAll(onGetFragments());
        for (int i = 0; i < mPageFragments.size(); i++) {
            DefaultTabFragment fragment = mPageFragments.get(i);
            // Only the first message fragment is recorded. For example, pages [home, message,
            // message] give index 1.
            if (mMessageTabIndex == -1 && fragment instanceof DefaultMessageTabFragment) {
                mMessageTabIndex = i;
            }
            fragment.setTabIndex(i);
            fragment.setDefaultTabActivity(this);
        }
        if(mMessageTabIndex == -1){
            Log.e(LOG_TAG,"没有找到 消息 fragment !");
        }
    }

    /**
     * 初始化页面容器
     */
    private void initPager() {
        mPager = findViewById(onGetViewPagerResId());
        // A limit equal to the page count keeps every page's fragment alive while paging.
        mPager.setOffscreenPageLimit(mPageFragments.size());

        // Pager
        mPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return mPageFragments.size();
            }

            @Override
            public Fragment getItem(int i) {
                return mPageFragments.get(i);
            }
        };

        mPager.setAdapter(mPagerAdapter);
        mPager.addOnPageChangeListener(this);
    }

    /**
     * 页面发生变化时调用
     */
    private void onPageChange(int curIndex) {
        DefaultTabFragment newFragment = mPageFragments.get(curIndex);
        // Reselecting the current fragment returns early, so onLeave and onVisibleResume are not
        // called twice.
        if (mCurrentPageFragment == newFragment) {
            return;
        }
        if (mCurrentPageFragment != null) {
            mCurrentPageFragment.onLeave();
        }
        mCurrentPageFragment = newFragment;
        // onVisibleResume is called only once the fragment's view is initialized. For a page not
        // yet built, it is skipped here.
        if (mCurrentPageFragment.isViewInited()) {
            mCurrentPageFragment.onVisibleResume();
        }
        // Checking the button keeps the tab bar in sync when the page changed by swipe.
        mTabRadioGroup.check(mCurrentPageFragment.getRadioBtnResId());
        refreshTitleBar();
    }

    private void refreshTitleBar(){
        // Custom views and listeners from the previous page are cleared before the new fragment's
        // onInitTitleBar, so none of them carry over.
        mTitleBar.setTitle(mCurrentPageFragment.getTitleBarTitle());
        mTitleBar.setCustomizedRightView(null);
        mTitleBar.setRightOnClickListener(null);
        mTitleBar.setCustomizedLeftView(null);
        mTitleBar.setLeftOnClickListener(null);
        mCurrentPageFragment.onInitTitleBar(mTitleBar);
    }

    /**
     * 跳转到指定页面
     */
    public void changePage(int index) {
        mPager.setCurrentItem(index);
    }

    /**
     * 判断指定的Fragment是否当前显示的页面
     */
    public boolean isCurrentPage(DefaultTabFragment fragment) {
        return mCurrentPageFragment == fragment;
    }

    public void setMessageBadgeCount(int count) {
        // Only 0 hides the badge. Any other count, negatives included, is shown as text; for
        // example, 5 shows "5".
        if (count == 0) {
            mMessageBadge.setVisibility(View.GONE);
            mMessageBadge.setText("");
        } else {
            mMessageBadge.setVisibility(View.VISIBLE);
            mMessageBadge.setText(count + "");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning here skips all page setup while the user is logged out.
        if (!LoginHelper.isLogin()) {
            LoginHelper.jumpLogin();
            return;
        }
        if (mCurrentPageFragment == null) {
            // On the first resume, page 0 is made current directly so that its button and title
            // bar get set.
            onPageChange(0);
        } else if (mShowAndRefreshMessage) {
            // The flag is used up once. The jump happens only when a message tab exists and is not
            // already showing.
            mShowAndRefreshMessage = false;
            if (mMessageTabIndex != -1 && !(mCurrentPageFragment instanceof DefaultMessageTabFragment)) {
                changePage(mMessageTabIndex);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A null action means nothing is pending, so nothing is run or logged.
        String action = PreferenceHelper.getInstance().getAndResetLaunchAction();
        if (action != null) {
            if (executeLaunchAction(action)) {
                Log.d(LOG_TAG,"execute launch action :" + action);
            } else {
                Log.d(LOG_TAG,"launch action do not execute:" + action);
            }
        }
    }

    /**
     * 执行跳转到指定页面
     */
    protected final boolean executeLaunchAction(String action) {
        // Sets the flag so the next onResume switches to the message tab, and refreshes that
        // fragment right away. The cast holds because mMessageTabIndex is only ever set to the
        // position of a DefaultMessageTabFragment. Returns true even when there is no message tab.
        if (action.equals(KEY_REFRESH_MESSAGE)) {
            mShowAndRefreshMessage = true;
            if(mMessageTabIndex != -1){
                DefaultMessageTabFragment f = (DefaultMessageTabFragment) mPageFragments.get(mMessageTabIndex);
                f.refreshMessage();
            }
            return true;
        } else {
            // Other actions go to the subclass. Its result decides which log line onNewIntent
            // writes.
            return onExecuteLaunchAction(action);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Swipes and changePage calls both arrive here, so onPageChange is the single place where
        // the page switch logic runs.
        onPageChange(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * 隐藏tab栏
     */
    public void hideTabBar() {
        mTabBarContainer.setVisibility(View.GONE);
    }

    /**
     * 显示tab栏
     */
    public void showTabBar() {
        mTabBarContainer.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏titlebar
     */
    public void hideTitleBar(){
        mTitleBar.setVisibility(View.GONE);
    }

    /**
     * 显示titlebar
     */
    public void showTitleBar(){
        mTitleBar.setVisibility(View.VISIBLE);
    }

    public DefaultTitleBar getTitleBar(){
        return mTitleBar;
    }

    /**
     * Returns whether the subclass handled a launch action other than the message refresh.
     */
    protected abstract boolean onExecuteLaunchAction(String action);
    protected abstract List<DefaultTabFragment> onGetFragments();
    protected abstract int onGetLayoutResId();
    protected abstract int onGetMessageBadgeResId();
    protected abstract int onGetRadioGroupResId();
    protected abstract int onGetTabBarId();
    protected abstract int onGetTitleBarResId();
    protected abstract int onGetViewPagerResId();
}
