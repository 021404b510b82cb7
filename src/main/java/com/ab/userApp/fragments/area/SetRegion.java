/*
 * Collects a region and an address for a new area whose name arrives as a string in onEnter, then
 * creates the area on the server. Form row 0 opens SelectRegion in type 0 mode, and the
 * SelectRegionEvent it posts fills the region id and name here. Row 1 opens InfoEdit for the
 * address, and a SetAreaAddressEvent sets the address text. The next button requires a region. On
 * success, a CreateAreaEvent carries the new area to listeners such as SelectArea before this page
 * closes.
 */
package com.ab.userApp.fragments.area;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ab.base.param.FragmentParam;
import com.ab.fragment.DefaultTitleBarFragment;
import com.ab.jsonEntity.Rsp_Area;
import com.ab.rest.RestCallBack;
import com.ab.userApp.event.CreateAreaEvent;
import com.ab.userApp.event.SelectRegionEvent;
import com.ab.userApp.event.SetAreaAddressEvent;
import com.ab.userApp.fragments.InfoEdit;
import com.ab.userApp.jsonParam.InfoEditData;
import com.ab.userApp.jsonParam.SelectRegionData;
import com.ab.userApp.restfulServices.AreaService;
import com.ab.util.ToastUtil;
import com.ab.view.form.Form;
import com.elvinia.abuserclient.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 * 设置地域信息，并调用创建接口。
 */
public class SetRegion extends DefaultTitleBarFragment implements View.OnClickListener, Form.OnItemClickListener
{
    String input_areaName;
    /**
     * Stays null until a SelectRegionEvent arrives. A null value blocks the next button.
     */
    String mSelectedRegionId;
    TextView mTvRegionName;
    TextView mTvAddress;
    Button mBtnNext;
    Form mForm;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState)
    {
        setTitle("设置地域");
        View view = inflater.inflate(R.layout.fragment_create_area_set_region, null);
        mTvRegionName = view.findViewById(R.id.fragment_create_area_set_region_regionName);
        mTvAddress = view.findViewById(R.id.fragment_create_area_set_region_address);
        mBtnNext = view.findViewById(R.id.create_area_set_region_btn);
        mForm = view.findViewById(R.id.create_area_set_zone_tableView);

        mBtnNext.setOnClickListener(this);
        mForm.setItemClickListener(this);

        // Registered while the view exists so that events from the pushed SelectRegion and address
        // pages reach this page. It is undone in onDestroy.
        EventBus.getDefault().register(this);
        return view;
    }

    @Subscribe
    public void onEventMainThread(SelectRegionEvent event)
    {
        mSelectedRegionId = event.getRegionId();
        mTvRegionName.setText(event.getRegionName());
    }


    @Subscribe
    public void onEventMainThread(SetAreaAddressEvent event)
    {
        // The address is kept only in this text view, and its text is what gets sent when the area
        // is created.
        mTvAddress.setText(event.getAddress());
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onEnter(FragmentParam param)
    {
        super.onEnter(param);
        if (param != null)
        {
            input_areaName = param.asString();
        }
    }

    @Override
    public void onClick(View view)
    {
        if (view == mBtnNext)
        {
            // A region is required, but the address is not checked and may be sent empty.
            if (mSelectedRegionId == null)
            {
                ToastUtil.toastMsg("请选择地域");
                return;
            }
            callCreateArea();
        }
    }

    void callCreateArea()
    {
        callRest(AreaService.class, new RestCallBack<AreaService, Rsp_Area>()
        {
            @Override
            public void onSuccess(Rsp_Area area)
            {
                // The created area travels by event, so SelectArea can select it on its next
                // resume.
                CreateAreaEvent event = new CreateAreaEvent();
                event.setArea(area);
                EventBus.getDefault().post(event);
                getContext().finishWithoutAction();
            }

            @Override
            public Call<Rsp_Area> createCall(AreaService areaService)
            {
                // The area name comes from onEnter and is null if no param was given. The address
                // is read from the text view when the call is made.
                return areaService.createArea(input_areaName, mSelectedRegionId, mTvAddress.getText().toString());
            }
        });
    }

    @Override
    public void onRowClick(Form form, int row)
    {
        // Row 0 picks the region and row 1 edits the address. Other rows do nothing.
        if (row==0)
        {
            SelectRegionData data = new SelectRegionData();
            data.setType(0);
            // The current selection is passed along so SelectRegion can mark it as already chosen.
            data.setSelectedRegionId(mSelectedRegionId);
            getContext().pushFragment(SelectRegion.class, data);
        }
        else if (row == 1)
        {
            InfoEditData data = new InfoEditData();
            // The address editor opens with the current address text as its default.
            data.setDefaultValue(mTvAddress.getText().toString());
            data.setEditType(InfoEdit.EDIT_TYPE_AREA_CONFIG_ADDR_GUIDE);
            data.setTitleHint(getString(R.string.set_area_address_hint));
            data.setLabel("区域地址");
            data.setShowLocateBtn(true);
            getContext().pushFragment(InfoEdit.class, data);
        }
    }
}
