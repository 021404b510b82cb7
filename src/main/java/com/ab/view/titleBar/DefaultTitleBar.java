/*
 * Builds a title bar with left, center and right containers and a back image on the left. Each
 * side can have its content replaced with a custom view or an inflated layout, and each side can
 * receive a click listener.
 */
package com.ab.view.titleBar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ab.R;

public class DefaultTitleBar extends BaseTitleBar {

	private RelativeLayout mLeftViewContainer;
	private RelativeLayout mCenterViewContainer;
	private RelativeLayout mRightViewContainer;

	private ImageView mLeftReturnImageView;// 左边返回
	
	/**
	 * This chains to BaseTitleBar's three-argument constructor, so onViewCreated still runs.
	 */
	public DefaultTitleBar(Context context) {
		super(context);
	}

	public DefaultTitleBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DefaultTitleBar(Context context, AttributeSet attrs, int satyle) {
		super(context, attrs, satyle);
	}

	@Override
	protected int onGetViewLayoutId() {
		return R.layout.default_title_bar;
	}

	@Override
	protected int onGetTitleTextViewId() {
		return R.id.default_title_bar_title;
	}

	/**
	 * This runs from inside the BaseTitleBar constructor, before this class's field initializers.
	 * The container fields have no initializers, so these assignments are kept; adding
	 * initializers would reset them to null.
	 */
	@Override
	protected void onViewCreated(View view) {
		super.onViewCreated(view);

		mLeftViewContainer = view
				.findViewById(R.id.default_title_bar_left_container);
		mCenterViewContainer = view
				.findViewById(R.id.default_title_bar_center_container);
		mRightViewContainer = view
				.findViewById(R.id.default_title_bar_right_container);
		
		mLeftReturnImageView =view
				.findViewById(R.id.default_title_bar_left_back);
	}

	/**
	 * The back image is hidden and the container is emptied even when view is null, which leaves
	 * the left side blank.
	 */
	public void setCustomizedLeftView(View view) {
		mLeftReturnImageView.setVisibility(GONE);
		getLeftViewContainer().removeAllViews();
		if (view != null) {
			LayoutParams layoutParams = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(CENTER_VERTICAL);
			layoutParams.addRule(ALIGN_PARENT_LEFT);
			getLeftViewContainer().addView(view, layoutParams);
		}
	}

	public void setCustomizedLeftView(int layoutId) {
		// The layout is inflated with no parent, so its root layout params are not applied; the
		// view gets the params built above.
		setCustomizedLeftView(inflate(getContext(), layoutId, null));
	}

	public void setCustomizedCenterView(View view) {
		// The title view is hidden rather than removed, so setTitle still changes its text.
		mTitleTextView.setVisibility(GONE);
		
		getCenterViewContainer().removeAllViews();
		if (view != null) {
			LayoutParams layoutParams = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(CENTER_IN_PARENT);
			getCenterViewContainer().addView(view, layoutParams);
		}
	}

	public void setCustomizedCenterView(int layoutId) {
		setCustomizedCenterView(inflate(getContext(), layoutId, null));
	}

	public void setCustomizedRightView(View view) {
		getRightViewContainer().removeAllViews();
		if (view != null) {
			LayoutParams layoutParams = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(CENTER_VERTICAL);
			layoutParams.addRule(ALIGN_PARENT_RIGHT);
			getRightViewContainer().addView(view, layoutParams);
		}
	}

	public void setCustomizedRightView(int layoutId) {
		setCustomizedRightView(inflate(getContext(), layoutId, null));
	}

	public RelativeLayout getLeftViewContainer() {
		return mLeftViewContainer;
	}

	public RelativeLayout getCenterViewContainer() {
		return mCenterViewContainer;
	}

	public RelativeLayout getRightViewContainer() {
		return mRightViewContainer;
	}

	public void setLeftOnClickListener(OnClickListener l) {
		// The listener is set on the whole container, not on the view placed inside it.
		mLeftViewContainer.setOnClickListener(l);
	}

	public void setCenterOnClickListener(OnClickListener l) {
		mCenterViewContainer.setOnClickListener(l);
	}

	public void setRightOnClickListener(OnClickListener l) {
		mRightViewContainer.setOnClickListener(l);
	}

	public void hideRight (){
		// INVISIBLE keeps the container's space in the layout, unlike GONE.
		mRightViewContainer.setVisibility(INVISIBLE);
	}
	public void showRight (){
		mRightViewContainer.setVisibility(VISIBLE);
	}
	
}
