/*
 * Text field that snapshots its compound drawables at construction and exposes them through
 * overridable package-level getters. Subclasses override those getters and redraw through them to
 * swap in their own icons, while the original drawables stay in the fields.
 */
package com.ab.view.editText;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

public class EditText extends android.widget.EditText {
    protected Drawable mDrawableLeft;
    protected Drawable mDrawableTop;
    protected Drawable mDrawableRight;
    protected Drawable mDrawableBottom;

    public EditText(Context context) {
        super(context);
        onInit();
    }

    public EditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        onInit();
    }

    public EditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        onInit();
    }

    /**
     * getCompoundDrawables returns left, top, right and bottom in that order; every constructor
     * runs this, so subclass overrides also run during construction.
     */
    void onInit() {
        Drawable[] drawables = getCompoundDrawables();
        mDrawableLeft = drawables[0];
        mDrawableTop = drawables[1];
        mDrawableRight = drawables[2];
        mDrawableBottom = drawables[3];
    }

    Drawable getDrawableLeft() {
        return mDrawableLeft;
    }

    Drawable getDrawableTop() {
        return mDrawableTop;
    }

    Drawable getDrawableRight() {
        return mDrawableRight;
    }

    Drawable getDrawableBottom() {
        return mDrawableBottom;
    }


}
