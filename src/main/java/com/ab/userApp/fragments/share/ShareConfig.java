/*
 * Hosts two tabs of share lists, switched by two buttons in the title bar. The first tab holds
 * shares the user made and can edit; the second holds shares received and is read-only. The title
 * bar's right button pushes ShareEdit. One request fills both tabs, and it runs on visible resume
 * and whenever a fragment returns with data. A disabled tab button marks the tab being shown.
 */
package com.ab.userApp.fragments.share;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ab.base.param.FragmentParam;
import com.ab.fragment.DefaultTitleBarFragment;
import com.ab.jsonEntity.Rsp_ShareList;
import com.ab.rest.RestCallBack;
import com.ab.userApp.restfulServices.ShareService;
import com.ab.util.InflaterUtil;
import com.ab.view.titleBar.DefaultTitleBar;
import com.elvinia.abuserclient.R;

import retrofit2.Call;

public class ShareConfig extends DefaultTitleBarFragment implements View.OnClickListener {

    ShareConfigTab mTabMyShare, mTabBeShare;

    View mTabBtnMyShare, mTabBtnBeShare;
    TabController mTabController;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This must run before initView, which wires the tab buttons found in the title bar's
        // center view inflated here.
        initTitleBar();
        View view = inflater.inflate(R.layout.fragment_share_config, null);
        initView();
        initTabFragments();
        return view;
    }

    void initTitleBar(){
        DefaultTitleBar titleBar = getTitleBar();
        titleBar.setCustomizedRightView(com.ab.hiksdk.R.layout.title_bar_right_add);
        titleBar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareConfig.this.getContext().pushFragment(ShareEdit.class);
            }
        });

        View view = InflaterUtil.getInflater().inflate(R.layout.title_bar_center_share_tab, null);
        mTabBtnMyShare = view.findViewById(R.id.title_bar_center_share_tab_btn1);
        mTabBtnBeShare = view.findViewById(R.id.title_bar_center_share_tab_btn2);
        titleBar.setCustomizedCenterView(view);
    }

    void initView(){
        mTabBtnMyShare.setOnClickListener(this);
        // The my-share tab starts selected, so its button starts disabled.
        mTabBtnMyShare.setEnabled(false);
        mTabBtnBeShare.setOnClickListener(this);
        mTabBtnBeShare.setEnabled(true);
    }

    void initTabFragments() {
        // Tabs are added in order, my share then be-share, and onClick switches by those
        // positions, 0 and 1.
        mTabController = new TabController(getChildFragmentManager(), R.id.fragment_share_config_new_container);
        mTabMyShare = new ShareConfigTab();
        mTabBeShare = new ShareConfigTab();
        // Only the my-share tab is editable; the received tab is read-only.
        mTabBeShare.setEditAble(false);
        mTabMyShare.setEditAble(true);
        mTabController.addFragment(mTabMyShare);
        mTabController.addFragment(mTabBeShare);
    }

    @Override
    public void onVisibleResume() {
        super.onVisibleResume();
        refreshData();
    }

    @Override
    public void onBackWithData(FragmentParam param) {
        super.onBackWithData(param);
        // Refetches after a pushed fragment, such as the editor, returns with data, so changes
        // made there show up.
        refreshData();
    }

    public void refreshData(){
        callRest(ShareService.class, new RestCallBack<ShareService, Rsp_ShareList>() {
            @Override
            public Call<Rsp_ShareList> createCall(ShareService service) {
                return service.getList();
            }

            @Override
            public void onSuccess(Rsp_ShareList response) {
                // A single response feeds both tabs, from its myShare and shared lists.
                mTabMyShare.refreshList(response.getMyShare());
                mTabBeShare.refreshList(response.getShared());
            }
        });
    }

    @Override
    public void onClick(View view) {
        if(view == mTabBtnMyShare){
            mTabController.switchFragment(0);
            mTabBtnMyShare.setEnabled(false);
            mTabBtnBeShare.setEnabled(true);
        }else{
            mTabController.switchFragment(1);
            mTabBtnMyShare.setEnabled(true);
            mTabBtnBeShare.setEnabled(false);
        }
    }
}
