/*
 * Drives Wi-Fi provisioning of one camera, chosen by the serial number in the parameters, and
 * reports when that camera reaches the network. The flow validates the serial and probes the
 * device on a worker thread. It starts SDK Wi-Fi config alongside two local discovery searches. It
 * then ticks once per second on a Handler until a connection flag is set or 90 seconds pass. The
 * shared flag isWifiConnected is written by the SADP callback, the SDK config callback and the
 * probe, and each tick of updateCountDown turns it into a status that run() acts on. onEnter must
 * supply wifiConfigParamEZ before createView runs, because searchCameraBySN and startConfig both
 * read it.
 */
package com.ab.userApp.fragments.wifiSetting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.base.param.FragmentParam;
import com.ab.fragment.DefaultTitleBarFragment;
import com.ab.userApp.App;
import com.ab.util.ToastUtil;
import com.ab.view.DefaultDialog;
import com.elvinia.abuserclient.R;
import com.ezviz.hcnetsdk.EZSADPDeviceInfo;
import com.hikvision.sadp.DeviceFindCallBack;
import com.hikvision.sadp.SADP_DEVICE_INFO;
import com.hikvision.sadp.SADP_DEV_NET_PARAM;
import com.hikvision.sadp.Sadp;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZHCNetDeviceSDK;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZOpenSDKListener;
import com.videogo.openapi.bean.EZProbeDeviceInfoResult;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LocalValidate;
import com.videogo.util.LogUtil;

import java.util.Arrays;

/**
 * Implements Runnable so that this same instance can be posted to mCountDownHandler as the
 * one-second tick. The click listener serves only the retry button.
 */
public class WifiSettingConfigEZ extends DefaultTitleBarFragment implements Runnable, View.OnClickListener {

    private static final String TAG = "SADP";
    /**
     * Used as the device password both when network parameters are changed over SADP and when a
     * found device is activated.
     */
    public static final String IPC_PWD = "1qaz2wsx";
    /**
     * Stays null until the first startConfig, which is why stopSADP checks it before stopping.
     */
    Sadp sadp;

    public static  final String WIFI_SSID="wifi_ssid";
    public static  final String WIFI_PASSWORD="wifi_password";
    public static  final String DEVICE_TYPE="device_type";
    public static  final String SUPPORT_WIFI="support_Wifi";
    public static  final String SUPPORT_NET_WORK="support_net_work";

    public static  final int SADP_WIFICONFIG_START_SUCESS=2;
    public static  final int SADP_WIFICONFIG_PARAM_ERROR=3;

    /**
     * Filled from the FragmentParam JSON in onEnter and read by nearly every method for the
     * serial, SSID, password, device type and verify code, so it has to be set before the view is
     * created.
     */
    WifiConfigParamEZ  wifiConfigParamEZ;
    /**
     * Holds the last status the SDK config callback delivered; it is assigned before being
     * compared.
     */
    EZConstants.EZWifiConfigStatus  wifiConfigStatus;


    /***
     * 一分半配置时间
     */
    public static final int MAX_WAITING_SECONDS = 90;
    /***
     * 已经进行了多少秒
     */
    int mWaitingSeconds = 0;
    AnimationDrawable mAnimation;
    View mHintContainer;
    View mRetryContainer;
    View mBtnRetry;
    TextView mTvCountDown;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment, so
     * run() executes on that thread.
     */
    Handler mCountDownHandler=new Handler();
    /**
     * Null means idle and makes run() return at once. START keeps the tick rescheduling; every
     * other value is handled by a single run() call.
     */
    ConfigStatus mConfigStatus=null;
    /**
     * A bitmask of EZWiFiConfigMode flags from probeMode; 0 means no probe result was available
     * yet.
     */
    int mode=0;



    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTitle("配置");
        keepWake();
        View view=inflater.inflate(R.layout.fragment_wifi_setting_config,null);

