package com.ab.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ab.view.titleBar.BaseTitleBar;

/**
 * A BaseFragment shown under a title bar. The frame layout holds the title bar and a container;
 * the view from createView is put into the container. The title bar exists before createView
 * runs, so createView may set the title.
 */
public abstract class BaseTitleBarFragment<T extends BaseTitleBar> extends BaseFragment {

    protected T mTitleBar;

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View frame = inflater.inflate(onGetFrameLayoutId(), container, false);
        mTitleBar = frame.findViewById(onGetTitleBarId());
        onTitleBarCreated(mTitleBar);

        ViewGroup contentContainer = frame.findViewById(onGetContainerId());
        View content = super.onCreateView(inflater, contentContainer, savedInstanceState);
        contentContainer.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return frame;
    }

    public T getTitleBar() {
        return mTitleBar;
    }

    public void setTitle(String title) {
        mTitleBar.setTitle(title);
    }

    public void showTitleBar() {
        mTitleBar.setVisibility(View.VISIBLE);
    }

    public void hideTitleBar() {
        mTitleBar.setVisibility(View.GONE);
    }

    /** Called once the title bar is found, before createView. */
    protected abstract void onTitleBarCreated(T titleBar);

    /** Layout holding the title bar and the content container. */
    protected abstract int onGetFrameLayoutId();

    protected abstract int onGetTitleBarId();

    protected abstract int onGetContainerId();
}
