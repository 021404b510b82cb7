/*
 * Adds a right-hand text view to the left-label row. It overrides the layout and left-view hooks
 * that the superclass constructor calls, then looks up the right view and sets its text once that
 * constructor returns.
 */
package com.ab.view.form;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.ab.R;
import com.ab.util.ResourceUtil;

public class FormTextItemLeftRight extends FormTextItemLeft {

	public FormTextItemLeftRight(Context context) {
		this(context, null, null);
	}

	public FormTextItemLeftRight(Context context, String text1, String text2) {
		super(context, text1);
		// The superclass constructor has already inflated the layout, so mRootView is available
		// here. mTvRight stays null until this call.
		initRight();
		setRightText(text2);
	}

	TextView mTvRight;
	String mStrRight;

	@Override
	int onGetViewLayoutId() {
		return R.layout.text_view_item_left_right;
	}

	@Override
	void initLeft() {
		mTvLeft = mRootView
				.findViewById(R.id.text_view_item_left_right_left);
	}

	void initRight() {
		mTvRight = mRootView
				.findViewById(R.id.text_view_item_left_right_right);
	}

	public void setRightClickListener(View.OnClickListener l) {
		mTvRight.setOnClickListener(l);
	}

	public void setRightText(String text) {
		mStrRight = text;
		mTvRight.setText(mStrRight);
	}

	public void setRightTextColorId(int colorId) {
		// Resolves the color resource id into a color value before applying it.
		setRightTextColor(getContext().getResources().getColor(colorId));
	}

	public void setRightTextColor(int color) {
		mTvRight.setTextColor(color);
	}

	public void setRightTextDrawAble(int drawAbleId) {
		Drawable drawable2 = ResourceUtil.getDrawable(getContext(), drawAbleId);
		drawable2.setBounds(0, 0, drawable2.getMinimumWidth(),
				drawable2.getMinimumHeight());
		// The drawable goes in the end position, after the text, with its bounds set to its
		// minimum size.
		mTvRight.setCompoundDrawables(null, null, drawable2, null);
		int padding2 = (int) ResourceUtil.getDimen(getContext(),
				R.dimen.default_horizontal_drawable_padding);
		mTvRight.setCompoundDrawablePadding(padding2);
	}

	public TextView getRightTextView() {
		return mTvRight;
	}

}
