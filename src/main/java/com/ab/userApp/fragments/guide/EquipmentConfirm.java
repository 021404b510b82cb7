/*
 * Shows a machine's bind-confirmation screen and lets the user rename the machine, cameras and
 * sectors before finishing or continuing. onEnter stores the machine id. Each visible resume
 * requests the confirm data through MachineService. refreshView then fills the area name, the
 * machine name with its index code and a type icon, and flattens cameras then sectors into
 * mEquipmentList for an anonymous BaseAdapter. Row edit icons and the form row push InfoEdit.
 * Finish and Continue hand the area id on, to Hint or to a ContinueScanEvent, and they and the
 * form row do nothing until the first response has set mConfirmData.
 */
package com.ab.userApp.fragments.guide;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.UserApiDefinition;
import com.ab.base.param.FragmentParam;
import com.ab.fragment.DefaultScrollAbleTitleBarFragment;
import com.ab.jsonEntity.Rsp_BindConfirmMachineData;
import com.ab.jsonEntity.Rsp_Camera;
import com.ab.jsonEntity.Rsp_Sector;
import com.ab.rest.RestCallBack;
import com.ab.userApp.ResDefinition;
import com.ab.userApp.event.ContinueScanEvent;
import com.ab.userApp.fragments.InfoEdit;
import com.ab.userApp.jsonParam.InfoEditData;
import com.ab.userApp.restfulServices.MachineService;
import com.ab.util.ResourceUtil;
import com.ab.view.form.Form;
import com.ab.view.form.FormTextItemLeftRight;
import com.elvinia.abuserclient.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * 设备确认：最后在此确认设备安装信息，并根据业务情况选择：完成安装或继续安装
 *
 */
public class EquipmentConfirm extends DefaultScrollAbleTitleBarFragment implements View.OnClickListener, Form.OnItemClickListener {

    // 输入数据的定义
    String input_machineId;
    // 获取的数据定义
    Rsp_BindConfirmMachineData mConfirmData;
    // 初始化完成后的各控件
    TextView mTvAreaName;
    TextView mTvMachineName;
    Form mMachineNameForm;
    ListView mEquipmentListView;
    Button mFinishBtn;
    Button mContinueBtn;
    // listview的数据和适配器
    ArrayList<MachineEquipment> mEquipmentList = new ArrayList<>();
    /**
     * Created in initListView during createScrollContent; refreshView calls notifyDataSetChanged
     * on it, so the view must be built before any response is applied.
     */
    BaseAdapter mMachineListAdapter;

    @Override
    protected View createScrollContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTitle("主机确认");

        // 解析view
        View view = inflater.inflate(R.layout.fragment_guide_confirm, null);
        mTvAreaName = view.findViewById(R.id.fragment_guide_confirm_areaName);
        mTvMachineName = view.findViewById(R.id.fragment_guide_confirm_machineName);
        mMachineNameForm = view.findViewById(R.id.fragment_guide_confirm_form);
        // Clicks on the form's rows arrive in onRowClick, which opens the machine-name editor.
        mMachineNameForm.setItemClickListener(this);
        mEquipmentListView = view.findViewById(R.id.fragment_guide_confirm_list);
        mFinishBtn = view.findViewById(R.id.fragment_guide_confirm_btn_finish);
        mFinishBtn.setOnClickListener(this);
        mContinueBtn = view.findViewById(R.id.fragment_guide_confirm_btn_continue);
        mContinueBtn.setOnClickListener(this);

        // 初始化界面
        initListView();

