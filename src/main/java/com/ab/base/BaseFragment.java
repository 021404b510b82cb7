/*
 * Base for the app's fragments, hosted by a BaseActivity that onCreate caches and getContext
 * returns. In debug builds each framework lifecycle callback logs a numbered step. onResume and
 * onPause, plus the host's navigation callbacks onBack and onBackWithData, call onVisibleResume or
 * onVisiblePause only while this fragment is on top of the host's stack; onLeave pauses with no
 * such check. Those visible hooks acquire and release the optional wake lock that keepWake
 * creates. REST calls are forwarded to the host, and transition animations loaded from a resource
 * id toggle the flag that isPlayingAnimation reports.
 */
package com.ab.base;

import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.Fragment;

import com.ab.base.param.FragmentParam;
import com.ab.helper.RestHelper;
import com.ab.util.Log;

public abstract class BaseFragment extends Fragment implements BaseFragmentImpl {
    /**
     * Read once, when the class is first loaded, so the BaseApp instance must already exist by
     * then; it gates all lifecycle logging.
     */
    private static final boolean DEBUG = BaseApp.getInstance().isDebugMode();
    /**
     * Null until onCreate casts the hosting activity into it. getContext, isTop, keepWake and the
     * REST helpers all go through it, so they need onCreate to have run and the host to be a
     * BaseActivity.
     */
    protected BaseActivity mContext;
    protected boolean mIsPlayAnimation = false;
    protected PowerManager.WakeLock mWakeLock = null;

    @Override
    public BaseActivity getContext() {
        return mContext;
    }

    /**
     * Asks the host whether this fragment is the topmost one in its stack; the visible resume and
     * pause hooks are gated on this.
     */
    public boolean isTop() {
        return getContext().isTopFragment(this);
    }

    /**
     * Creates the full wake lock at most once but does not hold it. It is acquired in
     * onVisibleResume and released in onVisiblePause, so calling this while already visible has no
     * effect until the next visible resume.
     */
    protected void keepWake() {
        if (mWakeLock == null) {
            PowerManager pManager = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
            mWakeLock = pManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");
        }
    }

    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public void onAttach(Context context) {
        logStatus("1.onAttach");
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        logStatus("2.onCreate");
        super.onCreate(savedInstanceState);
        // Cached after super.onCreate, so code in onAttach that calls getContext still sees null.
        mContext = (BaseActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        logStatus("3.onCreateView");
        return createView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        logStatus("4.onStart");
        super.onStart();
    }

    @Override
    public void onResume() {
        logStatus("5.onResume");
        super.onResume();
        // A fragment that resumes while hidden beneath another in the host stack gets no
        // onVisibleResume here.
        if (isTop()) {
            onVisibleResume();
        }
    }

    @Override
    public void onPause() {
        logStatus("6.onPause");
        super.onPause();
        if (isTop()) {
            onVisiblePause();
        }
    }

    @Override
    public void onStop() {
        logStatus("7.onStop");
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        logStatus("8.onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        logStatus("9.onDestroy");
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        logStatus("10.onDetach");
        super.onDetach();
    }

    private void logStatus(String lifecycle) {
        if (DEBUG) {
            String className = getClass().getName();
            // Keeps only the simple name. For example, com.ab.fragment.DefaultChooseCameraFragment
            // splits into four parts and is logged as DefaultChooseCameraFragment.
            String[] ss = className.split("\\.");
            className = ss[ss.length - 1];
            Log.d("BaseFragment-lifecycle", "%s %s", className, lifecycle);
        }
    }

    public void onOrientationChange(boolean isPortrait) {
    }

    @Override
    public void onEnter(FragmentParam data) {
        logStatus("onEnter");
    }

    @Override
    public void onLeave() {
        logStatus("onLeave");
        // Unlike onBack and onResume, this makes no isTop check before pausing.
        onVisiblePause();
    }

    @Override
    public void onBack() {
        logStatus("onBack");
        if (isTop()) {
            onVisibleResume();
        }
    }

    @Override
    public boolean processBackPressed() {
        // By default the back press is reported as not handled; subclasses return true to handle
        // it themselves.
        return false;
    }

    @Override
    public void onBackWithData(FragmentParam data) {
        logStatus("onBackWithData");
        if (isTop()) {
            onVisibleResume();
        }
    }

    /**
     * Delegates to the host's callRestful. callRestNoProgress below differs only in calling the
     * host's no-progress variant.
     */
    public <ServiceType, CallBackType> void callRest(Class<ServiceType> iClazz, RestHelper.CallBack<ServiceType, CallBackType> func) {
        getContext().callRestful(iClazz, func);
    }

    public <ServiceType, CallBackType> void callRestNoProgress(Class<ServiceType> iClazz, RestHelper.CallBack<ServiceType, CallBackType> func) {
        getContext().callRestfulNoProgress(iClazz, func);
    }

    @Override
    public void onVisibleResume() {
        logStatus("onVisibleResume");
        if (mWakeLock != null) mWakeLock.acquire();
    }

    @Override
    public void onVisiblePause() {
        logStatus("onVisiblePause");
        if (mWakeLock != null) mWakeLock.release();
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // A nextAnim of 0 means no transition was requested, so null is returned and the framework
        // applies its default.
        if (nextAnim != 0) {
            Animation animation = AnimationUtils.loadAnimation(getActivity(), nextAnim);
            if (animation != null) {
                // The flag is set on start and cleared on end, so isPlayingAnimation reports true
                // only while an enter or exit transition runs.
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        mIsPlayAnimation = true;
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mIsPlayAnimation = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
            return animation;
        } else {
            return null;
        }
    }

    public boolean isPlayingAnimation() {
        return mIsPlayAnimation;
    }
}
