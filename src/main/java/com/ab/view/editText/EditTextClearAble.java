/*
 * Text field that shows a clear icon at its right edge only while it is focused and holds text,
 * and empties itself when that icon is tapped. Its own focus and text changes recompute whether
 * the icon shows, then redraw through the getters, where getDrawableRight yields the clear icon or
 * null. A right drawable given at construction is reused as the clear icon; otherwise a default is
 * loaded.
 */
package com.ab.view.editText;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ab.R;
import com.ab.util.ResourceUtil;

/**
 * 带清空按钮的输入框
 *
 */
public class EditTextClearAble extends EditText implements View.OnFocusChangeListener, TextWatcher {

    protected Drawable mDrawableClear, mDrawableClearShowing;

    //region 初始化信息

    public EditTextClearAble(Context context) {
        super(context);
    }

    public EditTextClearAble(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextClearAble(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    void onInit() {
        super.onInit();
        initClearBtn();
    }

    void initClearBtn() {
        mDrawableClear = mDrawableRight;
        if (mDrawableClear == null)
            mDrawableClear = ResourceUtil.getDrawable(getContext(), R.drawable.edit_text_clear);
        // setCompoundDrawables draws with the bounds already set, so the icon needs its intrinsic
        // size here or it would not appear.
        mDrawableClear.setBounds(0, 0, mDrawableClear.getIntrinsicWidth(), mDrawableClear.getIntrinsicHeight());
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    //endregion

    //region 事件监听

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Index 2 is the right drawable, which is null while the icon is hidden, so a tap
            // where a hidden icon would be does nothing.
            Drawable drawableRight = getCompoundDrawables()[2];
            if (drawableRight != null) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                int iconHeight = drawableRight.getBounds().height();
                int top = (getHeight() - iconHeight) / 2;
                // The hit box spans the drawable column horizontally and the vertically centered
                // icon band; e.g. width 400, totalPaddingRight 60 and paddingRight 10 give 340 < x
                // < 390, and height 100 with a 40px icon gives 30 < y < 70.
                boolean isXContained = x > getWidth() - getTotalPaddingRight() && x < getWidth() - getPaddingRight();
                boolean isYContained = y > top && y < (top + iconHeight);
                // Clearing fires onTextChanged, which hides the icon while focused; the event
                // still passes to super afterwards.
                if (isXContained && isYContained)
                    setText("");
            }
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    protected void setClearIconVisible(boolean visible) {
        mDrawableClearShowing = visible ? mDrawableClear : null;
        updateDrawables();
    }

    protected void updateDrawables() {
        setCompoundDrawables(getDrawableLeft(), getDrawableTop(), getDrawableRight(), getDrawableBottom());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        if (isFocused()) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
    //endregion

    @Override
    Drawable getDrawableRight() {
        return mDrawableClearShowing;
    }
}
