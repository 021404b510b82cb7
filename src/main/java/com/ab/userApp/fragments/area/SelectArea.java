/*
 * Lists the user's areas and, once one is picked, routes onward by the launch type read in
 * onEnter. Guide mode opens the scanner for that area, area-setting mode opens the area config
 * page, and test mode opens machine choice for testing. The list is fetched again in
 * onVisibleResume, and the request flag depends on the launch type. Events from other pages arrive
 * through EventBus. The handlers only store them, and they are acted on at the next
 * onVisibleResume, so the registration in createView must pair with the unregistration in
 * onDestroy.
 */
package com.ab.userApp.fragments.area;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.ab.base.param.FragmentParam;
import com.ab.fragment.DefaultTitleBarFragment;
import com.ab.jsonEntity.Rsp_Area;
import com.ab.rest.RestCallBack;
import com.ab.userApp.ResDefinition;
import com.ab.userApp.event.ContinueScanEvent;
import com.ab.userApp.event.CreateAreaEvent;
import com.ab.userApp.event.GuideFinishEvent;
import com.ab.userApp.event.ScanFinishEvent;
import com.ab.userApp.fragments.guide.EquipmentConfirm;
import com.ab.userApp.fragments.machine.Scanner;
import com.ab.userApp.fragments.test.TestChooseMachine;
import com.ab.userApp.jsonParam.ScannerParam;
import com.ab.userApp.restfulServices.AreaService;
import com.ab.util.ToastUtil;
import com.ab.view.form.FormTextItemLeft;
import com.ab.view.titleBar.DefaultTitleBar;
import com.elvinia.abuserclient.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 * 选择区域，根据启动类型进入扫描、区域设置或测试页面。
 */
public class SelectArea extends DefaultTitleBarFragment implements AdapterView.OnItemClickListener
{
    /**
     * Launch types arrive as an int through onEnter. With any other value, all instruction views
     * stay hidden, the add button is still shown, and onAreaSelect does nothing.
     */
    public static final int LAUNCH_TYPE_GUIDE = 0;
    public static final int LAUNCH_TYPE_AREA_SETTING = 1; //编辑状态
    public static final int LAUNCH_TYPE_TEST = 2;

    //从何处启动？有不同的行为
    int input_launchType = LAUNCH_TYPE_GUIDE;
    /**
     * Backing data for the adapter. Each successful fetch replaces it wholesale, and list
     * positions index straight into it.
     */
    ArrayList<Rsp_Area> mAreaList = new ArrayList<>();
    ListView mAreaListView;
    BaseAdapter mAreaListViewAdapter;

    //说明文本
    View mGuideInstruction;
    View mEditInstruction;
    View mTestInstruction;

