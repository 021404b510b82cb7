/*
 * Feeds the live-view base fragment with data fetched over REST. onEnter parses the fragment
 * parameter into input_liveData, and the other overrides read from it: which camera to auto-play,
 * which brand to report, and whether to list cameras by sector or by area. When the base asks for
 * stream parameters, a camera request is made and its result goes to startPlay; a failure pops an
 * error dialog. Every override that reads input_liveData depends on onEnter having received a
 * non-null parameter first.
 */
package com.ab.userApp.fragments.hiksdk;

import com.ab.CommonDefinition;
import com.ab.base.param.FragmentParam;
import com.ab.hiksdk.live.DefaultLiveFragment;
import com.ab.jsonEntity.Rsp_Camera;
import com.ab.jsonEntity.Rsp_CameraLiveParamYS7;
import com.ab.jsonEntity.Rsp_SpecialErrorMessage;
import com.ab.rest.RestCallBack;
import com.ab.userApp.jsonParam.LiveFragmentParam;
import com.ab.userApp.restfulServices.AreaService;
import com.ab.userApp.restfulServices.CameraService;
import com.ab.userApp.restfulServices.SectorService;
import com.ab.util.ToastUtil;
import com.ab.view.DefaultDialog;

import java.util.ArrayList;

import retrofit2.Call;

public class UserLiveFragment extends DefaultLiveFragment {
    /**
     * Assigned only in onEnter, and read by every override below that needs the caller's ids or
     * brand.
     */
    LiveFragmentParam input_liveData;


    @Override
    protected void onGetLiveParam(Integer machineBrand, String cameraId, CommonDefinition.EnumLiveQuality quality) {

        callRest(CameraService.class, new RestCallBack<CameraService, Rsp_CameraLiveParamYS7>() {
            @Override
            public void onSuccess(Rsp_CameraLiveParamYS7 rsp_CameraLiveParamYS7) {
                startPlay(rsp_CameraLiveParamYS7);
            }

            @Override
            public Call<Rsp_CameraLiveParamYS7> createCall(CameraService service) {
                // A brand value of 1 goes to getLiveParamYs7 with false as its first argument, and
                // any other value goes to getLiveParam. Both send the quality as its numeric
                // value. machineBrand is unboxed here, so a null brand throws.
                if (machineBrand.intValue() == 1)
                    return service.getLiveParamYs7(false,cameraId, quality.getValue());
                else
                    return service.getLiveParam(cameraId, quality.getValue());
            }

            @Override
            public void onError(Rsp_SpecialErrorMessage rsp) {
                // Only the server's error message is shown, in a dialog over the top fragment;
                // playback is not started.
                new DefaultDialog.ErrorPopTopFragmentBuilder(getContext(),rsp.getErrorMessage()).create().show();
            }
        });

    }

    @Override
    protected String onGetAutoPlayCameraId() {
        return input_liveData.getAutoPlayCameraId();
    }

    @Override
    protected int getCameraBrand(){
        return input_liveData.getCameraBrand();
    }


    @Override
    protected void onGetPlayableCameraList() {

        // The sector id wins: if both a sector and an area id are set, only the sector's bound
        // cameras are listed.
        if(input_liveData.getSectorId()!=null) {
            callRest(SectorService.class, new RestCallBack<SectorService, ArrayList<Rsp_Camera>>() {
                @Override
                public void onSuccess(ArrayList<Rsp_Camera> list) {
                    showPlayableCameraList(list);
                }

                @Override
                public Call<ArrayList<Rsp_Camera>> createCall(SectorService service) {
                    return service.getBindedCameras(input_liveData.getSectorId());
                }

            });
            // The early return keeps the area branch and the toast from also running after the
            // sector request is queued.
            return;
        }
        if(input_liveData.getAreaId()!=null){
            callRest(AreaService.class, new RestCallBack<AreaService, ArrayList<Rsp_Camera>>() {
                @Override
                public void onSuccess(ArrayList<Rsp_Camera> list) {
                    showPlayableCameraList(list);
                }

                @Override
                public Call<ArrayList<Rsp_Camera>> createCall(AreaService service) {
                    return service.getCameraList(input_liveData.getAreaId());
                }

            });
            return;
        }
        // With neither id present, no request is made and the user only gets a toast saying there
        // are no more cameras.
        ToastUtil.toastMsg("没有更多摄像枪啦!");
    }

    @Override
    public void onEnter(FragmentParam param) {
        super.onEnter(param);
        // With a null parameter the earlier input_liveData is kept, which is null on first entry.
        if (param != null) {
            this.input_liveData = param.asJson(LiveFragmentParam.class);
        }
    }

    @Override
    protected boolean onGetSingleWindowMode() {
        // Always true, so this screen plays in a single window.
        return true;
    }

    /**
     * Left empty, so recording-time updates from the base have no effect here.
     */
    @Override
    public void onRecordTimeChange(int time) {

    }

}
