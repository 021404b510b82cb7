/*
 * Generic single-field editor reused for user, area, camera, sector and machine values. onEnter
 * parses an InfoEditData from the parameter, and its edit type selects what saving does;
 * createView builds the label, hint, default text and title from it. Tapping the title bar's save
 * view runs doSave, which sends the text to the matching REST service and pops the fragment on
 * success; the address-guide type posts an EventBus event instead of calling a service. An
 * optional locate button fills the field from the device location.
 */
package com.ab.userApp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ab.base.param.FragmentParam;
import com.ab.fragment.DefaultTitleBarFragment;
import com.ab.jsonEntity.Rsp_SuccessMessage;
import com.ab.manger.LocationManager;
import com.ab.rest.RestCallBack;
import com.ab.userApp.UserData;
import com.ab.userApp.event.SetAreaAddressEvent;
import com.ab.userApp.jsonParam.InfoEditData;
import com.ab.userApp.restfulServices.AreaService;
import com.ab.userApp.restfulServices.CameraService;
import com.ab.userApp.restfulServices.MachineService;
import com.ab.userApp.restfulServices.SectorService;
import com.ab.userApp.restfulServices.UserService;
import com.ab.util.LocationUtil;
import com.ab.util.ToastUtil;
import com.ab.view.titleBar.DefaultTitleBar;
import com.amap.api.location.AMapLocation;
import com.elvinia.abuserclient.R;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class InfoEdit extends DefaultTitleBarFragment implements View.OnClickListener , LocationManager.LocateCallBack {

    /**
     * Edit type codes carried in InfoEditData; doSave maps each to one save method, and a code
     * outside 1 to 9 makes saving do nothing.
     */
    public static final int
            EDIT_TYPE_USER_INFO_NAME = 1,
            EDIT_TYPE_USER_INFO_ADDR = 2,
            EDIT_TYPE_USER_INFO_SITE_PHONE = 3,
            EDIT_TYPE_AREA_CONFIG_NAME = 4,
            EDIT_TYPE_AREA_CONFIG_ADDR = 5,
            EDIT_TYPE_AREA_CONFIG_ADDR_GUIDE = 6,
            EDIT_TYPE_CAMERA_NAME = 7,
            EDIT_TYPE_SECTOR_NAME = 8,
            EDIT_TYPE_MACHINE_NAME = 9
    ;

    /**
     * Replaced by onEnter when a parameter is given; input_editData has no default, so createView
     * needs onEnter to have received one.
     */
    int input_editType = EDIT_TYPE_USER_INFO_NAME;
    InfoEditData input_editData;

    TextView mLabel, mHint;
    EditText mEtInfoInput;
    View mBtnLocate;
    LocationManager mLocateClient;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_info_edit, null);

        mLabel = v.findViewById(R.id.fragment_info_edit_label);
        mLabel.setText(input_editData.getLabel());
        String hint = input_editData.getHint();
        // Without a supplied hint, the hint becomes the prompt prefix plus the label; doSave later
        // toasts this same hint when the field is empty.
        if (hint == null){
            hint = "请输入" + input_editData.getLabel();
        }

        mEtInfoInput = v.findViewById(R.id.fragment_info_edit_text);
        mEtInfoInput.setText(input_editData.getDefaultValue());
        mEtInfoInput.setHint(hint);

        mBtnLocate = v.findViewById(R.id.fragment_info_btnLocate);
        mBtnLocate.setOnClickListener(this);
        // The location client is created per view and used only by the locate button.
        mLocateClient = new LocationManager(getContext());

        mHint = v.findViewById(R.id.fragment_info_edit_hint);

        // The locate button is made visible only on request; otherwise its layout visibility
        // applies.
        if (input_editData.isShowLocateBtn()){
            mBtnLocate.setVisibility(View.VISIBLE);
        }

        initTitle();

        return v;
    }


    @Override
    public void onEnter(FragmentParam param){
        super.onEnter(param);
        if (param != null){
            InfoEditData editData = param.asJson(InfoEditData.class);
            // The edit type is copied out separately, but at this point it matches
            // input_editData's own type.
            this.input_editType = editData.getEditType();
            this.input_editData = editData;
        }
    }

    private void initTitle(){
        String title = this.input_editData.getTitle();
        // Same fallback style as the hint: a missing title becomes the edit prefix plus the label.
        if (title == null){
            title = "修改" + this.input_editData.getLabel();
        }
        setTitle(title);

        String titleHint = this.input_editData.getTitleHint();
        // The extra hint line is shown only when a title hint is given.
        if (titleHint != null){
            mHint.setVisibility(View.VISIBLE);
            mHint.setText(titleHint);
        }
        DefaultTitleBar titleBar = getTitleBar();
        titleBar.setCustomizedLeftView(com.ab.hiksdk.R.layout.title_bar_left_cancel);
        titleBar.setCustomizedRightView(com.ab.R.layout.title_bar_right_save);
        // The right-side save view shares this fragment as its listener with the locate button;
        // onClick tells them apart by comparing against mBtnLocate.
        titleBar.setRightOnClickListener(this);
    }


    private void editUserName(final String inputText){
        callRest(UserService.class, new RestCallBack<UserService, Rsp_SuccessMessage>() {
            @Override
            public void onSuccess(Rsp_SuccessMessage type) {
                // The local UserData copy is changed and persisted only after the server accepts
                // the value, so a failed request leaves it as it was.
                UserData.getInstance().setName(inputText);
                UserData.getInstance().syncToDb();
                doneEdit();
            }
            @Override
            public Call<Rsp_SuccessMessage> createCall(UserService service) {
                return service.editUserName(inputText);
            }
        });
    }

    private void editUserAddress(final String inputText){
        callRest(UserService.class, new RestCallBack<UserService, Rsp_SuccessMessage>() {
            @Override
            public void onSuccess(Rsp_SuccessMessage type) {
                UserData.getInstance().setAddress(inputText);
                UserData.getInstance().syncToDb();
                doneEdit();
            }
            @Override
            public Call<Rsp_SuccessMessage> createCall(UserService service) {
                return service.editUserAddress(inputText);
            }
        });
    }

    private void editUserSitePhone(final String inputText){
        callRest(UserService.class, new RestCallBack<UserService, Rsp_SuccessMessage>() {
            @Override
            public void onSuccess(Rsp_SuccessMessage type) {
                UserData.getInstance().setSitePhone(inputText);
                UserData.getInstance().syncToDb();
                doneEdit();
            }
            @Override
            public Call<Rsp_SuccessMessage> createCall(UserService service) {
                return service.editUserSitePhone(inputText);
            }
        });
    }

    private void editAreaName(final String inputText){
        callRest(AreaService.class, new RestCallBack<AreaService, Rsp_SuccessMessage>() {
            @Override
            public void onSuccess(Rsp_SuccessMessage type) {
                doneEdit();
            }
            @Override
            public Call<Rsp_SuccessMessage> createCall(AreaService service) {
                // Area, camera, sector and machine edits pass param1 from the edit data as the id
                // of the item being changed, and they update no local data.
                return service.eidtName(input_editData.getParam1(), inputText);
            }
        });
    }


    private void editAreaAddress(final String inputText){
        callRest(AreaService.class, new RestCallBack<AreaService, Rsp_SuccessMessage>() {
            @Override
            public void onSuccess(Rsp_SuccessMessage type) {
                doneEdit();
            }
            @Override
            public Call<Rsp_SuccessMessage> createCall(AreaService service) {
                return service.eidtAddress(input_editData.getParam1(), inputText);
            }
        });
    }

    /**
     * Needs no server call: the address goes to EventBus subscribers and the editor closes at
     * once.
     */
    private void editAreaAddressGuide(String address){
        SetAreaAddressEvent event = new SetAreaAddressEvent();
        event.setAddress(address);
        EventBus.getDefault().post(event);
        doneEdit();
    }


    private void editCameraName(final String inputText){
        callRest(CameraService.class, new RestCallBack<CameraService, Rsp_SuccessMessage>() {
            @Override
            public void onSuccess(Rsp_SuccessMessage type) {
                doneEdit();
            }
            @Override
            public Call<Rsp_SuccessMessage> createCall(CameraService service) {
                return service.editName(input_editData.getParam1(), inputText);
            }
        });
    }

    private void editSectorName(final String inputText){
        callRest(SectorService.class, new RestCallBack<SectorService, Rsp_SuccessMessage>() {
            @Override
            public void onSuccess(Rsp_SuccessMessage type) {
                doneEdit();
            }
            @Override
            public Call<Rsp_SuccessMessage> createCall(SectorService service) {
                return service.editName(input_editData.getParam1(), inputText);
            }
        });
    }

    private void editMachineName(final String inputText){
        callRest(MachineService.class, new RestCallBack<MachineService, Rsp_SuccessMessage>() {
            @Override
            public void onSuccess(Rsp_SuccessMessage type) {
                doneEdit();
            }
            @Override
            public Call<Rsp_SuccessMessage> createCall(MachineService service) {
                return service.editName(input_editData.getParam1(), inputText);
            }
        });
    }




    /**
     * Every success path ends here, removing this fragment from the top of the stack.
     */
    private void doneEdit(){
        getContext().popTopFragment();
    }




    @Override
    public void onClick(View view) {
        // Any view other than the locate button (here, the title bar save view) triggers a save.
        if(view == mBtnLocate){
            // The progress shown here is hidden by either location callback.
            getContext().showProgress("正在获取定位");
            mLocateClient.startLocate(this);
        }else{
            doSave();
        }
    }

    public void doSave(){
        final String inputText = mEtInfoInput.getText().toString();
        // Empty text is rejected before any request is made; whitespace-only text is not.
        if (inputText.isEmpty()){
            ToastUtil.toastMsg(mEtInfoInput.getHint().toString());
            return;
        }
        switch (input_editType){
            case EDIT_TYPE_USER_INFO_NAME:
                editUserName(inputText);
                break;
            case EDIT_TYPE_USER_INFO_ADDR:
                editUserAddress(inputText);
                break;
            case EDIT_TYPE_USER_INFO_SITE_PHONE:
                editUserSitePhone(inputText);
                break;
            case EDIT_TYPE_AREA_CONFIG_NAME:
                editAreaName(inputText);
                break;
            case EDIT_TYPE_AREA_CONFIG_ADDR:
                editAreaAddress(inputText);
                break;
            case EDIT_TYPE_AREA_CONFIG_ADDR_GUIDE:
                editAreaAddressGuide(inputText);
                break;
            case EDIT_TYPE_CAMERA_NAME:
                editCameraName(inputText);
                break;
            case EDIT_TYPE_SECTOR_NAME:
                editSectorName(inputText);
                break;
            case EDIT_TYPE_MACHINE_NAME:
                editMachineName(inputText);
                break;
        }
    }

    @Override
    public void onLocatedSuccess(AMapLocation location) {
        getContext().hideProgress();
        // The located address replaces whatever the user typed; the user still has to save it.
        mEtInfoInput.setText(LocationUtil.getTotalLocationStr(location));
    }

    @Override
    public void onLocatedFailed() {
        // On failure the field is left unchanged.
        getContext().hideProgress();
    }
}
