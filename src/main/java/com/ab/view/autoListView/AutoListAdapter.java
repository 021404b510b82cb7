/*
 * Builds item views from an overridable data source and places them directly into an AutoListView,
 * with no view recycling. Subclasses override getCount, getView and getItemId.
 * notifyCustomListView attaches the target view, rebuilds every child and rebinds the stored click
 * and long-click listeners to the new children. notifyDataSetChanged repeats that rebuild on the
 * view attached last, so notifyCustomListView must run first.
 */
package com.ab.view.autoListView;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

/**
 * 自定义列表适配器
 *
 */
public class AutoListAdapter {

    private static final String LOG_TAG = AutoListAdapter.class.getSimpleName();
    /**
     * mView and mViewGroup are never assigned in this class, so every getView call receives null
     * for both the reused view and the parent.
     */
    private View mView;
    private ViewGroup mViewGroup;

    /**
     * 由子类重写，返回第 i 项的控件，控件中的事件逻辑在此绑定
     */
    public View getView(int i, View view, ViewGroup viewGroup) {
        return null;
    }

    private OnItemClickListener mClickListener;
    private OnItemLongClickListener mLongClickListener;


    public int getCount() {
        return 0;
    }

    public Object getItem(int i) {
        return null;
    }

    public long getItemId(int i) {
        return 0;
    }

    //创建View
    private final void addAllItemViews() {

        mAutoListView.removeAllViews();

        for (int i = 0; i < getCount(); i++) {

            // Child index i equals data position i, which the listener setters rely on when they
            // map children back to positions.
            View view = getView(i, mView, mViewGroup);
            mAutoListView.addView(view, i);
        }

    }

    /**
     * 通知列表。加载控件
     */
    public void notifyDataSetChanged() {
        AutoListView.setAddChildType(true);
        notifyCustomListView(mAutoListView);
    }

    private AutoListView mAutoListView;

    public void notifyCustomListView(AutoListView mCustomListView) {
        this.mAutoListView = mCustomListView;
        mCustomListView.removeAllViews();
        addAllItemViews();
        // The rebuilt children carry no listeners, so the stored ones are rebound; this must
        // follow addAllItemViews because the setters only reach children that exist at call time.
        setOnItemClickListener(mClickListener);
        setOnItemLongClickListener(mLongClickListener);
    }

    /**
     * 绑定点击事件
     *
     * @param listener 监听事件
     */
    public void setOnItemClickListener(final OnItemClickListener listener) {
        mClickListener = listener;

        for (int i = 0; i < mAutoListView.getChildCount(); i++) {

            final int position = i;

            mAutoListView.getChildAt(i).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Log.i(LOG_TAG, "当前Item的值 : " + position);
                    if (listener != null) {
                        // The parent is always null and the id slot carries the item's id.
                        listener.onItemClick(null, view, position, getItemId(position));
                    }
                }
            });
        }
    }

    /**
     * 绑定长按事件
     */
    public void setOnItemLongClickListener(final OnItemLongClickListener mLongClickListener) {
        this.mLongClickListener = mLongClickListener;

        for (int i = 0; i < mAutoListView.getChildCount(); i++) {

            final int position = i;

            mAutoListView.getChildAt(i).setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View view) {

                    if (AutoListAdapter.this.mLongClickListener != null) {
                        AutoListAdapter.this.mLongClickListener.onItemLongClick(null, view, position, getItemId(position));
                    }
                    // Returning true consumes the long press, so the click callback does not also
                    // fire, even when no long-click listener is set; the listener's own return
                    // value is ignored.
                    return true;
                }
            });
        }
    }
}
