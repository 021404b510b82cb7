/*
 * Base activity that hosts a stack of fragments in one container and adds shared navigation,
 * back-key, status-bar, orientation and loading-dialog behaviour. Pushes create a fresh fragment,
 * hide the current one and add the new one under a tag taken from its class; pops rely on those
 * tags to find the fragment that becomes current and hand it optional return data.
 * mCurrentFragment is the shared state that push, pop, back-key and orientation handling all read
 * and update. Loading requests are posted to a handler so that show and hide run in order on one
 * thread, and a counter pairs them.
 */
package com.ab.base;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ab.R;
import com.ab.base.param.FragmentJumpParam;
import com.ab.base.param.FragmentParam;
import com.ab.base.param.IntParam;
import com.ab.base.param.JsonParam;
import com.ab.base.param.StringArrayParam;
import com.ab.base.param.StringParam;
import com.ab.helper.RestHelper;
import com.ab.util.Log;
import com.ab.util.ToastUtil;
import com.ab.view.DefaultProcessDialog;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.concurrent.atomic.AtomicInteger;

import retrofit2.Call;

public abstract class BaseActivity extends FragmentActivity {
    private static final String LOG_TAG = BaseActivity.class.getSimpleName();

    /**
     * Read once when the class loads, so initApp must already have set the debug flag; a later
     * change is not seen here.
     */
    public static final boolean DEBUG = BaseApp.getInstance().isDebugMode();

    //tracker variable
    protected Activity mContext;
    /**
     * Fragment last shown by a push or made top by a pop; null until the first push.
     */
    protected BaseFragment mCurrentFragment;

    //close warning variable
    protected boolean mCloseWarned = false;

    //progress control
    DefaultProcessDialog mProgressDialog;
    KProgressHUD mKProgressDialog;
    /**
     * Count of show requests not yet matched by a hide; the dialog is dismissed only when it
     * returns to zero.
     */
    AtomicInteger mProgressCounter = new AtomicInteger(0);


    /**
     * requestWindowFeature has to run before setContentView, which is why onCreate calls it
     * straight after super.onCreate.
     */
    protected void hideWindowTitle() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void hideStatusBar() {
        hideOrShowStatusBar(true);
    }

    public void showStatusBar() {
        hideOrShowStatusBar(false);
    }

    /**
     * Hiding both sets FLAG_FULLSCREEN on the window attributes and adds FLAG_LAYOUT_NO_LIMITS;
     * showing clears the same two flags so the calls undo each other.
     */
    private void hideOrShowStatusBar(boolean hide) {
        if (hide) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(params);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(params);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }


    public void setOrientationChangeAble() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    public void startActivity(Class<?> cls) {
        Intent intent = new Intent();
        intent.setClass(mContext, cls);
        this.startActivity(intent);
    }

    /**
     * finish runs first, so its exit animation is set before the new activity starts and replaces
     * it with the enter animation.
     */
    public void startActivityAndFinish(Class<?> cls) {
        this.finish();
        startActivity(cls);
    }

    public void startActivityForResult(Class<?> cls, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(mContext, cls);
        this.startActivityForResult(intent, requestCode);
    }

    public <T extends BaseFragment> void startFragmentActivity(Class<T> cls, FragmentParam param) {
        BaseFragmentActivity.startFragment(cls, this, param);
    }

    public <T extends BaseFragment> void startFragmentActivity(Class<T> cls, Object param) {
        BaseFragmentActivity.startFragment(cls, this, param);
    }

    public <T extends BaseFragment> void startFragmentActivity(Class<T> cls, int param) {
        BaseFragmentActivity.startFragment(cls, this, param);
    }

    public <T extends BaseFragment> void startFragmentActivity(Class<T> cls, String param) {
        BaseFragmentActivity.startFragment(cls, this, param);
    }

    public <T extends BaseFragment> void startFragmentActivity(Class<T> cls, String... param) {
        BaseFragmentActivity.startFragment(cls, this, param);
    }

    public <T extends BaseFragment> void startFragmentActivity(Class<T> cls) {
        BaseFragmentActivity.startFragment(cls, this);
    }

