/*
 * Shows the detail screen for one machine alarm message and lets the user act on it.
 * onCreateScrollContent inflates the layout and routes every button to onClick. onRefreshViews
 * enables buttons from the message status, fills the texts, starts the address lookup and banner,
 * and fetches the first camera's detail. getDetail stores mCamera and, for EZ cameras, loads
 * ezDeviceInfo in the background; preview and playBack read both to choose between the EZ
 * activities and the in-app live or playback fragments. Status changes go through
 * changeMessageStatus, which on success runs an optional follow-up such as a disarm command,
 * reloads the message list and calls onRefreshViews again.
 */
package com.ab.userApp.fragments.message;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.CommonDefinition.EnumMessageType;
import com.ab.UserApiDefinition.EnumAlarmMessageStatus;
import com.ab.UserApiDefinition.EnumMachineControl;
import com.ab.UserApiDefinition.EnumMachineType;
import com.ab.jsonEntity.Rsp_Camera;
import com.ab.jsonEntity.Rsp_CameraDetail;
import com.ab.jsonEntity.Rsp_ChangeAlarmMessageStatus;
import com.ab.jsonEntity.Rsp_CreditCost;
import com.ab.jsonEntity.Rsp_Machine;
import com.ab.jsonEntity.Rsp_SuccessMessage;
import com.ab.manger.DeLocationManager;
import com.ab.rest.RestCallBack;
import com.ab.userApp.App;
import com.ab.userApp.UserData;
import com.ab.userApp.fragments.AlarmLocation;
import com.ab.userApp.fragments.CameraDetail;
import com.ab.userApp.fragments.MyPicture;
import com.ab.userApp.fragments.PictureViewer;
import com.ab.userApp.fragments.Setting;
import com.ab.userApp.fragments.hiksdk.UserLiveFragment;
import com.ab.userApp.fragments.hiksdk.UserLivePviaFragment;
import com.ab.userApp.fragments.hiksdk.UserPlaybackFragment;
import com.ab.userApp.fragments.hiksdk.UserPlaybackPviaFragment;
import com.ab.userApp.fragments.main.Message;
import com.ab.userApp.helper.ControlPasswordHelper;
import com.ab.userApp.jsonParam.LiveFragmentParam;
import com.ab.userApp.jsonParam.MessageStatusHistoryParam;
import com.ab.userApp.jsonParam.PictureViewerParam;
import com.ab.userApp.jsonParam.PlaybackFragmentParam;
import com.ab.userApp.restfulServices.AlarmMessageService;
import com.ab.userApp.restfulServices.CameraService;
import com.ab.userApp.restfulServices.MachineService;
import com.ab.userApp.restfulServices.UserService;
import com.ab.util.DateUtil;
import com.ab.util.ResourceUtil;
import com.ab.util.ToastUtil;
import com.ab.view.DefaultDialog;
import com.ab.view.banner.BannerViewLoader;
import com.elvinia.abuserclient.R;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.remoteplayback.list.EZPlayBackListActivityEx;
import com.videogo.ui.realplay.EZRealPlayActivity;
import com.videogo.ui.util.DataManager;
import com.videogo.ui.util.EZUtils;
import com.videogo.util.DateTimeUtil;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerClickListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;

/**
 * Reads mMessage, mMessageDetail, mContext and input_personalMessageId, which are inherited
 * because this class does not declare them. It is also the listener for address decoding, its own
 * buttons and banner clicks.
 */
