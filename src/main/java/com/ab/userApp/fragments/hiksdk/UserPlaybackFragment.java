/*
 * Drives the playback base fragment for a sector's cameras on one chosen day. onEnter reads the
 * PlaybackFragmentParam and sets mRecordTime. A nonzero record time narrows the query to a
 * one-minute window around it and stops the time view from being dragged, while zero means the
 * current moment with no window. onDayChange and onDaySet move mRecordTime, and onGetPlaybackParam
 * turns it into a yyyy-MM-dd day string for the camera request, whose result goes to
 * getPlaybackParamResult.
 */
package com.ab.userApp.fragments.hiksdk;

import com.ab.base.param.FragmentParam;
import com.ab.hiksdk.playback.DefaultPlayBackFragment;
import com.ab.jsonEntity.Rsp_Camera;
import com.ab.jsonEntity.Rsp_CameraPlayBackParam;
import com.ab.jsonEntity.Rsp_SpecialErrorMessage;
import com.ab.rest.RestCallBack;
import com.ab.userApp.jsonParam.PlaybackFragmentParam;
import com.ab.userApp.restfulServices.CameraService;
import com.ab.userApp.restfulServices.SectorService;
import com.ab.view.DefaultDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import retrofit2.Call;

public class UserPlaybackFragment extends DefaultPlayBackFragment {
    PlaybackFragmentParam input_data;
    String mSectorId;
    /**
     * Together with mToTime this is the query window in milliseconds; both stay 0 unless a record
     * time was passed in.
     */
    long mFromTime;
    long mToTime;
    long mRecordTime;

    @Override
    protected void onGetPlaybackParam(String cameraId, int recordtype) {
        // Only the calendar day of mRecordTime is sent, taken in the device's default time zone
        // from Calendar.getInstance, so any time of day maps to the same string.
        SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(mRecordTime);
        final String timeStr = mFormatter.format(cal.getTime());
        callRest(CameraService.class, new RestCallBack<CameraService, Rsp_CameraPlayBackParam>() {
            @Override
            public void onSuccess(Rsp_CameraPlayBackParam rsp_cameraPlayBackParam) {
                getPlaybackParamResult(rsp_cameraPlayBackParam);
            }

            @Override
            public Call<Rsp_CameraPlayBackParam> createCall(CameraService service) {
                return service.getPlayBackParam(cameraId, timeStr, recordtype, mFromTime, mToTime);
            }

            @Override
            public void onResponse(boolean success) {
                // queryDataResponse runs after the base handling whether the request succeeded or
                // failed.
                super.onResponse(success);
                queryDataResponse();
            }

            @Override
            public void onError(Rsp_SpecialErrorMessage rsp) {
                new DefaultDialog.ErrorPopTopFragmentBuilder(getContext(),rsp.getErrorMessage()).create().show();
            }
        });

    }

    @Override
    public void onEnter(FragmentParam param) {
        super.onEnter(param);
        if(param!=null){
            input_data = param.asJson(PlaybackFragmentParam.class);
            mSectorId = input_data.getSectorId();
            mRecordTime = input_data.getRecordTime();
            if(mRecordTime!=0){
                // The window is 30 seconds each side; a record time of 1,000,000 ms gives 970,000
                // to 1,030,000.
                mFromTime = mRecordTime-30*1000;
                mToTime= mRecordTime+30*1000;
                mTimeViewDragAble =false;
            }else {
                // With no record time, the day defaults to now and both window ends are left at 0.
                mRecordTime = System.currentTimeMillis();
            }
        }
    }

    @Override
    protected void onGetPlayableCameraList() {
        callRest(SectorService.class, new RestCallBack<SectorService, ArrayList<Rsp_Camera>>() {
            @Override
            public void onSuccess(ArrayList<Rsp_Camera> list) {
                showPlayableCameraList(list);
            }

            @Override
            public Call<ArrayList<Rsp_Camera>> createCall(SectorService service) {
                // The list is always the sector's bound cameras, even when mSectorId is null.
                return service.getBindedCameras(mSectorId);
            }

        });
    }

    @Override
    protected String onGetAutoPlayCameraId() {
        return input_data.getFirstCameraId();
    }

    @Override
    protected boolean onGetCameraSwitchAble() {
        // Switching between cameras is allowed only when the caller supplied a sector id.
        return input_data.getSectorId()!=null;
    }

    @Override
    protected void onDayChange(int dlt) {
        // A positive dlt moves back by that many days relative to the current mRecordTime; dlt 1
        // subtracts 86,400,000 ms.
        mRecordTime -= dlt * 24 * 3600 * 1000;
    }

    @Override
    protected void onDaySet(int dlt) {
        // Measured from the current clock, not from the previous mRecordTime: dlt 0 is now, and
        // dlt 2 is 172,800,000 ms earlier.
        mRecordTime = System.currentTimeMillis() - (long) dlt * 24*3600*1000;
    }

    @Override
    public String onGetRecordIdentifier() {
        // Without a message id the base identifier is used; otherwise id 42 yields
        // message_playback_42_.
        if(input_data.getMessageId()==null)
            return super.onGetRecordIdentifier();
        return "message_playback_"+input_data.getMessageId()+"_";
    }
}