        return view;
    }

    void initListView() {
        // 数据适配
        mMachineListAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mEquipmentList.size();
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
            public View getView(int i, View convertView, ViewGroup viewgroup) {
                MachineEquipment equipment = mEquipmentList.get(i);
                View view;
                FormTextItemLeftRight item;
                // Rows are built only when no recycled view is offered; each row gets the edit
                // listener of the equipment it now shows. This adapter only creates
                // FormTextItemLeftRight, so the cast on a recycled view holds.
                if (convertView == null) {
                    view = item = new FormTextItemLeftRight(getContext());
                    // 设置绘图
                    item.setRightTextDrawAble(R.drawable.modify);
                    // 列表项左右增加间距
                    item.setListItemPadding();
                } else {
                    view = convertView;
                    item = (FormTextItemLeftRight) view;
                }

                item.setRightClickListener(
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                // 跳转修改界面
                                InfoEditData data = new InfoEditData();
                                // The current name prefills the editor and the equipment id
                                // travels as param1; isSector picks both the edit type and the
                                // label, so sectors and cameras go to different edit modes.
                                data.setDefaultValue(equipment.getName());
                                data.setEditType(equipment.isSector() ? InfoEdit.EDIT_TYPE_SECTOR_NAME
                                        : InfoEdit.EDIT_TYPE_CAMERA_NAME);
                                data.setLabel(equipment.isSector() ? "防区名称" : "摄像枪名称");
                                data.setParam1(equipment.getId());
                                getContext().pushFragment(InfoEdit.class, data);
                            }
                        }
                );
                // 设置数据
                item.setLeftText(equipment.getName());
                if (equipment.isSector()) {
                    // getType() is used directly as an index into the icon array, so a type
                    // outside the bounds of SECURITY_ICON (or CAMERA_ICON below) throws
                    // ArrayIndexOutOfBoundsException.
                    item.setLeftTextDrawAble(ResDefinition.SECURITY_ICON[equipment.getType()]);
                } else {
                    item.setLeftTextDrawAble(ResDefinition.CAMERA_ICON[equipment.getType()]);
                }

                return view;
            }
        };
        mEquipmentListView.setAdapter(mMachineListAdapter);
    }

    /**
     * Keeps the response in mConfirmData, which the button and row handlers read, then redraws the
     * header and rebuilds the whole list from it.
     */
    void refreshView(Rsp_BindConfirmMachineData confirmData) {
        mConfirmData = confirmData;

        // 场所名称
        mTvAreaName.setText(mConfirmData.getAreaName());
        // 主机名称和图标
        mTvMachineName.setText(mConfirmData.getMachine().getName() + "(" + mConfirmData.getMachine().getIndexCode() + ")");
        // The type comes from three fields together (video flag, security flag, security option);
        // its getValue() is the index into MACHINE_ICON.
        UserApiDefinition.EnumMachineType machineType = UserApiDefinition.EnumMachineType.valueOf(mConfirmData.getMachine().isVideo(), mConfirmData.getMachine().isSecurity(), mConfirmData.getMachine().getSecurityOption());
        Drawable machineIcon = ResourceUtil.getDrawable(getContext(), ResDefinition.MACHINE_ICON[machineType.getValue()]);
        // setCompoundDrawables draws with the bounds already set on the drawable, so they are set
        // here to its minimum size; without this the icon would have empty bounds.
        machineIcon.setBounds(0, 0, machineIcon.getMinimumWidth(), machineIcon.getMinimumHeight());
        mTvMachineName.setCompoundDrawables(machineIcon, null, null, null);

        // 添加列表数据
        mEquipmentList.clear();
        // The list is cleared first, so repeated resumes do not duplicate rows; cameras are
        // appended before sectors, e.g. 2 cameras and 3 sectors give rows 0–1 cameras, 2–4
        // sectors.
        for (Rsp_Camera camera : mConfirmData.getMachine().getCameras()) {
            MachineEquipment equipment = new MachineEquipment();
            equipment.setSector(false);
            equipment.setName(camera.getName());
            equipment.setId(camera.getId());
            equipment.setType(camera.getType());
            mEquipmentList.add(equipment);
        }
        for (Rsp_Sector sector : mConfirmData.getMachine().getSectors()) {
            MachineEquipment equipment = new MachineEquipment();
            equipment.setSector(true);
            equipment.setName(sector.getName());
            equipment.setId(sector.getId());
            equipment.setType(sector.getType());
            mEquipmentList.add(equipment);
        }

        // 刷列表
        mMachineListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onVisibleResume() {
        super.onVisibleResume();
        // Runs on every visible resume, so the screen is rebuilt from a fresh response each time,
        // such as after coming back from an edit screen.
        callRest(MachineService.class, new RestCallBack<MachineService, Rsp_BindConfirmMachineData>() {
            @Override
            public void onSuccess(Rsp_BindConfirmMachineData t) {
                refreshView(t);
            }

            @Override
            public Call<Rsp_BindConfirmMachineData> createCall(MachineService service) {
                // Uses the id stored by onEnter; if no param was given it is still null here.
                return service.getBindConfirmData(input_machineId);
            }
        });
    }

    @Override
    public void onEnter(FragmentParam param) {
        super.onEnter(param);

        if (param != null) {
            // The fragment parameter is read as a string and used as the machine id for the
            // request.
            input_machineId = param.asString();
        }
    }

    @Override
    public void onClick(View view) {
        // Buttons are matched by reference to the fields set in createScrollContent.
        if (view == mFinishBtn) {
            onClickFinish();
        } else if (view == mContinueBtn) {
            onClickContinue();
        }
    }

    private void onClickFinish() {
        // Before the first response arrives a tap does nothing; afterwards the area id is passed
        // to Hint as its parameter.
        if (mConfirmData != null)
            // 跳转Hint界面
            getContext().pushFragment(Hint.class, mConfirmData.getAreaId());
    }

    private void onClickContinue() {
        if (mConfirmData != null) {
            // 重新进入设备添加
            ContinueScanEvent event = new ContinueScanEvent();
            // The event carries the area id so a subscriber can resume scanning in the same area;
            // it is posted before the host is finished.
            event.setAreaId(mConfirmData.getAreaId());
            EventBus.getDefault().post(event);
            // 结束所有界面
            getContext().finish();
        }
    }

    @Override
    public void onRowClick(Form form, int position) {
        // Ignored until data has loaded, since the machine name and id come from the response.
        if (mConfirmData == null) {
            return;
        }

        // 修改值
        InfoEditData data = new InfoEditData();
        // Same editor as the equipment rows, but in machine-name mode with the machine id as
        // param1.
        data.setDefaultValue(mConfirmData.getMachine().getName());
        data.setEditType(InfoEdit.EDIT_TYPE_MACHINE_NAME);
        data.setParam1(mConfirmData.getMachine().getId());
        data.setLabel("主机名称");
        getContext().pushFragment(InfoEdit.class, data);
    }
}