        mAnimation= (AnimationDrawable) ((ImageView)view.findViewById(R.id.fragment_wifi_setting_config_animation)).getDrawable();
        mTvCountDown= view.findViewById(R.id.fragment_wifi_setting_config_countDown);
        mHintContainer= view.findViewById(R.id.fragment_wifi_setting_config_hint_container);
        // Both containers begin hidden; startConfig shows the hint, and a timeout or failure shows
        // the retry container.
        mHintContainer.setVisibility(View.INVISIBLE);
        mRetryContainer=view.findViewById(R.id.fragment_wifi_setting_config_retry_container);
        mRetryContainer.setVisibility(View.INVISIBLE);
        mBtnRetry=view.findViewById(R.id.fragment_wifi_setting_config_retry_btn);
        mBtnRetry.setOnClickListener(this);

        mLocalValidate = new LocalValidate();
        // Must exist before searchCameraBySN, because sendMessage drops and logs any message while
        // mMsgHandler is null.
        mMsgHandler = new MessageHandler();

        // The wait dialog is not shown here; the probe completion and the query/add handlers only
        // dismiss it.
        mWaitDlg = new WaitDialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        searchCameraBySN();

        // When a machine index code is present, the view is returned without starting
        // provisioning, so no countdown, search or SDK config runs.
        if (wifiConfigParamEZ!=null&&wifiConfigParamEZ.getMachineindexcode()!=null){
            return view;
        }

