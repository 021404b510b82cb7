/*
 * Adapts a list of presets to a list widget, one single-line row per preset. The list is held by
 * reference, not copied, and each row's position is its item id.
 */
package com.ab.userApp.fragments.hiksdk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ab.jsonEntity.Rsp_CameraLiveParamPvia;

import java.util.List;

/**
 * Lists a Pvia camera's preset points by name for the PTZ preset popup.
 */
public class PopupWindowAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<Rsp_CameraLiveParamPvia.PresetsBean.ListBean> mList;

    public PopupWindowAdapter(Context context, List<Rsp_CameraLiveParamPvia.PresetsBean.ListBean> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Because the position is the id, ids change whenever entries are inserted into or removed
        // from the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when no recycled view is passed in. The cast below depends on
            // the root of simple_list_item_1 being a TextView.
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(mList.get(position).getPresetPointName());
        return convertView;
    }
}