public class MessageDetail extends BaseMessageDetail implements DeLocationManager.DecodeCallBack,View.OnClickListener,OnBannerClickListener {
    /**
     * Set only by the EZ camera-info task callback in getDetail. Until that callback arrives,
     * preview and playBack skip the EZ activities and take the fragment path.
     */
    EZDeviceInfo ezDeviceInfo;
    /**
     * Taken from the latest getDetail response and null before the first one arrives, so preview
     * and playBack do nothing for a camera whose detail has not loaded.
     */
    Rsp_Camera mCamera;
    Rsp_CameraDetail mCameraDetail;
    TextView mTvSectorInfo;
    TextView mTvLocation;
    TextView mTvStatus;
    TextView mTvPolicePermission;
    View mBtnStatus;
    View mBtnSectorInfo;
    View mBtnLocation;
    View mBtnRating;
    View mTvRating;
    View mBtnPreview;
    View mTvPreview;
    View mBtnPlayback;
    View mTvPlayback;
    View mBtnPolicePermission;
    DeLocationManager mDeLocationManager;
    View mBtnMistakeAlarm;
    View mBtnRequestForPolice;
    View mBtnConcat;
    ImageView mDefaultImage;
    Banner mBanner;
    View mTvMistakeAlarm;
    View mTvMute;
    View mTvRequestForPolice;
    /**
     * Status text color captured on the first refresh; 0 means not yet captured, and the saved
     * value restores the color once the status leaves ALARMED.
     */
    int mOriginalInfoTextColor;

    /**
     * True after a successful address decode, so later refreshes do not decode again unless
     * refreshLocation(true) is called.
     */
    boolean mLocated = false;

    @Override
    protected EnumMessageType onGetAlarmMessageType() {
        return EnumMessageType.MACHINE;
    }

    @Override
    protected View onCreateScrollContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTitle("消息详情");

        View v = inflater.inflate(R.layout.fragment_message_detail,null);
        mTvLocation = v.findViewById(R.id.fragment_message_detail_location);

        mBtnLocation = v.findViewById(R.id.fragment_message_detail_location_btn);
        mBtnLocation.setOnClickListener(this);


        mTvSectorInfo = v.findViewById(R.id.fragment_message_detail_sectorInfo);
        mBtnSectorInfo = v.findViewById(R.id.fragment_message_detail_sectorInfo_btn);
        mBtnSectorInfo.setOnClickListener(this);

        mTvPolicePermission = v.findViewById(R.id.fragment_message_detail_policePermission);
        mBtnPolicePermission = v.findViewById(R.id.fragment_message_detail_policePermission_btn);
        mBtnPolicePermission.setOnClickListener(this);

        mTvStatus = v.findViewById(R.id.fragment_message_detail_status);
        mBtnStatus = v.findViewById(R.id.fragment_message_detail_status_btn);

        mBtnStatus.setOnClickListener(this);

        mBtnPreview = v.findViewById(R.id.fragment_message_detail_btnPreview);
        mBtnPreview.setOnClickListener(this);

        mTvPreview = v.findViewById(R.id.fragment_message_detail_tvPreview);

        mBtnPlayback = v.findViewById(R.id.fragment_message_detail_btnVideo);
        mBtnPlayback.setOnClickListener(this);

        mTvPlayback = v.findViewById(R.id.fragment_message_detail_tvVideo);

        mBtnRating = v.findViewById(R.id.fragment_message_detail_btnRating);
        mBtnRating.setOnClickListener(this);

        mTvRating = v.findViewById(R.id.fragment_message_detail_tvRating);

        mBtnMistakeAlarm = v.findViewById(R.id.fragment_message_detail_btnMistakeAlarm);
        mBtnMistakeAlarm.setOnClickListener(this);

        mTvMistakeAlarm = v.findViewById(R.id.fragment_message_detail_tvMistakeAlarm);
        mTvMute = v.findViewById(R.id.fragment_message_detail_tvMute);

        mBtnRequestForPolice = v.findViewById(R.id.fragment_message_detail_btnRequestForPolice);
        mBtnRequestForPolice.setOnClickListener(this);

        mTvRequestForPolice = v.findViewById(R.id.fragment_message_detail_tvRequestForPolice);

        mBtnConcat = v.findViewById(R.id.fragment_message_detail_btnConcat);
        mBtnConcat.setOnClickListener(this);

        // Decode results come back through onDecodeSuccess and onDecodeFailed on this fragment.
        mDeLocationManager = new DeLocationManager(mContext);

