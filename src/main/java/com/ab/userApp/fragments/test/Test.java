/*
 * Runs a test on one machine and shows its progress stage by stage. On creation it asks the server
 * for the test status; if a test is running it resumes, and otherwise it starts one. Two threads,
 * gated by the shared mUpdating flag, post to handlers: every 3 s updateStatus advances the state
 * and may query the server, and every 500 ms updatePercent moves the shown percentage toward its
 * stage target. The button cancels a running test, acknowledges a finished one or starts a new
 * one. Leaving a test disalarms the machine, then pops the screen or shows the result dialog.
 */
package com.ab.userApp.fragments.test;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.UserApiDefinition;
import com.ab.UserApiDefinition.EnumAlarmMessageStatus;
import com.ab.UserApiDefinition.EnumMachineControl;
import com.ab.UserApiDefinition.EnumTestStatus;
import com.ab.base.BaseFragment;
import com.ab.base.param.FragmentParam;
import com.ab.helper.LoginHelper;
import com.ab.jsonEntity.Rsp_ChangeAlarmMessageStatus;
import com.ab.jsonEntity.Rsp_SuccessMessage;
import com.ab.jsonEntity.Rsp_TestResult;
import com.ab.jsonEntity.Rsp_TestStatus;
import com.ab.rest.RestCallBack;
import com.ab.userApp.jsonParam.TestData;
import com.ab.userApp.restfulServices.AlarmMessageService;
import com.ab.userApp.restfulServices.MachineService;
import com.ab.userApp.restfulServices.TestService;
import com.ab.userApp.views.TestItem;
import com.ab.util.DimensionUtil;
import com.ab.util.InflaterUtil;
import com.ab.util.Log;
import com.ab.view.DefaultDialog;
import com.ab.view.form.FormTextItemLeftRight;
import com.elvinia.abuserclient.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class Test
        extends BaseFragment
        implements Runnable, View.OnClickListener {

    /**
     * Period of the status loop in run(), in milliseconds.
     */
    private static final int UPDATE_INTERVAL = 3000;
    private static final String LOG_TAG = Test.class.getSimpleName();

    /**
     * Shared stop flag for both loops started by startUpdateThread; clearing it lets each thread
     * exit at its next check, within 3 s or 0.5 s.
     */
    boolean mUpdating = false;
    /**
     * Created with the fragment, so the default constructor binds it to that thread's Looper and
     * updateStatus runs there rather than on the polling thread.
     */
    Handler mUpdateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            updateStatus();
        }
    };

    TextView mTvMachineName;
    TextView mTvCurrent;
    TextView mTvPercent;
    TextView mTvFinishCount;
    Button mBtn;
    /**
     * Machine under test, set by onEnter from the fragment parameter; createView, startTest and
     * both machine-control calls dereference it, so it must be set before the view is built.
     */
    TestData input_data;

    /**
     * Local copy of the test state; null means no test is running, and button text, progress items
     * and polling all key off it.
     */
    UserApiDefinition.EnumTestStatus mCurTestStatus;

    /**
     * True while a start, the first status query or a cancel is waiting for the server.
     */
    boolean mRequestPending = false;



    /**
     * The shown percentage climbs by one per 500 ms tick until it reaches mTargetPercent, which
     * updateUi sets per stage.
     */
    int mPercent = 0;
    int mTargetPercent = 0;
    /**
     * Same pattern as mUpdateHandler, but fed by the 500 ms thread so updatePercent runs on the
     * fragment's thread.
     */
    Handler mUpdatePercentHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            updatePercent();
        }
    };

    /**
     * Highest stage drawn so far in mTestItems; -1 means none, and updateUi only moves it forward.
     */
    int mCurTestItemIndex = -1;
    TestItem[] mTestItems = new TestItem[6];

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        keepWake();
        View view = inflater.inflate(R.layout.fragment_test, null);

        mTvPercent = view.findViewById(R.id.fragment_test_percent);

        mTvMachineName = view.findViewById(R.id.fragment_test_machineName);
        mTvMachineName.setText(input_data.getMachine().getName());

        mTvCurrent = view.findViewById(R.id.fragment_test_current);

        mTvFinishCount = view.findViewById(R.id.fragment_test_finishCount);

        mBtn = view.findViewById(R.id.fragment_test_btn);
        mBtn.setOnClickListener(this);

        // Six progress items in layout order; updateUi addresses them by stage index.
        mTestItems[0] = view.findViewById(R.id.fragment_test_item_0);
        mTestItems[1] = view.findViewById(R.id.fragment_test_item_1);
        mTestItems[2] = view.findViewById(R.id.fragment_test_item_2);
        mTestItems[3] = view.findViewById(R.id.fragment_test_item_3);
        mTestItems[4] = view.findViewById(R.id.fragment_test_item_4);
        mTestItems[5] = view.findViewById(R.id.fragment_test_item_5);

        // First query: if the server reports no test, its callback starts one, and until it
        // answers mRequestPending keeps the button from starting a second.
        queryStatusFromServer(true);

        // The status is still null here, so this draws the reset screen until the query answers.
        updateUi();

        return view;
    }

    /**
     * Starts two threads: this fragment's run() for 3 s status ticks and an anonymous one for 0.5
     * s percent ticks; both stop once mUpdating clears or LoginHelper reports logged out. Each
     * call starts a fresh pair, and queryStatusFromServer calls it only while mUpdating is false.
     */
    public void startUpdateThread() {
        mUpdating = true;
        Thread t = new Thread(this);
        t.start();


        new Thread() {
            @Override
            public void run() {
                while (mUpdating == true && LoginHelper.isLogin()) {
                    mUpdatePercentHandler.sendEmptyMessage(1);
                    try {
                        sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    /**
     * Moves one step per call and never passes the target or goes down, so going from 20 to 50
     * takes 30 ticks, about 15 s at the 500 ms rate.
     */
    public void updatePercent() {
        if(mPercent < mTargetPercent) {
            mPercent ++;
        }
        mTvPercent.setText(mPercent + "%");
    }

    /**
     * Runs on each 3 s tick: it advances the state, sometimes by asking the server, and then
     * redraws; with no test running it does nothing.
     */
    public void updateStatus() {
        if(mCurTestStatus == null) {
            return;
        }
            switch (mCurTestStatus) {
                case START:
                    // While waiting for the alarm to trigger, the server is polled; its answer
                    // replaces mCurTestStatus and is acted on at a later tick.
                    queryStatusFromServer();
                    break;
                case ALARMED:
                    // The main Message fragment supplies the id of the alarm message for this
                    // test; until it has one, this stage waits for the next tick.
                    final String messageId = ((com.ab.userApp.fragments.main.Message) com.ab.userApp.fragments.main.Message.getInstance()).getTestMessageId();
                    if(messageId != null) {
                        // Switched before the request so that later ticks land in the
                        // REQUEST_FOR_POLICE branch, which only logs, and do not send it again.
                        mCurTestStatus = EnumTestStatus.REQUEST_FOR_POLICE;

                        callRest(AlarmMessageService.class, new RestCallBack<AlarmMessageService, Rsp_ChangeAlarmMessageStatus>() {
                            @Override
                            public Call<Rsp_ChangeAlarmMessageStatus> createCall(AlarmMessageService service) {
                                return service.changeMessageStatus(messageId, EnumAlarmMessageStatus.REQUEST_FOR_POLICE.getValue());
                            }

                            @Override
                            public void onSuccess(Rsp_ChangeAlarmMessageStatus status) {
                                mCurTestStatus = EnumTestStatus.FINISH;
                                com.ab.userApp.fragments.main.Message.getInstance().refreshMessage();
                            }

                            @Override
                            public void onError(String message) {
                                // Falling back to ALARMED makes the next tick retry with the
                                // message id.
                                mCurTestStatus = EnumTestStatus.ALARMED;
                                Log.d(LOG_TAG, "变回报警状态");
                            }
                        });
                    } else {
                        Log.d(LOG_TAG, "等待接收报警消息");
                    }
                    break;
                case REQUEST_FOR_POLICE:
                    Log.d(LOG_TAG, "等待请求出警 响应");
                    break;
                case POLICE_EXECUTE:
                    Log.d(LOG_TAG, "等待出警");
                    // During police dispatch the server is polled, as in START.
                    queryStatusFromServer();
                    break;
                case FINISH:
                    Log.d(LOG_TAG, "测试完成");
                    // Stops both loops, then onClick takes its FINISH branch: it sets the state to
                    // null and disalarms the machine before the result is shown, so the updateUi
                    // below draws the reset screen.
                    mUpdating = false;
                    onClick(mBtn);
                    break;
            }

        updateUi();
    }


    /**
     * Redraws from mCurTestStatus. Null resets the texts, percent, button and all six items. Any
     * other state maps to a stage index: START 1, ALARMED 2, REQUEST_FOR_POLICE 3, POLICE_EXECUTE
     * 4, FINISH 6.
     */
    public void updateUi() {
        if (mCurTestStatus == null) {
            mTvCurrent.setText("无");
            mTvFinishCount.setText("");
            mTvPercent.setText("0%");

            mPercent = 0;
            mTargetPercent = 0;

            mBtn.setText("开始测试");
            for(int i = 0; i < mTestItems.length; i ++) {
                mTestItems[i].setStatusWaiting();
            }
            // Reset to -1 so that the first stage of the next test counts as a forward move.
            mCurTestItemIndex = -1;
            return;
        } else {
            int curIndex = -1;
            switch (mCurTestStatus) {
                case START:
                    mTvCurrent.setText("等待触发报警");
                    curIndex = 1;
                    mBtn.setText("取消测试");
                    break;
                case ALARMED:
                    mTvCurrent.setText("等待接收报警消息");
                    curIndex = 2;
                    mBtn.setText("取消测试");
                    break;
                case REQUEST_FOR_POLICE:
                    mTvCurrent.setText("正在请求出警");
                    curIndex = 3;
                    mBtn.setText("取消测试");
                    break;
                case POLICE_EXECUTE:
                    mTvCurrent.setText("等待出警完成");
                    curIndex = 4;
                    mBtn.setText("取消测试");
                    break;
                case FINISH:
                    mTvCurrent.setText("测试完成");
                    // 6 equals mTestItems.length, so every item is marked done and none is set
                    // processing.
                    curIndex = 6;
                    mBtn.setText("完成测试");
                    break;
            }

            if(curIndex != -1) {
                mTvFinishCount.setText("已完成" + curIndex + "项测试");
            }

            // Items only move forward, so a fall from REQUEST_FOR_POLICE (3) back to ALARMED (2)
            // leaves the items and percent as they are. For ALARMED, items 0 and 1 become done,
            // item 2 becomes processing, and the percent restarts at 20 and aims for 50.
            if (curIndex != mCurTestItemIndex && curIndex > mCurTestItemIndex) {
                for (int i = 0; i < curIndex; i++) {
                    mTestItems[i].setStatusDone();
                }
                // Covers FINISH, whose index 6 lies past the last item.
                if (curIndex < mTestItems.length)
                    mTestItems[curIndex].setStatusProcessing();

                mCurTestItemIndex = curIndex;

                // Each stage sets where the percent restarts and where the 500 ms ticks stop.
                if(mCurTestItemIndex == 1) {
                    mPercent = 0;
                    mTargetPercent = 20;
                }

                if(mCurTestItemIndex == 2) {
                    mPercent = 20;
                    mTargetPercent = 50;
                }
                if(mCurTestItemIndex == 3) {
                    mPercent = 50;
                    mTargetPercent = 70;
                }
                if(mCurTestItemIndex == 4) {
                    mPercent = 70;
                    mTargetPercent = 80;
                }
                // FINISH jumps straight to 100 instead of waiting for the ticks.
                if(mCurTestItemIndex == 6) {
                    mPercent = 100;
                    mTargetPercent = 100;
                    mTvPercent.setText("100%");
                }
            }
        }
    }

    /**
     * Polling variant that leaves mRequestPending untouched.
     */
    protected void queryStatusFromServer() {
        queryStatusFromServer(false);
    }

    /**
     * With first set, it marks a request pending; once answered, it either resumes polling for a
     * test already running or starts a new one when the server reports none.
     */
    protected void queryStatusFromServer(final boolean first) {
        if(first) {
            mRequestPending = true;
        }
        callRest(TestService.class, new RestCallBack<TestService, Rsp_TestStatus>() {
            @Override
            public Call<Rsp_TestStatus> createCall(TestService service) {
                return service.getStatus();
            }

            @Override
            public void onSuccess(Rsp_TestStatus status) {
                EnumTestStatus s = EnumTestStatus.valueOf(status.getStatus());
                // A null status ends a tracked test as FINISH; with nothing tracked it stays null,
                // meaning no test.
                if(s == null) {
                    if(mCurTestStatus != null) {
                        s = EnumTestStatus.FINISH;
                    }
                }

                mCurTestStatus = s;

                // Starts the loops for a test found running; during polling mUpdating is already
                // true, so no extra threads start.
                if(mCurTestStatus != null && mUpdating == false) {
                    startUpdateThread();
                }

                if(first) {
                    mRequestPending = false;
                    if(mCurTestStatus == null) {
                        // The server has no test, so one starts right away without a button press.
                        startTest();
                    }
                }
            }

            @Override
            public void onError(String message) {
                // Clearing the flag lets the button start a test by hand.
                if(first) {
                    mRequestPending = false;
                }
                super.onError(message);
            }
        });
    }

    /**
     * Body of the status thread: it posts to mUpdateHandler every UPDATE_INTERVAL ms so that
     * updateStatus runs on the handler's thread, and it exits once mUpdating clears or LoginHelper
     * reports logged out.
     */
    @Override
    public void run() {
        while (mUpdating == true && LoginHelper.isLogin()) {
            mUpdateHandler.sendEmptyMessage(1);
            try {
                Thread.sleep(UPDATE_INTERVAL);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the machine to test from the fragment parameter as TestData; with a null parameter
     * input_data stays unset.
     */
    @Override
    public void onEnter(FragmentParam param) {
        super.onEnter(param);
        if (param != null) {
            input_data = param.asJson(TestData.class);
        }
    }

    /**
     * Clearing mUpdating ends both loops at their next check, within 3 s at most.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mUpdating = false;
    }

    @Override
    public boolean processBackPressed() {
        return true;
    }

    /**
     * Three cases by state: a running test is cancelled, a finished one is acknowledged, and a new
     * one starts when there is no test and no request pending. updateStatus also calls this on
     * FINISH.
     */
    @Override
    public void onClick(View v) {
        if(mCurTestStatus != null && mCurTestStatus != EnumTestStatus.FINISH) {

            // Cancel: state and loops are cleared at once and the reset screen drawn while the
            // stop request runs; on success the machine is disalarmed and the screen popped.
            // mRequestPending stays set, so the button cannot start a new test meanwhile.
            mUpdating = false;
            mCurTestStatus = null;
            mRequestPending = true;
            callRest(TestService.class, new RestCallBack<TestService, Rsp_SuccessMessage>() {
                @Override
                public Call<Rsp_SuccessMessage> createCall(TestService service) {
                    return service.stop();
                }

                @Override
                public void onSuccess(Rsp_SuccessMessage result) {
                    finishTest(true);
                }

                @Override
                public void onError(String message) {
                    // The stop failed but the state is already null, so clearing the flag lets the
                    // button start again.
                    mRequestPending = false;
                    super.onError(message);
                }
            });
            updateUi();

        }
        else if(mCurTestStatus != null && mCurTestStatus == EnumTestStatus.FINISH) {
            // Acknowledge: reset locally, then disalarm and show the result dialog.
            mUpdating = false;
            mCurTestStatus = null;
            updateUi();

            finishTest(false);
        }
        else if(mCurTestStatus == null && !mRequestPending) {
            startTest();
        }
    }

    /**
     * Asks the server to start a test on the machine. On success it marks START, sends the
     * alarming control and starts both loops; on failure it shows an error dialog and leaves the
     * state null.
     */
    void startTest() {
        mRequestPending = true;
        callRest(TestService.class, new RestCallBack<TestService, Rsp_SuccessMessage>() {
            @Override
            public Call<Rsp_SuccessMessage> createCall(TestService service) {
                return service.start(input_data.getMachine().getId());
            }

            @Override
            public void onSuccess(Rsp_SuccessMessage message) {
                mCurTestStatus = EnumTestStatus.START;
                mRequestPending = false;

                autoAlarming();
                startUpdateThread();
            }

            @Override
            public void onError(String error) {
                mRequestPending = false;

                new DefaultDialog.ErrorPopTopFragmentBuilder(getContext(), error).create().show();
            }
        });
    }

    /**
     * forceFinish true, from a cancel, pops the screen after disalarming; false shows the result
     * first.
     */
    void finishTest(boolean forceFinish) {
        autoDisAlarming(forceFinish);
    }

    /**
     * Sends the ALARMING machine control for the tested machine; the response is not used.
     */
    void autoAlarming() {
        callRest(MachineService.class, new RestCallBack<MachineService, Rsp_SuccessMessage>() {
            @Override
            public Call<Rsp_SuccessMessage> createCall(MachineService service) {
                return service.machineControl(input_data.getMachine().getId(), EnumMachineControl.ALARMING.getValue());
            }

            @Override
            public void onSuccess(Rsp_SuccessMessage message) {

            }
        });
    }

    /**
     * Sends DISALARMING for the tested machine, then either pops the screen or loads the result,
     * as forceFinish says; on error it clears mRequestPending.
     */
    void autoDisAlarming(final boolean forceFinish) {
        callRest(MachineService.class, new RestCallBack<MachineService, Rsp_SuccessMessage>() {
            @Override
            public Call<Rsp_SuccessMessage> createCall(MachineService service) {
                return service.machineControl(input_data.getMachine().getId(), EnumMachineControl.DISALARMING.getValue());
            }

            @Override
            public void onSuccess(Rsp_SuccessMessage message) {
                if(!forceFinish)
                    showResult();
                else
                    getContext().popTopFragment();
            }

            @Override
            public void onError(String message) {
                mRequestPending = false;
                super.onError(message);
            }
        });
    }

    /**
     * Fetches the test result and shows it in a dialog that cannot be cancelled: passed sectors
     * are listed first, then those not passed, and its positive button pops the screen.
     */
    void showResult() {
        callRest(TestService.class, new RestCallBack<TestService, Rsp_TestResult>() {
            @Override
            public Call<Rsp_TestResult> createCall(TestService service) {
                return service.getResult();
            }

            @Override
            public void onSuccess(Rsp_TestResult result) {
                final List<SectorInfo> sectorList = new ArrayList<SectorInfo>();
                for(String name : result.getPassedSectors()) {
                    SectorInfo s = new SectorInfo();
                    s.name = name;
                    s.passed = true;
                    sectorList.add(s);
                }
                for(String name : result.getNotPassedSectors()) {
                    SectorInfo s = new SectorInfo();
                    s.name = name;
                    s.passed = false;
                    sectorList.add(s);
                }


                View dialogContent = InflaterUtil.getInflater().inflate(R.layout.dialog_content_test_result, null);

                // The dialog content has a fixed size of 250 by 150 in dip units, converted to
                // pixels through DimensionUtil.
                int dip_width = 250;
                int dip_height = 150;
                int pix_width = DimensionUtil.dipToPix(getContext(), dip_width);
                int pix_height =  DimensionUtil.dipToPix(getContext(), dip_height);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(pix_width, pix_height);
                dialogContent.setLayoutParams(params);

                ListView lv = dialogContent.findViewById(R.id.dialog_content_test_result_listView);
                // Rows are built from sectorList by position.
                lv.setAdapter(new BaseAdapter() {
                    @Override
                    public int getCount() {
                        return sectorList.size();
                    }

                    @Override
                    public Object getItem(int position) {
                        return null;
                    }

                    @Override
                    public long getItemId(int position) {
                        return 0;
                    }

                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View v;
                        FormTextItemLeftRight tv;
                        // Every row is created here as a FormTextItemLeftRight, so the cast of a
                        // recycled row holds.
                        if(convertView == null) {
                            tv = new FormTextItemLeftRight(getContext());
                            tv.setListItemPadding();
                            v = tv;
                        } else {
                            tv = (FormTextItemLeftRight)convertView;
                            v = convertView;
                        }
                        SectorInfo s = sectorList.get(position);
                        tv.setLeftText(s.name);
                        // The right text depends only on the passed flag set when the list was
                        // built.
                        tv.setRightText(s.passed ? "通过" : "未触发");
                        return v;
                    }
                });


                new DefaultDialog.Builder(getContext())
                        .setTitle("测试结束")
                        .setContentView(dialogContent)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getContext().popTopFragment();
                            }
                        }).setCancelAble(false)
                        .create()
                        .show();
            }
        });
    }

}
