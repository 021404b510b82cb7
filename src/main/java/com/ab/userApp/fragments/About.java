/*
 * Backs an About screen with a four-row form: version check, usage agreement, privacy policy and
 * account deletion. onEnter reads whether to show the update hint, createView applies it, and
 * onStart rechecks with the server and updates the hint through VersionUpdateCallback. The static
 * callVersionUpdate can be used with any BaseActivity; it compares the server's version string
 * with a fixed version and offers a download dialog. Account deletion chains two requests,
 * delAccount then logout, and logout's success clears the stored message time, the alarm message
 * table and the login before opening LoginActivity.
 */
package com.ab.userApp.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.base.BaseActivity;
import com.ab.base.param.FragmentParam;
import com.ab.fragment.DefaultAboutFragment;
import com.ab.fragment.DefaultWebFragment;
import com.ab.helper.LoginHelper;
import com.ab.helper.OrmHelper;
import com.ab.helper.PreferenceHelper;
import com.ab.jsonEntity.Rsp_SuccessMessage;
import com.ab.jsonEntity.Rsp_VersionUpdate;
import com.ab.rest.RestCallBack;
import com.ab.userApp.App;
import com.ab.userApp.UserData;
import com.ab.userApp.activity.LoginActivity;
import com.ab.userApp.orm.entity.TbAlarmMessage;
import com.ab.userApp.restfulServices.OtherService;
import com.ab.userApp.restfulServices.UserService;
import com.ab.util.ToastUtil;
import com.ab.view.DefaultDialog;
import com.ab.view.form.Form;
import com.elvinia.abuserclient.R;

import java.util.Locale;

import retrofit2.Call;

public class About extends DefaultAboutFragment implements Form.OnItemClickListener {

    Form mForm;
    TextView mTvVersion;
    boolean needUpdate;
    ImageView needUpdateView;

    @Override
    public void onEnter(FragmentParam param) {
        super.onEnter(param);
        // A parameter value of exactly 1 turns the hint on; any other value hides it until the
        // check in onStart reports.
        needUpdate = param.asInt() == 1;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTitle("关于软件");
        View v = inflater.inflate(R.layout.fragment_about, null);
        mTvVersion = v.findViewById(R.id.fragment_about_tvVersion);
        // The version label is built from fixed values, not read from the installed package.
        mTvVersion.setText(String.format(Locale.CHINA, "%s(%d)", "2.0.27", 151));
        mForm = v.findViewById(R.id.fragment_about_form);
        mForm.setItemClickListener(this);

        needUpdateView = v.findViewById(R.id.fragment_main_about_update_hint);
        // Uses the flag from onEnter, so onEnter must run before createView for the hint to show
        // on entry.
        needUpdateView.setVisibility(needUpdate ? View.VISIBLE : View.GONE);

        return v;
    }

