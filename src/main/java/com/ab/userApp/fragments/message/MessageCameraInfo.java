/*
 * Shows a camera-info string, which arrives as the fragment parameter in onEnter, in one text view
 * under a label.
 */
package com.ab.userApp.fragments.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ab.base.param.FragmentParam;
import com.ab.fragment.DefaultTitleBarFragment;
import com.elvinia.abuserclient.R;

public class MessageCameraInfo extends DefaultTitleBarFragment {
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        setTitle("摄像枪信息");
        View v=inflater.inflate(R.layout.fragment_message_camera_info,null);
        mTv=v.findViewById(R.id.fragment_message_camera_info_tv);
        // input_info is read here, so onEnter must run first; if it received a null parameter, the
        // concatenation shows "null".
        mTv.setText("摄像枪信息:"+input_info);
        return v;
    }
    TextView mTv;
    String input_info;
    @Override
    public void onEnter(FragmentParam param) {
        super.onEnter(param);
        if(null!=param) {
            input_info = param.asString();
        }
    }
}
