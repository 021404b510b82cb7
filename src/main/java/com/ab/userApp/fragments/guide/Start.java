/*
 * Opening page of the installation guide: it sets the title, and its single button pushes
 * StartHint with no parameter.
 */
package com.ab.userApp.fragments.guide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ab.fragment.DefaultTitleBarFragment;
import com.elvinia.abuserclient.R;

/**
 * 安装前的向导页面
 * @see StartHint
 */
public class Start extends DefaultTitleBarFragment implements View.OnClickListener {
	// 各控件
	View mBtnStart;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 设置标题
        setTitle("安装向导");

        // 解析view
        View view = inflater.inflate(R.layout.fragment_guide_start, null);
        mBtnStart = view.findViewById(R.id.fragment_guide_start_btn);
        mBtnStart.setOnClickListener(this);
        return view;
    }

    /**
     * Only mBtnStart registers this listener, so any click here moves on.
     */
    @Override
    public void onClick(View view) {
        // 跳转到下一页
        getContext().pushFragment(StartHint.class);
    }
}
