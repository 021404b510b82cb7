/*
 * Fault-message detail screen built on BaseLocalMessageDetail. It shows the passed-in message's
 * location, type, detail, time, status and hint, plus a region phone number. The user can file a
 * fault request, ignore this fault, or ignore the other faults of the same host, each after a
 * confirm dialog. All three actions are enabled only while the status is ALARMED. A successful
 * change refreshes the main message list, stores the status the server returns and redraws through
 * setValues, which is the single place that maps status to the screen.
 */
package com.ab.userApp.fragments.message;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.UserApiDefinition;
import com.ab.jsonEntity.Rsp_ChangeAlarmMessageStatus;
import com.ab.rest.RestCallBack;
import com.ab.userApp.fragments.main.Message;
import com.ab.userApp.restfulServices.AlarmMessageService;
import com.ab.util.AndroidUtil;
import com.ab.util.DateUtil;
import com.ab.util.ToastUtil;
import com.ab.view.DefaultDialog;
import com.elvinia.abuserclient.R;

import retrofit2.Call;

public class MessageDetailError extends BaseLocalMessageDetail implements View.OnClickListener {

    @Override
    protected View createScrollContent(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        setTitle("故障详情");
        View rv = inflater.inflate(R.layout.fragment_message_detail_error, null);
        mTvLocation = rv.findViewById(R.id.fragment_message_detail_error_tvLocation);
        mTvType = rv.findViewById(R.id.fragment_message_detail_error_tvType);
        mTvDetail = rv.findViewById(R.id.fragment_message_detail_error_tvDetail);
        mTvTime = rv.findViewById(R.id.fragment_message_detail_error_tvTime);
        mTvStatus = rv.findViewById(R.id.fragment_message_detail_error_status);
        mTvHint = rv.findViewById(R.id.fragment_message_detail_error_hint);
        mBtnRequest = rv.findViewById(R.id.fragment_message_detail_error_btnRequest);
        mBtnRequest.setOnClickListener(this);
        mBtnMistakeAlarm = rv.findViewById(R.id.fragment_message_detail_error_btnMistakeAlarm);
        mBtnMistakeAlarm.setOnClickListener(this);
        //误报所有告警
        mBtnMistakeAlarmAll = rv.findViewById(R.id.fragment_message_detail_error_btnMistakeAlarmAll);
        mBtnMistakeAlarmAll.setOnClickListener(this);
        mTvRequest = rv.findViewById(R.id.fragment_message_detail_error_tvRequest);
        mTvMistakeAlarm = rv.findViewById(R.id.fragment_message_detail_error_tvMistakeAlarm);
        mTvMistakeAlarmAll=rv.findViewById(R.id.fragment_message_detail_error_tvMistakeAlarmAll);
        mTvRegionTelephone=rv.findViewById(R.id.regionTelephone);
        layoutCall = rv.findViewById(R.id.layout_call);
        layoutCall.setOnClickListener(this);
        // Runs only after every view is found, because setValues writes to all of them.
        setValues();
        return rv;
    }


    void setValues() {
        mTvLocation.setText(input_message.getDetail());
        mTvType.setText(input_message.getMsgTypeDesc());
        mTvDetail.setText(input_message.getMsgTypeDetail());
        // The time is shown down to the second.
        String time = DateUtil.format(input_message.getLastUpdateTime(), "yyyy-MM-dd HH:mm:ss");
        mTvTime.setText(time);
        //message status
        UserApiDefinition.EnumAlarmMessageStatus status = UserApiDefinition.EnumAlarmMessageStatus.valueOf(input_message.getMsgStatus());
        mTvStatus.setText(status.getText(true));
        //设置状态按钮
        if (input_message.getMsgStatus() != UserApiDefinition.EnumAlarmMessageStatus.ALARMED.getValue()) {
            mBtnMistakeAlarm.setEnabled(false);
            mBtnMistakeAlarmAll.setEnabled(false);
            mBtnRequest.setEnabled(false);
            mTvRequest.setEnabled(false);
            mTvMistakeAlarm.setEnabled(false);
            mTvMistakeAlarmAll.setEnabled(false);
        } else {
            mBtnMistakeAlarm.setEnabled(true);
            mBtnMistakeAlarmAll.setEnabled(true);
            mBtnRequest.setEnabled(true);
            mTvRequest.setEnabled(true);
            mTvMistakeAlarm.setEnabled(true);
            mTvMistakeAlarmAll.setEnabled(true);
        }
        //提示
        if (input_message.getMsgStatus() == UserApiDefinition.EnumAlarmMessageStatus.REQUEST_FOR_POLICE.getValue()) {
            mTvHint.setText("亲爱的用户，您的故障申请已经提交成功！客服会在24小时内与您联系，感谢您的耐心等待！");
        } else if (input_message.getMsgStatus() == UserApiDefinition.EnumAlarmMessageStatus.POLICE_EXECUTED.getValue()) {
            mTvHint.setText("亲爱的用户，您的故障已受理，客服会尽快安排检修人员为您服务！");
        } else {
            mTvHint.setText("亲爱的用户，发生故障可参照《无线机测试->故障指引》进行排除，如问题仍未解决，请提交故障申报，客服会尽快为您服务！");
        }
        // Looks up the number by message id and writes it into mTvRegionTelephone, which the call
        // row reads later.
        RegionTelephoneUtils.setRegionTelephoneByMsgId(mContext,input_message.getPersonalMsgId(), mTvRegionTelephone);
    }

