/*
 * Defines a title bar whose subclasses supply a layout id and an optional title view id. The
 * constructor inflates that layout into this view, finds the title view and then calls
 * onViewCreated. All of these steps run before any subclass constructor body.
 */
package com.ab.view.titleBar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 自定义TitleBar基类。继承此类可以按照自己的想法XML化self.
 */
public abstract class BaseTitleBar extends RelativeLayout {

	protected TextView mTitleTextView;


	public BaseTitleBar(Context context) {
		this(context, null);
	}

	public BaseTitleBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BaseTitleBar(Context context, AttributeSet attrs, int satyle) {
		super(context, attrs, satyle);
		// A non-null root attaches the inflated content to this view and returns this view itself.
		View view = LayoutInflater.from(context).inflate(onGetViewLayoutId(),
				this);

		int titleTextViewId = onGetTitleTextViewId();
		// A zero id leaves mTitleTextView null, so setTitle does nothing.
		if (titleTextViewId != 0) {
			mTitleTextView = findViewById(titleTextViewId);
		}
		onViewCreated(view);
	}

	/** Notifies that this view has been created. */
	protected void onViewCreated(View view) {
	}

	/**
	 * 获取当前TitleBar的View
	 */
	protected abstract int onGetViewLayoutId();

	/**
	 * 获取当前TitleBar的TitleTextView的资源id
	 */
	protected abstract int onGetTitleTextViewId();

	/**
	 * 设置标题文字
	 * @param title
	 */
	public void setTitle(String title) {
		if (mTitleTextView != null)
			mTitleTextView.setText(title);
	}

	public TextView getTitle() {
		return mTitleTextView;
	}

}
