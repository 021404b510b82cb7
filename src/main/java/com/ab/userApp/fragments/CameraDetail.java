/*
 * Shows one camera's name, location and online state, and lets the user open live view, recorded
 * playback or the screenshot list for it. onEnter stores the camera id (and optionally an alert
 * time) before createView calls getDetail, whose REST result fills mCamera and mCameraDetail. For
 * EZ-brand cameras a second lookup fetches EZDeviceInfo, which replaces the status text and is
 * later packed into the intents that start the EZ live and playback activities. Row clicks branch
 * on the camera brand, so HIK and PVIA cameras go to their own fragments instead.
 */
package com.ab.userApp.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ab.base.param.FragmentParam;
import com.ab.base.param.StringArrayParam;
import com.ab.fragment.DefaultTitleBarFragment;
import com.ab.jsonEntity.Rsp_Camera;
import com.ab.jsonEntity.Rsp_CameraDetail;
import com.ab.rest.RestCallBack;
import com.ab.userApp.fragments.hiksdk.UserLiveFragment;
import com.ab.userApp.fragments.hiksdk.UserLivePviaFragment;
import com.ab.userApp.fragments.hiksdk.UserPlaybackFragment;
import com.ab.userApp.fragments.hiksdk.UserPlaybackPviaFragment;
import com.ab.userApp.jsonParam.LiveFragmentParam;
import com.ab.userApp.jsonParam.PlaybackFragmentParam;
import com.ab.userApp.restfulServices.CameraService;
import com.ab.view.DefaultDialog;
import com.ab.view.form.Form;
import com.elvinia.abuserclient.R;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.remoteplayback.list.EZPlayBackListActivityEx;
import com.videogo.ui.realplay.EZRealPlayActivity;
import com.videogo.ui.util.DataManager;
import com.videogo.ui.util.EZUtils;
import com.videogo.util.DateTimeUtil;

import java.util.Date;

import retrofit2.Call;

public class CameraDetail extends DefaultTitleBarFragment implements Form.OnItemClickListener {

    /**
     * Control rows; their order fixes the index values handled in onRowClick (0 live view, 1
     * playback, 2 screenshots).
     */
    Form mForm;

    /**
     * Camera id taken from onEnter and sent with the detail request.
     */
    String inputCameraId;
    /**
     * Set only in getDetail's success callback; both this and mCamera stay null until the response
     * arrives, which is why the live and playback rows check mCamera first.
     */
    Rsp_CameraDetail mCameraDetail;
    Rsp_Camera mCamera;
    /**
     * Milliseconds since the epoch, taken from the optional second string parameter; it stays 0
     * when onEnter gets a plain string, and it is the date the EZ playback list is opened at.
     */
    long alertTime;

    TextView
        mTvName,
        mTvStatus,
        mTvLocation
    ;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTitle("设备详情");

        View v = inflater.inflate(R.layout.fragment_camera_detail, null);

        mTvName = v.findViewById(R.id.fragment_camera_detail_name);
        mTvStatus = v.findViewById(R.id.fragment_camera_detail_status);
        mTvLocation = v.findViewById(R.id.fragment_camera_detail_location);

        mForm = v.findViewById(R.id.fragment_camera_detail_controlForm);
        mForm.setItemClickListener(this);

        // The request is fired from createView, so inputCameraId must already have been set by
        // onEnter.
        getDetail();

