package com.ab.base;

import com.ab.base.param.FragmentParam;

/**
 * Calls a BaseActivity makes on the fragments it shows.
 */
public interface BaseFragmentImpl {
    BaseActivity getContext();

    /** The fragment is being pushed; data is null for a push without a parameter. */
    void onEnter(FragmentParam data);

    /** Another fragment is pushed over this one. */
    void onLeave();

    /** The fragment above was popped without data. */
    void onBack();

    /** The fragment above was popped with data. */
    void onBackWithData(FragmentParam data);

    /** @return true when the fragment handled the back key itself */
    boolean processBackPressed();

    void onVisibleResume();

    void onVisiblePause();
}
