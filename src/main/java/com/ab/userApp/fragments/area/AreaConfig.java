/*
 * Shows and edits one area's settings, loaded by the id that arrives in onEnter. On each visible
 * resume, doGetAreaData fetches the area into mAreaInfo and calls refreshViews. refreshViews fills
 * the texts and the three message switches, shows or hides the add-machine button and the delete
 * action, and rebuilds a tree of machines with camera and sector children. Form rows, the add
 * button and the delete action push other screens or call AreaService, and each switch toggle
 * sends the combined message settings back. Every handler here that reads mAreaInfo checks for the
 * null it holds before the first load, directly or through its caller.
 */
package com.ab.userApp.fragments.area;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.base.param.FragmentParam;
import com.ab.fragment.DefaultTitleBarFragment;
import com.ab.jsonEntity.Rsp_Area;
import com.ab.jsonEntity.Rsp_Camera;
import com.ab.jsonEntity.Rsp_Machine;
import com.ab.jsonEntity.Rsp_Region;
import com.ab.jsonEntity.Rsp_Sector;
import com.ab.jsonEntity.Rsp_SuccessMessage;
import com.ab.rest.RestCallBack;
import com.ab.userApp.fragments.InfoEdit;
import com.ab.userApp.jsonParam.InfoEditData;
import com.ab.userApp.jsonParam.SelectRegionData;
import com.ab.userApp.restfulServices.AreaService;
import com.ab.userApp.treeHolder.CameraHolder;
import com.ab.userApp.treeHolder.MachineHolder;
import com.ab.userApp.treeHolder.SectorHolder;
import com.ab.util.ToastUtil;
import com.ab.view.DefaultDialog;
import com.ab.view.SwitchView;
import com.ab.view.form.Form;
import com.ab.view.titleBar.DefaultTitleBar;
import com.ab.view.tree.Node;
import com.ab.view.tree.TreeView;
import com.elvinia.abuserclient.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit2.Call;

public class AreaConfig extends DefaultTitleBarFragment implements Form.OnItemClickListener, View.OnClickListener, SwitchView.OnStateChangedListener {