        return v;
    }

    void getDetail(){
        callRest(CameraService.class, new RestCallBack<CameraService, Rsp_CameraDetail>() {
            @Override
            public void onSuccess(Rsp_CameraDetail jsonData) {
                mCameraDetail = jsonData;
                mCamera = mCameraDetail.getCamera();
                setValues();
                // For EZ only, the serial and validate code are stored in DataManager before the
                // device-info task runs. The task's result then overwrites the status that
                // setValues wrote with the live device status, where status 1 reads as online.
                if (mCamera.getCameraBrandEnum() == Rsp_Camera.CAM_BRAND.EZ){
                    DataManager.getInstance().setDeviceSerialVerifyCode(mCameraDetail.getMachineIndexCode(), mCameraDetail.getValidateCode());
                    new EZUtils.GetCamerasInfoTask(mCameraDetail.getMachineIndexCode(), getActivity(), deviceInfo -> {
                        if (deviceInfo != null) {
                            ezDeviceInfo = deviceInfo;
                            // The label is changed through runOnUiThread so the view is touched on
                            // the main thread whatever thread delivers the callback.
                            mContext.runOnUiThread(()->{
                                mTvStatus.setText(ezDeviceInfo.getStatus() == 1? "在线": "离线");
                            });
                        }
                    }).execute();
                }
            }

            @Override
            public Call<Rsp_CameraDetail> createCall(CameraService service) {
                return service.getDetail(inputCameraId);
            }

            @Override
            public void onError(String errorMessage) {
                new DefaultDialog.ErrorPopTopFragmentBuilder(getContext(), errorMessage).create().show();
            }
        });
    }

    /**
     * Fills the labels from the REST response; the status here comes from the server's online
     * flag.
     */
    void setValues(){
        mTvName.setText(mCamera.getName());
        mTvLocation.setText(mCameraDetail.getMachineName());
        mTvStatus.setText(mCamera.isOnline()? "在线": "离线");
    }

    @Override
    public void onEnter(FragmentParam param){
        super.onEnter(param);
        // With no parameter there is no camera to show, so the fragment goes back.
        if (param == null){
            onBack();
        }else{
            if (param instanceof StringArrayParam){
                StringArrayParam p = param.asStringArrayParam();
                inputCameraId = p.getValue()[0];
                // The second value is in seconds and is scaled to milliseconds; for example "90"
                // becomes 90000.
                alertTime = Long.parseLong(p.getValue()[1]) * 1000L;
            }else {
                inputCameraId = param.asString();
            }
        }
    }


    @Override
    public void onRowClick(Form form, int index) {
        switch (index){
            case 0:  //  实时预览
                if (mCamera == null) return;
                LiveFragmentParam liveFragmentParam = new LiveFragmentParam();
                liveFragmentParam.setAutoPlayCameraId(mCamera.getId());
                liveFragmentParam.setCameraBrand(mCamera.getCameraBrand());
                switch (mCamera.getCameraBrandEnum()){
                    case HIK:
                        mContext.startFragmentActivity(UserLiveFragment.class,liveFragmentParam);
                        break;
                    case EZ:
                        Intent intentPreview = new Intent(getActivity(), EZRealPlayActivity.class);
                        intentPreview.putExtra("queryDate",DateTimeUtil.getNow());
                        if(ezDeviceInfo != null && ezDeviceInfo.getCameraInfoList() != null && !ezDeviceInfo.getCameraInfoList().isEmpty()) {
                            // Camera channels are 1-based while the list is 0-based, so channel 1
                            // selects element 0; channel 0 or less attaches no camera info.
                            if (mCamera.getChannel() > 0){
                                intentPreview.putExtra("com.videogo.EXTRA_CAMERA_INFO", (Parcelable) ezDeviceInfo.getCameraInfoList().get(mCamera.getChannel()-1));
                            }
                        }
                        if (ezDeviceInfo != null) {
                            intentPreview.putExtra("com.videogo.EXTRA_DEVICE_INFO", ezDeviceInfo);
                        }
                        startActivity(intentPreview);
                        break;
                    case PVIA:
                        mContext.startFragmentActivity(UserLivePviaFragment.class,liveFragmentParam);
                        break;
                }

                break;
            case 1:  //  历史视频
                if (mCamera == null) return;
                PlaybackFragmentParam playbackFragmentParam = new PlaybackFragmentParam();
                playbackFragmentParam.setFirstCameraId(mCamera.getId());
                switch (mCamera.getCameraBrandEnum()){
                    case HIK:
                        mContext.startFragmentActivity(UserPlaybackFragment.class,playbackFragmentParam);
                        break;
                    case EZ:
                        Intent intent = new Intent(getActivity(), EZPlayBackListActivityEx.class);
                        intent.putExtra("queryDate", new Date(alertTime));
                        // Unlike live view, playback is not started at all until the EZ device
                        // info has arrived.
                        if (ezDeviceInfo == null) return;
                        if(ezDeviceInfo != null && ezDeviceInfo.getCameraInfoList() != null && !ezDeviceInfo.getCameraInfoList().isEmpty()) {
                            if (mCamera.getChannel() > 0){
                                intent.putExtra("com.videogo.EXTRA_CAMERA_INFO", (Parcelable) ezDeviceInfo.getCameraInfoList().get(mCamera.getChannel()-1));
                            }
                        }
                        if (ezDeviceInfo != null) {
                            intent.putExtra("com.videogo.EXTRA_DEVICE_INFO", ezDeviceInfo);
                        }
                        startActivity(intent);
                        break;
                    case PVIA:
                        mContext.startFragmentActivity(UserPlaybackPviaFragment.class,playbackFragmentParam);
                        break;
                }
                break;
            case 2:  //  截图文件
                mContext.startFragmentActivity(MyPicture.class);
                break;
        }
    }

    /**
     * Null until the EZ info task returns a non-null result; only EZ cameras ever set it.
     */
    EZDeviceInfo ezDeviceInfo;
}
