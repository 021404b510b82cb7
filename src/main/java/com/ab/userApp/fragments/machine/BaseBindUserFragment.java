/*
 * Binds a scanned host to the current user and is extended by the scan screens. onEnter unpacks a
 * ScannerParam into the launch mode and area id. A subclass calls locateAndBind, which asks
 * LocationManager for a position and then calls bindUser with it, or with 0,0 if locating fails.
 * bindUser sends the bind request through callRest and, on success, acts on the launch mode. On
 * error, closing the message dialog hands control back to the subclass through onContinueBind.
 * switchManualInput moves to the manual-entry screen with the same param.
 */
package com.ab.userApp.fragments.machine;

import android.content.DialogInterface;

import com.ab.base.param.FragmentParam;
import com.ab.fragment.DefaultTitleBarFragment;
import com.ab.jsonEntity.Rsp_UserBindMachine;
import com.ab.manger.LocationManager;
import com.ab.rest.RestCallBack;
import com.ab.userApp.App;
import com.ab.userApp.event.ScanFinishEvent;
import com.ab.userApp.jsonParam.ScannerParam;
import com.ab.userApp.restfulServices.MachineService;
import com.ab.view.DefaultDialog;
import com.amap.api.location.AMapLocation;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * 基础绑定主机操作界面
 */
public abstract class BaseBindUserFragment extends DefaultTitleBarFragment {
    //直接扫描绑定设备的二维码进入
    public static final int LAUNCH_MODE_GUIDE = 0;
    //来自于设备添加界面的操作
    public static final int LAUNCH_MODE_EQUIPMENT = 1;
    //来自于区域配置界面的操作
    public static final int LAUNCH_MODE_AREA_CONFIG = 2;
    //来自于主机列表设置界面的操作
    public static final int LAUNCH_MODE_MACHINE_LIST = 3;

    /**
     * Stays null if onEnter gets a null param; input_launchMode then keeps its default 0, which
     * equals LAUNCH_MODE_GUIDE.
     */
    protected ScannerParam input_param;
    protected String input_areaId;
    protected int input_launchMode;
    /**
     * Created lazily on the first locateAndBind call and reused on later attempts.
     */
    protected LocationManager mLocateClient;


    @Override
    public void onEnter(FragmentParam param) {
        super.onEnter(param);
        if (param != null) {
            input_param = param.asJson(ScannerParam.class);
            input_launchMode = input_param.getLaunchMode();
            input_areaId = input_param.getAreaId();
        }
    }

    /**
     * 拿到二维码信息并且绑定
     */
    protected void locateAndBind(final Integer machineBrand, final String machineCode, final String validateCode, final String areaId) {
        if (mLocateClient == null)
            mLocateClient = new LocationManager(getContext());
        // Both locate callbacks hide this progress before binding, so binding goes ahead whether
        // or not a location was found.
        getContext().showProgress("正在获取定位");

        mLocateClient.startLocate(new LocationManager.LocateCallBack() {
            @Override
            public void onLocatedSuccess(AMapLocation location) {
                getContext().hideProgress();
                bindUser(machineBrand, machineCode, validateCode, areaId, location.getLongitude(), location.getLatitude());
            }

            @Override
            public void onLocatedFailed() {
                getContext().hideProgress();
                // With no location, longitude and latitude are sent as 0, so a failed locate never
                // blocks binding.
                bindUser(machineBrand, machineCode, validateCode, areaId, 0, 0);
            }
        });
    }

    /**
     * 发送扫描二维码拿到的数据发送给服务端进行绑定
     *
     * @param longitude     经度
     * @param latitude      纬度
     */
    protected void bindUser(final Integer machineBrand, final String machineCode,
                            final String validateCode, final String areaId,
                            final double longitude, final double latitude) {
        RestCallBack callBack = new RestCallBack<MachineService, Rsp_UserBindMachine>() {
            @Override
            public void onSuccess(Rsp_UserBindMachine machine) {
                // machineBrand is a boxed Integer, so it is checked for null before the comparison
                // unboxes it.
                if (machineBrand != null && machineBrand == 1) {
                    /**
                     * 异步关闭萤石视频设备的加密
                     */
                    App.threadPoolExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                //关闭加密
                                EZOpenSDK.getInstance().setDeviceEncryptStatus(machineCode, validateCode, false);
                            } catch (BaseException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                // GUIDE posts the new machine id and finishes quietly; EQUIPMENT and MACHINE_LIST
                // show a dialog that cannot be cancelled and finishes only from its button;
                // AREA_CONFIG or any other mode finishes at once.
                if (input_launchMode == LAUNCH_MODE_GUIDE) {
                    ScanFinishEvent event = new ScanFinishEvent();
                    event.setMachineId(machine.getMachineId());
                    EventBus.getDefault().post(event);
                    getContext().finishWithoutAction();
                } else if ((input_launchMode == LAUNCH_MODE_EQUIPMENT) || (input_launchMode == LAUNCH_MODE_MACHINE_LIST)) {
                    new DefaultDialog.Builder(getContext()).setTitle("绑定主机成功!")
                            .setMessage("请在区域设置里对区域添加主机")
                            .setButton(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    getContext().finish();
                                }
                            }).setCancelAble(false).create().show();
                } else {
                    getContext().finish();
                }
            }

            @Override
            public void onError(String s) {
                new DefaultDialog.Builder(getContext()).setTitle("提示").setMessage(s)
                        .setOndismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // Runs however the error dialog is closed, so the subclass always
                                // gets a chance to resume scanning or input.
                                onContinueBind();
                            }
                        }).create().show();
            }

            @Override
            public Call<Rsp_UserBindMachine> createCall(MachineService service) {
                // The service takes latitude before longitude, the reverse of bindUser's parameter
                // order.
                return service.bind(machineBrand, machineCode, validateCode, areaId, latitude, longitude);
            }
        };
        callRest(MachineService.class, callBack);
    }

    protected abstract void onContinueBind();

    protected void switchManualInput() {
        // Stops the manual-input screen from pushing another copy of itself.
        if (this instanceof ScanManualInput)
            return;
        getContext().pushFragment(ScanManualInput.class, input_param);
    }
}