    TextView mTvLocation, mTvType, mTvDetail, mTvTime, mTvStatus, mTvHint,mTvRegionTelephone;
    View mBtnRequest, mBtnMistakeAlarm,mBtnMistakeAlarmAll;
    View mTvRequest, mTvMistakeAlarm,mTvMistakeAlarmAll;
    LinearLayout layoutCall;

    @Override
    public void onClick(View v) {
        // The two mistake-alarm buttons send the same status and differ only in the changeAll
        // flag.
        if (v == mBtnRequest) {
            changeMessageStatus(UserApiDefinition.EnumAlarmMessageStatus.REQUEST_FOR_POLICE, false);
        } else if (v == mBtnMistakeAlarm) {
            changeMessageStatus(UserApiDefinition.EnumAlarmMessageStatus.MISTAKE_ALARM, false);
        } else if (v == mBtnMistakeAlarmAll) {
            changeMessageStatus(UserApiDefinition.EnumAlarmMessageStatus.MISTAKE_ALARM, true);
        } else if(v == layoutCall){
            // Uses whatever text the view holds at tap time, trimmed; it is empty if the lookup
            // has not filled it yet.
            final String telephone = mTvRegionTelephone.getText().toString().trim();
            AndroidUtil.callPhoneWithConfirm(mContext, telephone);
        }
    }

    /**
     * 改变状态，确认并提交
     */
    void changeMessageStatus(final UserApiDefinition.EnumAlarmMessageStatus status, final boolean changeAll) {
        // Title and content stay null for any status other than the two handled, and the dialog is
        // still shown.
        String title = null;
        String content = null;
        if (status == UserApiDefinition.EnumAlarmMessageStatus.MISTAKE_ALARM) {
            title = "提示";
            content = changeAll ? ("你确定要将本主机其他故障消息也统一忽略吗?") : "你确定要忽略本次故障消息吗?";
        } else if (status == UserApiDefinition.EnumAlarmMessageStatus.REQUEST_FOR_POLICE) {
            title = "提示";
            content = "你确定要故障申报吗?";
        }
        new DefaultDialog.Builder(this.getContext())
                .setTitle(title)
                .setMessage(content)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The request is sent only from the positive button; cancelling does
                        // nothing.
                        callRest(AlarmMessageService.class, new RestCallBack<AlarmMessageService, Rsp_ChangeAlarmMessageStatus>() {
                            @Override
                            public void onSuccess(Rsp_ChangeAlarmMessageStatus res) {
                                //刷新消息界面
                                Message.getInstance().refreshMessage();
                                //本界面刷新状态
                                input_message.setMsgStatus(res.getStatus());
                                // Stores the status the server returned rather than the requested
                                // one, then setValues derives the buttons and hint from it.
                                setValues();//自动更新提示
                                ToastUtil.toastMsg("操作成功");
                            }

                            @Override
                            public Call<Rsp_ChangeAlarmMessageStatus> createCall(AlarmMessageService service) {
                                // The id comes from input_message; with changeAll true the server
                                // is asked to apply the status beyond this message.
                                return service.changeMessageStatus(input_message.getPersonalMsgId(), status.getValue(), changeAll);
                            }
                        });
                    }
                })
                .create().show();
    }

}
