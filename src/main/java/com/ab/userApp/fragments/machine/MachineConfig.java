/*
 * Settings screen for one host. onEnter unpacks MachineConfigParam into the id, name, brand and
 * owner flag. createView fills the name field and wires the three management buttons only for the
 * owner. onClick routes each button: saving calls editName, and the two removals ask for
 * confirmation and then call unbindArea or unbindUser. Transfer opens ChangeMachineOwner. Each
 * request that succeeds ends by popping this fragment, after a message dialog for the two
 * removals.
 */
package com.ab.userApp.fragments.machine;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.ab.base.param.FragmentParam;
import com.ab.fragment.DefaultTitleBarFragment;
import com.ab.jsonEntity.Rsp_SuccessMessage;
import com.ab.rest.RestCallBack;
import com.ab.userApp.jsonParam.MachineConfigParam;
import com.ab.userApp.restfulServices.MachineService;
import com.ab.util.ToastUtil;
import com.ab.view.DefaultDialog;
import com.elvinia.abuserclient.R;

import retrofit2.Call;

public class MachineConfig extends DefaultTitleBarFragment implements View.OnClickListener {
    /**
     * createView reads input_machineName and input_isOwner, so onEnter must set them before the
     * view is built; until then input_isOwner is false and the owner buttons are hidden.
     */
    MachineConfigParam input_param;
    String input_machineId;
    String input_machineName;
    int input_machineBrand;
    boolean input_isOwner;


    EditText mEtMachineName;
    Button mBtnSave;
    Button mBtnRemoveFromArea;
    Button mBtnRemoveFromUser;
    Button mBtnChangeFromArea;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTitle("主机设置");
        View view = inflater.inflate(R.layout.fragment_machine_config, null);
        mEtMachineName = view.findViewById(R.id.fragment_machine_config_machineName);
        mEtMachineName.setText(input_machineName);
        mBtnSave = view.findViewById(R.id.fragment_machine_config_btnSaveName);
        mBtnRemoveFromArea = view.findViewById(R.id.fragment_machine_config_btnRemoveFromArea);
        mBtnRemoveFromUser = view.findViewById(R.id.fragment_machine_config_btnRemoveFromUser);
        mBtnChangeFromArea = view.findViewById(R.id.fragment_machine_config_btnChangeFromArea);

        mBtnSave.setOnClickListener(this);
        // A non-owner can only rename; the other three buttons get no listener and are set to
        // GONE, so they take no layout space.
        if (input_isOwner) {
            mBtnRemoveFromUser.setOnClickListener(this);
            mBtnRemoveFromArea.setOnClickListener(this);
            mBtnChangeFromArea.setOnClickListener(this);
        } else {
            mBtnRemoveFromUser.setVisibility(View.GONE);
            mBtnRemoveFromArea.setVisibility(View.GONE);
            mBtnChangeFromArea.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onEnter(FragmentParam param) {
        super.onEnter(param);
        if (param != null) {
            input_param = param.asJson(MachineConfigParam.class);
            input_machineId = input_param.getMachineId();
            input_machineName = input_param.getMachineName();
            input_machineBrand = input_param.getMachineBrand();
            input_isOwner = input_param.isOwner();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnRemoveFromArea) {
            removeFromAreaWithConfirm();
        } else if (v == mBtnRemoveFromUser) {
            removeFromUserWithConfirm();
        } else if (v == mBtnSave) {
            saveName();
        } else if (v == mBtnChangeFromArea) {
            changeFromAreaWithConfirm();
        }
    }

    //这个方法调整主机的所有者，将主机转让给别人
    private void changeFromAreaWithConfirm() {
        //发送必要信息过去，请求用户输入手机号
        getContext().startFragmentActivity(ChangeMachineOwner.class, input_machineId);
        // The transfer screen opens in a new activity with the machine id as its param, and this
        // settings fragment is popped straight away rather than waiting for the transfer result.
        getContext().popTopFragment();


    }

    /**
     * 将设备从区域中移除,从区域中移除的设备可以重新进行添加
     */
    public void removeFromAreaWithConfirm() {
        // Only the positive button calls removeFromArea; the negative button has a null listener
        // and just closes the dialog.
        new DefaultDialog.Builder(getContext()).setTitle("你确定要删除当前主机吗?")
                .setMessage("删除后可在区域里重新对主机进行添加,无需再次扫描主机!").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                removeFromArea();
            }
        }).setNegativeButton("取消", null).create().show();
    }

    public void removeFromArea() {
        callRest(MachineService.class, new RestCallBack<MachineService, Rsp_SuccessMessage>() {
            @Override
            public void onSuccess(Rsp_SuccessMessage machines) {
                // This dialog cannot be cancelled, so the fragment is popped only when the user
                // presses its button.
                new DefaultDialog.Builder(getContext()).setTitle("提示")
                        .setMessage(machines.getMessage()).setButton(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getContext().popTopFragment();
                    }
                }).setCancelAble(false).create().show();
            }

            @Override
            public Call<Rsp_SuccessMessage> createCall(MachineService apiService) {
                return apiService.unbindArea(input_machineId);
            }
        });
    }

    /**
     * 将设备从用户中移除,移除以后,用户和设备的关系将会解除掉,用户要使用设备需要重新进行绑定
     */
    public void removeFromUserWithConfirm() {
        new DefaultDialog.Builder(getContext()).setTitle("确定解除当前主机吗?")
                .setMessage("解除绑定后,设备需要重新扫描二维码才能使用!")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        removeFromUser();
                    }
                }).setNegativeButton("取消", null).create().show();

    }

    public void removeFromUser() {
        callRest(MachineService.class, new RestCallBack<MachineService, Rsp_SuccessMessage>() {
            @Override
            public void onSuccess(Rsp_SuccessMessage machines) {

                new DefaultDialog.Builder(getContext()).setTitle("提示")
                        .setMessage(machines.getMessage()).setButton(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getContext().popTopFragment();
                    }
                }).setCancelAble(false).create().show();
            }

            @Override
            public Call<Rsp_SuccessMessage> createCall(MachineService apiService) {
                // Unbinding from the user sends the brand as well as the id, while unbindArea
                // sends only the id.
                return apiService.unbindUser(input_machineBrand, input_machineId);
            }
        });
    }

    /**
     * 将主机和名称进行绑定,绑定后主机在显示时显示的名称不一样了
     */
    public void saveName() {
        // The name is not trimmed, so a name made only of spaces passes the empty check and is
        // sent.
        final String machineName = mEtMachineName.getText().toString();
        if (machineName.isEmpty()) {
            ToastUtil.toastMsg("请输入主机名称");
            return;
        }
        callRest(MachineService.class, new RestCallBack<MachineService, Rsp_SuccessMessage>() {
            @Override
            public void onSuccess(Rsp_SuccessMessage machines) {
                // A successful rename pops straight back, with no message dialog.
                getContext().popTopFragment();
            }

            @Override
            public Call<Rsp_SuccessMessage> createCall(MachineService apiService) {
                return apiService.editName(input_machineId, machineName);
            }
        });
    }

}
