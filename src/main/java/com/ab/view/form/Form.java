/*
 * Lays out a vertical form in which each added child gets its own row. The constructor reads the
 * round-corner and divider flags and builds the inner mRoot column. It then adds mRoot through the
 * overridden addView, which hands mRoot to the superclass and wraps any other child in a new
 * padded row appended to mRoot. A row's background depends on the flags and on how many rows
 * already exist, so adding a row can restyle the previous row through mLastItemContainer. Clicking
 * a row reports the form and that row's position to the listener.
 */
package com.ab.view.form;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ab.R;
import com.ab.util.ResourceUtil;

/**
 *
 * 圆角等形式配置
 */
public class Form extends LinearLayout {

	/**
	 * 根节点
	 */
	protected LinearLayout mRoot;

	/**
	 * 是否显示分割线
	 */
	protected boolean mShowDivider = true;
	/**
	 * 是否圆角
	 */
	protected boolean mRoundCorner = false;

	/**
	 * 最近添加一项的容器指针
	 */
	protected LinearLayout mLastItemContainer = null;

	public Form(Context context) {
		this(context, null);
	}

	public Form(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public Form(Context context, AttributeSet attrs, int defStyleAttr) {
		this(context, attrs, defStyleAttr, 0);
	}

	public Form(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr);

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.Form);
		mRoundCorner = a.getBoolean(
				R.styleable.Form_form_round_corner,
				false);
		mShowDivider = a.getBoolean(
				R.styleable.Form_form_show_divider,
				true);
		a.recycle();

		// mRoot must be assigned before the addView call below, because addView recognises it by
		// identity.
		mRoot = new LinearLayout(context);
		mRoot.setOrientation(VERTICAL);
		if (mRoundCorner) {
			mRoot.setBackgroundResource(R.drawable.form_bg_round_corner_selector);
		} else {
			mRoot.setBackgroundResource(R.drawable.form_bg_selector);
		}

		int dividerPadding = (int) ResourceUtil.getDimen(context,
				R.dimen.divider_height);

		// Top and bottom padding always equal the divider height; left and right padding get it
		// only when corners are rounded.
		mRoot.setPadding(mRoundCorner ? dividerPadding : 0, dividerPadding,
				mRoundCorner ? dividerPadding : 0, dividerPadding);

		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		addView(mRoot, lp);
	}

	/**
	 * 添加到根部
	 *
	 * @param child
	 * @param index
	 * @param params
	 */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {

		// The index argument is not used for rows, since every row is appended at the end of
		// mRoot.
		if (child == mRoot) {
			// 根节点
			super.addView(mRoot, index, params);
		} else {
			LinearLayout ll = new LinearLayout(getContext());
			// Counted before the new row is added, so this is the new row's zero-based position
			// and the value the click listener reports.
			final int curItemCount = mRoot.getChildCount();

			if (mRoundCorner) {
				// The newest row always takes a bottom-rounded background, and the previous row is
				// restyled. With three rows, row 0 becomes top-and-bottom and then top, while row
				// 1 becomes bottom and then middle. The result is row 0 top, row 1 middle and row
				// 2 bottom.
				if (curItemCount == 0) {
					ll.setBackgroundResource(R.drawable.form_item_bg_round_corner_top_and_bottom_selector);
				} else if (curItemCount == 1) {
					// 修改上一个
					mLastItemContainer
							.setBackgroundResource(R.drawable.form_item_bg_round_corner_top_selector);
					ll.setBackgroundResource(mShowDivider ? R.drawable.form_item_bg_round_corner_bottom_selector
							: R.drawable.form_item_bg_round_corner_bottom_no_divider_selector);
				} else {
					// 修改上一个
					mLastItemContainer
							.setBackgroundResource(mShowDivider ? R.drawable.form_item_bg_selector
									: R.drawable.form_item_bg_no_divider_selector);

					// 修改当前
					ll.setBackgroundResource(mShowDivider ? R.drawable.form_item_bg_round_corner_bottom_selector
							: R.drawable.form_item_bg_round_corner_bottom_no_divider_selector);
				}
			} else {
				// Without rounded corners the first row, or every row when mShowDivider is false,
				// uses the no-divider background.
				if (curItemCount == 0 || !mShowDivider) {
					ll.setBackgroundResource(R.drawable.form_item_bg_no_divider_selector);
				} else {
					ll.setBackgroundResource(R.drawable.form_item_bg_selector);
				}
			}

			int padding = (int) ResourceUtil.getDimen(getContext(),
					R.dimen.form_item_padding_horizontal);
			int padding2 = (int) ResourceUtil.getDimen(getContext(),
					R.dimen.form_item_padding_vertical);
			ll.setPadding(padding, padding2, padding, padding2);
			ll.addView(child, params);

			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);

			mRoot.addView(ll, lp);

			// The listener is read at click time, so it may be set or replaced after rows exist.
			ll.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mItemClickListener != null) {
						mItemClickListener.onRowClick(Form.this, curItemCount);
					}
				}
			});

			// Kept so that the next addition can change this row's background.
			mLastItemContainer = ll;
		}
	}

	protected OnItemClickListener mItemClickListener;

	public void setItemClickListener(OnItemClickListener l) {
		this.mItemClickListener = l;
	}

	public static interface OnItemClickListener {
		/**
		 * Invoked when the view of a row in the form has been clicked.
		 *
		 * @param form
		 *            the form
		 * @param index
		 *            the index of the row view in the form when the click
		 *            occurred
		 */
		void onRowClick(Form form, int index);
	}

}
