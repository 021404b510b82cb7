/*
 * Shows each sector of one machine with its bound cameras, and lets the user change a sector's
 * cameras or choose its main camera. onEnter reads the machine id and edit permission from the
 * fragment parameter. Each onVisibleResume fetches the sector list over REST and rebuilds the
 * container. Choosing a main camera asks for confirmation, calls the sector service and then
 * reloads the whole list.
 */
package com.ab.userApp.fragments.machine;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ab.base.param.FragmentParam;
import com.ab.fragment.DefaultScrollAbleTitleBarFragment;
import com.ab.jsonEntity.Rsp_Camera;
import com.ab.jsonEntity.Rsp_Sector;
import com.ab.jsonEntity.Rsp_SuccessMessage;
import com.ab.rest.RestCallBack;
import com.ab.userApp.fragments.sector.SectorConfigChooseCamera;
import com.ab.userApp.jsonParam.SecurityMachinePreviewParam;
import com.ab.userApp.restfulServices.MachineService;
import com.ab.userApp.restfulServices.SectorService;
import com.ab.userApp.views.SecurityPreviewItem;
import com.ab.util.ToastUtil;
import com.ab.view.DefaultDialog;
import com.elvinia.abuserclient.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class SecurityMachinePreview extends DefaultScrollAbleTitleBarFragment {

    LinearLayout mSectorContainer;
    /**
     * Set in onEnter and read by getPreviewData and the change-button check, so onEnter must have
     * received parameters before the fragment becomes visible.
     */
    SecurityMachinePreviewParam input_data;

    @Override
    protected View createScrollContent(
        LayoutInflater inflater,
        ViewGroup container,
        Bundle savedInstanceState
    ) {
        setTitle("主机关联摄像枪");
        View rootView = inflater.inflate(R.layout.fragment_machine_preview, null);
        mSectorContainer = rootView.findViewById(R.id.fragment_machine_preview_sectorContainer);
        return rootView;
    }

    void getPreviewData() {
        callRest(MachineService.class, new RestCallBack<MachineService, ArrayList<Rsp_Sector>>() {
            @Override
            public void onSuccess(ArrayList<Rsp_Sector> result) {
                initList(result);
            }

            @Override
            public Call<ArrayList<Rsp_Sector>> createCall(MachineService restService) {
                return restService.getSecurityPreview(input_data.getMachineId());
            }
        });
    }

    void initList(List<Rsp_Sector> sectors) {
        // Clears the old rows first, so each reload replaces the list instead of adding to it.
        mSectorContainer.removeAllViews();
        for (Rsp_Sector fSector : sectors) {
            SecurityPreviewItem item = new SecurityPreviewItem(getContext());
            item.setChangeBtnOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without edit permission the change button only shows a toast; with it, the
                    // whole sector is passed on to the camera chooser.
                    if (!input_data.isEditAble()){
                        ToastUtil.toastMsg("没有权限");
                        return;
                    }
                    getContext().pushFragment(SectorConfigChooseCamera.class, fSector);
                }
            });
            item.setSectorBindItemClickListener(new SecurityPreviewItem.SectorBindItemClickListener() {
                @Override
                public void onClick(String cameraId, String sectorId) {
                    showSetMainCameraDialog(cameraId, sectorId);
                }
            });
            item.setSector(fSector.getId(), fSector.getName(), fSector.getType());
            List<Rsp_Camera> cameras = fSector.getBindedCameras();
            // A camera is flagged as main when its id equals the sector's main camera id.
            for (Rsp_Camera camera : cameras) {
                item.addCamera(
                    camera.getId(), camera.getName(), camera.getType(),
                    camera.getId().equals(fSector.getMainCameraId())
                );
            }
            mSectorContainer.addView(item);
        }
    }

    /**
     * Only the positive button sends setMain, with the sector and camera ids from the clicked
     * item; cancelling or the negative button sends nothing.
     */
    void showSetMainCameraDialog(String cameraId, String sectorId) {
        new DefaultDialog.Builder(getContext())
            .setTitle("提示")
            .setMessage("是否设置为主要摄像枪?")
            .setCancelAble(true)
            .setNegativeButton()
            .setPositiveButton(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    callRest(SectorService.class, new RestCallBack<SectorService, Rsp_SuccessMessage>() {
                        @Override
                        public void onSuccess(Rsp_SuccessMessage result) {
                            ToastUtil.toastMsg("设置成功!");
                            // Reloads from the server instead of editing the row, so the new
                            // main-camera flag comes from the service's data.
                            getPreviewData();
                        }

                        @Override
                        public Call<Rsp_SuccessMessage> createCall(SectorService restService) {
                            return restService.setMain(sectorId, cameraId);
                        }
                    });
                }
            })
            .create()
            .show();
    }

    @Override
    public void onEnter(FragmentParam params) {
        super.onEnter(params);
        if (params != null) {
            input_data = params.asJson(SecurityMachinePreviewParam.class);
        }
    }

    @Override
    public void onVisibleResume() {
        super.onVisibleResume();
        // The list is fetched again every time the fragment becomes visible, for example after
        // going back from a pushed fragment.
        getPreviewData();
    }
}
