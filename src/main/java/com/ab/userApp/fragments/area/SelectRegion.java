/*
 * Shows the region list fetched from the server with a search box, and marks the region whose id
 * matches the one passed in. A tap is handled according to the type in the SelectRegionData
 * received by onEnter. Type 0 hands the choice back to the caller by posting a SelectRegionEvent
 * and popping this page. Type 1 saves the region for the given area on the server and pops only
 * once that call succeeds. onEnter must supply the data before the list renders or is tapped,
 * since both read it without a null check.
 */
package com.ab.userApp.fragments.area;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.ab.base.param.FragmentParam;
import com.ab.fragment.DefaultTitleBarFragment;
import com.ab.helper.SearchHelper;
import com.ab.jsonEntity.Rsp_Region;
import com.ab.jsonEntity.Rsp_SuccessMessage;
import com.ab.rest.RestCallBack;
import com.ab.userApp.event.SelectRegionEvent;
import com.ab.userApp.jsonParam.SelectRegionData;
import com.ab.userApp.restfulServices.AreaService;
import com.ab.userApp.restfulServices.RegionService;
import com.ab.view.editText.EditTextSearch;
import com.ab.view.form.FormTextItemLeftRight;
import com.elvinia.abuserclient.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * 选择地域。
 */
public class SelectRegion extends DefaultTitleBarFragment implements AdapterView.OnItemClickListener
{
    ListView mListView;
    EditTextSearch mSearchEditTv;
    BaseAdapter mListAdapter;
    SearchHelper<Rsp_Region> mSearchHelper;
    /**
     * Set only in onEnter from the JSON param. It stays null if no param was given.
     */
    SelectRegionData input_regionData;

    /**
     * The adapter and the search helper both work on this same list instance.
     */
    ArrayList<Rsp_Region>mRegionList = new ArrayList<>();

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState)
    {
        setTitle("选择地域");
        View view = inflater.inflate(R.layout.fragment_select_region, null);
        mListView = view.findViewById(R.id.fragment_select_region_listView);
        mSearchEditTv = view.findViewById(R.id.fragment_select_region_searchEditText);

        initView();
        getRegionData();
        return view;
    }

    void initView()
    {
        mListAdapter = new BaseAdapter()
        {
            @Override
            public int getCount()
            {
                return mRegionList.size();
            }

            @Override
            public Object getItem(int position)
            {
                return null;
            }

            @Override
            public long getItemId(int position)
            {
                return 0;
            }

            @Override
            public View getView(int position, View rootView, ViewGroup parent)
            {
                FormTextItemLeftRight formItem;
                if (rootView == null)
                {
                    formItem = new FormTextItemLeftRight(getContext());
                    formItem.setListItemPadding();
                    rootView = formItem;
                }
                else
                {
                    formItem = (FormTextItemLeftRight) rootView;
                }
                Rsp_Region item = mRegionList.get(position);
                formItem.setLeftText(item.getName());
                // The "已选" mark appears on at most one row per id. A null selected id leaves every
                // row unmarked.
                String selectedRegionId = input_regionData.getSelectedRegionId();
                if (selectedRegionId != null && selectedRegionId.equals(item.getId()))
                {
                    formItem.setRightText("已选");
                }
                else
                {
                    formItem.setRightText("");
                }
                return rootView;
            }
        };
        mListView.setAdapter(mListAdapter);
        mListView.setOnItemClickListener(this);

        // The helper is built on mRegionList and the search box, and refreshes the list through
        // onShowingDataChange.
        mSearchHelper = new SearchHelper<Rsp_Region>(mRegionList, mSearchEditTv)
        {
            @Override
            public boolean onSearchCompare(String searchString, Rsp_Region data)
            {
                //仅仅是比较是否包含
                return data.getName().contains(searchString);
            }

            @Override
            public void onShowingDataChange()
            {
                mListAdapter.notifyDataSetChanged();
            }
        };
    }

    public void getRegionData( )
    {
        callRest(RegionService.class, new RestCallBack<RegionService, ArrayList<Rsp_Region>>()
        {
            @Override
            public void onSuccess(ArrayList<Rsp_Region> list)
            {
                // New regions are appended without clearing the list, so this relies on the fetch
                // running once per createView.
                mRegionList.addAll(list);
                mListAdapter.notifyDataSetChanged();
            }

            @Override
            public Call<ArrayList<Rsp_Region>> createCall(RegionService regionService)
            {
                return regionService.getRegionList();

            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        int type = input_regionData.getType();
        final Rsp_Region region = mRegionList.get(position);
        // Type 0 returns the chosen id and name by event only, with no server call.
        if (type == 0)
        {
            SelectRegionEvent event = new SelectRegionEvent();
            event.setRegionId(region.getId());
            event.setRegionName(region.getName());
            EventBus.getDefault().post(event);
            getContext().popTopFragment();
        }
        else if(type == 1)
        {
            // Type 1 pops only on a successful setRegion call. On failure this page stays open.
            // Any other type does nothing on tap.
            callRest(AreaService.class, new RestCallBack<AreaService, Rsp_SuccessMessage>()
            {
                @Override
                public void onSuccess(Rsp_SuccessMessage data)
                {
                    getContext().popTopFragment();
                }

                @Override
                public Call<Rsp_SuccessMessage> createCall(AreaService areaService)
                {
                    // region is final so the callback can read the tapped region when it builds
                    // the request.
                    return areaService.setRegion(input_regionData.getAreaId(), region.getId());
                }
            });
        }
    }

    @Override
    public void onEnter(FragmentParam param)
    {
        super.onEnter(param);
        if (param != null)
        {
            input_regionData = param.asJson(SelectRegionData.class);
        }
    }
}
