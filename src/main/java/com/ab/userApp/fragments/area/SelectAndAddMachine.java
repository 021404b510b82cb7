/*
 * Lists machines not yet bound to an area and binds the tapped one to the area whose id arrived in
 * onEnter. On each visible resume the list is reloaded from MachineService into mMachines, which
 * the adapter reads directly. A tap sends bindArea with that machine's id and the area id, then
 * pops this fragment. A title-bar scan action opens Scanner in area-config mode.
 */
package com.ab.userApp.fragments.area;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.ab.UserApiDefinition;
import com.ab.base.param.FragmentParam;
import com.ab.fragment.DefaultTitleBarFragment;
import com.ab.jsonEntity.Rsp_Machine;
import com.ab.jsonEntity.Rsp_SuccessMessage;
import com.ab.rest.RestCallBack;
import com.ab.userApp.ResDefinition;
import com.ab.userApp.fragments.machine.Scanner;
import com.ab.userApp.jsonParam.ScannerParam;
import com.ab.userApp.restfulServices.MachineService;
import com.ab.view.form.FormTextItemLeft;
import com.elvinia.abuserclient.R;

import java.util.ArrayList;

import retrofit2.Call;

public class SelectAndAddMachine extends DefaultTitleBarFragment implements AdapterView.OnItemClickListener {

    ListView mListView;
    ArrayList<Rsp_Machine> mMachines;
    BaseAdapter mListAdapter;
    String input_areaId;
    /**
     * The list exists from construction, so the adapter reports zero rows before the first load
     * instead of failing on null.
     */
    public SelectAndAddMachine() {
        mMachines = new ArrayList<>();
    }
    @Override
    protected View createView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        setTitle("选择需要添加的主机");
        initTitleBar();
        View view = layoutInflater.inflate(R.layout.fragment_area_add_machine, null);
        mListView = view.findViewById(R.id.fragment_area_add_machine_list);
        initListView();
        return view;
    }

    void initTitleBar() {
        // The scan button starts Scanner in its own activity rather than pushing it as a fragment.
        getTitleBar().setCustomizedRightView(R.layout.title_bar_right_scan);
        getTitleBar().setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScannerParam scannerParam = new ScannerParam();
                scannerParam.setLaunchMode(Scanner.LAUNCH_MODE_AREA_CONFIG);
                getContext().startFragmentActivity(Scanner.class, scannerParam);
            }
        });
    }

    void initListView() {
        mListAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mMachines.size();
            }

            // getItem and getItemId return placeholders; onItemClick looks machines up by position
            // instead.
            @Override
            public Object getItem(int i) {
                return null;
            }

            @Override
            public long getItemId(int i) {
                return 0;
            }

            @Override
            public View getView(int i, View convertView, ViewGroup viewGroup) {
                FormTextItemLeft item = null;
                if (convertView == null) {
                    item = new FormTextItemLeft(getContext());
                    item.setListItemPadding();
                    convertView = item;
                } else {
                    item = (FormTextItemLeft) convertView;
                }
                Rsp_Machine rsp_machine = mMachines.get(i);
                item.setLeftText(rsp_machine.getName());
                UserApiDefinition.EnumMachineType type = UserApiDefinition.EnumMachineType.valueOf(rsp_machine.isVideo(), rsp_machine.isSecurity(), rsp_machine.getSecurityOption());
                item.setLeftTextDrawAble(ResDefinition.MACHINE_ICON[type.getValue()]);
                return convertView;
            }
        };

        mListView.setAdapter(mListAdapter);
        mListView.setOnItemClickListener(this);
    }
    void callGetMachineList() {
        callRest(MachineService.class, new RestCallBack<MachineService, ArrayList<Rsp_Machine>>() {
            @Override
            public Call<ArrayList<Rsp_Machine>> createCall(MachineService service) {
                return service.getMachineListNotBindArea();
            }

            @Override
            public void onSuccess(ArrayList<Rsp_Machine> rsp_machines) {
                mMachines.clear();
                mMachines.addAll(rsp_machines);
                mListAdapter.notifyDataSetChanged();
            }
        });
    }
    @Override
    public void onVisibleResume() {
        super.onVisibleResume();
        // Reloads on every visible resume, not only the first.
        callGetMachineList();
    }

    @Override
    public void onEnter(FragmentParam param) {
        super.onEnter(param);
        if (param != null) {
            // A null param leaves input_areaId unchanged.
            input_areaId = param.asString();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
        callRest(MachineService.class, new RestCallBack<MachineService, Rsp_SuccessMessage>() {
            @Override
            public Call<Rsp_SuccessMessage> createCall(MachineService service) {
                return service.bindArea(mMachines.get(i).getId(), input_areaId);
            }

            @Override
            public void onSuccess(Rsp_SuccessMessage o) {
                getContext().popTopFragment();
            }
        });
    }
}
