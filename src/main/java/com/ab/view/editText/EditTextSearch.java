/*
 * Search field that adds a left search icon to the clearable field and, while unfocused, empty and
 * showing a hint, draws the hint and icon centered horizontally. The icon is the left drawable
 * given at construction, else a default one, and reaches the screen through the overridden
 * getDrawableLeft.
 */
package com.ab.view.editText;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.ab.R;
import com.ab.util.ResourceUtil;

public class EditTextSearch extends EditTextClearAble {

    public EditTextSearch(Context context) {
        super(context);
    }

    public EditTextSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextSearch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    void onInit() {
        super.onInit();
        mDrawableSearch = mDrawableLeft;
        if (mDrawableSearch == null) {
            mDrawableSearch = ResourceUtil.getDrawable(getContext(), R.drawable.search_ico);
        }
        mDrawableSearch.setBounds(0, 0, mDrawableSearch.getIntrinsicWidth(),
                mDrawableSearch.getIntrinsicHeight());
        // The parent's onInit already redrew before mDrawableSearch was set, leaving the left slot
        // empty, so the drawables are redrawn now that the icon exists.
        updateDrawables();
    }

    Drawable mDrawableSearch;

    @Override
    protected void onDraw(Canvas canvas) {
        // When focused, holding text or lacking a hint, content and icon are drawn at the left as usual.
        if (isFocused() || getText().length() > 0 || getHint() == null) {
            super.onDraw(canvas);
        } else {
            // 未获得焦点时，将提示文字和搜索图标整体水平居中
            float textWidth = getPaint().measureText(getHint().toString());
            int drawablePadding = getCompoundDrawablePadding();
            float bodyWidth = textWidth + mDrawableSearch.getIntrinsicWidth()
                    + drawablePadding;
            // Shifts by half the free width; e.g. width 600, paddings 20 each, hint 200, icon 40
            // and drawable padding 10 give a body of 250 and a shift of (600-250-40)/2 = 155.
            canvas.translate((getWidth() - bodyWidth - getPaddingLeft() - getPaddingRight()) / 2, 0);
            super.onDraw(canvas);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        super.onFocusChange(v, hasFocus);
    }

    @Override
    Drawable getDrawableLeft() {
        return mDrawableSearch;
    }

}
