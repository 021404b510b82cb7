/*
 * Lists the cameras passed in on entry and, when one is tapped, pops this fragment through the
 * host's popTopFragment, passing that camera's id. onEnter decodes the FragmentParam as a list of
 * Rsp_Camera into mCameraList. The adapter built in createView shows each camera's name in a
 * reused FormTextItemLeft row.
 */
package com.ab.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.ab.R;
import com.ab.base.param.FragmentParam;
import com.ab.jsonEntity.Rsp_Camera;
import com.ab.view.form.FormTextItemLeft;

import java.util.ArrayList;

public class DefaultChooseCameraFragment extends DefaultTitleBarFragment implements AdapterView.OnItemClickListener {
    /**
     * Filled only by onEnter and read by the adapter and by the click handler; list positions map
     * directly to indexes here.
     */
    ArrayList<Rsp_Camera> mCameraList = new ArrayList<>();
    BaseAdapter mListAdapter;
    ListView mListView;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTitle("选择摄像枪");
        View view = inflater.inflate(R.layout.default_choose_camera_fragment, null);
        mListView = view.findViewById(R.id.default_choose_camera_fragment_list);
        initListView();
        return view;
    }

    void initListView() {
        mListAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mCameraList.size();
            }

            @Override
            public Object getItem(int position) {
                return mCameraList.get(position);
            }

            @Override
            public long getItemId(int position) {
                // Every row reports id 0, so clicks rely on position rather than on this id.
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                FormTextItemLeft item;
                // Rows are recycled: a new FormTextItemLeft is built only when the ListView has no
                // view to reuse; otherwise the old one is relabelled.
                if (convertView == null) {
                    item = new FormTextItemLeft(getContext());
                    item.setListItemPadding();
                } else {
                    item = (FormTextItemLeft) convertView;
                }
                item.setLeftText(mCameraList.get(position).getName());
                return item;
            }
        };
        mListView.setOnItemClickListener(this);
        mListView.setAdapter(mListAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Rsp_Camera camera = mCameraList.get(position);
        getContext().popTopFragment(camera.getId());
    }

    @Override
    public void onEnter(FragmentParam data) {
        super.onEnter(data);
        if (data != null) {
            // Decodes the JSON payload as an ArrayList whose elements are Rsp_Camera. Entries are
            // appended, so entering again adds to those already held, and null data leaves the
            // list unchanged.
            ArrayList<Rsp_Camera> cameraList = (ArrayList<Rsp_Camera>) data.asJson(ArrayList.class, Rsp_Camera.class);
            mCameraList.addAll(cameraList);
        }
    }
}
