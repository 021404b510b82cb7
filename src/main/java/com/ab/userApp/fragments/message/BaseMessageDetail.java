/*
 * Abstract base for alarm-message detail screens that load their data from the server by personal
 * message id. Subclasses supply the scroll content, the message type and a view refresh. Building
 * the content starts the first detail request and registers on the EventBus, so each
 * MessageChangeEvent fetches the detail again until onDestroy unregisters. A fetch picks the
 * machine or personal endpoint by type and asks the server to mark the message read only until one
 * fetch succeeds. The response goes into shared fields that onRefreshViews and the rating dialog
 * both use; the dialog submits a star rating and an opinion, then updates those fields locally.
 */
package com.ab.userApp.fragments.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ab.CommonDefinition;
import com.ab.UserApiDefinition;
import com.ab.base.param.FragmentParam;
import com.ab.event.MessageChangeEvent;
import com.ab.fragment.DefaultScrollAbleTitleBarFragment;
import com.elvinia.abuserclient.R;
import com.ab.jsonEntity.Rsp_AlarmMessage;
import com.ab.jsonEntity.Rsp_AlarmMessageDetail;
import com.ab.jsonEntity.Rsp_AlarmMessageDetailBase;
import com.ab.jsonEntity.Rsp_AlarmMessageDetailPersonal;
import com.ab.jsonEntity.Rsp_SuccessMessage;
import com.ab.rest.RestCallBack;
import com.ab.userApp.event.ReadAlarmMessageEvent;
import com.ab.userApp.restfulServices.AlarmMessageService;
import com.ab.util.ToastUtil;
import com.ab.view.DefaultDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

public abstract class BaseMessageDetail extends DefaultScrollAbleTitleBarFragment {

    /**
     * Points at whichever of mMessageDetail or mMessageDetailPersonal the last successful fetch
     * filled, so the rating code can update either kind through the common base type. It is null
     * until a fetch succeeds.
     */
    Rsp_AlarmMessageDetailBase mBaseMessageDetail;
    Rsp_AlarmMessage mMessage;
    /**
     * Cleared on the first successful fetch, so later refreshes no longer ask the server to mark
     * the message read.
     */
    boolean mAutoReadOnce=true;
    /**
     * Final so that every subclass gets the fetch and the EventBus registration; subclasses build
     * their views in onCreateScrollContent, which runs before the request starts.
     */
    @Override
    protected final View createScrollContent(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View rv = onCreateScrollContent(inflater, parent, savedInstanceState);
        //刷新界面
        callGetMessageDetail();
        // From here on, each MessageChangeEvent fetches the detail again; the registration lasts
        // until onDestroy.
        EventBus.getDefault().register(this);
        return rv;
    }

