/*
 * Builds a row view from the list_item_test layout, taking its icon and name from XML attributes
 * and adding the inflated layout as its only child. Three public status setters each change the
 * status text and toggle a rotating loading image and a done marker. The constructors all go
 * through init. The running rotation is kept in one field so a later call can cancel it.
 */
package com.ab.userApp.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.util.InflaterUtil;
import com.elvinia.abuserclient.R;

public class TestItem extends LinearLayout {

    /**
     * Stays 0, and mName stays null, when the view is built without attributes.
     */
    private int mIcoResId;
    private String mName;

    private ImageView mImageIco;
    private ImageView mImageLoading;
    private ImageView mImageLoadingDone;
    private TextView mTvName;
    private TextView mTvStatus;

    private Animation mAnimation;

    public TestItem(Context context) {
        super(context);
        init(context, null);
    }

    public TestItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TestItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Order matters: initAttr fills mIcoResId and mName, which initView then applies to the
     * inflated views.
     */
    void init(Context context, AttributeSet attrs) {
        initAttr(context, attrs);
        initView(context);
    }

    void initView(Context context) {
        View v = InflaterUtil.inflate(context, R.layout.list_item_test);
        // The layout is inflated without a parent, so its own root params are dropped; these make
        // it fill the width and wrap the height.
        LayoutParams layoutParams =
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(v, layoutParams);
        mImageIco = v.findViewById(R.id.list_item_test_ico);
        mTvName = v.findViewById(R.id.list_item_test_tvName);
        mTvStatus = v.findViewById(R.id.list_item_test_tvStatus);
        mImageLoading = v.findViewById(R.id.list_item_test_loading);
        mImageLoadingDone = v.findViewById(R.id.list_item_test_loading_done);

        mImageIco.setImageResource(mIcoResId);
        mTvName.setText(mName);
    }

    void initAttr(Context context, AttributeSet attrs) {
        // Views created in code pass null attrs and keep the field defaults.
        if (attrs == null) {
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TestItem);
        // A missing icon falls back to test_0.
        mIcoResId = typedArray.getResourceId(R.styleable.TestItem_test_item_ico, R.drawable.test_0);
        mName = typedArray.getString(R.styleable.TestItem_test_item_name);
        typedArray.recycle();
    }

    void showLoading() {
        mImageLoading.setVisibility(VISIBLE);
        if (mAnimation != null) {
            // Cancels the rotation from an earlier call so repeated processing states do not stack
            // animations.
            mAnimation.cancel();
        }
        // One full turn about the image's centre, at half its width and half its height.
        mAnimation = new RotateAnimation(
                0, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        mAnimation.setRepeatCount(Animation.INFINITE);
        // Each turn takes 500 ms and repeats without end, slowing toward the end of every turn.
        mAnimation.setDuration(500);
        mAnimation.setInterpolator(new DecelerateInterpolator());

        mImageLoading.startAnimation(mAnimation);
    }

    void hideLoading() {
        if (mAnimation != null) {
            mAnimation.cancel();
            mAnimation = null;
        }
        mImageLoading.clearAnimation();
        // INVISIBLE keeps the image's layout space, so the row does not shift when loading ends.
        mImageLoading.setVisibility(INVISIBLE);
    }

    void showDone() {
        mImageLoadingDone.setVisibility(View.VISIBLE);
    }

    void hideDone() {
        mImageLoadingDone.setVisibility(View.INVISIBLE);
    }

    public void setStatusDone(){
        mTvStatus.setText("已完成");
        hideLoading();
        showDone();
    }
    public void setStatusWaiting(){
        mTvStatus.setText("等待中...");
        hideLoading();
        hideDone();
    }
    public void setStatusProcessing(){
        mTvStatus.setText("正在执行...");
        showLoading();
        hideDone();
    }

    public String getName() {
        return mName;
    }
}
