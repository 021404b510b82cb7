/*
 * Shows the preparation hint for Wi-Fi setup; its button moves on to WifiSettingScanner.
 */
package com.ab.userApp.fragments.wifiSetting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ab.fragment.DefaultTitleBarFragment;
import com.elvinia.abuserclient.R;

public class WifiSettingHint extends DefaultTitleBarFragment implements View.OnClickListener{
	
	View mBtnNext;
	
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setTitle("准备");
		View ret = inflater.inflate(R.layout.fragment_wifi_setting_hint, null);
		mBtnNext = ret.findViewById(R.id.fragment_wifi_setting_hint_btn);
		mBtnNext.setOnClickListener(this);
		return ret;
	}

	@Override
	public void onClick(View v) {
		if(v == mBtnNext){
			// No parameter is passed to the scanner screen.
			getContext().pushFragment(WifiSettingScanner.class);
		}
	}
	
	
}