    /**
     * Each pending event below is set by its subscriber, then consumed and cleared once in
     * onVisibleResume. A newer event of the same type overwrites one that has not been consumed
     * yet.
     */
    ScanFinishEvent mMachineScanEvent = null;
    ContinueScanEvent mContinueScanEvent;
    CreateAreaEvent mCreateAreaEvent; //已创建的地域
    GuideFinishEvent mGuideFinishEvent;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState)
    {
        setTitle("选择区域");
        View view = inflater.inflate(R.layout.fragment_select_area, null);
        mGuideInstruction = view.findViewById(R.id.fragment_select_area_instruction_guide);
        // All three instruction views start hidden, so at most one of them ends up visible, chosen
        // by launch type below.
        mGuideInstruction.setVisibility(View.GONE);
        mEditInstruction = view.findViewById(R.id.fragment_select_area_instruction_edit);
        mEditInstruction.setVisibility(View.GONE);
        mTestInstruction = view.findViewById(R.id.fragment_select_area_instruction_test);
        mTestInstruction.setVisibility(View.GONE);

        mAreaListView = view.findViewById(R.id.fragment_select_area_list);
        // initTitleBar and the instruction choice below read input_launchType, so onEnter must
        // already have set it when the view is created.
        initTitleBar();
        initListView();
        // Registration here is undone in onDestroy. Without it, no pending event fields below are
        // ever set.
        EventBus.getDefault().register(this);

        if (input_launchType == LAUNCH_TYPE_GUIDE)
        {
            mGuideInstruction.setVisibility(View.VISIBLE);
        }
        else if (input_launchType == LAUNCH_TYPE_AREA_SETTING)
        {
            mEditInstruction.setVisibility(View.VISIBLE);
        }
        else if(input_launchType == LAUNCH_TYPE_TEST)
        {
            mTestInstruction.setVisibility(View.VISIBLE);
        }
        return view;
    }

    void initTitleBar()
    {
        // Test mode gets no add-area button in the title bar.
        if(input_launchType == LAUNCH_TYPE_TEST)
        {
            return;
        }
        DefaultTitleBar titleBar = getTitleBar();
        titleBar.setCustomizedRightView(com.ab.hiksdk.R.layout.title_bar_right_add);
        titleBar.setRightOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onClickAddArea();
            }
        });
    }

    void initListView()
    {
        mAreaListViewAdapter = new BaseAdapter()
        {
            @Override
            public int getCount()
            {
                // getItem returns null and getItemId returns 0, so clicks are resolved by position
                // into mAreaList rather than through the adapter.
                return mAreaList.size();
            }

            @Override
            public Object getItem(int position)
            {
                return null;
            }

            @Override
            public long getItemId(int position)
            {
                return 0;
            }

            @Override
            public View getView(int position, View rootView, ViewGroup parent)
            {
                FormTextItemLeft formItem;
                // A recycled row is reused as a FormTextItemLeft; only a new row gets its padding
                // set.
                if (rootView == null)
                {
                    formItem = new FormTextItemLeft(getContext());
                    formItem.setListItemPadding();
                    rootView = formItem;
                }
                else
                {
                    formItem = (FormTextItemLeft) rootView;
                }
                Rsp_Area area = mAreaList.get(position);
                formItem.setLeftText(area.getName());
                // The icon index is 0 for shared areas and 1 for all others.
                formItem.setLeftTextDrawAble(ResDefinition.AREA_TYPE_ICON[area.isShare()? 0 : 1]);
                return rootView;
            }
        };
        mAreaListView.setAdapter(mAreaListViewAdapter);
        mAreaListView.setOnItemClickListener(this);
    }

    public void onAreaSelect(int position)
    {
        onAreaSelect(mAreaList.get(position));
    }

    /**
     * Linear search by id. If no area matches, for example when the list is empty, the call does
     * nothing.
     */
    public void onAreaSelect(String areaId)
    {
        Rsp_Area area = null;
        for (Rsp_Area a: mAreaList)
        {
            if (a.getId().equals(areaId))
            {
                area = a;
                break;
            }
        }

        if (area != null)
        {
            onAreaSelect(area);
        }
    }

    public void onAreaSelect(Rsp_Area area)
    {
        if (input_launchType == LAUNCH_TYPE_GUIDE)
        {
            ScannerParam scannerParam = new ScannerParam();
            scannerParam.setLaunchMode(Scanner.LAUNCH_MODE_GUIDE);
            scannerParam.setAreaId(area.getId());
            getContext().startFragmentActivity(Scanner.class, scannerParam);
        }
        else if (input_launchType == LAUNCH_TYPE_AREA_SETTING)
        {
            // Area setting needs at least one of three permissions. An area with only video
            // permission passes, while one with none gets a toast.
            if (!area.isPerSetting() && !area.isPerMessage() && !area.isPerVideo())
            {
                ToastUtil.toastMsg("没有权限");
                return;
            }
            getContext().pushFragment(AreaConfig.class, area.getId());
        }
        else if(input_launchType == LAUNCH_TYPE_TEST)
        {
            // Test mode needs both things: receiving alarm messages must be on and the message
            // permission must be held. Missing either one gets a toast.
            if (!area.isReceiveAlarmMessage() || !area.isPerMessage())
            {
                ToastUtil.toastMsg("没有权限或者未开启接收消息");
                return;
            }
            getContext().pushFragment(TestChooseMachine.class, area);
        }
    }

    public void onClickAddArea()
    {
        getContext().startFragmentActivity(CreateArea.class);
    }

    @Override
    public void onEnter(FragmentParam param)
    {
        super.onEnter(param);
        if (param != null)
        {
            // The launch type comes from param.asInt. With a null param, the guide default stays.
            input_launchType = param.asInt();
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(ScanFinishEvent event)
    {
        mMachineScanEvent = event;
    }

    @Subscribe
    public void onEventMainThread(CreateAreaEvent event)
    {
        mCreateAreaEvent = event;
    }

    @Subscribe
    public void onEventMainThread(ContinueScanEvent event)
    {
        mContinueScanEvent = event;
    }

    @Subscribe
    public void onEventMainThread(GuideFinishEvent event)
    {
        mGuideFinishEvent = event;
    }

    @Override
    public void onVisibleResume()
    {
        super.onVisibleResume();
        // A finished guide takes precedence over every other pending event. The page closes and no
        // list fetch is made.
        if (mGuideFinishEvent != null)
        {
            mGuideFinishEvent = null;
            //引导任务完成，关闭选择区域的页面
            getContext().finish();
            return;
        }
        // The scan event is cleared before EquipmentConfirm starts, so a later resume does not
        // open it a second time.
        if (mMachineScanEvent != null)
        {

            String machineId = mMachineScanEvent.getMachineId();
            mMachineScanEvent = null;
            getContext().startFragmentActivity(EquipmentConfirm.class, machineId);
            return;
        }

        // A newly created area is routed straight to onAreaSelect without fetching the list, and
        // the event is then cleared.
        if (mCreateAreaEvent != null)
        {
            onAreaSelect(mCreateAreaEvent.getArea());
            mCreateAreaEvent = null;
            return;
        }
        // The list is fetched again only when no pending event returned early above.
        callRest(AreaService.class, new RestCallBack<AreaService, ArrayList<Rsp_Area>>()
        {
            @Override
            public void onSuccess(ArrayList<Rsp_Area> areaList)
            {
                mAreaList.clear();
                mAreaList.addAll(areaList);
                mAreaListViewAdapter.notifyDataSetChanged();

                // A continue-scan request is applied only after the list arrives, because the id
                // lookup in onAreaSelect searches mAreaList.
                if (mContinueScanEvent != null)
                {
                    onAreaSelect(mContinueScanEvent.getAreaId());
                    mContinueScanEvent = null;
                }
            }

            @Override
            public Call<ArrayList<Rsp_Area>> createCall(AreaService areaService)
            {
                // shareArea is true only in guide mode. Area-setting mode, test mode and unknown
                // types all send false.
                boolean shareArea = false;
                if (input_launchType == LAUNCH_TYPE_GUIDE)
                {
                    shareArea = true;
                }
                else if (input_launchType == LAUNCH_TYPE_AREA_SETTING)
                {
                    shareArea = false;
                }
                else if (input_launchType == LAUNCH_TYPE_TEST)
                {
                    shareArea = false;
                }
                return areaService.getAreaList(shareArea);
            }
        });
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        onAreaSelect(position);
    }
}
