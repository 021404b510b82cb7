/*
 * Shows a summary of an area after installation, with the area name, a machine/camera/sector tree
 * and the three counts. onEnter stores the area id, each visible resume requests the area through
 * AreaService, and refreshViews rebuilds everything from the response. After the tree is built it
 * looks up the preview and config buttons inside it, and refreshGuide turns the visible ones into
 * action guides. The finish button posts a GuideFinishEvent and closes the host.
 */
package com.ab.userApp.fragments.guide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.base.param.FragmentParam;
import com.ab.fragment.DefaultTitleBarFragment;
import com.ab.jsonEntity.Rsp_Area;
import com.ab.jsonEntity.Rsp_Camera;
import com.ab.jsonEntity.Rsp_Machine;
import com.ab.jsonEntity.Rsp_Sector;
import com.ab.rest.RestCallBack;
import com.ab.userApp.event.GuideFinishEvent;
import com.ab.userApp.restfulServices.AreaService;
import com.ab.userApp.treeHolder.CameraHolder;
import com.ab.userApp.treeHolder.MachineHolder;
import com.ab.userApp.treeHolder.SectorHolder;
import com.ab.view.tree.Node;
import com.ab.view.tree.TreeView;
import com.elvinia.abuserclient.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * 安装确认：全部安装完之后，在这里检查一下安装情况
 *
 */
public class Finish extends DefaultTitleBarFragment implements View.OnClickListener {

    // 输入数据的定义
    String input_areaId;
    // 创建布局后的标题元素
    TextView mTvMachineCount;
    TextView mTvSectorCount;
    TextView mTvCameraCount;
    TextView mTvAreaName;
    LinearLayout mListContainer;
    Button mBtnFinish;
    // 创建布局后的引导元素定义
    View guide_view_machine_preview;
    View guide_view_machine_config;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 解析view
        View view = inflater.inflate(R.layout.fragment_guide_finish, null);
        mTvMachineCount = view.findViewById(R.id.fragment_guide_finish_tvEquipmentCount);
        mTvSectorCount = view.findViewById(R.id.fragment_guide_finish_tvSectorCount);
        mTvCameraCount = view.findViewById(R.id.fragment_guide_finish_tvCameraCount);
        mTvAreaName = view.findViewById(R.id.fragment_guide_finish_tvAreaName);
        mListContainer = view.findViewById(R.id.fragment_guide_finish_listContainer);
        mBtnFinish = view.findViewById(R.id.fragment_guide_finish_btnFinish);
        mBtnFinish.setOnClickListener(this);
        // The title bar is hidden on this screen, so unlike the other guide pages no title is set.
        getTitleBar().setVisibility(View.GONE);