    TextView mTvAreaName, mTvAreaAddress, mTvRegionName;
    Form mForm;
    /**
     * Area id taken from the entry param; used for loading, deleting and adding machines, while
     * the edit screens and the switch call use mAreaInfo.getId().
     */
    String input_areaId;
    /**
     * Latest server copy of the area; null until the first load succeeds, then replaced whole on
     * each reload.
     */
    Rsp_Area mAreaInfo;
    View mBtnAddMachine;
    LinearLayout mListContainer;
    SwitchView mSwReceiveAlarmMessage, mSwReceiveSetMessage, mSwReceiveOtherMessage;
    @Override
    protected View createView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        setTitle("区域设置");
        View view = layoutInflater.inflate(R.layout.fragment_area_config, null);
        mTvAreaName = view.findViewById(R.id.fragment_area_config_areaName);
        mTvAreaAddress = view.findViewById(R.id.fragment_area_config_address);
        mTvRegionName = view.findViewById(R.id.fragment_area_config_regionName);
        mBtnAddMachine = view.findViewById(R.id.fragment_area_config_btnAddMachine);
        mSwReceiveAlarmMessage = view.findViewById(R.id.fragment_area_config_swReceiveAlarmMessage);
        mSwReceiveSetMessage = view.findViewById(R.id.fragment_area_config_swReceiveSetMessage);
        mSwReceiveOtherMessage = view.findViewById(R.id.fragment_area_config_swReceiveOtherMessage);
        mListContainer = view.findViewById(R.id.fragment_area_config_listContainer);
        mForm = view.findViewById(R.id.fragment_area_config_formBaseInfo);
        // This fragment handles the form, the button and all three switches, so the callbacks
        // below tell sources apart by comparing the view or the row index.
        mForm.setItemClickListener(this);
        mBtnAddMachine.setOnClickListener(this);
        mSwReceiveAlarmMessage.setOnStateChangedListener(this);
        mSwReceiveSetMessage.setOnStateChangedListener(this);
        mSwReceiveOtherMessage.setOnStateChangedListener(this);
        initTitleBar();
        return view;
    }

    /**
     * Adds a delete action that asks for confirmation, then calls deleteArea with input_areaId and
     * reports success through ErrorPopTopFragmentBuilder. The action starts hidden, and
     * refreshViews shows it only for areas that are not shared.
     */
    void initTitleBar() {
        DefaultTitleBar defaultTitleBar = getTitleBar();
        defaultTitleBar.setCustomizedRightView(R.layout.title_bar_right_delete);
        defaultTitleBar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DefaultDialog.Builder(getContext()).setTitle("确认要删除区域吗?")
                        .setMessage("删除区域后,该区域内所有主机信息和分享设置将会被清除,确定要删除吗?")
                        .setPositiveButton(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                callRest(AreaService.class, new RestCallBack<AreaService, Rsp_SuccessMessage>() {
                                    @Override
                                    public Call<Rsp_SuccessMessage> createCall(AreaService service) {
                                        return service.deleteArea(input_areaId);
                                    }

                                    @Override
                                    public void onSuccess(Rsp_SuccessMessage o) {
                                        new DefaultDialog.ErrorPopTopFragmentBuilder(getContext(), "删除成功").create().show();
                                    }
                                });
                            }
                        }).setNegativeButton().create().show();
            }
        });
        defaultTitleBar.hideRight();
    }

    /**
     * Redraws everything from mAreaInfo and does nothing before data arrives. Shared areas lose
     * the add-machine button and the delete action, and machine rows get editing turned off.
     */
    void refreshViews() {
        if (mAreaInfo == null) {
            return;
        }
        if (mAreaInfo.isShare()) {
            mBtnAddMachine.setVisibility(View.GONE);
        } else {
            mBtnAddMachine.setVisibility(View.VISIBLE);
        }
        mTvAreaAddress.setText(mAreaInfo.getAddress());
        mTvAreaName.setText(mAreaInfo.getName());
        Rsp_Region rsp_region = mAreaInfo.getRegion();
        if (rsp_region != null) {
            mTvRegionName.setText(rsp_region.getName());
        }
        // The alarm switch shows on only when alarm messages are received and message permission
        // is held, and only that permission enables it. The set and other switches are enabled
        // only while alarm messages are received, but their on state is shown either way.
        mSwReceiveAlarmMessage.setOpened(mAreaInfo.isReceiveAlarmMessage() && mAreaInfo.isPerMessage());
        mSwReceiveAlarmMessage.setEnabled(mAreaInfo.isPerMessage());
        mSwReceiveOtherMessage.setEnabled(mAreaInfo.isReceiveAlarmMessage());
        mSwReceiveSetMessage.setEnabled(mAreaInfo.isReceiveAlarmMessage());
        mSwReceiveOtherMessage.setOpened(mAreaInfo.isOtherMessageType());
        mSwReceiveSetMessage.setOpened(mAreaInfo.isSetMessageType());

        if (mAreaInfo.isShare()) {
            getTitleBar().hideRight();
        } else {
            getTitleBar().showRight();
        }

        mListContainer.removeAllViews();
        List<Rsp_Machine> list = mAreaInfo.getMachines();

        // security machines first
        Collections.sort(list, new Comparator<Rsp_Machine>() {
            @Override
            public int compare(Rsp_Machine lhs, Rsp_Machine rhs) {
                // A positive result puts rhs first when only rhs is a security machine.
                // Collections.sort is stable, so [video A, security B, video C] becomes [B, A, C].
                // This reorders mAreaInfo's own list in place.
                return (rhs.isSecurity() ? 1 : 0) - (lhs.isSecurity() ? 1 : 0);
            }
        });

        // Invisible root holding the machine nodes. Each machine starts expanded and gets camera
        // children if it is a video machine and sector children if it is a security machine,
        // cameras first when both apply.
        Node root = new Node(null);
        for(Rsp_Machine rsp_machine : list) {
            Node machineNode = new Node(rsp_machine);
            machineNode.setExpanded(true);
            machineNode.setViewHolder(new MachineHolder(getContext(), !mAreaInfo.isShare(), mAreaInfo.isPerSetting()));
            root.addChild(machineNode);
            if (rsp_machine.isVideo()) {
                for(Rsp_Camera rsp_camera : rsp_machine.getCameras()) {
                    Node cameraNode = new Node(rsp_camera);
                    cameraNode.setViewHolder(new CameraHolder(getContext(), mAreaInfo.isPerSetting()));
                    machineNode.addChild(cameraNode);
                }
            }
            if (rsp_machine.isSecurity()) {
                // Orders sectors by their number parsed as an integer, so "2" comes before "10"
                // rather than after it as in string order. If either number fails to parse, the
                // pair compares equal.
                Collections.sort(rsp_machine.getSectors(), new Comparator<Rsp_Sector>() {
                    @Override
                    public int compare(Rsp_Sector lhs, Rsp_Sector rhs) {
                        int result = 0;
                        try {
                            int iA = Integer.parseInt(lhs.getNumber());
                            int ib = Integer.parseInt(rhs.getNumber());
                            result = iA - ib;
                        } catch (Exception e) {
                            result = 0;
                        }
                        return result;
                    }
                });
                for(Rsp_Sector rsp_sector : rsp_machine.getSectors()) {
                    Node sectorNode = new Node(rsp_sector);
                    sectorNode.setViewHolder(new SectorHolder(getContext(), mAreaInfo.isPerSetting()));
                    machineNode.addChild(sectorNode);
                }
            }
        }

        TreeView treeView = new TreeView(getContext(), root);
        View gView = treeView.getView();
        mListContainer.addView(gView);

        // The first visible preview and config buttons found in the new tree become the
        // action-guide targets. A missing or hidden button clears its target, so refreshGuide
        // skips that step.
        View tempView = gView.findViewById(R.id.tree_item_machine_preview);
        if (tempView != null && tempView.getVisibility() == View.VISIBLE) {
            guide_view_machine_preview = tempView;
        } else {
            guide_view_machine_preview = null;
        }
        tempView = gView.findViewById(R.id.tree_item_machine_config);
        if (tempView != null && tempView.getVisibility() == View.VISIBLE) {
            guide_view_machine_config = tempView;
        } else {
            guide_view_machine_config = null;
        }
        refreshGuide();
    }

    View guide_view_machine_preview, guide_view_machine_config;

    /**
     * Builds up to two guide steps: preview at index 0 anchored top-left, and config at index 1
     * anchored bottom-left. The list goes to showActionGuide even when it is empty because neither
     * target exists.
     */
    void refreshGuide() {
        List<ActionGuideInfo> guideList = new ArrayList<>();
        ActionGuideInfo actionGuideInfo;
        if (guide_view_machine_preview != null) {
            actionGuideInfo = new ActionGuideInfo();
            actionGuideInfo.setGuideIndex(0);
            actionGuideInfo.setTargetView(guide_view_machine_preview);
            actionGuideInfo.setGuideRes(R.drawable.action_guide_machine_preview);
            actionGuideInfo.setTopLeft();
            guideList.add(actionGuideInfo);
        }
        if (guide_view_machine_config != null) {
            actionGuideInfo = new ActionGuideInfo();
            actionGuideInfo.setGuideIndex(1);
            actionGuideInfo.setTargetView(guide_view_machine_config);
            actionGuideInfo.setGuideRes(R.drawable.action_guide_machine_config);
            actionGuideInfo.setBottomLeft();
            guideList.add(actionGuideInfo);
        }
        showActionGuide(guideList);
    }

    void doAddMachine() {
        getContext().pushFragment(SelectAndAddMachine.class, input_areaId);
    }

    /**
     * Opens InfoEdit prefilled with the current name, tagged with the area-name edit type and the
     * area id as param1.
     */
    void doEditAreaName() {
        InfoEditData infoEditData = new InfoEditData();
        infoEditData.setDefaultValue(mAreaInfo.getName());
        infoEditData.setEditType(InfoEdit.EDIT_TYPE_AREA_CONFIG_NAME);
        infoEditData.setParam1(mAreaInfo.getId());
        infoEditData.setLabel("区域名称");
        getContext().pushFragment(InfoEdit.class, infoEditData);
    }

    /**
     * Passes the current region id only when the area has a region, so SelectRegion gets no
     * preselection otherwise.
     */
    void doChooseRegion() {
        SelectRegionData selectRegionData = new SelectRegionData();
        selectRegionData.setType(1);
        selectRegionData.setAreaId(mAreaInfo.getId());
        Rsp_Region rsp_region = mAreaInfo.getRegion();
        if (rsp_region != null) {
            selectRegionData.setSelectedRegionId(rsp_region.getId());
        }
        getContext().pushFragment(SelectRegion.class, selectRegionData);
    }

    /**
     * Same path as doEditAreaName, but with the address edit type, a locate button and a hint
     * string.
     */
    void doEditAddress() {
        InfoEditData infoEditData = new InfoEditData();
        infoEditData.setDefaultValue(mAreaInfo.getAddress());
        infoEditData.setEditType(InfoEdit.EDIT_TYPE_AREA_CONFIG_ADDR);
        infoEditData.setParam1(mAreaInfo.getId());
        infoEditData.setShowLocateBtn(true);
        infoEditData.setTitleHint(getString(R.string.set_area_address_hint));
        infoEditData.setLabel("区域地址");
        getContext().pushFragment(InfoEdit.class, infoEditData);
    }

    /**
     * Loads the area by input_areaId, then stores it and redraws. This callback handles no
     * failure, so on an error the previous mAreaInfo and views stay as they were.
     */
    void doGetAreaData() {
        callRest(AreaService.class, new RestCallBack<AreaService, Rsp_Area>() {
            @Override
            public Call<Rsp_Area> createCall(AreaService service) {
                return service.getAreaInfo(input_areaId);
            }

            @Override
            public void onSuccess(Rsp_Area rsp_area) {
                mAreaInfo = rsp_area;
                refreshViews();
            }
        });
    }

    @Override
    public void onEnter(FragmentParam param) {
        super.onEnter(param);
        // With a null param, input_areaId keeps its previous value.
        if (param != null) {
            input_areaId = param.asString();
        }
    }

    @Override
    public void onVisibleResume() {
        super.onVisibleResume();
        // Reloads on every visible resume, not only the first, so changes made on the pushed edit,
        // region and machine screens are re-read.
        doGetAreaData();
    }

    @Override
    public void onClick(View view) {
        if (view == mBtnAddMachine) {
            doAddMachine();
        }
    }

    @Override
    public void toggleToOn(final SwitchView view) {
        switchOnOff(view, true);
    }

    @Override
    public void toggleToOff(SwitchView view) {
        switchOnOff(view, false);
    }

    /**
     * Sends all three message settings in one call after any switch changes. Before data loads,
     * the switch is set back and nothing is sent. The alarm flag comes from the request if the
     * alarm switch was toggled, otherwise from that switch's current state. The set and other
     * switches are enabled to match at once, and their old enabled states are kept for rollback.
     */
    void switchOnOff(final SwitchView view, final boolean isOn) {
        if (mAreaInfo == null) {
            view.toggleSwitch(!isOn);
            return;
        }
        final boolean isvReceiveAlarmMessageOn = (view == mSwReceiveAlarmMessage ? isOn : mSwReceiveAlarmMessage.isOpened());
        final boolean wasSetEnabled = mSwReceiveSetMessage.isEnabled();
        final boolean wasOtherEnabled = mSwReceiveOtherMessage.isEnabled();
        mSwReceiveSetMessage.setEnabled(isvReceiveAlarmMessageOn);
        mSwReceiveOtherMessage.setEnabled(isvReceiveAlarmMessageOn);
        // The type string always starts with "AB". It gets "C" when the set switch is on or being
        // turned on, and "D" likewise for the other switch. For example, turning other on while
        // set is open yields "ABCD", and turning set off while other is open yields "ABD".
        String receiveMessageType = "AB";
        if (view == mSwReceiveSetMessage) {
            if (isOn) {
                receiveMessageType += "C";
            }
        } else {
            if (mSwReceiveSetMessage.isOpened()) {
                receiveMessageType += "C";
            }
        }
        if (view == mSwReceiveOtherMessage) {
            if (isOn) {
                receiveMessageType += "D";
            }
        } else {
            if (mSwReceiveOtherMessage.isOpened()) {
                receiveMessageType += "D";
            }
        }

        final String finalReceiveMessageType = receiveMessageType;

        RestCallBack callBack = new RestCallBack<AreaService, Rsp_SuccessMessage>() {
            @Override
            public Call<Rsp_SuccessMessage> createCall(AreaService service) {
                return service.setReceiveAlarmMessage(mAreaInfo.getId(),
                        isvReceiveAlarmMessageOn,
                        finalReceiveMessageType);
            }

            @Override
            public void onResponse(boolean ok) {
                super.onResponse(ok);
                if (!ok) {
                    view.toggleSwitch(!isOn);
                    mSwReceiveSetMessage.setEnabled(wasSetEnabled);
                    mSwReceiveOtherMessage.setEnabled(wasOtherEnabled);
                } else {
                    view.toggleSwitch(isOn);
                }
            }

            @Override
            public void onSuccess(Rsp_SuccessMessage o) {

            }
        };

        callRest(AreaService.class, callBack);
    }

    @Override
    public void onRowClick(Form form, int index) {
        if (mAreaInfo == null) {
            return;
        }
        if (!mAreaInfo.isPerSetting()) {
            ToastUtil.toastMsg("没有权限");
            return;
        }
        switch (index) {
            case 0:
                doEditAreaName();
                break;
            case 1:
                doChooseRegion();
                break;
            case 2:
                doEditAddress();
                break;
        }
    }
}