        // The mode comes only from a probe result that already exists when this line runs. The
        // probe started above runs on its own thread; when it answers later, the mode is set then.
        mode = probeMode();
        startConfig();
        return view;
    }

    /**
     * Stops the SDK Wi-Fi config, and SADP only if startConfig has already created it.
     */
    void stopSADP(){
        EZOpenSDK.getInstance().stopConfigWiFi();
        if (sadp != null) {
            sadp.SADP_Stop();
        }
    }

    /**
     * Starts one provisioning attempt and also serves as the retry action. It starts the local
     * search, restarts SADP discovery, restarts SDK config with the current mode, resets the
     * countdown, and schedules the first tick one second later.
     */
    void startConfig(){
        startLocalSearch();

        sadp=Sadp.getInstance();
        // Clearing and stopping before the new start keeps a retry from running a second SADP
        // session beside the first.
        sadp.SADP_Clearup();
        sadp.SADP_Stop();
        sadp.SADP_SetAutoRequestInterval(10);
        sadp.SADP_Start_V30(new DeviceFindCallBack() {
            @Override
            public void fDeviceFindCallBack(SADP_DEVICE_INFO sadp_device_info) {
                // The serial arrives as a byte array, and trim removes the padding around the
                // text. For example, found "ABC123456789" against configured "123456789" gives
                // expectedIndex 3 and index 3, so it matches.
                String sn = new String(sadp_device_info.szSerialNO).trim();
                showToast("发现设备:"+sn);
                Log.i(TAG, "发现设备 "+sn);
                // the found serial must end with the configured serial
                int expectedIndex = sn.length() - wifiConfigParamEZ.getSerialNo().length();
                int index = sn.indexOf(wifiConfigParamEZ.getSerialNo());
                if( sn.contains(wifiConfigParamEZ.getSerialNo()) && index == expectedIndex){
                    showToast("发现配置设备:"+wifiConfigParamEZ.getSerialNo());
                    Log.i(TAG, "发现配置设备 "+wifiConfigParamEZ.getSerialNo());
                    // Only sets the flag; the next updateCountDown turns it into SUCCESS.
                    isWifiConnected=true;
                }

            }

        });
        // Stopping first makes a retry replace any SDK config still running instead of overlapping
        // it.
        EZOpenSDK.getInstance().stopConfigWiFi();
        // On the first attempt mode may still be 0. The probe completion in searchCameraBySN
        // restarts this call with the probed mode while the status is still START.
        EZOpenSDK.getInstance().startConfigWifi(getActivity(), wifiConfigParamEZ.getSerialNo(),
                wifiConfigParamEZ.getSsid(), wifiConfigParamEZ.getPassword(), mode, mEZStartConfigWifiCallback);
        mConfigStatus = ConfigStatus.START;
        mWaitingSeconds = 0;
        mAnimation.start();
        mTvCountDown.setText(MAX_WAITING_SECONDS + "");
        mHintContainer.setVisibility(View.VISIBLE);
        mRetryContainer.setVisibility(View.INVISIBLE);
        // One tick per second; run() reposts itself only while the status stays START.
        mCountDownHandler.postDelayed(this, 1000);
    }
    /**
     * The work is moved onto the UI thread with runOnUiThread, so the status field and the flag
     * are written on the same thread that reads them in updateCountDown.
     */
    EZOpenSDKListener.EZStartConfigWifiCallback mEZStartConfigWifiCallback= new EZOpenSDKListener.EZStartConfigWifiCallback() {
        @Override
        public void onStartConfigWifiCallback(String deviceSerial, EZConstants.EZWifiConfigStatus status) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    wifiConfigStatus=status;
                    // Only DEVICE_WIFI_CONNECTED changes state, by setting isWifiConnected; the
                    // connecting and platform-registered statuses just log.
                    if (status == wifiConfigStatus.DEVICE_WIFI_CONNECTING) {
                        Log.i(TAG, "DEVICE_WIFI_CONNECTING");
                    } else if (status == wifiConfigStatus.DEVICE_WIFI_CONNECTED) {
                        if (isWifiConnected) {
                            Log.i(TAG, "deviceFindHandler: receiver WIFI while isWifiConnected is true");
                        } else {
                            Log.d(TAG, "Received WIFI on device connection  " + wifiConfigParamEZ.getSerialNo());
                            isWifiConnected = true;
                        }
                    } else if (status == wifiConfigStatus.DEVICE_PLATFORM_REGISTED) {
                        Log.i(TAG, "DEVICE_PLATFORM_REGISTED");

                    }

                }
            });

        }
    };
    /**
     * Clears the status so a pending tick does nothing, then stops the local search and the
     * animation. The SDK config and SADP keep running until stopSADP is called from onDestroy.
     */
    void endConfig(){
        mConfigStatus=null;
        mWaitingSeconds=0;
        stopLocalSearch();
        mHintContainer.setVisibility(View.INVISIBLE);
        mAnimation.stop();

    }

    void showRetry(){
        mRetryContainer.setVisibility(View.VISIBLE);
        mHintContainer.setVisibility(View.INVISIBLE);
    }

    /**
     * The timeout is tested before the connection flag, so at tick 90 the result is TIME_OUT even
     * if the flag was set. At tick 12 with the flag set, the result is SUCCESS and the text reads
     * 78.
     */
    void updateCountDown(){
        mWaitingSeconds++;
        int index=mWaitingSeconds%10;
        if (mWaitingSeconds >= MAX_WAITING_SECONDS) {
            mConfigStatus=ConfigStatus.TIME_OUT;
        }else  if (isWifiConnected){
            mConfigStatus=ConfigStatus.SUCCESS;
        }
        mTvCountDown.setText((MAX_WAITING_SECONDS-mWaitingSeconds)+"");
    }


    /**
     * 修改设备的网络参数
     */
    private boolean modifyDeviceNetParam(SADP_DEVICE_INFO info) {
        if (info == null) {
            return false;
        }
        String deviceMac = new String(info.szMAC).trim();

        SADP_DEV_NET_PARAM netParam = new SADP_DEV_NET_PARAM();
        netParam.byDhcpEnabled = 1;
        netParam.wPort = 8000;
        netParam.wHttpPort = 80;
        netParam.szIPv6Address = Arrays.copyOf("::".getBytes(), 128);
        netParam.szIPv6Gateway = Arrays.copyOf("::".getBytes(), 128);

        int result = Sadp.getInstance().SADP_ModifyDeviceNetParam(deviceMac, IPC_PWD, netParam);
        if (result > 0) {
            Log.e(TAG, "设置网络参数成功！");
            return true;
        } else {
            Log.e(TAG, "设置网络参数失败！" + Sadp.getInstance().SADP_GetLastError());
            return false;
        }
    }

    enum  ConfigStatus {
        START,//开始
        TIME_OUT,//超时
        SUCCESS,//成功
        FAILED,//失败
        QUIT//退出
    }


    @Override
    public void run() {
        if (mConfigStatus==null) return;
        switch (mConfigStatus){
            case START:
                updateCountDown();
                mCountDownHandler.postDelayed(this,1000);
                break;
            case TIME_OUT:
                ToastUtil.toastMsg("连接超时");
                endConfig();
                showRetry();
                break;
            case SUCCESS:
                endConfig();
                new DefaultDialog.Builder(getContext())
                        .setTitle("提示")
                        .setMessage("连接成功")
                        .setCancelAble(false)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The dialog can outlive the fragment's attachment, so finishing
                                // happens only while an activity is still attached.
                                if(getActivity()!=null){
                                    getActivity().finish();
                                }
                            }
                        }).create().show();
                break;
            case FAILED:
                ToastUtil.toastMsg("设置失败");
                endConfig();
                endConfig();
                showRetry();
                break;
            case QUIT:
                endConfig();
                break;

        }
    }

    @Override
    public void onClick(View v) {
        if (v==mBtnRetry){
            startConfig();
        }
    }

    @Override
    public void onEnter(FragmentParam param) {
        super.onEnter(param);
        if(param!=null){
            wifiConfigParamEZ= param.asJson(WifiConfigParamEZ.class);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mCountDownHandler.removeCallbacks(this);
        if (mConfigStatus==ConfigStatus.START){
            mConfigStatus=ConfigStatus.QUIT;
        }
        stopSADP();
        stopLocalSearch();
    }



    /**
     * The message codes are routed by MessageHandler. Failure messages carry the SDK error code in
     * arg1.
     */
    protected static final int MSG_QUERY_CAMERA_FAIL = 0;

    protected static final int MSG_QUERY_CAMERA_SUCCESS = 1;

    private static final int MSG_ADD_CAMERA_SUCCESS = 10;

    private static final int MSG_ADD_CAMERA_FAIL = 12;

    private static final int MSG_LOCAL_VALIDATE_SERIALNO_FAIL = 8;

    private static final int MSG_LOCAL_VALIDATE_CAMERA_PSW_FAIL = 9;


    private WaitDialog mWaitDlg = null;

    private MessageHandler mMsgHandler = null;

    LocalValidate mLocalValidate;

    private EZProbeDeviceInfoResult mEZProbeDeviceInfo = null;

    /**
     * Set to true when the password dialog is shown, and back to false on cancel, dismissal or a
     * successful add.
     */
    private boolean mHasShowInputPswDialog = false;

    /**
     * Written from the SADP callback, from the SDK callback through the UI thread, and from the
     * probe worker thread; read by updateCountDown on each tick.
     */
    private boolean isWifiConnected;



    /**
     * Created in createView, so each handle* method runs on the thread that created the view.
     * Unknown codes are ignored.
     */
    class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ADD_CAMERA_SUCCESS:

                    handleAddCameraSuccess();

                    break;

                case MSG_ADD_CAMERA_FAIL:

                    handleAddCameraFail(msg.arg1);

                    break;


                case MSG_QUERY_CAMERA_FAIL:
                    handleQueryCameraFail(msg.arg1);

                    break;
                case MSG_QUERY_CAMERA_SUCCESS:

                    handleQueryCameraSuccess();

                    break;
                case MSG_LOCAL_VALIDATE_CAMERA_PSW_FAIL:
                    handleLocalValidateCameraPswFail(msg.arg1);
                    break;

                case MSG_LOCAL_VALIDATE_SERIALNO_FAIL:
                    handleLocalValidateSerialNoFail(msg.arg1);
                    break;

                default:
                    break;

            }

        }
    }

    /**
     * Runs on the worker thread started by searchCameraBySN. With no exception, the probe result
     * is kept and a success message is sent. Otherwise the error code sets the connection flag:
     * 120020 and 120022 set it to true, so the next tick reports success. 120029 posts a
     * query-fail message carrying the code, and any unlisted code posts a toast with it.
     */
    private void probeDeviceInfo() {
        mEZProbeDeviceInfo = EZOpenSDK.getInstance().probeDeviceInfo(wifiConfigParamEZ.getSerialNo(),
                wifiConfigParamEZ.getDeviceType());
        if (mEZProbeDeviceInfo.getBaseException() == null) {
            sendMessage(MSG_QUERY_CAMERA_SUCCESS);
            return;
        }
        switch (mEZProbeDeviceInfo.getBaseException().getErrorCode()) {
            case 120002:
                showToast("设备不存在，未被用户添加");
                isWifiConnected = false;
                break;
            case 120020:
                showToast("设备在线，已经被自己添加");
                isWifiConnected = true;
                break;
            case 120022:
                showToast("设备在线，已经被别的用户添加");
                isWifiConnected = true;
                break;
            case 120023:
                showToast("设备不在线，未被用户添加");
                isWifiConnected = false;
                break;
            case 120024:
                showToast("设备不在线，已经被别的用户添加");
                isWifiConnected = false;
                break;
            case 120029:
                isWifiConnected = false;
                mMsgHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.i(TAG, "probeDeviceInfo fail :" + mEZProbeDeviceInfo.getBaseException().getErrorCode());
                        sendMessage(MSG_QUERY_CAMERA_FAIL, mEZProbeDeviceInfo.getBaseException().getErrorCode());
                    }
                });
                break;
            default:
                mMsgHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showToast("Request failed = " + mEZProbeDeviceInfo.getBaseException().getErrorCode());
                    }
                });
                break;
        }
    }

    /**
     * Validates the serial locally and reports failure through the message handler. It then checks
     * network availability and probes on a new thread. After the probe, the follow-up is posted
     * back to mMsgHandler, so mode and the SDK restart are handled on the handler's thread.
     */
    public void searchCameraBySN() {
        String serialNo = wifiConfigParamEZ.getSerialNo().trim();
        mLocalValidate = new LocalValidate();
        try {
            mLocalValidate.localValidatSerialNo(serialNo);
        } catch (BaseException e) {
            sendMessage(MSG_LOCAL_VALIDATE_SERIALNO_FAIL, e.getErrorCode());
            LogUtil.e(TAG, "searchCameraBySN-> local validate serial no fail, errCode:" + e.getErrorCode());
            return;
        }

        if (!ConnectionDetector.isNetworkAvailable(getActivity())) {
            showErrorPage(R.string.query_camera_fail_network_exception, 0);
            return;
        }

        new Thread() {
            @Override
            public void run() {
                probeDeviceInfo();
                mMsgHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissWaitDialog();
                        // Only a mode still at 0 is recomputed. If the probe yields a non-zero
                        // mode while the countdown is running, SDK config restarts with it; after
                        // a timeout, success or destroy it does not.
                        if (mode == 0) {
                            mode = probeMode();
                            if (mode != 0 && mConfigStatus == ConfigStatus.START) {
                                EZOpenSDK.getInstance().stopConfigWiFi();
                                EZOpenSDK.getInstance().startConfigWifi(getActivity(), wifiConfigParamEZ.getSerialNo(),
                                        wifiConfigParamEZ.getSsid(), wifiConfigParamEZ.getPassword(), mode, mEZStartConfigWifiCallback);
                            }
                        }
                    }
                });
            }
        }.start();
    }

    public void dismissWaitDialog() {
        if (null != mWaitDlg && mWaitDlg.isShowing()) {
            mWaitDlg.dismiss();
        }
    }

    private void showErrorPage(int stringId, int errorCode) {
        showToast(stringId, errorCode);
    }

    /**
     * Dismisses the wait dialog and turns the error code into a message. Codes 105002 and 120010
     * also clear the stored verify code, the first to null and the second to an empty string.
     */
    private void handleAddCameraFail(int arg1) {
        mWaitDlg.dismiss();
        mWaitDlg.hide();
        switch (arg1) {
            case 102003:
                // 摄像机不在线
                showToast(R.string.camera_not_online);
                break;
            case 102009:
                showToast(R.string.device_so_timeout);
                break;
            case 105002:
                wifiConfigParamEZ.setVerifyCode(null);
                showToast(R.string.added_camera_verycode_fail_title_txt);
                break;
            case 120002:
                // 设备不存在，未被用户添加
                showToast(R.string.query_camera_fail_not_exit);
                break;
            case 120006:
                showToast(R.string.add_camera_fail_network_exception);
                break;
            case 120010:
                // 验证码错误
                LogUtil.d(TAG, "Add camera failure verification code error = " + arg1);
                wifiConfigParamEZ.setVerifyCode("");
                break;
            case 150000:
                showToast(R.string.add_camera_fail_server_exception);
                break;
            case 400902:
                Log.e(TAG, "handleQueryCameraFail: ERROR_TRANSF_ACCESSTOKEN_ERROR");
                break;
            case 120004:
                Log.e(TAG, "handleQueryCameraFail: ERROR_WEB_HARDWARE_SIGNATURE_ERROR");
                break;

            default:
                showToast(R.string.add_camera_fail_server_exception, arg1);
                LogUtil.e(TAG, "handleAddCameraFail->unkown error, errCode:" + arg1);
                break;
        }

    }


    private void handleAddCameraSuccess() {
        mWaitDlg.dismiss();
        mHasShowInputPswDialog = false;
    }

    private void handleCmaeraPswError() {
        showInputCameraPswDlg();
    }

    /**
     * In this file the query-fail message is sent only by probeDeviceInfo with code 120029, which
     * lands in the duplicate-add case and shows its toast. The other cases map further codes to
     * error toasts or to the password dialog.
     */
    private void handleQueryCameraFail(int arg1) {
        mWaitDlg.dismiss();
        switch (arg1) {
            case 120006:
                // 网络异常,查询设备失败，请检查网络或稍后再试
                showErrorPage(R.string.query_camera_fail_network_exception, 0);
                break;
            case 120004:
                showErrorPage(R.string.check_feature_code_fail, arg1);
                Log.e(TAG, "handleQueryCameraFail: ERROR_WEB_HARDWARE_SIGNATURE_ERROR");
                break;
            case 150000:
                // 服务器异常,查询设备失败,请检查网络或稍后再试
                showErrorPage(R.string.query_camera_fail_server_exception, 0);
                break;
            case 400002:
                // 网络异常,查询设备失败，请检查网络或稍后再试
                showErrorPage(R.string.query_camera_fail_network_exception_or_server_exception, 0);
                break;
            case 120023:
            case 120002:
            case 102003:
                // 设备不在线
                showWifiConfig();
                break;

            case 120022:
                // 该设备已被其他用户添加
                showUnbind();
                break;

            case 101014:
                // 设备验证码错误
                handleCmaeraPswError();
                break;
            case 120024:
            case 120029:
                //此设备已由用户添加
                showToast(R.string.query_camera_fail_repeat_error);
                break;

            case 102020:
            case 102030:
                showErrorPage(R.string.seek_camera_fail_device_not_support_shipin7, 0);
                break;
            case 400902:
                Log.e(TAG, "handleQueryCameraFail: ERROR_TRANSF_ACCESSTOKEN_ERROR");
                break;
            default:
                showErrorPage(R.string.query_camera_fail, arg1);
                LogUtil.e(TAG, "handleQueryCameraFail-> unkown error, errCode:" + arg1);
                break;
        }

    }


    private void showWifiConfig() {
        showToast(R.string.scan_network_unavailible);
    }

    public void showUnbind() {
        showToast(R.string.scan_device_add_by_others);
    }

    /**
     * Only logs; the probe result itself is read later by probeMode.
     */
    private void handleQueryCameraSuccess() {
        if (null != mEZProbeDeviceInfo) {
            LogUtil.i(TAG, "handleQueryCameraSuccess, msg:");
        }

    }

    /**
     * Shows a message for the error code and then always opens the password dialog.
     */
    private void handleLocalValidateCameraPswFail(int errCode) {
        switch (errCode) {
            case 410029:
                showToast(R.string.camera_password_is_null);
                break;

            default:
                showToast(R.string.camera_password_error, errCode);
                LogUtil.e(TAG, "handleLocalValidateCameraPswFail-> unkown error, errCode:" + errCode);
                break;
        }

        handleCameraPswError();
    }

    private void handleCameraPswError() {
        showInputCameraPswDlg();
    }

    /**
     * Clears the stored verify code before the dialog is shown and limits input to 16 characters.
     * The positive button carries the cancel label and the negative one the confirm label, so the
     * confirm handling lives in the negative listener.
     */
    private void showInputCameraPswDlg() {
        mHasShowInputPswDialog = true;
        LayoutInflater inflaterDl = LayoutInflater.from(getActivity());
        View layout = inflaterDl.inflate(R.layout.password_error_layout, null);
        final EditText newPassword = layout.findViewById(R.id.new_password);
        newPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});

        TextView message = layout.findViewById(R.id.message1);
        message.setText(getString(R.string.realplay_password_error_message1));
        wifiConfigParamEZ.setVerifyCode(null);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setTitle(R.string.serial_add_password_error_title);
        dialogBuilder.setView(layout);
        dialogBuilder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                mHasShowInputPswDialog = false;
            }
        });
        dialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mHasShowInputPswDialog = false;
            }
        });
        // A non-empty entry is stored as the verify code and leads to addQueryCameraAddVerifyCode;
        // an empty one reopens the dialog through pswLegality.
        dialogBuilder.setNegativeButton(com.drarania.w20sdk.R.string.confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String psw = newPassword.getText().toString();

                // 验证验证码合法性
                if (pswLegality(psw)) {
                    // 合法的验证码，认为用户输入过该验证码
                    wifiConfigParamEZ.setVerifyCode(newPassword.getText().toString());
                    addQueryCameraAddVerifyCode();
                }
            }


        });
        // The dialog is created only while an activity is attached and not finishing, so nothing
        // is shown during teardown.
        if (null != getActivity() && !getActivity().isFinishing()) {
            Dialog pwdDlg = dialogBuilder.create();
            pwdDlg.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            pwdDlg.show();
        }

    }


    /**
     * 410026 and 410030 get their own messages, and any other code shows a generic message with
     * the code and is logged.
     */
    private void handleLocalValidateSerialNoFail(int errCode) {
        switch (errCode) {
            case 410026:
                showToast(R.string.serial_number_is_null);
                break;
            case 410030:
                showToast(R.string.serial_number_put_the_right_no);
                break;


            default:
                showToast(R.string.serial_number_error, errCode);
                LogUtil.e(TAG, "handleLocalValidateSerialNoFail-> unkown error, errCode:" + errCode);
                break;
        }
    }


    /**
     * An empty entry reopens the password dialog and returns false; any other text is accepted.
     */
    private boolean pswLegality(String psd) {
        if (psd.equalsIgnoreCase("")) {
            showInputCameraPswDlg();
            return false;
        } else {

            return true;
        }

    }

    /**
     * Without a network, it shows a toast and returns. Otherwise it shows the wait dialog, which
     * the query and add handlers later dismiss.
     */
    private void addQueryCameraAddVerifyCode() {
        if (!ConnectionDetector.isNetworkAvailable(getActivity())) {

            showToast(R.string.add_camera_fail_network_exception);
            return;
        }
        mWaitDlg.show();
    }


    /**
     * Message.obtain takes a message from the shared pool. If the handler does not exist yet, the
     * message is dropped and logged.
     */
    private void sendMessage(int what) {
        if (null != mMsgHandler) {
            Message msg = Message.obtain();
            msg.what = what;
            mMsgHandler.sendMessage(msg);
        } else {
            LogUtil.e(TAG, "sendMessage-> mMsgHandler object is null");
        }
    }

    private void sendMessage(int what, int arg) {
        if (null != mMsgHandler) {
            Message msg = Message.obtain();
            msg.what = what;
            msg.arg1 = arg;
            mMsgHandler.sendMessage(msg);
        } else {
            LogUtil.e(TAG, "sendMessage-> mMsgHandler object is null");
        }
    }


    /**
     * Matches any found device whose serial ends with the configured one. It stops searching on
     * the first match and starts activation when the device reports itself as not activated.
     */
    private void startLocalSearch(){
        EZHCNetDeviceSDK.getInstance().startLocalSearch(new EZHCNetDeviceSDK.SadpDeviceFoundListener() {
            @Override
            public void onDeviceFound(EZSADPDeviceInfo deviceInfo) {
                LogUtil.d(TAG,"onDeviceFound  "+deviceInfo.getDeviceSerial());

                if (deviceInfo.getDeviceSerial().endsWith(wifiConfigParamEZ.getSerialNo())) {
                    stopLocalSearch();
                    if (!deviceInfo.isActived()) {
                        activeDevice(deviceInfo.getDeviceSerial());
                    }
                    LogUtil.d(TAG, "设备" + (deviceInfo.isActived() ? "已" : "未") +"激活");
                }
            }
        });

    }

    private void stopLocalSearch() {
        EZHCNetDeviceSDK.getInstance().stopLocalSearch();
    }

    /**
     * Returns 0 when there is no probe result or no device info in it. supportWifi values 1 or 3
     * enable smart config. Example: supportWifi 1 and sound wave 0 give only EZWiFiConfigSmart,
     * while supportWifi 2 and sound wave 0 give 0.
     */
    private int probeMode() {
        if (mEZProbeDeviceInfo == null || mEZProbeDeviceInfo.getEZProbeDeviceInfo() == null) {
            return 0;
        }
        int supportWifi = mEZProbeDeviceInfo.getEZProbeDeviceInfo().getSupportWifi();
        boolean wifi = supportWifi == 3 || supportWifi == 1;
        boolean wave = mEZProbeDeviceInfo.getEZProbeDeviceInfo().getSupportSoundWave() == 1;
        // The mode values are combined with a bitwise OR, so a device that supports both is asked
        // to try smart config and sound wave together.
        return (wifi ? EZConstants.EZWiFiConfigMode.EZWiFiConfigSmart : 0)
                | (wave ? EZConstants.EZWiFiConfigMode.EZWiFiConfigWave : 0);
    }

    /**
     * Runs activation on App.threadPoolExecutor with IPC_PWD and shows the result back on the UI
     * thread. Only a result of 1 counts as success.
     */
    private void activeDevice(final String serialNoFull) {
        App.threadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final int result = EZHCNetDeviceSDK.getInstance().activeDeviceWithSerial(serialNoFull, IPC_PWD);
                if (result == 1) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast("激活成功");
                        }
                    });
                } else {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast("激活失败");
                            // 2020: password too weak
                            if(result == 2020)
                                showToast("密码太弱");
                            else
                                showToast("激活失败！");
                        }
                    });

                }
            }
        });
    }


}
