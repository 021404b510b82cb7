/*
 * Location-hint step of the guide: its one button pushes SelectArea with LAUNCH_TYPE_GUIDE as the
 * parameter.
 */
package com.ab.userApp.fragments.guide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ab.fragment.DefaultTitleBarFragment;
import com.ab.userApp.fragments.area.SelectArea;
import com.elvinia.abuserclient.R;

public class StartHint extends DefaultTitleBarFragment implements View.OnClickListener {
    // 各控件
    View mBtn;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 设置标题
        setTitle("位置提示");

        // 解析view
        View view = inflater.inflate(R.layout.fragment_guide_start_hint, null);
        mBtn = view.findViewById(R.id.fragment_guide_start_hint_btn);
        mBtn.setOnClickListener(this);
        return view;
    }

    /**
     * The launch-type constant is passed as the fragment parameter in place of an area id, since
     * no area is chosen yet.
     */
    @Override
    public void onClick(View view) {
        // 跳转到选择区域页
        getContext().pushFragment(SelectArea.class, SelectArea.LAUNCH_TYPE_GUIDE);
    }
}