    /**
     * Every start that reaches this overload gets the right-to-left slide and clears any pending
     * close warning.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        overridePendingTransition(R.anim.anim_jump_enter_right_to_left_enter, R.anim.anim_jump_enter_right_to_left_exit);

        if (mCloseWarned) {
            mCloseWarned = false;
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.anim_jump_exit_left_to_right_enter, R.anim.anim_jump_exit_left_to_right_exit);
    }

    /**
     * finish without action
     */
    public void finishWithoutAction() {
        // Calls super.finish directly to skip the slide set in finish and use the empty animation.
        super.finish();
        overridePendingTransition(R.anim.anim_none, R.anim.anim_none);
    }


    /**
     * Returning an empty string from an override turns off the two-press close on the root screen.
     */
    protected String getCloseWarning() {
        return getResources().getString(R.string.default_activity_close_warning);
    }

    /**
     * add a fragment to current window and show the fragment.
     *
     * @param cls
     * @param message
     */
    public void pushFragment(Class<?> cls, String message) {
        pushFragment(cls, new StringParam(message));
    }

    public void pushFragment(Class<?> cls, String... param) {
        pushFragment(cls, new StringArrayParam(param));
    }

    public void pushFragment(Class<?> cls, Object data) {
        pushFragment(cls, new JsonParam(data));
    }

    public void pushFragment(Class<?> cls, int data) {
        pushFragment(cls, new IntParam(data));
    }


    public void pushFragment(Class<?> cls) {
        pushFragmentWithoutParam(cls);
    }

    /***
     * 跳转页面不带参数
     *
     * @param cls
     */
    public void pushFragmentWithoutParam(Class<?> cls) {
        // data stays null, so the new fragment's onEnter receives null.
        FragmentJumpParam param = new FragmentJumpParam();
        param.cls = cls;
        gotoFragment(param);
    }

    public void pushFragment(Class<?> cls, FragmentParam message) {
        FragmentJumpParam param = new FragmentJumpParam();
        param.cls = cls;
        param.data = message;
        gotoFragment(param);
    }

    /**
     * 获取Fragment的tag
     *
     * @return
     */
    protected String getFragmentTag(FragmentJumpParam param) {
        return getFragmentTag(param.cls);
    }

    /**
     * Tags come from the class, so every instance of one fragment class shares a tag; pops look
     * fragments up by this tag.
     */
    protected String getFragmentTag(Class<?> cls) {
        return cls.toString();
    }


