/*
 * Builds the "more" tab of the main screen: a profile header with name, phone, credits and
 * host-expiry text, form rows that open other screens, a logout button, and hint dots for unread
 * notifications and app updates. Each time the tab becomes visible it redraws from the UserData
 * singleton. At most once every ten seconds it also fetches the user record and expiry status from
 * UserService, then draws the results. The unread-notification hint follows the App preference
 * flag: the fragment registers for changes to it in createView and unregisters in onDestroy. The
 * static callRefreshExpireMachine turns the expiry response into one line of text, so an activity
 * can use it without this fragment.
 */
package com.ab.userApp.fragments.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.base.BaseActivity;
import com.ab.fragment.DefaultAboutFragment;
import com.ab.fragment.DefaultTabFragment;
import com.ab.helper.LoginHelper;
import com.ab.helper.OrmHelper;
import com.ab.helper.PreferenceHelper;
import com.ab.jsonEntity.Rsp_ExpireMachine;
import com.ab.jsonEntity.Rsp_Machine;
import com.ab.jsonEntity.Rsp_SuccessMessage;
import com.ab.jsonEntity.Rsp_UserSelf;
import com.ab.rest.RestCallBack;
import com.ab.userApp.App;
import com.ab.userApp.UserData;
import com.ab.userApp.activity.LoginActivity;
import com.ab.userApp.fragments.About;
import com.ab.userApp.fragments.Information;
import com.ab.userApp.fragments.MyPicture;
import com.ab.userApp.fragments.Setting;
import com.ab.userApp.fragments.UserInfo;
import com.ab.userApp.orm.entity.TbAlarmMessage;
import com.ab.userApp.orm.entity.TbUser;
import com.ab.userApp.restfulServices.UserService;
import com.ab.util.DateUtil;
import com.ab.view.form.Form;
import com.elvinia.abuserclient.R;
import com.videogo.ui.LanDevice.LanDeviceActivity;

import retrofit2.Call;