        mBanner = v.findViewById(R.id.fragment_message_detail_pics);
        // Banner images are loaded by BannerViewLoader, and clicks go to OnBannerClick with the
        // page position.
        mBanner.setImageLoader(new BannerViewLoader());
        mBanner.setOnBannerClickListener(this);

        mDefaultImage = v.findViewById(R.id.fragment_message_detail_picDefault);

        return v;
    }

    @Override
    protected void onRefreshViews() {
        boolean btnLocationEnable = false;
        boolean btnSectorInfoEnable = false;
        boolean btnPolicePermissionEnable = false;
        boolean btnPreviewEnable = false;
        boolean btnPlaybackEnable = false;
        boolean btnStatusEnable = false;
        boolean btnRatingEnable = false;
        boolean btnMistakeAlarmEnable = false;
        boolean btnRequestForPoliceEnable = false;

        boolean isFireControl = false;

        if (mMessage!=null && mMessageDetail!=null){
            // Asks App for a token keyed by the message's area id before any camera action can
            // run.
            App.onGetTokenYS7(mMessage.getMessageDetail().getAreaId());
            btnStatusEnable = true;
            btnPlaybackEnable = true;

             // Location, sector info, police permission and live preview are offered only while
             // the message is not finished; status history and playback stay available afterwards.
             if (mMessage.isFinished() == false){
                btnLocationEnable = true;
                btnSectorInfoEnable = true;
                btnPolicePermissionEnable = true;
                btnPreviewEnable = true;
            }

            // Mistake-alarm and request-for-police are offered only in the ALARMED status, because
            // both of them move the message out of that status.
            if (mMessage.getMsgStatus() == EnumAlarmMessageStatus.ALARMED.getValue()){
                btnMistakeAlarmEnable = true;
                btnRequestForPoliceEnable = true;
            }

            // Rating is allowed only for a non-test message that has not been rated yet (rating 0)
            // and whose status is POLICE_EXECUTED; any other combination leaves it disabled.
            if (mMessage.isTest() == false) {
                if (mMessageDetail.getRating() == 0) {
                    if (mMessage.getMsgStatus() == EnumAlarmMessageStatus.POLICE_EXECUTED.getValue()){
                        btnRatingEnable = true;
                    }
                }
            }

            // The detail string and the alarm time go on two lines, with the time formatted as a
            // parenthesized date and time to the second.
            String sectorInfo = mMessage.getDetailStr() + "\n" + DateUtil.format(mMessageDetail.getAlarmTime(),"(yyyy-MM-dd HH:mm:ss)");
            mTvSectorInfo.setText(sectorInfo);

            // Converts the raw status number to the enum, so its color and display text can be
            // chosen.
            EnumAlarmMessageStatus s = EnumAlarmMessageStatus.valueOf(mMessage.getMsgStatus());

            if (mOriginalInfoTextColor ==0){
                mOriginalInfoTextColor = mTvStatus.getCurrentTextColor();
            }

            // ALARMED shows in the warning color; every other status goes back to the color
            // captured above.
            if (s == EnumAlarmMessageStatus.ALARMED){
                mTvStatus.setTextColor(ResourceUtil.getColor(mContext,com.ab.R.color.font_warning));
            }else{
                mTvStatus.setTextColor(mOriginalInfoTextColor);
            }
            mTvStatus.setText(s.getText());


            boolean b = mMessageDetail.isPoliceAccessAble();
            refreshPolicePermission(b);
            // Returns at once if an address is already shown, so repeated refreshes do not trigger
            // repeated lookups.
            refreshLocation();
            refreshBanner();

            Rsp_Machine machine = mMessageDetail.getMachine();
            // The machine type is derived from the video flag, the security flag and the security
            // option together; only FIRE_CONTROL changes the layout here.
            EnumMachineType machineType = EnumMachineType.valueOf(machine.isVideo(),machine.isSecurity(),machine.getSecurityOption());
            if (machineType == EnumMachineType.FIRE_CONTROL){
                isFireControl = true;
            }


        }

        mBtnLocation.setEnabled(btnLocationEnable);
        mBtnSectorInfo.setEnabled(btnSectorInfoEnable);
        mBtnStatus.setEnabled(btnStatusEnable);
        mBtnPolicePermission.setEnabled(btnPolicePermissionEnable);
        mBtnPreview.setEnabled(btnPreviewEnable);
        mTvPreview.setEnabled(btnPreviewEnable);
        mBtnPlayback.setEnabled(btnPlaybackEnable);
        mTvPlayback.setEnabled(btnPlaybackEnable);
        mBtnRating.setEnabled(btnRatingEnable);
        mTvRating.setEnabled(btnRatingEnable);
        mBtnMistakeAlarm.setEnabled(btnMistakeAlarmEnable);
        mTvMistakeAlarm.setEnabled(btnMistakeAlarmEnable);
        mTvMute.setEnabled(btnMistakeAlarmEnable);
        mBtnRequestForPolice.setEnabled(btnRequestForPoliceEnable);
        mTvRequestForPolice.setEnabled(btnRequestForPoliceEnable);
        mBtnConcat.setEnabled(true);

        // Fire-control machines show the mute label instead of the mistake-alarm label on the same
        // button; both labels follow that button's enabled state.
        if (isFireControl){
            mTvMistakeAlarm.setVisibility(View.GONE);
            mTvMute.setVisibility(View.VISIBLE);
        }else{
            mTvMistakeAlarm.setVisibility(View.VISIBLE);
            mTvMute.setVisibility(View.GONE);
        }

        // The camera detail is requested on every refresh that has a bound camera, including the
        // refresh after a status change, so mCamera and ezDeviceInfo are reloaded each time.
        if(mMessageDetail !=null && mMessageDetail.getFirstCameraId() != null){
            getDetail(mMessageDetail.getFirstCameraId());
        }

    }

    /**
     * true shows the link color with the text that allows video access; false shows the warning
     * color with the text that denies it.
     */
    void refreshPolicePermission(boolean b){
        if (b){
            mTvPolicePermission.setTextColor(ResourceUtil.getColor(mContext,com.ab.R.color.font_link));
        }else{
            mTvPolicePermission.setTextColor(ResourceUtil.getColor(mContext,com.ab.R.color.font_warning));
        }
        mTvPolicePermission.setText(b?"允许处警过程访问视频":"禁止处警过程访问视频");
    }

    /**
     * Picks one of three displays: no bound camera shows the not-bound image, a camera with no
     * picture URLs shows the out-of-date image, otherwise the banner cycles through the URLs.
     */
    void refreshBanner(){
        if(mMessageDetail.getFirstCameraId()==null){
            mDefaultImage.setImageResource(com.ab.R.drawable.image_not_bind);
            mDefaultImage.setVisibility(View.VISIBLE);
            mBanner.setVisibility(View.GONE);
            return;
        }
        List<String> imageInternetPics = mMessageDetail.getPicUrls();
        if (imageInternetPics == null || imageInternetPics.isEmpty()){
            mDefaultImage.setImageResource(com.ab.R.drawable.image_out_of_date);
            mDefaultImage.setVisibility(View.VISIBLE);
            mBanner.setVisibility(View.GONE);
        }else {
            mDefaultImage.setVisibility(View.GONE);
            mBanner.setVisibility(View.VISIBLE);
            mBanner.setImages(imageInternetPics);
            mBanner.start();
        }
    }


    /**
     * Does nothing until the message detail is loaded, and warns when no camera is bound.
     */
    void preview(){
        if(mMessageDetail ==null){
            return;
        }

        String cameraId = mMessageDetail.getFirstCameraId();
        if (cameraId == null){
            ToastUtil.toastMsg("没有关联摄像枪");
            return;
        }
        // The EZ activity is used only when the camera brand is EZ and its device info has already
        // arrived.
        if (mCamera !=null && mCamera.getCameraBrandEnum() == Rsp_Camera.CAM_BRAND.EZ
                && ezDeviceInfo !=null) {
            Intent intent = new Intent(getActivity(), EZRealPlayActivity.class);
            intent.putExtra("queryDate", DateTimeUtil.getNow());
            // Channels are 1-based, so channel 1 picks camera info index 0; a channel of 0 or less
            // leaves out the camera info extra and passes only the device info.
            if (ezDeviceInfo != null && ezDeviceInfo.getCameraInfoList() != null && !ezDeviceInfo.getCameraInfoList().isEmpty()
                    && mCamera.getChannel()>0) {
                intent.putExtra("com.videogo.EXTRA_CAMERA_INFO", (Parcelable) ezDeviceInfo.getCameraInfoList().get(mCamera.getChannel()-1));
            }
            if (ezDeviceInfo != null) {
                intent.putExtra("com.videogo.EXTRA_DEVICE_INFO", ezDeviceInfo);
            }
            startActivity(intent);
        }else{
            // Without EZ device info, HIK opens UserLiveFragment and PVIA opens
            // UserLivePviaFragment, with the camera to auto-play; any other brand, or a missing
            // mCamera, opens nothing.
            if(mCamera !=null) {
                LiveFragmentParam param = new LiveFragmentParam();
                param.setSectorId(mMessageDetail.getSectorId());
                param.setAutoPlayCameraId(cameraId);
                Class fClass = null;
                if (mCamera.getCameraBrandEnum() == Rsp_Camera.CAM_BRAND.HIK) {
                    fClass = UserLiveFragment.class;
                } else if (mCamera.getCameraBrandEnum() == Rsp_Camera.CAM_BRAND.PVIA) {
                    fClass = UserLivePviaFragment.class;
                }
                if (fClass != null) {
                    mContext.startFragmentActivity(fClass, param);
                }
            }
        }
    }

    /**
     * Locally saved files take priority over remote playback and skip every camera check below.
     */
    void playBack(){
        if(mMessageDetail ==null){
            return;
        }
        // Use locally saved playback files if present
        String playbackMessageId = "message_playback_";
        // The key is the prefix plus the personal message id and a trailing underscore, for
        // example id 42 gives message_playback_42_.
        playbackMessageId += mMessage.getPersonalMsgId() + "_";
        boolean hasPlayBackData = MyPicture.checkLocalMessagePlayBackFiles(playbackMessageId);
        if (hasPlayBackData){
            mContext.pushFragment(MyPicture.class,playbackMessageId);
            return;
        }

        String cameraId = mMessageDetail.getFirstCameraId();
        if (cameraId == null){
            ToastUtil.toastMsg("没有关联摄像枪");
            return;
        }
        if (mCamera !=null && mCamera.getCameraBrandEnum() == Rsp_Camera.CAM_BRAND.EZ && ezDeviceInfo !=null) {
                Intent intent = new Intent(getActivity(), EZPlayBackListActivityEx.class);
            // The alarm time is in seconds; multiplying by the long 1000L gives milliseconds in
            // long arithmetic, for example 1,700 s becomes 1,700,000 ms.
            long time = mMessageDetail.getAlarmTime()*1000L;
            intent.putExtra("queryDate", new Date(time));
            intent.putExtra("alarmTime", new Date(time));
            if (ezDeviceInfo != null && ezDeviceInfo.getCameraInfoList() != null && !ezDeviceInfo.getCameraInfoList().isEmpty()
                    && mCamera.getChannel()>0) {
                intent.putExtra("com.videogo.EXTRA_CAMERA_INFO", (Parcelable) ezDeviceInfo.getCameraInfoList().get(mCamera.getChannel()-1));
            }
            if (ezDeviceInfo != null) {
                intent.putExtra("com.videogo.EXTRA_DEVICE_INFO", ezDeviceInfo);
            }

                startActivity(intent);
        }else{
            // The fragment path gets the camera, record time in milliseconds, message id and
            // sector. PVIA opens UserPlaybackPviaFragment; EZ without loaded device info, and
            // every other brand, open UserPlaybackFragment.
            if(mCamera !=null) {
                long time = mMessageDetail.getAlarmTime()*1000L;
                PlaybackFragmentParam param = new PlaybackFragmentParam();
                param.setFirstCameraId(cameraId);
                param.setRecordTime(time);
                param.setMessageId(mMessage.getPersonalMsgId());
                param.setSectorId(mMessageDetail.getSectorId());

                Class fClass = null;
                if (mCamera.getCameraBrandEnum() == Rsp_Camera.CAM_BRAND.EZ) {
                    fClass = UserPlaybackFragment.class;
                } else if (mCamera.getCameraBrandEnum() == Rsp_Camera.CAM_BRAND.PVIA) {
                    fClass = UserPlaybackPviaFragment.class;
                }else{
                    fClass = UserPlaybackFragment.class;
                }
                if (fClass != null) {
                    mContext.startFragmentActivity(fClass, param);
                }
            }
        }
    }

    /**
     * Does not force a new lookup, so it does nothing once an address has been shown.
     */
    void refreshLocation(){
        refreshLocation(false);
    }

    /**
     * Passes CameraDetail a two-item array: the camera id and the alarm time in seconds as a
     * string.
     */
    void cameraDetail(){
        String cameraId = mMessageDetail.getFirstCameraId();
        if (cameraId == null){
            ToastUtil.toastMsg("没有关联摄像枪");
            return;
        }
        String params[] = {cameraId,String.valueOf(mMessageDetail.getAlarmTime())};
        mContext.pushFragment(CameraDetail.class, params);
    }

    /**
     * Forcing clears mLocated first, so a new decode starts even after an earlier success.
     */
    void refreshLocation(boolean forceRefresh){
        if(forceRefresh){
            mLocated = false;
        }

        if (mLocated){
            return;
        }

        // Progress shows before the decode, and each decode callback hides it again.
        if (mMessage == null)
            return;
        mTvLocation.setText("正在定位..");
        mContext.showProgress();
        mDeLocationManager.decode(mMessage.getLatitude(), mMessage.getLongitude(),this);
    }

    /**
     * Asks for the machine's control password through the helper and sends the command only once a
     * password is given; cancelling sends nothing.
     */
    void getControlPasswordAndControl(final EnumMachineControl control){
        final String userId = UserData.getInstance().getUserId();
        Rsp_Machine machine = mMessageDetail.getMachine();
        ControlPasswordHelper.GetControlPassword(mContext,userId, machine, new ControlPasswordHelper.ControlPasswordCallback() {

            @Override
            public void onGetPassword(String password) {
                machineControl(control,password);
            }

            @Override
            public void onUserCancel() {

            }
        });

    }

    /**
     * Sends the command value together with the password for the message's machine; the success
     * response is not used here.
     */
    void machineControl(final EnumMachineControl control, final String password){
        final String machineId = mMessageDetail.getMachine().getId();
        callRest(MachineService.class,new RestCallBack<MachineService, Rsp_SuccessMessage>(){

            @Override
            public Call<Rsp_SuccessMessage> createCall(MachineService service) {
                return service.machineControl(machineId, control.getValue(), password);
            }

            @Override
            public void onSuccess(Rsp_SuccessMessage response) {

            }
        });
    }

    /**
     * Shows the non-cancelable mistake-alarm dialog. Two buttons first mark the message
     * MISTAKE_ALARM and then, only after that request succeeds, send a control command: btn1 sends
     * DISALARMING and btn2 sends DISALARMING_ALARMING. The dialog closes as soon as the request
     * starts.
     */
    void showMistakeAlarmDialog(){
        final DefaultDialog dialog = new DefaultDialog(mContext, com.ab.hiksdk.R.style.default_dialog);
        dialog.setContentView(R.layout.dialog_message_mistake_alarm);
        dialog.setCancelable(false);

        // cb1 and cb2 are the two states of one checkbox; when cb1 is visible, the status change
        // applies to all messages (changeAll true).
        final View cb1 = dialog.findViewById(R.id.dialog_message_mistake_alarm_all_on);
        final View cb2 = dialog.findViewById(R.id.dialog_message_mistake_alarm_all_off);

        View cbCtn = dialog.findViewById(R.id.dialog_message_mistake_alarm_all_cb_container);
        cbCtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the container swaps which of the two views is visible, so exactly one
                // state shows after each tap.
                boolean show = cb1.getVisibility() ==View.VISIBLE? true :false;
                if (show){
                    cb1.setVisibility(View.INVISIBLE);
                    cb2.setVisibility(View.VISIBLE);
                }else{
                    cb1.setVisibility(View.VISIBLE);
                    cb2.setVisibility(View.INVISIBLE);
                }
            }
        });

        dialog.findViewById(R.id.dialog_message_mistake_alarm_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.dialog_message_mistake_alarm_btn1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Runnable callback = new Runnable() {
                    @Override
                    public void run() {
                        getControlPasswordAndControl(EnumMachineControl.DISALARMING);
                    }
                };
                changeMessageStatus(EnumAlarmMessageStatus.MISTAKE_ALARM,callback,cb1.getVisibility() ==View.VISIBLE?true:false);
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.dialog_message_mistake_alarm_btn2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Runnable callback = new Runnable() {
                    @Override
                    public void run() {
                        getControlPasswordAndControl(EnumMachineControl.DISALARMING_ALARMING);
                    }
                };
                changeMessageStatus(EnumAlarmMessageStatus.MISTAKE_ALARM,callback,cb1.getVisibility() ==View.VISIBLE?true:false);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Fetches the credit cost first, so the confirmation dialog can state it.
     */
    void getSendPoliceCostAndShowDialog(){
        callRest(UserService.class, new RestCallBack<UserService, Rsp_CreditCost>() {

            @Override
            public void onSuccess(Rsp_CreditCost response) {
                showSendPoliceDialog(response.getCost());
            }

            @Override
            public Call<Rsp_CreditCost> createCall(UserService service) {
                return service.getRequestCreditCost();
            }
        });
    }

    /**
     * A cost above 0 selects the message that mentions credits; for example, cost 0 keeps the
     * plain hint. The cost is always passed to format, and a message without a placeholder ignores
     * it.
     */
    void showSendPoliceDialog(int cost){
        int id = R.string.request_for_police_hint_msg;
        if (cost > 0){
            id = R.string.request_for_police_hint_msg_need_credit;
        }
        String msg = String.format(getString(id),cost);
        DefaultDialog.Builder builder = new DefaultDialog.Builder(mContext);
        builder.setTitle(getString(R.string.request_for_police_hint_title)).setMessage(msg)
                .setNegativeButton("取消",null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        changeMessageStatus(EnumAlarmMessageStatus.REQUEST_FOR_POLICE);
                    }
                });
        DefaultDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Changes only this message (changeAll false) with no follow-up action.
     */
    void changeMessageStatus(final EnumAlarmMessageStatus status){
        changeMessageStatus(status,null,false);
    }

    /**
     * On success, runs the follow-up first, then reloads the message list, copies the status the
     * server returned into mMessage, shows the requested status text and re-renders, so the
     * buttons reflect the new status.
     */
    void changeMessageStatus(final EnumAlarmMessageStatus status, final Runnable callback, final boolean changeAll){
        callRest(AlarmMessageService.class, new RestCallBack<AlarmMessageService, Rsp_ChangeAlarmMessageStatus>() {

            @Override
            public Call<Rsp_ChangeAlarmMessageStatus> createCall(AlarmMessageService service) {
                return service.changeMessageStatus(mMessage.getPersonalMsgId(), status.getValue(),changeAll);
            }

            @Override
            public void onSuccess(Rsp_ChangeAlarmMessageStatus response) {
                 if (callback!=null){
                     callback.run();
                 }
                Message.getInstance().refreshMessage();
                mMessage.setMsgStatus(response.getStatus());
                ToastUtil.toastMsg(status.getText());
                onRefreshViews();
            }
        });
    }

    /**
     * Marks the location as found, so later non-forced refreshes keep this address.
     */
    @Override
    public void onDecodeSuccess(String address) {
        mContext.hideProgress();
        mLocated = true;
        mTvLocation.setText(address);
    }

    /**
     * mLocated stays false, so the next refresh tries the lookup again.
     */
    @Override
    public void onDecodeFailed() {
        mContext.hideProgress();
        mTvLocation.setText("定位失败");
    }

    /**
     * Ignores every click until both the message and its detail are loaded; buttons are matched by
     * object identity.
     */
    public void onClick(View v) {
        if(mMessage == null || mMessageDetail ==null){
            return;
        }
        if (v==mBtnLocation){
            mContext.startFragmentActivity(AlarmLocation.class,mMessage.getLatitude()+","+mMessage.getLongitude());
        }else if (v==mBtnStatus){
            MessageStatusHistoryParam param = new MessageStatusHistoryParam();
            param.setPersonalMessageId(mMessage.getPersonalMsgId());
            param.setCreateTime(mMessageDetail.getAlarmTime());
            mContext.pushFragment(MessageStatusHistory.class,param);
        }else if (v==mBtnSectorInfo){
            cameraDetail();
        }else if (v==mBtnPolicePermission){
            // Only the machine owner may open the settings screen that changes video access for
            // police handling.
            if(mMessageDetail.isOwner()) {
                mContext.startFragmentActivity(Setting.class, Setting.LAUNCH_TYPE_MESSAGE);
            }else{
                ToastUtil.toastMsg("不是主机拥有者不能修改访问权限");
            }
        }else if (v==mBtnPreview){
            preview();
        }else if (v==mBtnPlayback){
            playBack();
        }else if (v==mBtnMistakeAlarm){
            showMistakeAlarmDialog();
        }else if (v==mBtnRequestForPolice){
            getSendPoliceCostAndShowDialog();
        }else if (v==mBtnConcat){
            // Places the region phone call using the inherited personal message id.
            RegionTelephoneUtils.callRegionTelephoneByMsgId(mContext, input_personalMessageId);
        }else if (v== mBtnRating){
            showRatingDialog();
        }
    }

    @Override
    public void OnBannerClick(int position) {
        PictureViewerParam param = new PictureViewerParam();
        ArrayList<String> images = new ArrayList<>();
        images.addAll(mMessageDetail.getPicUrls());
        param.setPictures(images);
        param.setCurrentIndex(position);
        mContext.pushFragment(PictureViewer.class,param);
    }

    @Override
    public void onVisibleResume() {
        super.onVisibleResume();
        if(mMessageDetail !=null && mMessageDetail.isOwner() == true) {
            refreshPolicePermission(UserData.getInstance().isPoliceAccessAble());
        }
    }

    /**
     * Loads the camera detail and stores it with its camera; EZ cameras also register their serial
     * and validate code with DataManager and then load device info in a background task. Errors
     * show an error dialog instead.
     */
    void getDetail(final String cameraId){
        callRest(CameraService.class,new RestCallBack<CameraService, Rsp_CameraDetail>(){

            @Override
            public Call<Rsp_CameraDetail> createCall(CameraService service) {
                return service.getDetail(cameraId);
            }

            @Override
            public void onSuccess(Rsp_CameraDetail response) {
                mCameraDetail = response;
                mCamera = mCameraDetail.getCamera();

                if (mCamera.getCameraBrandEnum() == Rsp_Camera.CAM_BRAND.EZ ){
                    DataManager.getInstance().setDeviceSerialVerifyCode(mCameraDetail.getMachineIndexCode(),mCameraDetail.getValidateCode());
                    new EZUtils.GetCamerasInfoTask(mCameraDetail.getMachineIndexCode(), getActivity(), new EZUtils.GetCamerasInfoTask.IGetEZDeviceInfoCallback(){

                        @Override
                        public void onCallback(EZDeviceInfo retObj) {
                            // Arrives some time after the response; until then preview and
                            // playBack treat the camera as having no EZ device info.
                            ezDeviceInfo = retObj;
                        }
                    }).execute();
                }

            }

            @Override
            public void onError(String error) {
                DefaultDialog dialog = new DefaultDialog.ErrorPopTopFragmentBuilder(mContext, error).create();
                dialog.show();
            }
        });
    }


}
