/*
 * Builds its layout in code. create() stacks an optional title, message and caller view in a
 * white, rounded, vertical LinearLayout, adds a button row, and sets the result on a dialog with
 * the default_dialog style and a transparent window. Builder setters only record values and return
 * this for chaining. Nothing is built until create(), and each create() call makes a new dialog
 * from the values current at that moment. Default button labels are fixed text literals.
 */
package com.ab.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.R;
import com.ab.base.BaseActivity;
import com.ab.util.DimensionUtil;

/**
 * App dialog. Either filled by the caller with setContentView, or built by {@link Builder} as a
 * title, a message, an optional view and up to two buttons; a button press runs its listener,
 * then dismisses.
 */
public class DefaultDialog extends Dialog {

    /**
     * The theme comes from the caller; create() always passes R.style.default_dialog.
     */
    public DefaultDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        protected Context mContext;
        private String mTitle;
        private String mMessage;
        private View mContentView;
        /**
         * Defaults to true, so a built dialog closes on back press and on an outside touch unless
         * setCancelAble(false) is called.
         */
        private boolean mCancelAble = true;
        /**
         * A null text means no button of that kind is added. The setters that take no text fill in
         * a default label.
         */
        private String mPositiveText;
        private OnClickListener mPositiveListener;
        private String mNegativeText;
        private OnClickListener mNegativeListener;
        private DialogInterface.OnDismissListener mDismissListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        /**
         * A view shown under the message, with its own layout params.
         */
        public Builder setContentView(View view) {
            mContentView = view;
            return this;
        }

        public Builder setCancelAble(boolean cancelAble) {
            mCancelAble = cancelAble;
            return this;
        }

        public Builder setOndismissListener(DialogInterface.OnDismissListener listener) {
            mDismissListener = listener;
            return this;
        }

        /**
         * The single confirm button; it takes the positive slot.
         */
        public Builder setButton(String text, OnClickListener listener) {
            return setPositiveButton(text, listener);
        }

        public Builder setButton(OnClickListener listener) {
            return setPositiveButton(listener);
        }

        public Builder setPositiveButton(String text, OnClickListener listener) {
            mPositiveText = text;
            mPositiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(OnClickListener listener) {
            return setPositiveButton("确定", listener);
        }

        public Builder setNegativeButton(String text, OnClickListener listener) {
            mNegativeText = text;
            mNegativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(OnClickListener listener) {
            return setNegativeButton("取消", listener);
        }

        /**
         * Adds a cancel button with the default label and no listener, so pressing it only
         * dismisses.
         */
        public Builder setNegativeButton() {
            return setNegativeButton("取消", null);
        }

        /**
         * Builds rows in a fixed order: title, message, content view, buttons. A field left null
         * just drops its row.
         */
        public DefaultDialog create() {
            final DefaultDialog dialog = new DefaultDialog(mContext, R.style.default_dialog);
            int padding = DimensionUtil.dipToPix(mContext, 16);

            LinearLayout root = new LinearLayout(mContext);
            root.setOrientation(LinearLayout.VERTICAL);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.WHITE);
            bg.setCornerRadius(DimensionUtil.dipToPix(mContext, 8));
            root.setBackground(bg);
            // The minimum width is 4/5 of the screen width in pixels, e.g. 864 px on a 1080 px
            // wide screen, so short messages still give a wide card.
            root.setMinimumWidth(mContext.getResources().getDisplayMetrics().widthPixels * 4 / 5);

            if (mTitle != null) {
                TextView title = new TextView(mContext);
                title.setText(mTitle);
                title.setTextSize(18);
                title.setTypeface(Typeface.DEFAULT_BOLD);
                title.setTextColor(Color.BLACK);
                // The title has no bottom padding; the message's top padding supplies the gap
                // between them.
                title.setPadding(padding, padding, padding, 0);
                root.addView(title);
            }
            if (mMessage != null) {
                TextView message = new TextView(mContext);
                message.setText(mMessage);
                message.setTextSize(15);
                message.setTextColor(Color.DKGRAY);
                message.setPadding(padding, padding, padding, padding);
                root.addView(message);
            }
            if (mContentView != null) {
                root.addView(mContentView);
            }

            LinearLayout buttons = new LinearLayout(mContext);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            // Gravity.END pushes the buttons to the trailing edge. The negative button is added
            // first, so it sits left of the positive one in left-to-right layouts.
            buttons.setGravity(Gravity.END);
            if (mNegativeText != null) {
                buttons.addView(createButton(dialog, mNegativeText, mNegativeListener, DialogInterface.BUTTON_NEGATIVE, Color.GRAY));
            }
            if (mPositiveText != null) {
                buttons.addView(createButton(dialog, mPositiveText, mPositiveListener, DialogInterface.BUTTON_POSITIVE,
                        mContext.getResources().getColor(R.color.theme_1)));
            }
            root.addView(buttons);

            // WRAP_CONTENT lets the root's size follow its content and its 4/5 minimum width.
            dialog.setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The transparent window background lets the rounded white root show its corners
            // instead of sitting on the theme's window background.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(mCancelAble);
            // Outside-touch cancel follows the same flag as back-press cancel; the builder cannot
            // set the two apart.
            dialog.setCanceledOnTouchOutside(mCancelAble);
            if (mDismissListener != null) {
                dialog.setOnDismissListener(mDismissListener);
            }
            return dialog;
        }

        /**
         * which is BUTTON_NEGATIVE or BUTTON_POSITIVE and is passed to the listener, so one
         * listener can serve both buttons.
         */
        private View createButton(final DefaultDialog dialog, String text, final OnClickListener listener, final int which, int color) {
            TextView btn = new TextView(mContext);
            int padding = DimensionUtil.dipToPix(mContext, 12);
            btn.setText(text);
            btn.setTextSize(16);
            btn.setTextColor(color);
            btn.setPadding(padding * 2, padding, padding * 2, padding);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null listener is allowed; the click then only dismisses.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                    // Dismiss runs after the listener, so the listener still sees the dialog open.
                    // Because it always runs, a listener cannot keep the dialog open.
                    dialog.dismiss();
                }
            });
            return btn;
        }
    }

    /**
     * Error notice that cannot be cancelled; its button closes the screen that showed it by popping
     * the activity's top fragment.
     */
    public static class ErrorPopTopFragmentBuilder extends Builder {
        /**
         * Uses a fixed default title literal.
         */
        public ErrorPopTopFragmentBuilder(BaseActivity context, String message) {
            this(context, "提示", message);
        }

        public ErrorPopTopFragmentBuilder(final BaseActivity context, String title, String message) {
            super(context);
            setTitle(title);
            setMessage(message);
            // With cancelling off, back press and outside touch do nothing. The only way out is
            // the button, which pops the fragment and then dismisses.
            setCancelAble(false);
            setButton(new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    context.popTopFragment();
                }
            });
        }
    }
}