public class More extends DefaultTabFragment implements View.OnClickListener,
        Form.OnItemClickListener, App.PreferenceValueChangeListener {
    final String TAG = this.getClass().getSimpleName();
    TextView mTvName;
    TextView mTvPhone;
    TextView mTvCredit;
    TextView mTvCreditPresent;
    TextView mTvExpireTime;
    LinearLayout mForm1;
    Form mForm2;
    Form mForm3;
    Form mFormEZ;
    Button mBtnLogOut;
    View layoutEdit;
    /**
     * Read when opening About and five seconds after onStart, to choose the About argument and
     * whether the update hint shows.
     */
    boolean needUpdate = false;
    View mAnbangInfoHint;
    View mUpdateHint;
    /**
     * Shown only when the expiry response reports that every host has expired.
     */
    View mHeadDim;

    public More() {
        super(R.id.main_tab_5, "更多");
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main_more, null);

        mTvName = rootView.findViewById(R.id.fragment_main_more_userName);
        mTvPhone = rootView.findViewById(R.id.fragment_main_more_phone);
        mTvCredit = rootView.findViewById(R.id.fragment_main_more_credit);
        mTvCreditPresent = rootView.findViewById(R.id.fragment_main_more_creditPresent);
        mTvExpireTime = rootView.findViewById(R.id.fragment_main_more_expireTime);
        mForm1 = rootView.findViewById(R.id.fragment_main_more_form_1);
        layoutEdit = rootView.findViewById(R.id.layout_edit);
        layoutEdit.setOnClickListener(this);
        mForm2 = rootView.findViewById(R.id.fragment_main_more_form_2);
        mForm2.setItemClickListener(this);
        mForm3 = rootView.findViewById(R.id.fragment_main_more_form_3);
        mForm3.setItemClickListener(this);
        mFormEZ = rootView.findViewById(R.id.fragment_main_more_form_ez);
        mFormEZ.setItemClickListener(this);
        // The EZ form starts hidden. No shown code makes it visible again.
        mFormEZ.setVisibility(View.GONE);
        mBtnLogOut = rootView.findViewById(R.id.fragment_main_more_btnLogout);
        mBtnLogOut.setOnClickListener(this);

        mAnbangInfoHint = rootView.findViewById(R.id.fragment_main_more_anbang_info_hint);
        mUpdateHint = rootView.findViewById(R.id.fragment_main_more_update_hint);
        mHeadDim = rootView.findViewById(R.id.fragment_main_more_head_dim);
        refreshAnbangInfoHint();

        // Registers for App preference changes so onValueChange can redraw the unread hint.
        // onDestroy removes this registration.
        App.getInstance().pre_registerNewNotificationCallback(this);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the registration made in createView, so App no longer calls back into this
        // fragment once it is destroyed.
        App.getInstance().pre_unregisterNewNotificationCallback(this);
    }

    @Override
    public void onVisibleResume() {
        super.onVisibleResume();
        //更新视图
        this.refreshView();
        //更新用户数据
        this.checkUpdateUserData();
    }

    /**
     * Fills the header only from the cached UserData singleton, with no network call. This lets
     * onVisibleResume show values at once, before checkUpdateUserData returns.
     */
    public void refreshView() {
        mTvName.setText(UserData.getInstance().getName());
        mTvPhone.setText(UserData.getInstance().getPhone());
        // Concatenation turns the value into text. If the getter returns an int, this avoids
        // TextView.setText(int), which looks up a string resource by that id.
        mTvCredit.setText(UserData.getInstance().getCredit() + "");
        mTvCreditPresent.setText(UserData.getInstance().getCreditPresent() + "");
        //标记有未读消息
        if (UserData.getInstance().obtainMessageNotRead()) {
            App.getInstance().pre_setNewNotification(true);
        }
    }


    /**
     * Time in milliseconds of the last successful user fetch. Zero means the first check always
     * passes.
     */
    long mLastUpdateTime = 0;

    public void checkUpdateUserData() {
        // Throttle: the stamp is set only in the user-fetch onSuccess. If that call fails, the
        // next resume fetches again, and the expiry call repeats on every resume until a fetch
        // succeeds.
        if ((System.currentTimeMillis() - mLastUpdateTime) >= 10000) {
            //获取用户状态
            this.callRest(UserService.class, new RestCallBack<UserService, Rsp_UserSelf>() {
                @Override
                public void onSuccess(Rsp_UserSelf data) {
                    mLastUpdateTime = System.currentTimeMillis();
                    // The response is stored in the database and then parsed into UserData. The
                    // cache and the screen therefore show the same record.
                    TbUser tb = new TbUser(data);
                    OrmHelper.getInstance().createOrUpdate(TbUser.class, tb);
                    UserData.parse(tb);
                    refreshView();
                }

                @Override
                public Call<Rsp_UserSelf> createCall(UserService restApi) {
                    return restApi.getData();
                }
            });
            //刷新到期信息
            callRefreshExpireMachine(getContext(), new RefreshExpireMachineCallback() {
                @Override
                public void OnResponse(boolean totalExpire, int status, String message) {
                    // A null message means the response held no machine.
                    if (message == null || message.equals("")) {
                        message = "当前无主机过期信息";
                    }
                    mHeadDim.setVisibility(totalExpire ? View.VISIBLE : View.GONE);
                    mTvExpireTime.setText(message);
                    // 0 is grey, 1 (expired) is red and 2 is link-colored. Any other status leaves
                    // the previous color in place.
                    if (status == 0) {
                        mTvExpireTime.setTextColor(getResources().getColor(com.ab.R.color.font_grey));
                    } else if (status == 1) {
                        //已经过期
                        mTvExpireTime.setTextColor(getResources().getColor(com.ab.R.color.c_red));
                    } else if (status == 2) {
                        mTvExpireTime.setTextColor(getResources().getColor(com.ab.R.color.font_link));
                    }
                }
            }, false);
        }
    }

    /**
     * Convenience overload that asks for the long form: the host name and an expiry time down to
     * the minute.
     */
    public static void callRefreshExpireMachine(BaseActivity activity, RefreshExpireMachineCallback callback) {
        callRefreshExpireMachine(activity, callback, true);
    }

    /**
     * Calls the callback only from onSuccess, so a failed request never reaches it. The message is
     * null when the response has no machine. With totalInfo false, the host is named by the last
     * three characters of its index code: "A12345" gives "尾数345主机", and "12" is shorter than three
     * characters so it stays "12". The date is then shown without the time.
     */
    public static void callRefreshExpireMachine(BaseActivity activity, RefreshExpireMachineCallback callback, boolean totalInfo) {
        activity.callRestful(UserService.class, new RestCallBack<UserService, Rsp_ExpireMachine>() {
            @Override
            public void onSuccess(Rsp_ExpireMachine data) {
                int status = data.getStatus();
                Rsp_Machine machine = data.getMachine();
                String message = null;
                if (machine != null) {
                    String machineName;
                    String dateString;
                    if (totalInfo) {
                        machineName = String.format("主机%s", machine.getName());
                        dateString = DateUtil.format(machine.getExpireTime(), "yyyy年MM月dd日 HH时mm分");
                    } else {
                        String indexCode = machine.getIndexCode();
                        machineName = String.format("尾数%s主机", indexCode.length() >= 3 ? indexCode.substring(indexCode.length() - 3) : indexCode);
                        dateString = DateUtil.format(machine.getExpireTime(), "yyyy年MM月dd日");
                    }
                    // Status 1 gets the "service paused" text. Every other status, 0 and 2
                    // included, gets the "will expire on" text with the date.
                    if (status == 1) {
                        //服务结束
                        message = String.format("%s已经过期,主机服务已暂停", machineName);
                    } else {
                        message = String.format("%s将于%s过期", machineName, dateString);
                    }
                }
                callback.OnResponse(data.isTotalExpire(), status, message);
            }

            @Override
            public Call<Rsp_ExpireMachine> createCall(UserService restApi) {
                return restApi.getExpireMachine();
            }
        });
    }

    /**
     * INVISIBLE rather than GONE keeps the hint's space in the layout, so the row does not shift
     * when the dot appears.
     */
    public void refreshAnbangInfoHint() {
        if (App.getInstance().pre_getNewNotification()) {
            mAnbangInfoHint.setVisibility(View.VISIBLE);
        } else {
            mAnbangInfoHint.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Receives the all-expired flag, the raw status code and the message, which may be null.
     */
    public interface RefreshExpireMachineCallback {
        void OnResponse(boolean totalExpire, int status, String message);
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnLogOut) {
            logout();
        } else if (v == layoutEdit) {
            getContext().startFragmentActivity(UserInfo.class);
        }
    }

    /**
     * The local clean-up runs only after the server confirms logout. On failure, the stored
     * message time, the alarm messages and the login state all stay as they were.
     */
    void logout() {
        this.callRest(UserService.class, new RestCallBack<UserService, Rsp_SuccessMessage>() {
            @Override
            public void onSuccess(Rsp_SuccessMessage data) {
                //清除本地的最后的消息时间
                PreferenceHelper.getInstance().setLatestMessageTime(UserData.getInstance().getUserId(), 0);
                //清除所有报警消息
                OrmHelper.getInstance().deleteAll(TbAlarmMessage.class);
                //退出登录，返回登录界面
                LoginHelper.logout(getContext());
                // Finishing the current activity after starting LoginActivity means Back cannot
                // return to the logged-in screens.
                getContext().startActivityAndFinish(LoginActivity.class);
            }

            @Override
            public Call<Rsp_SuccessMessage> createCall(UserService restApi) {
                return restApi.logout();
            }
        });
    }

    @Override
    public void onRowClick(Form form, int position) {
        if (form == layoutEdit) {
            getContext().startFragmentActivity(UserInfo.class);
        } else if (form == mForm2) {
            // Positions follow the row order in the layout. Positions not listed are ignored.
            switch (position) {
                case 0:
                    getContext().startFragmentActivity(MyPicture.class);
                    break;
                case 1:
                    getContext().startFragmentActivity(Setting.class);
                    break;
                case 2:
                    // The map row works only when the fragment is attached to a tab activity.
                    // Otherwise the click does nothing.
                    if (mTabActivity != null) {
                        mTabActivity.toPageMap();
                    }
                    break;
            }
        } else if (form == mForm3) {
            switch (position) {
                case 0:
                    getContext().startFragmentActivity(Information.class);
                    break;
                case 1:
                    // Passes 1 to About when needUpdate is set and 0 otherwise.
                    getContext().startFragmentActivity(About.class, needUpdate ? 1 : 0);
                    break;
            }
        } else if (form == mFormEZ) {
            switch (position) {
                case 0:
                    getContext().startActivity(LanDeviceActivity.class);
                    break;
            }
        }
    }

    @Override
    public void onValueChange(String preferenceKey, Object value) {
        // Runs on any preference change, not only the notification key, and re-reads the flag each
        // time.
        refreshAnbangInfoHint();
    }

    @Override
    public void onStart() {
        super.onStart();
        //进入直接检查更新
        DefaultAboutFragment.buglyUpdateCheck(false, true);
        //五秒后检查是否有更新
        new Handler(Looper.getMainLooper()).postDelayed(() -> mUpdateHint.setVisibility(needUpdate ? View.VISIBLE : View.GONE), 5000);
    }
}
