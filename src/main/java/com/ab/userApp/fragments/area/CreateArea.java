/*
 * Collects a new area name, has the server validate it through AreaService, and on success pushes
 * SetRegion with the name.
 */
package com.ab.userApp.fragments.area;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.ab.fragment.DefaultTitleBarFragment;
import com.ab.jsonEntity.Rsp_SuccessMessage;
import com.ab.rest.RestCallBack;
import com.ab.userApp.restfulServices.AreaService;
import com.ab.util.ToastUtil;
import com.elvinia.abuserclient.R;

import retrofit2.Call;

public class CreateArea extends DefaultTitleBarFragment implements  View.OnClickListener {

    EditText mEtAreaName;
    Button mBtnNext;
    @Override
    protected View createView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        setTitle("创建区域");
        View view = layoutInflater.inflate(R.layout.fragment_create_area, null);
        mEtAreaName = view.findViewById(R.id.fragment_create_area_areaName);
        mBtnNext = view.findViewById(R.id.fragment_create_area_btn);
        mBtnNext.setOnClickListener(this);
        return view;
    }

    /**
     * An empty name stops with a toast before any request is sent. The request reads the text
     * field again when the call is built, while SetRegion receives the areaName captured at click
     * time.
     */
    void validateAreaName(final String areaName) {
        if (areaName.isEmpty()) {
            ToastUtil.toastMsg("防区名称");
            return;
        }
        callRest(AreaService.class, new RestCallBack<AreaService, Rsp_SuccessMessage>() {
            @Override
            public Call<Rsp_SuccessMessage> createCall(AreaService service) {
                return service.validateAreaName(mEtAreaName.getText().toString());
            }

            @Override
            public void onSuccess(Rsp_SuccessMessage o) {
                getContext().pushFragment(SetRegion.class, areaName);
            }
        });
    }
    @Override
    public void onClick(View view) {
        if (view == mBtnNext) {
            validateAreaName(mEtAreaName.getText().toString());
        }
    }
}
