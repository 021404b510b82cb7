/*
 * A touch-driven button that shows one of four looks (normal, pressed, toggled on, toggled on and
 * pressed) as a top compound drawable with text and a text color. Attributes read once in init
 * choose the drawables, the texts and the toggle behavior. Touches then move mStatus through
 * setStatus, and updateUi paints whatever mStatus and the enable and toggle flags select. In
 * toggle mode a release first asks the toggle listener whether to flip mToggleOn, repaints, and
 * only then runs the click listener.
 */
package com.ab.hiksdk;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.ab.util.ResourceUtil;

/**
 * Registers itself as its own touch listener, so taps reach handleTouch instead of the view's
 * standard click handling.
 */
public class VideoButton extends AppCompatTextView implements View.OnTouchListener {
    private final static String LOG_TAG = VideoButton.class.getSimpleName();

    /**
     * Called on each release in toggle mode with the state the button would move to, before any
     * click listener runs.
     */
    public interface OnToggleListener {
        // Return true alter state, return false not change to state
        boolean onToggle(View v, boolean toggleOn);
    }

    /**
     * Names the four looks; mStatus stays null until init has read attributes.
     */
    enum BtnStatus {
        NORMAL,
        NORMAL_PRESSED,
        TOGGLE_ON,
        TOGGLE_ON_PRESSED
    }

    private boolean mBtnEnable = true;
    private boolean mToggleMode = false;
    private boolean mToggleOn = false;
    /**
     * Read only in toggle mode; it changes only which text colors the toggle-on states use.
     */
    private boolean mToggleSwitchMode = false;
    private String mTextNormal;
    private String mTextToggleOn;

    private int mTextColorNormal;
    private int mTextColorNormalPressed;
    private int mTextColorToggleOn;
    private int mTextColorToggleOnPressed;

    private Drawable mDrawableNormal;
    private Drawable mDrawableNormalPressed;
    private Drawable mDrawableToggleOn;
    private Drawable mDrawableToggleOnPressed;

    private BtnStatus mStatus;
    /**
     * Kept here instead of being handed to the view, so it runs only from handleTouch on
     * ACTION_UP.
     */
    private OnClickListener mListener;
    private OnToggleListener mToggleListener;

    public VideoButton(Context context) {
        super(context);

        init(context, null);
    }

