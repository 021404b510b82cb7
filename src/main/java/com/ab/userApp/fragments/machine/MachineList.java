/*
 * Lists every host bound to the user. Each time the fragment becomes visible, getData fetches the
 * machine list and flattens it into mMachineList. Machines in areas come first, tagged with their
 * area name, and machines without an area follow with a null name. The adapter from initListView
 * draws rows straight from that list. The title-bar scan button opens Scanner in MACHINE_LIST
 * mode. Tapping a row opens an action sheet whose one action, after confirmation, unbinds the
 * machine and reloads the list once the success dialog is acknowledged.
 */
package com.ab.userApp.fragments.machine;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.UserApiDefinition;
import com.ab.fragment.DefaultTitleBarFragment;
import com.ab.jsonEntity.Rsp_Area;
import com.ab.jsonEntity.Rsp_Machine;
import com.ab.jsonEntity.Rsp_SuccessMessage;
import com.ab.jsonEntity.Rsp_UserMachines;
import com.ab.rest.RestCallBack;
import com.ab.userApp.ResDefinition;
import com.ab.userApp.jsonParam.ScannerParam;
import com.ab.userApp.restfulServices.MachineService;
import com.ab.util.DateUtil;
import com.ab.util.InflaterUtil;
import com.ab.view.DefaultDialog;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.elvinia.abuserclient.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 我的主机，显示用户绑定了哪些主机
 */
