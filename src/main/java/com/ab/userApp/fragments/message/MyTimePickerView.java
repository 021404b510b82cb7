/*
 * Widens the picker's listener type with onCancel. The setter registers the listener with the base
 * class for picks and also keeps it here, so the base's onCancel hook can be passed on.
 */
package com.ab.userApp.fragments.message;

import android.content.Context;

import com.bigkoo.pickerview.TimePickerView;

/**
 * TimePickerView whose listener also hears when the picker closes without a pick.
 */
public class MyTimePickerView extends TimePickerView {

    public interface OnTimeSelectListener extends TimePickerView.OnTimeSelectListener {
        void onCancel();
    }

    private OnTimeSelectListener mListener;

    public MyTimePickerView(Context context, Type type) {
        super(context, type);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        super.setOnTimeSelectListener(listener);
        mListener = listener;
    }

    @Override
    protected void onCancel() {
        // If no listener was set through this class's setter, the cancel is dropped.
        if (mListener != null) {
            mListener.onCancel();
        }
    }
}
