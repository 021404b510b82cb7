/*
 * Shows one alarm message that is handed in as JSON, inside an abstract scrolling title-bar
 * fragment. On each entry it requests location and storage permissions if any of them is missing,
 * then decodes the message. Each time the fragment becomes visible and the message is still
 * unread, it calls markAsRead. On success it posts a ReadAlarmMessageEvent and sets the local
 * status to READED, so later resumes skip the call. input_message must already be set by onEnter
 * with a non-null parameter when onVisibleResume runs, because that method reads it without a null
 * check.
 */
package com.ab.userApp.fragments.message;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.os.Build;

import com.ab.UserApiDefinition;
import com.ab.base.param.FragmentParam;
import com.ab.fragment.DefaultScrollAbleTitleBarFragment;
import com.ab.jsonEntity.Rsp_SuccessMessage;
import com.ab.rest.RestCallBack;
import com.ab.userApp.event.ReadAlarmMessageEvent;
import com.ab.userApp.orm.entity.TbAlarmMessage;
import com.ab.userApp.restfulServices.AlarmMessageService;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

abstract public class BaseLocalMessageDetail extends DefaultScrollAbleTitleBarFragment {

    /**
     * Request code passed to requestPermissions, so the permission result can be matched to this
     * request.
     */
    static public final int REQUEST_PERMISSION = 119;

    @Override
    public void onVisibleResume() {
        super.onVisibleResume();
        //自动提交已读状态
        if(!input_message.isReaded())
        {
            // The status changes only inside onSuccess, so a failed call leaves the message unread
            // and the next visible resume sends the request again.
            callRest(AlarmMessageService.class, new RestCallBack<AlarmMessageService, Rsp_SuccessMessage>() {
                @Override
                public void onSuccess(Rsp_SuccessMessage res) {
                    ReadAlarmMessageEvent event=new ReadAlarmMessageEvent();
                    event.setPersonalMessageId(input_message.getPersonalMsgId());
                    // Other subscribers learn through this event which personal message is now
                    // read.
                    EventBus.getDefault().post(event);
                    //设置本地已读
                    input_message.setPersonalMsgStatus(UserApiDefinition.EnumPersonalAlarmMessageStatus.READED.getValue());
                }

                @Override
                public Call<Rsp_SuccessMessage> createCall(AlarmMessageService service) {
                    return service.markAsRead(input_message.getPersonalMsgId());
                }
            });
        }
    }

    /**
     * The message that subclasses display; it stays null until onEnter receives a non-null
     * parameter.
     */
    protected TbAlarmMessage input_message;
    @Override
    public void onEnter(FragmentParam param) {
        super.onEnter(param);
        // The permission check runs on every entry, before the parameter is decoded.
        checkLocationPermission();
        if(null!=param) {
            input_message = param.asJson(TbAlarmMessage.class);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void checkLocationPermission(){

        // Runtime permission checks exist only from API 23 (M) on, so older devices request
        // nothing. The check is also skipped while the fragment has no context.
        if (Build.VERSION.SDK_INT >= 23 && null != getContext())
        {
            int rejectedPerm = getContext().checkSelfPermission(
                    Manifest.permission.ACCESS_COARSE_LOCATION);
            int rejectedPerm2 = getContext().checkSelfPermission(
                    Manifest.permission.ACCESS_FINE_LOCATION);
            int rejectedPerm3 = getContext().checkSelfPermission(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);

            // If any one of the three permissions is missing, all three are requested together
            // under REQUEST_PERMISSION.
            if (rejectedPerm != PackageManager.PERMISSION_GRANTED
                    || rejectedPerm2 != PackageManager.PERMISSION_GRANTED
                    || rejectedPerm3 != PackageManager.PERMISSION_GRANTED)
            {
                this.requestPermissions(new String[]{
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, REQUEST_PERMISSION);

            }
        }
    }
}