public class MachineList extends DefaultTitleBarFragment implements AdapterView.OnItemClickListener {
    ListView mListView;
    BaseAdapter mListAdapter;
    /**
     * Shared by the adapter and getData; it is cleared and refilled in place, so the adapter keeps
     * the same list and only needs notifyDataSetChanged after each reload.
     */
    List<MachineInfo> mMachineList = new ArrayList<>();

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTitle("我的主机");
        initTitleBar();
        View view = inflater.inflate(R.layout.fragment_machine_list, null);
        mListView = view.findViewById(R.id.fragment_machine_list_listView);
        initListView();
        return view;
    }

    void initTitleBar() {
        getTitleBar().setCustomizedRightView(R.layout.title_bar_right_scan);
        getTitleBar().setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScannerParam param = new ScannerParam();
                // MACHINE_LIST mode makes BaseBindUserFragment show its success dialog after
                // binding instead of finishing silently.
                param.setLaunchMode(BaseBindUserFragment.LAUNCH_MODE_MACHINE_LIST);
                getContext().startFragmentActivity(Scanner.class, param);
            }
        });
    }

    void initListView() {
        mListAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mMachineList.size();
            }

            @Override
            public Object getItem(int position) {
                // getItem and getItemId return placeholders; onItemClick reads mMachineList by
                // position, so neither value is used.
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled row views are reused, and every field below is set on each call, so
                // nothing from a previous row stays visible.
                if (convertView == null)
                    convertView = InflaterUtil.getInflater().inflate(R.layout.list_item_machine, null);
                MachineInfo machineInfo = mMachineList.get(position);
                Rsp_Machine machine = machineInfo.machine;
                UserApiDefinition.EnumMachineType type = UserApiDefinition.EnumMachineType.valueOf(
                        machine.isVideo(), machine.isSecurity(), machine.getSecurityOption());
                // The type's value is used as an index into ResDefinition.MACHINE_ICON, so that
                // array needs an entry for every possible type value.
                int iconRes = ResDefinition.MACHINE_ICON[type.getValue()];
                ImageView icon = convertView.findViewById(R.id.list_item_machine_icon);
                icon.setImageResource(iconRes);
                TextView name = convertView.findViewById(R.id.list_item_machine_icon_name);
                // For example, name "Gate" with index code "A01" shows as "Gate(A01)".
                name.setText(machine.getName() + "(" + machine.getIndexCode() + ")");
                TextView expireTime = convertView.findViewById(R.id.list_item_machine_icon_expireTime);
                // An expire time of 0 means no expiry is known; any other value is formatted with
                // a pattern that carries its own label text.
                expireTime.setText(machine.getExpireTime() == 0 ?
                        "没有过期信息" :
                        DateUtil.format(machine.getExpireTime(), "过期时间:yyyy年MM月dd日 HH时mm分"));
                TextView status = convertView.findViewById(R.id.list_item_machine_icon_status);
                // areaName is null only for machines from the unbound-area list in getData, and
                // those rows use the warning colour.
                if (machineInfo.areaName == null) {
                    status.setText("未绑定");
                    status.setTextColor(getResources().getColor(com.ab.R.color.font_warning));
                } else {
                    status.setText(machineInfo.areaName);
                    status.setTextColor(getResources().getColor(com.ab.R.color.font_grey));
                }
                return convertView;
            }
        };
        mListView.setAdapter(mListAdapter);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onVisibleResume() {
        super.onVisibleResume();
        // Reloading on every visible resume means the list shows server changes made on the
        // Scanner or config screens.
        getData();
    }

    void getData() {
        callRest(MachineService.class, new RestCallBack<MachineService, Rsp_UserMachines>() {
            @Override
            public void onSuccess(Rsp_UserMachines machines) {
                // The list is cleared only when the request succeeds, so a failed request leaves
                // the previous rows in place.
                mMachineList.clear();
                for (Rsp_Area area : machines.getAreaList()) {
                    for (Rsp_Machine machine : area.getMachines()) {
                        MachineInfo info = new MachineInfo();
                        info.areaName = area.getName();
                        info.machine = machine;
                        mMachineList.add(info);
                    }
                }
                // Machines with no area are added after all area machines and leave areaName null,
                // which getView shows as unbound.
                for (Rsp_Machine machine : machines.getUnbindAreaMachines()) {
                    MachineInfo info = new MachineInfo();
                    info.machine = machine;
                    mMachineList.add(info);
                }
                mListAdapter.notifyDataSetChanged();
            }

            @Override
            public Call<Rsp_UserMachines> createCall(MachineService apiService) {
                return apiService.getMachineList();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final MachineInfo machineInfo = mMachineList.get(position);
        showOperation(machineInfo);
    }

    void showOperation(final MachineInfo machineInfo) {
        new AlertView.Builder().setContext(getContext())
                .setStyle(AlertView.Style.ActionSheet).setCancelText("取消")
                .setDestructive("解除用户与主机关系").setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // A negative position is ignored, and position 0, the single destructive item,
                // starts the unbind.
                if (position == -1) return;
                if (position == 0) {//解除关系
                    removeFromUserWithConfirm(machineInfo);
                }
            }
        }).build().setCancelable(true).show();
    }

    /**
     * 将设备从用户中移除,移除以后,用户和设备的关系将会解除掉,用户要使用设备需要重新进行绑定
     */
    public void removeFromUserWithConfirm(final MachineInfo machineInfo) {
        new DefaultDialog.Builder(getContext()).setTitle("确定解除当前主机吗?")
                .setMessage("解除绑定后,设备需要重新扫描二维码才能使用!")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        removeFromUser(machineInfo);
                    }
                }).setNegativeButton("取消", null).create().show();

    }

    public void removeFromUser(final MachineInfo machineInfo) {
        callRest(MachineService.class, new RestCallBack<MachineService, Rsp_SuccessMessage>() {
            @Override
            public void onSuccess(Rsp_SuccessMessage machines) {
                new DefaultDialog.Builder(getContext()).setTitle("提示")
                        .setMessage(machines.getMessage()).setButton(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The list reloads only after the user acknowledges the success dialog.
                        getData();
                    }
                }).setCancelAble(false).create().show();
            }

            @Override
            public Call<Rsp_SuccessMessage> createCall(MachineService apiService) {
                // The brand and id come from the row's own machine record, not from a param as in
                // MachineConfig.
                return apiService.unbindUser(machineInfo.machine.getMachineBrand(), machineInfo.machine.getId());
            }
        });
    }
}
