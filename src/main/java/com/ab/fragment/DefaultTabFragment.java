package com.ab.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ab.activity.DefaultTabActivity;
import com.ab.base.BaseActivity;
import com.ab.base.BaseFragment;
import com.ab.view.titleBar.DefaultTitleBar;

/**
 * 任意tabFragment fragment 必须直接或间接的从这个fragment继承 需要自己在scrollBar添加左右的view
 */
public abstract class DefaultTabFragment extends BaseFragment {

	/*** title名字 */
	protected String mTitleBarTitle;
	/*** 上级的DefaultTabActivity */
	protected DefaultTabActivity mTabActivity;
	/*** 是否inited */
	protected boolean mIsViewInited = false;
	public DefaultTabFragment(int radioBtnResId, String title) {
		super();
		this.mRadioBtnResId = radioBtnResId;
		this.mTitleBarTitle = title;
	}

	/**
	 * 设置上级的DefaultTabActivity
	 * 
	 * @param tabActivity
	 */
	public void setDefaultTabActivity(DefaultTabActivity tabActivity) {
		mTabActivity = tabActivity;
	}

	/**
	 * 获取上级的DefaultTabActivity
	 * 
	 * @return DefaultTabActivity
	 */
	public DefaultTabActivity getDefaultTabActivity() {
		return mTabActivity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rtv = super.onCreateView(inflater, container, savedInstanceState);
		mIsViewInited = true;
		return rtv;
	}

	/** 当前tab的位置 */
	protected int mTabIndex = 0;

	/** 对应的 radioBtn */
	protected int mRadioBtnResId;

	/**
	 * 设置当前在mTabIndex的位置
	 * 
	 * @param index
	 *            当前在mTabIndex的位置
	 */
	public void setTabIndex(int index) {
		mTabIndex = index;
	}

	/**
	 * 确认此fragment是否现在正在展示页面中
	 * 
	 * @return true if fragment是当前页，false otherwise
	 */
	@Override
	public boolean isTop() {
		return mTabActivity.isCurrentPage(this);
	}

	/**
	 * 确认此fragment是否调用了onCreateView方法
	 * 
	 * @return true if onCreateView has been called, false otherwise
	 */
	public boolean isViewInited() {
		return this.mIsViewInited;
	}

	/**
	 * @return 此fragment在父tabFragment的位置
	 */
	public int getIndex() {
		return mTabIndex;
	}

	/**
	 * 返回fragment的title
	 * 
	 * @return 返回title
	 */
	public String getTitleBarTitle() {
		return mTitleBarTitle;
	}

	/**
	 * 返回DefaultTabFragment对应的按钮
	 * 
	 * @return 相应的radioBtn
	 */
	public int getRadioBtnResId() {
		return mRadioBtnResId;
	}

	/**
	 * 动态设置title bar的方法，缺省不做处理
	 */
	public void onInitTitleBar(DefaultTitleBar titleBar) {
	}
	


	@Override
	public BaseActivity getContext() {
		return mTabActivity;
	}
}
