/*
 * Generic host activity that shows one BaseFragment chosen at launch. The static startFragment
 * overloads put the fragment class name and an optional Parcelable FragmentParam into an Intent
 * aimed at this activity. onCreate reads them back, builds a full-screen FrameLayout as the
 * container, and hands the class and data to pushFragment. getFragmentContainerId reports that
 * container to BaseActivity.
 */
package com.ab.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ab.base.param.FragmentParam;
import com.ab.base.param.IntParam;
import com.ab.base.param.JsonParam;
import com.ab.base.param.StringArrayParam;
import com.ab.base.param.StringParam;

public class BaseFragmentActivity extends BaseActivity {
    private static final String FRAGMENT_CLASS_KEY = "target_fragment";
    private static final String FRAGMENT_DATA_KEY = "fragment_data";
    /**
     * Set in onCreate from the generated FrameLayout; it stays 0 when no fragment class was
     * passed.
     */
    private int mContainerId;

    public static <T extends BaseFragment> void startFragment(Class<T> fragmentClass, BaseActivity fromActivity) {
        startFragmentWithoutData(fragmentClass, fromActivity);
    }

    /**
     * Catch-all for arguments that match no more specific overload; the object is wrapped as a
     * JsonParam.
     */
    public static <T extends BaseFragment> void startFragment(Class<T> fragmentClass, BaseActivity fromActivity, Object param) {
        startFragment(fragmentClass, fromActivity, new JsonParam(param));
    }

    public static <T extends BaseFragment> void startFragment(Class<T> fragmentClass, BaseActivity fromActivity, int param) {
        startFragment(fragmentClass, fromActivity, new IntParam(param));
    }

    public static <T extends BaseFragment> void startFragment(Class<T> fragmentClass, BaseActivity fromActivity, String param) {
        startFragment(fragmentClass, fromActivity, new StringParam(param));
    }

    /**
     * Java tries the non-varargs overloads first. A single String therefore goes to StringParam,
     * and only two or more strings, or an explicit array, reach StringArrayParam.
     */
    public static <T extends BaseFragment> void startFragment(Class<T> fragmentClass, BaseActivity fromActivity, String... params) {
        startFragment(fragmentClass, fromActivity, new StringArrayParam(params));
    }

    public static <T extends BaseFragment> void startFragmentWithoutData(Class<T> fragmentClass, BaseActivity fromActivity) {
        Intent intent = new Intent();
        intent.setClass(fromActivity, BaseFragmentActivity.class);
        intent.putExtra(FRAGMENT_CLASS_KEY, fragmentClass.getName());
        fromActivity.startActivity(intent);
    }

    public static <T extends BaseFragment> void startFragment(Class<T> fragmentClass, BaseActivity fromActivity, FragmentParam param) {
        Intent intent = new Intent();
        intent.setClass(fromActivity, BaseFragmentActivity.class);
        intent.putExtra(FRAGMENT_CLASS_KEY, fragmentClass.getName());
        // A null param is left out of the Intent, so the started activity reads null data.
        if (param != null) {
            intent.putExtra(FRAGMENT_DATA_KEY, param);
        }
        fromActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String fragmentClassName = getIntent().getStringExtra(FRAGMENT_CLASS_KEY);
        // Without a class name the activity stays open with no content view.
        if (fragmentClassName == null) return;

        FragmentParam data = getIntent().getParcelableExtra(FRAGMENT_DATA_KEY);

        try {
            Class cls = Class.forName(fragmentClassName);
            FrameLayout frameLayout = new FrameLayout(this);
            setContentView(frameLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The container gets the fixed id 1, which getFragmentContainerId then returns.
            frameLayout.setId(1);
            mContainerId = frameLayout.getId();

            pushFragment(cls, data);
        } catch (ClassNotFoundException e) {
            // Class.forName throws before any view is set, so an unknown class name leaves a blank
            // activity and only a printed stack trace.
            e.printStackTrace();
        }
    }

    @Override
    protected int getFragmentContainerId() {
        return mContainerId;
    }
}
