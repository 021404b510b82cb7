/*
 * Settings screen with two forms of navigation rows and a switch for police access. The launch
 * type comes from onEnter as an int, and row listeners are attached only for LAUNCH_TYPE_SETTING,
 * so with LAUNCH_TYPE_MESSAGE the rows ignore taps. The switch starts from UserData. Each toggle
 * sends the new value through UserService, records it in UserData only on success, and sets the
 * switch back on failure.
 */
package com.ab.userApp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ab.base.param.FragmentParam;
import com.ab.fragment.DefaultTitleBarFragment;
import com.ab.jsonEntity.Rsp_SuccessMessage;
import com.ab.rest.RestCallBack;
import com.ab.userApp.UserData;
import com.ab.userApp.fragments.area.SelectArea;
import com.ab.userApp.fragments.guide.Start;
import com.ab.userApp.fragments.machine.MachineList;
import com.ab.userApp.fragments.register.ChangePassword;
import com.ab.userApp.fragments.share.ShareConfig;
import com.ab.userApp.fragments.test.TestStart;
import com.ab.userApp.restfulServices.UserService;
import com.ab.view.SwitchView;
import com.ab.view.form.Form;
import com.elvinia.abuserclient.R;

import retrofit2.Call;

public class Setting extends DefaultTitleBarFragment implements Form.OnItemClickListener, SwitchView.OnStateChangedListener
{
    public static final int LAUNCH_TYPE_SETTING = 0;
    public static final int LAUNCH_TYPE_MESSAGE = 1;

    Form mForm;
    Form mForm1;
    SwitchView mSwPoliceAccessAble;

    /**
     * Stays LAUNCH_TYPE_SETTING when onEnter gets no parameter; createView reads it, so onEnter
     * must run first.
     */
    int input_launchType = LAUNCH_TYPE_SETTING;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        setTitle("设置");
        View view = inflater.inflate(R.layout.fragment_setting, null);
        mSwPoliceAccessAble = view.findViewById(R.id.fragment_setting_swPoliceAccessAble);
        mForm = view.findViewById(R.id.fragment_setting_form);
        if(this.input_launchType == LAUNCH_TYPE_SETTING)
            mForm.setItemClickListener(this);
        mForm1 = view.findViewById(R.id.fragment_setting_form1);
        if(this.input_launchType == LAUNCH_TYPE_SETTING)
            mForm1.setItemClickListener(form1OnclickListener);
        mSwPoliceAccessAble.setOpened(UserData.getInstance().isPoliceAccessAble());
        mSwPoliceAccessAble.setOnStateChangedListener(this);

        return view;
    }

    @Override
    public void toggleToOn(SwitchView switchView)
    {
        switchOnOff(true);
    }

    @Override
    public void toggleToOff(SwitchView switchView)
    {
        switchOnOff(false);
    }

    /**
     * isOn is final because both anonymous callback methods capture it.
     */
    void switchOnOff(final boolean isOn)
    {
        callRest(UserService.class, new RestCallBack<UserService, Rsp_SuccessMessage>()
        {
            @Override
            public void onSuccess(Rsp_SuccessMessage result)
            {
                // UserData changes only after the server confirms, so a failed call leaves the
                // stored flag as it was.
                UserData.getInstance().setIsPoliceAccessAble(isOn);
            }

            @Override
            public Call<Rsp_SuccessMessage> createCall(UserService userService)
            {
                return userService.switchPoliceAccessAble(isOn);
            }

            @Override
            public void onResponse(boolean success)
            {
                // Runs on both outcomes. Success forces the switch to the requested state, and
                // failure flips it back to !isOn, undoing the user's toggle.
                super.onResponse(success);
                if(!success)
                    Setting.this.mSwPoliceAccessAble.toggleSwitch(!isOn);
                else
                    Setting.this.mSwPoliceAccessAble.toggleSwitch(isOn);
            }
        });
    }

    /**
     * Handles the second form. Rows 0–2 open their screens as separate activities, while row 3
     * pushes the device list inside this activity. Any other row does nothing.
     */
    Form.OnItemClickListener form1OnclickListener = new Form.OnItemClickListener()
    {
        @Override
        public void onRowClick(Form form, int line)
        {
            switch(line)
            {
                case 0://设备类型
                    Setting.this.mContext.startFragmentActivity(EquipmentTypeFragment.class);
                    break;
                case 1://新手指导
                    Setting.this.mContext.startFragmentActivity(Start.class);
                    break;
                case 2://测试练习
                    Setting.this.mContext.startFragmentActivity(TestStart.class);
                    break;
                case 3://设备管理
                    Setting.this.mContext.pushFragment(MachineList.class);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Handles the first form. Each known row pushes its settings fragment onto the current stack;
     * row 0 also passes the area-setting launch type. Any other row is ignored.
     */
    @Override
    public void onRowClick(Form form, int line)
    {
        switch(line)
        {
            case 0://地区设置
                getContext().pushFragment(SelectArea.class, SelectArea.LAUNCH_TYPE_AREA_SETTING);
                break;
            case 1://分享设置
                getContext().pushFragment(ShareConfig.class);
                break;
            case 2://修改登陆密码
                getContext().pushFragment(ChangePassword.class);
                break;
            default:
                break;
        }
    }

    @Override
    public void onEnter(FragmentParam param)
    {
        super.onEnter(param);
        if(param != null)
        {
            this.input_launchType = param.asInt();
        }
    }
}