        return view;
    }

    public void refreshViews(Rsp_Area areaData) {
        // 刷新area的信息
        mTvAreaName.setText(areaData.getName());

        // 报警主机排在前面
        mListContainer.removeAllViews();
        // Collections.sort reorders the list returned by getMachines in place. The comparator
        // returns n2 - n1, so a security machine (1) compared with a non-security one (0) gives -1
        // and sorts first. The sort is stable, so machines keep their server order within each
        // group.
        List<Rsp_Machine> machines = areaData.getMachines();
        Collections.sort(machines, new Comparator<Rsp_Machine>() {
            @Override
            public int compare(Rsp_Machine rsp_machine, Rsp_Machine t1) {
                int n1 = rsp_machine.isSecurity() ? 1 : 0;
                int n2 = t1.isSecurity() ? 1 : 0;

                return n2 - n1;
            }
        });

        // The root carries no data; machines are its children and cameras/sectors hang under each
        // machine.
        Node root = new Node(null);
        int machineCount = 0, cameraCount = 0, sectorCount = 0;
        for (Rsp_Machine machine : machines) {
            ++machineCount;
            Node machineNode = new Node(machine);
            // Machines are expanded so their cameras and sectors show without a tap.
            machineNode.setExpanded(true);
            machineNode.setViewHolder(new MachineHolder(getContext(), true));
            root.addChild(machineNode);

            // Cameras are added and counted only for machines flagged as video, and sectors only
            // for those flagged as security, so a machine's list is ignored when its flag is off.
            if (machine.isVideo()) {
                for (Rsp_Camera camera : machine.getCameras()) {
                    ++cameraCount;
                    Node cameraNode = new Node(camera);
                    cameraNode.setViewHolder(new CameraHolder(getContext()));
                    machineNode.addChild(cameraNode);
                }
            }
            if (machine.isSecurity()) {
                for (Rsp_Sector sector : machine.getSectors()) {
                    ++sectorCount;
                    Node sectorNode = new Node(sector);
                    sectorNode.setViewHolder(new SectorHolder(getContext()));
                    machineNode.addChild(sectorNode);
                }
            }
        }
        // A new TreeView is built on each refresh; the container was emptied above, so only the
        // current tree is shown.
        TreeView treeView = new TreeView(getContext(), root);
        View treeViewRoot = treeView.getView();
        mListContainer.addView(treeViewRoot);

        // 刷新计数信息
        mTvMachineCount.setText(machineCount + "");
        // Counts are turned into strings by concatenation, because an int passed to setText would
        // be taken as a resource id.
        mTvCameraCount.setText(cameraCount + "");
        mTvSectorCount.setText(sectorCount + "");

        // 引导控件定义
        View view = treeViewRoot.findViewById(R.id.tree_item_machine_preview);
        // findViewById returns a single view, so only one preview button is used even if several
        // machine rows have one. It counts only when present and VISIBLE, and is otherwise cleared
        // so a view from an earlier tree is not kept.
        if (view != null && view.getVisibility() == View.VISIBLE) {
            guide_view_machine_preview = view;
        } else {
            guide_view_machine_preview = null;
        }
        // Same lookup and reset for the config button.
        view = treeViewRoot.findViewById(R.id.tree_item_machine_config);
        if (view != null && view.getVisibility() == View.VISIBLE) {
            guide_view_machine_config = view;
        } else {
            guide_view_machine_config = null;
        }
        // 检查是否需要显示操作引导
        refreshGuide();
    }

    /**
     * Builds up to two guides, preview first (index 0, top-left) then config (index 1,
     * bottom-left), and passes the list to showActionGuide even when it is empty.
     */
    void refreshGuide() {
        // 存在引导控件时，显示操作引导
        List<ActionGuideInfo> actionGuides = new ArrayList<>();
        // 预览按钮
        if (guide_view_machine_preview != null) {
            ActionGuideInfo guide = new ActionGuideInfo();
            guide.setGuideIndex(0);
            guide.setTargetView(guide_view_machine_preview);
            guide.setGuideRes(R.drawable.action_guide_machine_preview);
            guide.setTopLeft();
            actionGuides.add(guide);
        }
        // 配置按钮
        if (guide_view_machine_config != null) {
            ActionGuideInfo guide = new ActionGuideInfo();
            guide.setGuideIndex(1);
            guide.setTargetView(guide_view_machine_config);
            guide.setGuideRes(R.drawable.action_guide_machine_config);
            guide.setBottomLeft();
            actionGuides.add(guide);
        }
        showActionGuide(actionGuides);
    }

    @Override
    public void onEnter(FragmentParam param) {
        super.onEnter(param);

        if (param != null) {
            input_areaId = param.asString();
        }
    }

    @Override
    public void onVisibleResume() {
        // After the base handling, the area is re-requested every time the page becomes visible,
        // and the result replaces the whole summary.
        super.onVisibleResume();

        // 查询区域和设备信息
        callRest(AreaService.class, new RestCallBack<AreaService, Rsp_Area>() {
            @Override
            public void onSuccess(Rsp_Area area) {
                refreshViews(area);
            }

            @Override
            public Call<Rsp_Area> createCall(AreaService service) {
                // Uses the area id stored by onEnter; Hint passes it through as a string.
                return service.getAreaInfo(input_areaId);
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view == mBtnFinish) {
            onClickFinish();
        }
    }

    void onClickFinish() {
        // 引导结束，发出消息
        GuideFinishEvent event = new GuideFinishEvent();
        // The event is posted before the host is finished so subscribers are notified of the guide
        // ending.
        EventBus.getDefault().post(event);
        getContext().finish();
    }
}
