/*
 * Sits between EquipmentConfirm and Finish in the guide: it stores the area id from its parameter
 * and, on the button, pushes Finish with that same id.
 */
package com.ab.userApp.fragments.guide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ab.base.param.FragmentParam;
import com.ab.fragment.DefaultTitleBarFragment;
import com.elvinia.abuserclient.R;

public class Hint extends DefaultTitleBarFragment implements View.OnClickListener {
    // 输入数据和初始化控件
    String input_areaId;
    View mBtnNext;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 设置标题
        setTitle("确认提示");

        // 解析view
        View view = inflater.inflate(R.layout.fragment_guide_hint, null);
        mBtnNext = view.findViewById(R.id.fragment_guide_hint_btn);
        mBtnNext.setOnClickListener(this);
        return view;
    }

    @Override
    public void onEnter(FragmentParam param) {
        super.onEnter(param);
        if (param != null) {
            input_areaId = param.asString();
        }
    }

    /**
     * Only mBtnNext registers this listener, so the view is not checked; if onEnter got no param,
     * null is passed on to Finish.
     */
    @Override
    public void onClick(View view) {
        // 跳转到下一页
        getContext().pushFragment(Finish.class, input_areaId);
    }
}
