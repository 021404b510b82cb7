/*
 * Entry screen of the test flow: Start opens SelectArea in its test mode, which leads on to the
 * machine list, and Back pops this screen.
 */
package com.ab.userApp.fragments.test;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ab.base.BaseFragment;
import com.ab.userApp.fragments.area.SelectArea;
import com.elvinia.abuserclient.R;

public class TestStart extends BaseFragment implements View.OnClickListener
{

	View mBtnStart;

	View mBtnBack;

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View ret = inflater.inflate(R.layout.fragment_test_start, null);
		mBtnStart = ret.findViewById(R.id.fragment_test_start_btnStart);
		mBtnBack = ret.findViewById(R.id.fragment_test_start_btnBack);

		mBtnStart.setOnClickListener(this);
		mBtnBack.setOnClickListener(this);
		return ret;
	}

	@Override
	public void onClick(View v)
	{
		if (v == mBtnStart)
		{
			// The launch type tells SelectArea this area choice belongs to a test.
			getContext().pushFragment(SelectArea.class, SelectArea.LAUNCH_TYPE_TEST);
		}
		else if (v == mBtnBack)
		{
			getContext().popTopFragment();
		}
	}



}