    /***
     * 根据param，进行页面更新
     *
     * @param param
     */
    private void gotoFragment(FragmentJumpParam param) {
        if (mCurrentFragment != null && mCurrentFragment.isPlayingAnimation()) {
            Log.e(LOG_TAG, "当前fragment正在播放动画,请稍候");
            return;
        }

        int containerID = getFragmentContainerId();

        if (containerID == 0) {
            Log.e(LOG_TAG, "需要重写getFragmentContainerId返回fragment容器的id!");
            return;
        }

        Class<?> cls = param.cls;
        if (cls == null) {
            Log.e(LOG_TAG, "FragmentParam中的class不能为空!");
            return;
        }

        try {
            String fragmentTag = getFragmentTag(param);
            FragmentManager fragmentManager = getSupportFragmentManager();

            if (DEBUG) {
                Log.d(LOG_TAG, "跳转前,当前窗口有fragment [%d] 个 ", fragmentManager.getBackStackEntryCount());
            }

            // A new instance is made on every push, so the class needs an accessible no-argument
            // constructor, and it must extend BaseFragment or the cast throws.
            BaseFragment fragment = (BaseFragment) cls.newInstance();
            FragmentTransaction trans = fragmentManager.beginTransaction();

            //判断是否是第一个fragment,如果存在就要进行动画设置
            if (fragmentManager.getBackStackEntryCount() != 0) {
                trans.setCustomAnimations(
                        R.anim.anim_jump_enter_right_to_left_enter,
                        R.anim.anim_jump_enter_right_to_left_exit,
                        R.anim.anim_jump_exit_left_to_right_enter,
                        R.anim.anim_jump_exit_left_to_right_exit);
            }

            //隐藏原来的显示的fragment
            if (mCurrentFragment != null) {
                if (mCurrentFragment != fragment) {
                    mCurrentFragment.onLeave();
                    trans.hide(mCurrentFragment);
                }
            }
            // onEnter gets the push data before the transaction is committed.
            fragment.onEnter(param.data);

            if (fragment.isAdded()) {
                if (DEBUG) {
                    Log.d(LOG_TAG, "%s 已被添加,将重新显示出来.", fragmentTag);
                }
                trans.show(fragment);
            } else {
                if (DEBUG) {
                    Log.d(LOG_TAG, "%s 添加到窗口中.", fragmentTag);
                }
                trans.add(containerID, fragment, fragmentTag);
            }

            mCurrentFragment = fragment;

            //加入返回堆栈
            trans.addToBackStack(fragmentTag);

            // Commits even after state has been saved, accepting that this transaction can be lost
            // if the activity is recreated.
            trans.commitAllowingStateLoss();
        } catch (java.lang.InstantiationException e) {
            // Instantiation failures are only printed; no fragment is shown, but the close warning
            // below is still reset.
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        mCloseWarned = false;
    }


    /**
     * return from fragment
     */
    public void popTopFragment() {
        popTopFragmentWithData(null);
    }

    public void popTopFragment(Object data) {
        popTopFragmentWithData(new JsonParam(data));
    }

    public void popTopFragment(int data) {
        popTopFragmentWithData(new IntParam(data));
    }

    public void popTopFragment(String data) {
        popTopFragmentWithData(new StringParam(data));
    }

    /**
     * With one entry the activity finishes instead of leaving an empty container. Otherwise it
     * pops synchronously, reads the name of the new last entry, finds the fragment with that tag
     * and makes it current. That fragment gets onBackWithData when data is non-null, else onBack.
     * With zero entries at the start the pop does nothing, cnt stays 0 and no callback runs.
     */
    public void popTopFragmentWithData(FragmentParam data) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        int cnt = fragmentManager.getBackStackEntryCount();
        boolean hasTopFragment = true;
        if (cnt == 1) {
            finish();
            return;
        } else {
            fragmentManager.popBackStackImmediate();
        }

        cnt = fragmentManager.getBackStackEntryCount();

        BaseFragment topFragment = null;

        if (cnt > 0) {//弹出之后还有fragment

            Fragment preFragment = fragmentManager.findFragmentByTag(fragmentManager.getBackStackEntryAt(cnt - 1).getName());

            // If no BaseFragment has that tag, mCurrentFragment keeps its old value and that
            // fragment receives the callback.
            if (preFragment != null && preFragment instanceof BaseFragment) {
                topFragment = (BaseFragment) preFragment;
                mCurrentFragment = topFragment;
            }

        } else {//没有fragment了
            hasTopFragment = false;
        }

        if (hasTopFragment && mCurrentFragment != null) {
            if (data != null) {
                mCurrentFragment.onBackWithData(data);
            } else {
                mCurrentFragment.onBack();
            }
        }
    }

    /***
     * 回到根fragment
     *
     * @param data
     */
    public void popToRoot(FragmentParam data) {
        // Pops until one entry is left, then popTopFragmentWithData sees a count of 1 and finishes
        // the activity. Example: 4 entries pop to 1, then finish. With an empty stack the loop is
        // skipped and nothing happens.
        FragmentManager fragmentManager = getSupportFragmentManager();
        int cnt = fragmentManager.getBackStackEntryCount();
        while (cnt > 1) {
            fragmentManager.popBackStackImmediate();
            cnt = fragmentManager.getBackStackEntryCount();
        }
        popTopFragmentWithData(data);
    }


    /***
     * 是否是当前显示的页面
     *
     * @param fragment
     * @return
     */
    public boolean isTopFragment(BaseFragment fragment) {
        return mCurrentFragment == fragment;
    }

