/*
 * Lets the user pick an area to share. It fetches the areas that contain machines and drops any
 * whose id matches an area passed in through onEnter. It lists the remaining names, and a tap pops
 * this fragment and hands the chosen area back. The filter reads input_data when the response
 * arrives, so it applies only if onEnter set it by then.
 */
package com.ab.userApp.fragments.share;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.ab.base.param.FragmentParam;
import com.ab.fragment.DefaultTitleBarFragment;
import com.ab.jsonEntity.Rsp_Area;
import com.ab.rest.RestCallBack;
import com.ab.userApp.restfulServices.AreaService;
import com.ab.view.form.FormTextItemLeft;
import com.elvinia.abuserclient.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import retrofit2.Call;

public class ShareChooseArea extends DefaultTitleBarFragment implements
		AdapterView.OnItemClickListener {

    ListView mListView;
    BaseAdapter mListAdapter;

    /**
     * Backs the adapter; its contents are replaced on each successful response.
     */
    List<Rsp_Area> mAreas = new ArrayList<>();
    /**
     * This is assigned only when onEnter receives a parameter. While it is null, onSuccess leaves
     * the area list unfiltered.
     */
    List<Rsp_Area> input_data;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	setTitle("选择分享的区域");
        View view = inflater.inflate(R.layout.fragment_share_choose_area, null);

        mListView = view.findViewById(R.id.fragment_share_choose_area_listView);
        // This adapter reads mAreas directly, so row positions match mAreas indexes, as
        // onItemClick relies on.
        mListAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mAreas.size();
            }

            @Override
            public Object getItem(int i) {
                return null;
            }

            @Override
            public long getItemId(int i) {
                return 0;
            }

            @Override
            public View getView(int i, View view, ViewGroup container) {
                FormTextItemLeft leftText;
                if(view == null){
                    leftText = new FormTextItemLeft(getContext());
                    leftText.setListItemPadding();
                    view = leftText;
                }else{
                    // A recycled row is cast back, which holds because getView only ever creates
                    // FormTextItemLeft rows.
                    leftText = (FormTextItemLeft)view;
                }

                Rsp_Area area = mAreas.get(i);
                leftText.setLeftText(area.getName());
                return view;
            }
        };
        mListView.setAdapter(mListAdapter);
        mListView.setOnItemClickListener(this);

        // The request starts as soon as the view is built; the list stays empty until onSuccess
        // fills it.
        callGetAreaList();

        return view;
    }

    void callGetAreaList(){

        callRest(AreaService.class, new RestCallBack<AreaService, ArrayList<Rsp_Area>>() {
            @Override
            public Call<ArrayList<Rsp_Area>> createCall(AreaService service) {
                return service.getAreaListContainsMachine();
            }

            @Override
            public void onSuccess(ArrayList<Rsp_Area> response) {
                // Clearing first keeps a repeated response from duplicating areas.
                mAreas.clear();
                mAreas.addAll(response);

                // With input_data null the loop condition fails at once and the full list is
                // shown. Example: areas with ids 1, 2 and 3 and input holding id 2 leave 1 and 3.
                for (Iterator<Rsp_Area> iter = mAreas.iterator(); input_data != null && iter.hasNext(); ) {
                    Rsp_Area area = iter.next();
                    boolean alreadyIn = false;
                    for (Rsp_Area area1 : input_data) {
                        // Areas are matched by equal ids, not by object identity.
                        if (area1.getId().equals(area.getId())) {
                            alreadyIn = true;
                            break;
                        }
                    }

                    if (alreadyIn) {
                        // Removing through the iterator avoids a ConcurrentModificationException
                        // while looping over mAreas.
                        iter.remove();
                    }
                }

                // The adapter is notified only after filtering, so removed areas are never drawn.
                mListAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Rsp_Area area = mAreas.get(i);
        // The chosen area is handed back as the result of popping this fragment.
        getContext().popTopFragment(area);
    }

    @Override
    public void onEnter(FragmentParam param) {
        super.onEnter(param);
        if (param != null) {
            // The parameter is parsed as a JSON list of Rsp_Area, holding the areas to exclude.
            input_data = param.asJson(ArrayList.class, Rsp_Area.class);
        }
    }
}