    // This method will be called when a MessageChangeEvent is posted
    @Subscribe
    public void onEventMainThread(MessageChangeEvent event){
        // Runs the full fetch again. After the first success mAutoReadOnce is false, so this
        // request never carries the auto-read flag.
        callGetMessageDetail();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters so that no more MessageChangeEvents reach this fragment after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    protected abstract View onCreateScrollContent(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) ;

    /**
     * Both values come from the string-array parameter in onEnter; the status is only read to
     * decide auto-read and is not updated here.
     */
    protected String input_personalMessageId;
    protected int input_personalMessageStatus;
    @Override
    public void onEnter(FragmentParam param) {
        super.onEnter(param);
        if(null!=param) {
            // Expects at least two strings: the id, then the status as a decimal integer. For
            // example, {"m1","2"} gives id "m1" and status 2. Fewer elements throw
            // ArrayIndexOutOfBoundsException, and a non-numeric status throws
            // NumberFormatException.
            String[] args = param.asStringArray();
            input_personalMessageId = args[0];
            input_personalMessageStatus = Integer.parseInt(args[1]);
        }
    }

    ///////////////////////////网络交互//////////////////////////////////////////////////////////
    /** 获取告警消息详细
     *  个人消息调用个人消息详细接口、主机消息调用主机消息详细接口
     * */

    protected void callGetMessageDetail() {
        // The type is read once and captured, so createCall and onSuccess always agree on the
        // endpoint and on which field to fill.
        final CommonDefinition.EnumMessageType type=onGetAlarmMessageType();
        //第一次进入则自动提交已读
        final boolean autorRead=(input_personalMessageStatus== UserApiDefinition.EnumPersonalAlarmMessageStatus.NOT_READ.getValue()&&mAutoReadOnce);
        callRest(AlarmMessageService.class, new RestCallBack<AlarmMessageService, Rsp_AlarmMessage>() {
            @Override
            public void onSuccess(Rsp_AlarmMessage res) {
                mAutoReadOnce=false;
                mMessage=res;
                //设置不同的详细实体
                if(type==CommonDefinition.EnumMessageType.MACHINE) {
                    mMessageDetail = mMessage.getMessageDetail();
                    mBaseMessageDetail=mMessageDetail;
                }
                else{
                    mMessageDetailPersonal=mMessage.getMessageDetailPersonal();
                    mBaseMessageDetail=mMessageDetailPersonal;
                }
                onRefreshViews();
                // The read event is posted after every successful fetch, whether or not auto-read
                // was requested.
                ReadAlarmMessageEvent event=new ReadAlarmMessageEvent();
                event.setPersonalMessageId(mMessage.getPersonalMsgId());
                EventBus.getDefault().post(event);
            }

            @Override
            public Call<Rsp_AlarmMessage> createCall(AlarmMessageService service) {
                if(type==CommonDefinition.EnumMessageType.MACHINE)
                    return service.getMessageDetail(input_personalMessageId, autorRead);
                else
                    return service.getPersonalMessageDetail(input_personalMessageId,autorRead);
            }

            @Override
            public void onError(String error) {
                // On error the previous field values and views stay as they were, and only an
                // error dialog is shown.
                new DefaultDialog.ErrorPopTopFragmentBuilder(BaseMessageDetail.this.getContext(),error).create().show();
            }
        });
    }

    /**
     * Each fetch updates only the field that matches the type; the other keeps whatever it held
     * before.
     */
    Rsp_AlarmMessageDetail mMessageDetail;
    Rsp_AlarmMessageDetailPersonal mMessageDetailPersonal;
    /**
     * Called after each successful fetch and after a successful rating, once the shared fields
     * hold the new values.
     */
    protected abstract void onRefreshViews();
    /**
     * Called at the start of every fetch; the result selects both the endpoint and the detail
     * field.
     */
    protected abstract CommonDefinition.EnumMessageType onGetAlarmMessageType();

    //评分
    static class RadioCheckBox implements CompoundButton.OnCheckedChangeListener{
        /**
         * Makes a set of check boxes act like radio buttons. The checked box is kept in selected
         * and disabled, so tapping it cannot uncheck it; checking another box re-enables and
         * unchecks the previous one.
         */
        CheckBox selected;
        ArrayList<CheckBox> checkBoxes=new ArrayList<>();
        public void addCheckBox(CheckBox checkBox){
            checkBoxes.add(checkBox);
            // The listener is attached before setChecked, so checking the first box runs
            // onCheckedChanged and records it. Because selected is then no longer null, later
            // boxes start unchecked.
            checkBox.setOnCheckedChangeListener(this);
            if(null==selected) {
                checkBox.setChecked(true);
            }
        }

        /**
         * Returns -1 when nothing is selected; otherwise returns the position in add order, for
         * example 0 for the first box added.
         */
        public int getSelectIndex(){
            if(null==selected){
                return -1;
            }
            else{
                return checkBoxes.indexOf(selected);
            }
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Uncheck events are ignored, including the one fired by selected.setChecked(false)
            // below, which stops the listener from recursing.
            if(!isChecked) {
                return;
            }
            if(null!=selected){
                selected.setEnabled(true);
                selected.setChecked(false);
            }
            selected=(CheckBox)buttonView;
            selected.setEnabled(false);
        }
    };
    static class RatingStarObj{
       public int index;
       public boolean selected;
    }
    void showRatingDialog(){
        final DefaultDialog dialog=new DefaultDialog(this.getContext(), com.ab.hiksdk.R.style.default_dialog);
        dialog.setContentView(R.layout.dialog_message_rating);
        // Back and outside taps cannot close the dialog; only the close button or a successful
        // submit dismisses it.
        dialog.setCancelable(false);//不允许直接收起
        //弹窗的关闭
        dialog.findViewById(R.id.dialog_message_rating_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        //弹窗评分选择
        CheckBox cb1=dialog.findViewById(R.id.dialog_message_rating_cb1);
        CheckBox cb2=dialog.findViewById(R.id.dialog_message_rating_cb2);
        CheckBox cb3=dialog.findViewById(R.id.dialog_message_rating_cb3);
        CheckBox cb4=dialog.findViewById(R.id.dialog_message_rating_cb4);
        final RadioCheckBox radioGroup=new RadioCheckBox();
        radioGroup.addCheckBox(cb1);
        radioGroup.addCheckBox(cb2);
        radioGroup.addCheckBox(cb3);
        radioGroup.addCheckBox(cb4);
        //评价输入框
        EditText tvRating=dialog.findViewById(R.id.dialog_message_rating_etRating);
        final EditText etOpinions=dialog.findViewById(R.id.dialog_message_rating_etOpinions);
        //星星容器
        final LinearLayout layoutStarContainer=dialog.findViewById(R.id.dialog_message_rating_star_container);
        final List<ImageView> stars=new ArrayList<>();
        //星星的点击事件
        View.OnClickListener ratingOnClickListener=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RatingStarObj starObj=(RatingStarObj)v.getTag();
                //当前选中的星星
                int currentIndex=starObj.index;
                //当前单击的为0表示相反的效果
                if(0==currentIndex){
                    boolean selected=false;
                    boolean otherSelected=false;
                    //从后往前
                    for(int i=stars.size()-1;i>=0;i--){
                        ImageView imageView=stars.get(i);
                        RatingStarObj curStarObj=(RatingStarObj)imageView.getTag();
                        if(curStarObj.index==0) {
                            //其他星星有选中时只保留第一颗，否则切换第一颗
                            selected=!curStarObj.selected||otherSelected;
                        }
                        else{
                            //其他星星全部取消选中
                            if(curStarObj.selected){
                                otherSelected=true;
                            }
                            selected=false;
                        }
                        imageView.setImageResource(selected?R.drawable.rating_star_selected:R.drawable.rating_star_normal);
                        curStarObj.selected=selected;
                    }
                }
                else {
                    // Tapping any other star selects it and every star with a lower index and
                    // clears the higher ones. For example, tapping index 2 of five leaves stars
                    // 0–2 selected.
                    boolean selected = true;
                    for (ImageView imageview : stars) {
                        RatingStarObj curStarObj = (RatingStarObj) imageview.getTag();
                        if (curStarObj.index <= currentIndex)
                            selected = true;
                        else {
                            selected = false;
                        }
                        imageview.setImageResource(selected ? R.drawable.rating_star_selected : R.drawable.rating_star_normal);
                        curStarObj.selected = selected;
                    }
                }
            }
        };
        // Every child of the container is cast to ImageView. Its tag index equals its child
        // position, which matches its position in stars, and each star starts unselected.
        for(int i=0;i<layoutStarContainer.getChildCount();i++){
            ImageView imageView=(ImageView) layoutStarContainer.getChildAt(i);
            stars.add(imageView);
            RatingStarObj ratingStarObj=new RatingStarObj();
            ratingStarObj.index=i;
            ratingStarObj.selected=false;
            imageView.setTag(ratingStarObj);
            imageView.setImageResource(R.drawable.rating_star_normal);
            //单击事件
            imageView.setOnClickListener(ratingOnClickListener);
        }

        //提交评分的点击事件
        dialog.findViewById(R.id.dialog_message_rating_btnConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //评估评分里面的情况
                int rating=0;
                // Counts selected stars from the first one and stops at the first unselected star.
                // Clicks always leave a selected prefix, so this equals the number of selected
                // stars.
                for(ImageView star:stars) {
                    RatingStarObj ratingStarObj = (RatingStarObj) star.getTag();
                    if (ratingStarObj.selected) {
                        rating++;
                    } else {
                        break;
                    }
                }
                final String opinions=etOpinions.getText().toString();
                //do rating
                final int f_rating=rating*2;
                callRest(AlarmMessageService.class, new RestCallBack<AlarmMessageService, Rsp_SuccessMessage>() {
                    @Override
                    public void onSuccess(Rsp_SuccessMessage res) {
                        ToastUtil.toastMsg("评分成功");
                        //刷新本地
                        mBaseMessageDetail.setRating(f_rating);
                        mBaseMessageDetail.setOpinions(opinions);
                        onRefreshViews();
                        dialog.dismiss();
                    }

                    @Override
                    public Call<Rsp_SuccessMessage> createCall(AlarmMessageService service) {
                        return service.rating(input_personalMessageId,f_rating,opinions);
                    }
                });
            }
        });

        //最终显示
        dialog.show();
    }

}
