/*
 * Wraps a subclass's content in a bouncing scroll view under the title bar. createView inflates
 * the scroll layout, gets the inner view from createScrollContent, adds it to the scroll view's
 * inner LinearLayout and returns the outer scroll view.
 */
package com.ab.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ab.R;
import com.ab.view.BounceScrollView;

/**
 * 内容可滚动的带titleBar的fragment
 * 
 * 
 */
abstract public class DefaultScrollAbleTitleBarFragment extends
		DefaultTitleBarFragment {
	/***
	 * scrollView
	 */
	protected BounceScrollView mScrollVIew;

	/**
	 * Final, so subclasses supply only the inner content; the outer view stays reachable through
	 * mScrollVIew.
	 */
	@Override
	protected final View createView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// 最外面的scrollView
		mScrollVIew = (BounceScrollView) inflater.inflate(
				R.layout.default_scroll_able_title_bar_fragment, null);
		LinearLayout containerLL = mScrollVIew
				.findViewById(R.id.default_scroll_able_title_bar_fragment_container);
		View contentView = createScrollContent(inflater, container,
				savedInstanceState);
		containerLL.addView(contentView);
		return mScrollVIew; // 返回最外面的scrollView
	}

	/**
	 * 返回scroll里面的内容
	 * 
	 * @param inflater
	 * @param container
	 * @param savedInstanceState
	 * @return 里面的内容
	 */
	abstract protected View createScrollContent(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState);

}