    @Override
    public void onRowClick(Form form, int index) {
        // Row indexes follow the form's order; any index outside 0 to 3 does nothing.
        switch (index) {
            case 0: // 版本更新
            {
                // manual=true makes an up-to-date result show a toast; no callback is passed, so
                // this check does not touch the hint.
                callVersionUpdate(getContext(), null, true);
            }
            break;
            case 1: // 软件使用协议
            {
                DefaultWebFragment.load(getString(R.string.url_agreement), getContext());
            }
            break;
            case 2: // 隐私政策
            {
                DefaultWebFragment.load(getString(R.string.url_private_policy), getContext());
            }
            break;
            case 3: // 注销帐号
            {
                // Deletion starts only from the positive button; the negative button has no
                // handler, so cancelling sends no request.
                new AlertDialog.Builder(getContext())
                        .setMessage("注销账号后该账号不能使用，数据将被删除。是否确定注销账号？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("注销账号", (dialog, which) -> {
                            delAccount();
                        }).show();
            }

        }
    }

    /**
     * logout runs only after a successful delete, so a failed delete leaves the session and local
     * data as they were.
     */
    void delAccount() {
        callRest(UserService.class, new RestCallBack<UserService, Rsp_SuccessMessage>() {
            @Override
            public void onSuccess(Rsp_SuccessMessage result) {
                logout();
            }

            @Override
            public Call<Rsp_SuccessMessage> createCall(UserService service) {
                return service.delAccount();
            }
        });
    }

    /**
     * Local cleanup runs only after the server accepts the logout; if the request fails, nothing
     * local is cleared.
     */
    void logout() {
        callRest(UserService.class, new RestCallBack<UserService, Rsp_SuccessMessage>() {
            @Override
            public void onSuccess(Rsp_SuccessMessage result) {
                //清除最后推送时间
                PreferenceHelper.getInstance().setLatestMessageTime(UserData.getInstance().getUserId(), 0);
                //清空数据
                OrmHelper.getInstance().deleteAll(TbAlarmMessage.class);
                //清除自动登录
                LoginHelper.logout(getContext());
                //跳转登录界面
                getContext().startActivityAndFinish(LoginActivity.class);
            }

            @Override
            public Call<Rsp_SuccessMessage> createCall(UserService service) {
                return service.logout();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs on every start; the result shows or hides the update hint.
        callVersionUpdate(getContext(), new VersionUpdateCallback() {
            @Override
            public void onUpdateResult(boolean hasNewVersion) {
                // Stores the result so the flag matches what the view shows.
                needUpdate = hasNewVersion;
                needUpdateView.setVisibility(needUpdate ? View.VISIBLE : View.GONE);
            }
        }, false);
    }

    /**
     * 版本更新
     */
    public static void callVersionUpdate(final BaseActivity context, final VersionUpdateCallback callback, final boolean
            manual) {
        //Bugly版本更新
        buglyUpdateCheck(false, false);
        // manual and callback are passed through unchanged; callback may be null, and every use
        // below checks for that.
        ownUpdateCheck(context, callback, manual);
    }

    /**
     * The request goes out through context.callRestful, and the dialog and the download activity
     * both use that same activity.
     */
    static void ownUpdateCheck(final BaseActivity context, final VersionUpdateCallback callback, final boolean manual) {
        context.callRestful(OtherService.class, new RestCallBack<OtherService, Rsp_VersionUpdate>() {
            @Override
            public Call<Rsp_VersionUpdate> createCall(OtherService service) {
                // Sends the platform name and the installed version string from App.
                return service.checkUpdate("android", App.getInstance().getVersion());
            }

            @Override
            public void onSuccess(final Rsp_VersionUpdate result) {
                //非最新版本
                if (!"2.0.27".equals(result.getVersion())) {
                    // Any server version string different from the fixed one counts as new:
                    // "2.0.28" opens this dialog, while "2.0.27" takes the else branch. A null
                    // version also opens it.
                    new DefaultDialog.Builder(context).setTitle("版本更新")
                            .setMessage(
                                    String.format("检测到新版本:%s,当前版本%s,是否下载最新版本?", result.getVersion(), "2.0.27"))
                            .setPositiveButton("去更新", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Opens the server's download URL with an ACTION_VIEW intent,
                                    // then reports true.
                                    Uri uri = Uri.parse(result.getDownloadUrl());
                                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                                    context.startActivity(it);
                                    if (callback != null) callback.onUpdateResult(true);
                                }
                            }).setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // setCancelAble(false) keeps the dialog from being dismissed without a
                            // button, so the callback is reached through one of the two buttons.
                            if (callback != null) callback.onUpdateResult(false);
                        }
                    }).setCancelAble(false).create().show();
                } else {
                    //最新版本
                    if (manual) {
                        // Only a user-started check shows this toast; the silent check from
                        // onStart stays quiet.
                        ToastUtil.toastMsg("当前版本已是最新版本");
                    }
                    if (callback != null) {
                        callback.onUpdateResult(false);
                    }
                }
            }

            @Override
            public void onError(String error) {
                // The base handling runs first, then the callback gets false, so a failed check
                // hides the hint.
                super.onError(error);
                if (callback != null) {
                    callback.onUpdateResult(false);
                }
            }
        });
    }

}
