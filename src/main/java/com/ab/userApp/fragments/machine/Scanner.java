/*
 * Scans QR codes with the camera and sends each result on to binding. isEZDevice parses the
 * scanned text. Codes it accepts as ys7 devices are probed through EZOpenSDK on
 * App.threadPoolExecutor and bound as type 1 only on a positive probe result. Any other code is
 * bound as type 0, with the raw text as machine code. The serialNo, verifyCode and deviceType
 * fields are shared scratch state written by the parser and read by the probe methods. The camera
 * runs only while the fragment is visible, and onContinueBind resumes the preview after a scan.
 */
package com.ab.userApp.fragments.machine;

import android.Manifest;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.ab.userApp.App;
import com.ab.userApp.fragments.wifiSetting.WifiConfigParamEZ;
import com.ab.userApp.views.ScannerView;
import com.ab.util.Log;
import com.elvinia.abuserclient.R;
import com.google.zxing.Result;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZProbeDeviceInfoResult;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LocalValidate;
import com.videogo.util.LogUtil;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class Scanner extends BaseBindUserFragment implements ZXingScannerView.ResultHandler, View.OnClickListener {
    private static final String LOG_TAG = Scanner.class.getSimpleName();
    private static final int PERMISSION_REQUEST_CODE = 30;
    View mBtnManualInput, mBtnFlash, mGuideHint;
    ScannerView mScannerView;
    private String[] NEEDED_PERMISSIONS = {
        Manifest.permission.CAMERA
    };
    /**
     * Scratch fields cleared and refilled by each isEZDevice call; probeDeviceInfo reads them when
     * its task runs, while probeDeviceInfoAndBind copies them when queuing.
     */
    String serialNo = "";
    String verifyCode = "";
    String deviceType = "";

    /**
     * Asks for the camera permission only on API 23 and later, and only when it is not held yet;
     * older versions rely on the manifest grant and ask nothing.
     */
    public void requestPermissions() {
        // Android 版本需要动态申请权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
            !EasyPermissions.hasPermissions(mContext, NEEDED_PERMISSIONS)) {
            ActivityCompat.requestPermissions(mContext, NEEDED_PERMISSIONS, PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to EasyPermissions lets it call the method annotated with
        // PERMISSION_REQUEST_CODE once all requested permissions are granted.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @AfterPermissionGranted(PERMISSION_REQUEST_CODE)
    private void startCamera(){
        mScannerView.setResultHandler(this); // Register ourselves as a handler for scan results.
        mScannerView.startCamera();          // Start camera once permission is granted
    }


    @Override
    protected View createView(
        LayoutInflater inflater,
        ViewGroup container,
        Bundle savedInstanceState
    ) {
        setTitle("扫描二维码");

        View rootView = inflater.inflate(R.layout.fragment_scanner, null);
        mScannerView = rootView.findViewById(R.id.fragment_scanner_scannerView);
        mBtnManualInput = rootView.findViewById(R.id.fragment_scanner_btnManualInput);
        mBtnFlash = rootView.findViewById(R.id.fragment_scanner_btnFlash);
        mGuideHint = rootView.findViewById(R.id.fragment_scanner_guideHint);
        mBtnManualInput.setOnClickListener(this);
        mBtnFlash.setOnClickListener(this);
 
        if (input_launchMode == LAUNCH_MODE_GUIDE) {
            mGuideHint.setVisibility(View.GONE);
        }
        App.onGetTokenYS7("");
        requestPermissions();
        return rootView;
    }


    @Override
    public void onVisibleResume() {
        super.onVisibleResume();
        // The handler is set again on each resume before starting, and the camera is stopped on
        // each pause, so it runs only while the fragment is visible.
        mScannerView.setResultHandler(this); // Register ourselves as a handler for scan results.
        mScannerView.startCamera();          // Start camera on resume
    }

    @Override
    public void onVisiblePause() {
        super.onVisiblePause();
        mScannerView.stopCamera();
    }


    @Override
    public void handleResult(Result rawResult) {
        String qrCode = rawResult.getText();
        String[] qr_list = qrCode.split("\r");
        Log.d(LOG_TAG, qrCode);
        if (qr_list.length > 3) {
            serialNo = qr_list[1];
            verifyCode = qr_list[2];
            deviceType = qr_list[3];
            Log.d(TAG, "handleResult: "+serialNo + " "+deviceType);
        }
        // 1 = EZ (ys7) device, 0 = normal device
        int deviceType = isEZDevice(qrCode)? 1:0;

        // EZ codes bind only after the asynchronous probe. Other codes bind at once, using the
        // whole scanned text as machine code and whatever verifyCode isEZDevice left, which is
        // empty when it stopped before parsing.
        if (deviceType == 1){
            probeDeviceInfoAndBind();
        }else {
            locateAndBind(deviceType, qrCode, verifyCode, input_areaId);
        }

    }

    @Override
    protected void onContinueBind() {
        // Resumes the scanner preview, which lets handleResult be called again for the next code.
        mScannerView.resumeCameraPreview(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnManualInput) {
            switchManualInput();
        } else if (v == mBtnFlash) {
            mScannerView.toggleFlash();
            // The button's selected state mirrors the flash state read back from the view after
            // toggling.
            mBtnFlash.setSelected(mScannerView.getFlash());
        }
    }

    /**
     * Parses text made of a ys7 prefix line, then serial number, verify code and device type,
     * split by line breaks. For example, "ys7.com\rABC123\rXYZ\rCS-C6" gives serialNo ABC123,
     * verifyCode XYZ and deviceType CS-C6. It returns false when no separator is found or the
     * first line lacks "ys7". Otherwise it starts probeDeviceInfo and returns what isValidate
     * returns.
     */
    private boolean isEZDevice(String qrCode) {
        serialNo = "";
        verifyCode = "";
        deviceType = "";
        LogUtil.i(TAG, qrCode);
        // Order matters: the two-character forms are tried before a lone "\r" or "\n", so a "\r\n"
        // break is not split in half.
        String[] separatorArray = new String[]{"\n\r", "\r\n", "\r", "\n"};
        String separator = null;
        int separatorIndex = -1;
        for (String separatorTemp : separatorArray) {
            if (separatorIndex == -1) {
                separatorIndex = qrCode.indexOf(separatorTemp);
                // A separator starting in the last two characters counts as not found (for length
                // 10, index 8 or 9 is dropped), and the next form is tried.
                if (separatorIndex > (qrCode.length() - 3)) {
                    separatorIndex = -1;
                }
                if (separatorIndex != -1) {
                    separator = separatorTemp;
                }
            }
        }
        if (separatorIndex == -1) return false;
        String prefix = qrCode.substring(0, separatorIndex);
        if (!prefix.contains("ys7")) return false;

        String tempString = qrCode.substring(separatorIndex + separator.length());
        int serialNoIndex = -1;
        for (String separatorTemp : separatorArray) {
            if (serialNoIndex == -1) {
                serialNoIndex = tempString.indexOf(separatorTemp);
                if (serialNoIndex != -1) {
                    serialNo = tempString.substring(0, serialNoIndex);
                    separator = separatorTemp;
                }
            }
        }
        // Cuts the serial number and its separator off tempString, so the verify code is looked up
        // in what follows.
        if (!serialNo.isEmpty() && serialNoIndex != -1) {
            if ((serialNoIndex + separator.length()) <= tempString.length()) {
                tempString = tempString.substring(serialNoIndex + separator.length());
            }
        }
        int verifyCodeIndex = -1;
        for (String separatorTemp : separatorArray) {
            if (verifyCodeIndex == -1) {
                verifyCodeIndex = tempString.indexOf(separatorTemp);
                if (verifyCodeIndex != -1) {
                    verifyCode = tempString.substring(0, verifyCodeIndex);
                }
            }
        }
        if (!serialNo.isEmpty() && verifyCodeIndex != -1) {
            if ((verifyCodeIndex + separator.length()) <= tempString.length()) {
                tempString = tempString.substring(verifyCodeIndex + separator.length());
            }
        }
        // Whatever remains becomes deviceType. For "ys7\rABC123", no further separator is found,
        // so deviceType and serialNo both become ABC123 and verifyCode stays empty.
        if (!tempString.isEmpty()) {
            deviceType = tempString;
        }
        if (serialNoIndex == -1) {
            serialNo = tempString;
        }
        // Falls back to the whole scanned text when the serial number came out empty.
        if (serialNo.isEmpty()) {
            serialNo = qrCode;
        }

        WifiConfigParamEZ wifiConfigParamEZ = new WifiConfigParamEZ(serialNo, verifyCode, deviceType, qrCode);

        LogUtil.d(TAG, "serialNo = " + serialNo + ",verifyCode = " + verifyCode + ",deviceType = " + deviceType);
        // The probe is queued before validation and only reports through toasts or a log line; it
        // does not affect the return value.
        probeDeviceInfo();
        return isValidate(wifiConfigParamEZ);
    }

    /**
     * Returns false with only a log line when the SDK's local serial-number check throws, and
     * false with a toast when no network is available; otherwise returns true.
     */
    private boolean isValidate(WifiConfigParamEZ wifiConfigParamEZ) {
        LocalValidate localValidate = new LocalValidate();

        try {
            localValidate.localValidatSerialNo(wifiConfigParamEZ.getSerialNo());
            LogUtil.i(TAG, wifiConfigParamEZ.getSerialNo());
        } catch (BaseException e) {
            LogUtil.e(TAG, "searchCameraBySN-> local validate serial no fail, errCode:" + e.getErrorCode());
            return false;
        }

        if (!ConnectionDetector.isNetworkAvailable(getActivity())) {
            showToast(R.string.query_camera_fail_network_exception);
            return false;
        }
        return true;
    }

    /**
     * Probes off the main thread and binds only on a positive result. code becomes 1 when the
     * probe succeeds with status 1, or on error 120020 or 120022. Every other outcome leaves code
     * at 0, shows a toast and resumes the preview through onContinueBind on the UI thread.
     */
    private void probeDeviceInfoAndBind() {
            final String probeSerialNo = serialNo;
            final String probeVerifyCode = verifyCode;
            final String probeDeviceType = deviceType;
            App.threadPoolExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // serialNo and deviceType are copied when the task is queued, so a later
                        // scan does not change what is probed.
                        EZProbeDeviceInfoResult mEZProbeDeviceInfo = EZOpenSDK.getInstance().probeDeviceInfo(probeSerialNo, probeDeviceType);
                        int code = 0;
                        if (mEZProbeDeviceInfo.getBaseException() == null) {
                            if (mEZProbeDeviceInfo.getEZProbeDeviceInfo().getStatus() != 1) {
                                code = 0;
                            }else {
                                code = 1;
                            }
                        } else {
                            switch (mEZProbeDeviceInfo.getBaseException().getErrorCode()) {
                                case 120002:
                                    showToast("设备不存在，未被用户添加");
                                    break;
                                case 120020:
                                    showToast("设备在线，已经被自己添加");
                                    code = 1;
                                    break;
                                case 120022:
                                    code = 1;
                                    showToast("设备在线，已经被别的用户添加");
                                    break;
                                case 120023:
                                    showToast("设备不在线，未被用户添加");
                                    break;
                                case 120024:
                                    showToast("设备不在线，已经被别的用户添加");
                                    break;
                                case 120029:
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            LogUtil.i(TAG, "probeDeviceInfo fail :" + mEZProbeDeviceInfo.getBaseException().getErrorCode());
                                        }
                                    });
                                    break;
                                default:
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showToast("Request failed = " + mEZProbeDeviceInfo.getBaseException().getErrorCode());
                                        }
                                    });
                                    break;
                            }
                        }
                        if(code==0){
                            showToast("设备不在线，请先配置网络");
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    onContinueBind();
                                }
                            });
                        }else{
                            // Binds using the probed serial number as machine code, not the raw QR
                            // text.
                            locateAndBind(1, probeSerialNo, probeVerifyCode, input_areaId);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "run: ",e );
                    }

                }
            });

    }

    /**
     * Runs the same probe as probeDeviceInfoAndBind but only reports errors and binds nothing. It
     * reads the scratch fields when the task runs, not when it is queued.
     */
    private void probeDeviceInfo() {

            App.threadPoolExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        EZProbeDeviceInfoResult mEZProbeDeviceInfo = EZOpenSDK.getInstance().probeDeviceInfo(serialNo, deviceType);
                        if (mEZProbeDeviceInfo.getBaseException() != null) {
                            switch (mEZProbeDeviceInfo.getBaseException().getErrorCode()) {
                                case 120002:
                                    showToast("设备不存在，未被用户添加");
                                    break;
                                case 120020:
                                    showToast("设备在线，已经被自己添加");
                                    break;
                                case 120022:
                                    showToast("设备在线，已经被别的用户添加");
                                    break;
                                case 120023:
                                    showToast("设备不在线，未被用户添加");
                                    break;
                                case 120024:
                                    showToast("设备不在线，已经被别的用户添加");
                                    break;
                                case 120029:
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            LogUtil.i(TAG, "probeDeviceInfo fail :" + mEZProbeDeviceInfo.getBaseException().getErrorCode());
                                        }
                                    });
                                    break;
                                default:
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showToast("Request failed = " + mEZProbeDeviceInfo.getBaseException().getErrorCode());
                                        }
                                    });
                                    break;
                            }
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "run: ",e );
                    }

                }
            });

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only a change to portrait restarts the camera; other orientation changes leave it
        // running.
        if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
            mScannerView.stopCamera();
            mScannerView.startCamera();
        }
    }
}
