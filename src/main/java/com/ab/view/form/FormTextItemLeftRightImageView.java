/*
 * Adds a right-hand image view to the left-label row. It overrides the layout and left-view hooks
 * that the superclass constructor calls, and it looks up the image view afterwards.
 */
package com.ab.view.form;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.ab.R;
import com.ab.util.ResourceUtil;

public class FormTextItemLeftRightImageView extends FormTextItemLeft {

	public FormTextItemLeftRightImageView(Context context) {
		this(context, null);
	}

	public FormTextItemLeftRightImageView(Context context, String text1) {
		super(context, text1);
		// Runs after the super constructor has inflated the layout. mIvRight is null before this
		// line.
		initRight();
	}

	ImageView mIvRight;

	@Override
	int onGetViewLayoutId() {
		return R.layout.text_view_item_left_right_imageview;
	}

	@Override
	void initLeft() {
		mTvLeft = mRootView
				.findViewById(R.id.text_view_item_left_right_left);
	}

	void initRight() {
		// The image is looked up by the layout's delete id.
		mIvRight = mRootView
				.findViewById(R.id.text_view_item_left_right_delete);
	}

	public void setRightClickListener(View.OnClickListener l) {
		mIvRight.setOnClickListener(l);
	}

	/**
	 * Bounds are set to the drawable's minimum size and then handed to the image view.
	 */
	public void setRightDrawAble(int drawAbleId) {
		Drawable drawable2 = ResourceUtil.getDrawable(getContext(), drawAbleId);
		drawable2.setBounds(0, 0, drawable2.getMinimumWidth(),
				drawable2.getMinimumHeight());
		mIvRight.setImageDrawable(drawable2);
	}

	public ImageView getRightImageView() {
		return mIvRight;
	}

}
