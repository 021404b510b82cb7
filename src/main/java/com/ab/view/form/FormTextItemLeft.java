/*
 * Shows a row with a left text label inside an inflated layout. initView inflates the layout id
 * returned by onGetViewLayoutId and then finds the label through initLeft. Subclasses override
 * both hooks, and they run inside this constructor, before any subclass constructor body.
 */
package com.ab.view.form;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.R;
import com.ab.util.InflaterUtil;
import com.ab.util.ResourceUtil;

public class FormTextItemLeft extends LinearLayout {

	public FormTextItemLeft(Context context) {
		this(context, null);
	}

	public FormTextItemLeft(Context context, String text1) {
		super(context);
		// initView must come first, because mTvLeft is null until initLeft has run.
		initView();
		setLeftText(text1);
	}

	/**
	 * Replaces this view's padding with the list-item horizontal and vertical dimensions.
	 */
	public void setListItemPadding() {
		int padding = (int) ResourceUtil.getDimen(getContext(),
				R.dimen.list_item_padding_horizontal);

		int padding2 = (int) ResourceUtil.getDimen(getContext(),
				R.dimen.list_item_padding_vertical);
		setPadding(padding, padding2, padding, padding2);
	}

	protected TextView mTvLeft;
	protected String mStrLeft;
	View mRootView;

	void initView() {
		mRootView = InflaterUtil.inflate(getContext(), onGetViewLayoutId());
		LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mRootView.setLayoutParams(lp);
		addView(mRootView);

		initLeft();

		setLeftText(mStrLeft);

	}

	int onGetViewLayoutId() {
		return R.layout.text_view_item_left;
	}

	void initLeft() {
		mTvLeft = mRootView
				.findViewById(R.id.text_view_item_left_tv);
	}

	public void setLeftText(String text) {
		mStrLeft = text;
		mTvLeft.setText(mStrLeft);
	}

	public void setLeftTextDrawAble(int drawAbleId) {
		Drawable drawable1 = ResourceUtil.getDrawable(getContext(), drawAbleId);
		// setCompoundDrawables draws the drawable at its current bounds, so they are first set to
		// its minimum width and height.
		drawable1.setBounds(0, 0, drawable1.getMinimumWidth(),
				drawable1.getMinimumHeight());
		mTvLeft.setCompoundDrawables(drawable1, null, null, null);
		int padding1 = (int) ResourceUtil.getDimen(getContext(),
				R.dimen.default_horizontal_drawable_padding);
		mTvLeft.setCompoundDrawablePadding(padding1);
	}

}
