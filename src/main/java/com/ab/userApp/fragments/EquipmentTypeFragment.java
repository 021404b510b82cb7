/*
 * Lets the user choose how to configure a device's WiFi. Row 0 fetches EZ credentials from the
 * server, sets up EZOpenSDK with them and opens the scan screen, and row 1 opens the W20 SDK
 * fragment.
 */
package com.ab.userApp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ab.fragment.DefaultTitleBarFragment;
import com.ab.jsonEntity.Rsp_CameraLiveParamYS7;
import com.ab.jsonEntity.Rsp_SpecialErrorMessage;
import com.ab.rest.RestCallBack;
import com.ab.userApp.App;
import com.ab.userApp.fragments.main.Video;
import com.ab.userApp.restfulServices.CameraService;
import com.ab.view.form.Form;
import com.drarania.w20sdk.W20MainFragment;
import com.elvinia.abuserclient.R;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.scan.main.CaptureActivity;

import retrofit2.Call;

public class EquipmentTypeFragment extends DefaultTitleBarFragment implements Form.OnItemClickListener {

    Form mForm;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTitle("WiFi配置");

        View v = inflater.inflate(R.layout.fragment_wifi_type, null);

        mForm = v.findViewById(R.id.fragment_wifi_form);
        mForm.setItemClickListener(this);

        return v;
    }

    @Override
    public void onRowClick(Form form, int index) {
        // Any other index does nothing.
        switch (index){
            case 0:
                onGetTokenYS7();
                break;
            case 1:
                mContext.startFragmentActivity(W20MainFragment.class);
                break;
        }
    }


    /**
     * The request goes through mContext.callRestful. Nothing is opened until the credentials
     * arrive, and on error only a popup with the server's message is shown.
     */
    protected  void onGetTokenYS7(){
        mContext.callRestful(CameraService.class, new RestCallBack<CameraService, Rsp_CameraLiveParamYS7>() {
            @Override
            public void onSuccess(Rsp_CameraLiveParamYS7 jsonData) {
                String accessToken = jsonData.getAccessToken();
                String appKey = jsonData.getAppKey();
                // initLib is given the app key before getInstance is used, so the token is set on
                // the initialized SDK, and the scan activity starts only after both steps.
                EZOpenSDK.initLib(App.getInstance(), appKey);
                EZOpenSDK.getInstance().setAccessToken(accessToken);
                mContext.startActivity(CaptureActivity.class);
            }
            @Override
            public Call<Rsp_CameraLiveParamYS7> createCall(CameraService service) {
                return service.getTokenYS7("");
            }

            @Override
            public void onError(Rsp_SpecialErrorMessage jsonMessage) {
                new Video.ErrorPopTopFragmentBuilder(getContext(), jsonMessage.getErrorMessage()).create().show();
            }
        });
    }
}