    /**
     * method to process return/backspace key action.
     */
    @Override
    public void onBackPressed() {
        // Back is offered to the activity's processBackPressed, then to the current fragment. Only
        // if neither consumes it does the close logic run.
        if (!processBackPressed()) {
            //if current fragment can handle back pressed
            if (mCurrentFragment == null || !mCurrentFragment.processBackPressed()) {
                // On the root screen of the task, the first press only shows the warning toast and
                // the second press closes. Example: one entry and task root, first press toasts,
                // second calls doReturnBack, which finishes.
                if (getSupportFragmentManager().getBackStackEntryCount() <= 1 && isTaskRoot()) {
                    String msg = getCloseWarning();

                    if (!mCloseWarned && !TextUtils.isEmpty(msg)) {
                        ToastUtil.toastMsg(msg);
                        mCloseWarned = true;
                    } else {
                        doReturnBack();
                    }
                } else {
                    mCloseWarned = false;
                    doReturnBack();
                }
            }
        }
    }

    /**
     * process back spaced action: return true if not need to do anything else
     *
     * @return return true: doReturnBack will not be done
     */
    protected boolean processBackPressed() {
        return false;
    }

    /**
     * One or no back-stack entry finishes the activity; more entries pop the top fragment with no
     * data.
     */
    protected void doReturnBack() {
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            finish();
        } else {
            popTopFragment();
        }
    }

    ///////////////////////////////////////////// life cycle, fragment cycle ///////////////////////////////
    private void logStatus(String status) {
        if (DEBUG) {
            // Keeps the part after the last dot of the class name, for example MainActivity from
            // a.b.MainActivity.
            String[] strings = getClass().getName().split("\\.");
            Log.d("BaseActivity-lifecycle", "%s %s", strings[strings.length - 1], status);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        logStatus("1.onCreate");
        // Passes null instead of savedInstanceState, so the framework restores no saved fragments
        // and the back stack starts empty after recreation.
        super.onCreate(null);
        mContext = this;

        hideWindowTitle();
        if (BaseApp.getInstance().isFullScreen()) {
            hideStatusBar();
        }

        // Orientation values other than LANDSCAPE and PORTRAIT leave the requested orientation
        // unchanged.
        switch (BaseApp.getInstance().getOrientation()) {
            case LANDSCAPE:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case PORTRAIT:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only portrait and landscape are forwarded to the current fragment; any other orientation
        // value is ignored.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                Log.d(LOG_TAG, "竖屏");
                changeOrientation(true);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                Log.d(LOG_TAG, "横屏");
                changeOrientation(false);
                break;
        }
    }

    protected void changeOrientation(boolean isPortrait) {
        if (mCurrentFragment != null) {
            mCurrentFragment.onOrientationChange(isPortrait);
        }
    }


    @Override
    public void onAttachFragment(Fragment fragment) {
        logStatus("2.onAttachFragment");
        super.onAttachFragment(fragment);
    }

    @Override
    protected void onStart() {
        logStatus("3.onStart");
        super.onStart();
    }

    @Override
    protected void onResume() {
        logStatus("4.onResume");
        super.onResume();
    }

    @Override
    protected void onPause() {
        logStatus("5.onPause");
        super.onPause();
    }

    @Override
    protected void onStop() {
        logStatus("6.onStop");
        super.onStop();
    }

    @Override
    protected void onRestart() {
        logStatus("7.onRestart");
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        logStatus("8.onDestroy");
        super.onDestroy();
        // Dismissing a dialog that is still showing keeps it from outliving its window.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        logStatus("9.onSaveInstanceState");
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        logStatus("10.onRestoreInstanceState");
        super.onRestoreInstanceState(savedInstanceState);
    }

    public void showProgress() {
        showProgress("请稍候");
    }

    /**
     * Posts the request rather than touching the dialog, so callers on any thread are queued and
     * run in order on the handler's thread.
     */
    public void showProgress(String msg) {
        Bundle bd = new Bundle();
        bd.putInt(KEY_WHAT, WHAT_SHOW_PROGRESS);
        bd.putString(KEY_MESSAGE, msg);
        Message message = new Message();
        message.setData(bd);
        mProgressDialogHandler.sendMessage(message);
    }


    /**
     * The dialog is created once and reused; only the message changes between calls. The counter
     * goes up on every call, even when the dialog is already showing.
     */
    private void doShowProgress(String str) {
        if (mProgressDialog == null) {
            mProgressDialog = new DefaultProcessDialog(this);
            mProgressDialog.setCancelable(false);
        }

        mProgressDialog.setMessage(str);
        if (!mProgressDialog.isShowing() && !isFinishing()) {
            mProgressDialog.showDelay(1000);
        }

        {
            int v = mProgressCounter.incrementAndGet();
            Log.d(LOG_TAG, "显示loading,当前等待数 :%d", v);
        }
    }

    public void hideProgress() {
        Bundle bd = new Bundle();
        bd.putInt(KEY_WHAT, WHAT_HIDE_PROGRESS);
        Message message = new Message();
        message.setData(bd);
        mProgressDialogHandler.sendMessage(message);
    }

    /**
     * Example: two shows make the count 2, the first hide leaves 1 with the dialog up, and the
     * second reaches 0 and dismisses it. A hide with no matching show is clamped back to 0 rather
     * than going negative.
     */
    private void doHideProgress() {
        int v = mProgressCounter.decrementAndGet();
        if (v < 0) {
            mProgressCounter.set(0);
            v = 0;
        }

        Log.d(LOG_TAG, "关闭loading,当前等待数 :%d", v);
        if (mProgressDialog != null) {
            if (v == 0) {
                if (mProgressDialog.isShowing() && !isFinishing()) {
                    mProgressDialog.dismiss();
                }
            }
        }
    }


    static final String KEY_WHAT = "what";
    static final String KEY_MESSAGE = "message";
    static final int WHAT_SHOW_PROGRESS = 0;
    static final int WHAT_HIDE_PROGRESS = 1;

    /**
     * Created with no Looper argument while the activity is built, so it runs messages on that
     * thread's looper, normally the main thread.
     */
    Handler mProgressDialogHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            // The request type travels in the message bundle under KEY_WHAT rather than in
            // msg.what.
            int what = data.getInt(KEY_WHAT);
            switch (what) {
                case WHAT_SHOW_PROGRESS: {
                    String message = data.getString(KEY_MESSAGE);
                    doShowProgress(message);
                }
                break;
                case WHAT_HIDE_PROGRESS: {
                    doHideProgress();
                }
                break;
            }
        }
    };


    /**
     * 0 means no container, which makes gotoFragment refuse every push, so hosts of fragments must
     * override this.
     */
    protected int getFragmentContainerId() {
        return 0;
    }


    /**
     * call restful, --> call start, --> set callback to loading, --> begin call
     * --> end call --> hide loading --> callback failed or success
     *
     * @param ts
     * @param callDelegate
     * @param <ServiceType>
     * @param <CallBackType>
     */
    public <ServiceType, CallBackType> void callRestful(final Class<ServiceType> ts, RestHelper.CallBack<ServiceType, CallBackType> callDelegate) {
        // The show here is paired with the hide that the wrapping callback in
        // callRestfulNoProgress makes on every outcome.
        showProgress();
        callRestfulNoProgress(ts, callDelegate);
    }

    public <ServiceType, CallBackType> void callRestfulNoProgress(final Class<ServiceType> ts, RestHelper.CallBack<ServiceType, CallBackType> callDelegate) {
        // Wraps the caller's callback so that success, failure and network error each hide
        // progress once before passing the result on. Call creation is forwarded unchanged.
        RestHelper.CallBack<ServiceType, CallBackType> callback = new RestHelper.CallBack<ServiceType, CallBackType>() {
            @Override
            public Call<CallBackType> createCall(ServiceType t) {
                return callDelegate.createCall(t);
            }

            @Override
            public void success(CallBackType data) {
                BaseActivity.this.hideProgress();
                callDelegate.success(data);
            }

            @Override
            public void fail(int code, String errorMsg) {
                BaseActivity.this.hideProgress();
                callDelegate.fail(code, errorMsg);
            }

            @Override
            public void networkError() {
                BaseActivity.this.hideProgress();
                callDelegate.networkError();
            }
        };
        RestHelper.getInstance().call(ts, callback, this);
    }

    public void pushFragment(Class<?> cls, int... param) {
    }
}