    public VideoButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    public VideoButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context, attrs);
    }

    void init(Context context, AttributeSet attrs) {
        // With no attributes the method returns before setting a status or the touch listener, so
        // such a button ignores touches and updateUi draws nothing.
        if (attrs == null) {
            return;
        }

        TypedArray array = context.obtainStyledAttributes(attrs, com.ab.R.styleable.VideoButton);
        mToggleMode = array.getBoolean(com.ab.R.styleable.VideoButton_vb_toggle_mode, false);
        mBtnEnable = array.getBoolean(com.ab.R.styleable.VideoButton_vb_enable, true);

        mTextNormal = array.getString(com.ab.R.styleable.VideoButton_vb_text_normal);
        mDrawableNormal = ResourceUtil.getDrawable(context, array.getResourceId(com.ab.R.styleable.VideoButton_vb_img_normal, 0));
        int idNormalPressed = array.getResourceId(com.ab.R.styleable.VideoButton_vb_img_normal_pressed, 0);
        if (idNormalPressed != 0) {
            mDrawableNormalPressed = ResourceUtil.getDrawable(context, idNormalPressed);
        }
        // A missing pressed image falls back to the normal one; in toggle mode with only
        // vb_img_normal given, all four states end up showing that one drawable.
        if (mDrawableNormalPressed == null) {
            mDrawableNormalPressed = mDrawableNormal;
        }

        if (mToggleMode) {
            mTextToggleOn = array.getString(com.ab.R.styleable.VideoButton_vb_text_toggle_on);
            mToggleSwitchMode = array.getBoolean(com.ab.R.styleable.VideoButton_vb_toggle_switch_mode, false);

            int idToggleOn = array.getResourceId(com.ab.R.styleable.VideoButton_vb_img_toggle_on, 0);
            if (idToggleOn != 0) {
                mDrawableToggleOn = ResourceUtil.getDrawable(context, idToggleOn);
            }
            if (mDrawableToggleOn == null) {
                mDrawableToggleOn = mDrawableNormal;
            }
            
            int idToggleOnPressed = array.getResourceId(com.ab.R.styleable.VideoButton_vb_img_toggle_on_pressed, 0);
            if (idToggleOnPressed != 0) {
                mDrawableToggleOnPressed = ResourceUtil.getDrawable(context, idToggleOnPressed);
            }
            if (mDrawableToggleOnPressed == null) {
                mDrawableToggleOnPressed = mDrawableToggleOn;
            }
        }
        array.recycle();

        // Text color
        mTextColorNormal = -6248529;
        mTextColorNormalPressed = ResourceUtil.getColor(context, com.ab.R.color.c_blue_2);
        // In switch mode the toggled-on state reuses the normal color and turns blue only while
        // pressed; otherwise toggled-on is blue and pressing it shows the normal color.
        mTextColorToggleOn = mToggleSwitchMode ? -6248529 : ResourceUtil.getColor(context, com.ab.R.color.c_blue_2);
        mTextColorToggleOnPressed = mToggleSwitchMode ? ResourceUtil.getColor(context, com.ab.R.color.c_blue_2) : -6248529;

        // The first setStatus call paints the initial look, since mStatus is still null here.
        setStatus(BtnStatus.NORMAL);
        setOnTouchListener(this);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        mListener = listener;
    }

    public void setOnToggleListener(OnToggleListener listener) {
        mToggleListener = listener;
    }

    public boolean isToggleOn() {
        return mToggleMode ? mToggleOn : false;
    }

    public boolean isBtnEnable() {
        return mBtnEnable;
    }

    public void setToggleOn() {
        setToggle(true);
    }

    public void setToggleOff() {
        setToggle(false);
    }

    public void setBtnEnable(boolean enable) {
        // The method calls updateUi directly because enabling leaves mStatus unchanged, and
        // setStatus would return early on the same status.
        if (mBtnEnable == enable) {
            return;
        }

        mBtnEnable = enable;
        updateUi();
    }

    /**
     * Does nothing outside toggle mode, and sets the state without consulting the toggle listener.
     */
    public void setToggle(boolean toggleOn) {
        if (!mToggleMode) {
            return;
        }

        if (mToggleOn != toggleOn) {
            mToggleOn = toggleOn;
            setStatus(mToggleOn ? BtnStatus.TOGGLE_ON : BtnStatus.NORMAL);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (mBtnEnable) {
            handleTouch(event);
        }

        // Returning true even when disabled consumes every touch, so a disabled button gives no
        // feedback and passes nothing on.
        return true;
    }

    void handleTouch(MotionEvent event) {
        int action = event.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (mToggleMode) {
                    if (mToggleOn) {
                        setStatus(BtnStatus.TOGGLE_ON_PRESSED);
                    } else {
                        setStatus(BtnStatus.NORMAL_PRESSED);
                    }
                } else {
                    setStatus(BtnStatus.NORMAL_PRESSED);
                }
                break;
            // Movement is ignored, so releasing outside the button still counts as a release and
            // fires the listeners.
            case MotionEvent.ACTION_MOVE:
                break;
            // A cancelled gesture restores the unpressed look of the current toggle state without
            // calling any listener.
            case MotionEvent.ACTION_CANCEL:
                setStatus(mToggleMode && mToggleOn ? BtnStatus.TOGGLE_ON : BtnStatus.NORMAL);
                break;
            case MotionEvent.ACTION_UP:
                if (mToggleMode) {
                    boolean toggled = false;
                    if (mToggleListener != null) {
                        // Passes the proposed new state; with no listener set, toggled stays false
                        // and the button never flips on its own.
                        toggled = mToggleListener.onToggle(VideoButton.this, !mToggleOn);
                    }
                    if (toggled) {
                        mToggleOn = !mToggleOn;
                    }
                    if (mToggleOn) {
                        setStatus(BtnStatus.TOGGLE_ON);
                    } else {
                        setStatus(BtnStatus.NORMAL);
                    }
                }

                // The click fires after the status update in both modes, so a click listener
                // reading isToggleOn sees the value the toggle listener allowed.
                if (!mToggleMode) {
                    setStatus(BtnStatus.NORMAL);
                }

                // Click
                if (mListener != null) {
                    mListener.onClick(VideoButton.this);
                }

                break;
        }
    }

    void setStatus(BtnStatus status) {
        // Skipping an equal status avoids a repaint on repeated events, such as a second
        // ACTION_DOWN.
        if (mStatus == status) {
            return;
        }

        mStatus = status;
        updateUi();
    }

    void updateUi() {
        // Without attributes no status is set, so there is nothing to show.
        if (mStatus == null) {
            return;
        }

        Drawable drawable = null;
        int textColor = 0;
        String text = null;

        // A disabled button always shows the normal text, image and color, whatever mStatus holds.
        if (!mBtnEnable) {
            drawable = mDrawableNormal;
            textColor = mTextColorNormal;
            text = mTextNormal;
        } else {
            // text
            if (mToggleMode && mToggleOn) {
                text = mTextToggleOn;
            } else {
                text = mTextNormal;
            }

            // Drawable, color
            switch (mStatus) {
                case NORMAL:
                    drawable = mDrawableNormal;
                    textColor = mTextColorNormal;
                    break;
                case NORMAL_PRESSED:
                    drawable = mDrawableNormalPressed;
                    textColor = mTextColorNormalPressed;
                    break;
                case TOGGLE_ON:
                    drawable = mDrawableToggleOn;
                    textColor = mTextColorToggleOn;
                    break;
                case TOGGLE_ON_PRESSED:
                    drawable = mDrawableToggleOnPressed;
                    textColor = mTextColorToggleOnPressed;
                    break;
            }
        }

        // setCompoundDrawables needs explicit bounds, so the drawable is sized to its minimum
        // dimensions and placed above the text.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        setCompoundDrawables(null, drawable, null, null);
        setTextColor(textColor);
        setText(text);
    }
}
