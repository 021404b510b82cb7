/*
 * Shows the paged alarm message history. The base class does the listing, date grouping and
 * paging, and this class supplies the layouts, the service call and the item conversion. The
 * current filter lives in mFilterParam. The title-bar filter button pushes MessageFilter with it,
 * and onBackWithData takes the returned copy and reloads only when its update flag is set.
 * onCreateCall reads the filter each time a page is requested, so a reload queries with the new
 * values.
 */
package com.ab.userApp.fragments.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ab.base.param.FragmentParam;
import com.ab.fragment.DefaultMessageHistoryFragment;
import com.ab.jsonEntity.Rsp_AlarmMessage;
import com.ab.userApp.fragments.main.Message;
import com.ab.userApp.jsonParam.MessageFilterParam;
import com.ab.userApp.orm.entity.TbAlarmMessage;
import com.ab.userApp.restfulServices.AlarmMessageService;
import com.elvinia.abuserclient.R;

import java.util.ArrayList;

import retrofit2.Call;

public class MessageHistory extends DefaultMessageHistoryFragment<TbAlarmMessage, 
																AlarmMessageService, 
																Rsp_AlarmMessage> {
	
	/**
	 * Starts as a fresh filter and is replaced, not mutated, whenever MessageFilter returns one.
	 */
	MessageFilterParam mFilterParam=new MessageFilterParam();
	
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		getTitleBar().setCustomizedRightView(R.layout.title_bar_right_filter);
		getTitleBar().setRightOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getContext().pushFragment(MessageFilter.class, mFilterParam);
			}
		});
		
		return super.createView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onBackWithData(FragmentParam fragmentData) {
		super.onBackWithData(fragmentData);
		
		// A null result keeps the current filter unchanged.
		if(fragmentData!=null){
			mFilterParam=fragmentData.asJson(MessageFilterParam.class);
			
			// The flag is reset before reloading so the stored filter goes out clean on the next
			// push, and returning without changes does not refetch.
			if(mFilterParam.isUpdate()){
				mFilterParam.setUpdate(false);
				clearAndLoadMore();
			}
		}
	}
	
	@Override
	protected String onGetTitle() {
		return "消息历史";
	}
	
	@Override
	protected int onGetLayoutId() {
		return R.layout.fragment_message_history;
	}

	@Override
	protected int onGetListViewId() {
		return R.id.fragment_message_history_list;
	}

	@Override
	protected int onGetMessageItemLayoutId() {
		return R.layout.list_item_message;
	}

	@Override
	protected int onGetDateGroupItemLayoutId() {
		return R.layout.list_item_message_date_group;
	}


	@Override
	protected void onSetDateGroupValue(View v, String strGroup) {
		TextView tvDate=v.findViewById(R.id.list_item_message_history_group_title);
		tvDate.setText(strGroup);
	}

	@Override
	protected Class<AlarmMessageService> onGetServiceClass() {
		return AlarmMessageService.class;
	}

	@Override
	protected Call<ArrayList<Rsp_AlarmMessage>> onCreateCall(
			AlarmMessageService service, int start) {
		
		// A msgType of -1 means no type filter, so the overload without a type is used. The from
		// and to dates are passed as they are, null when unset, and start is the offset the base
		// class supplies for each page.
		if(mFilterParam.getMsgType()!=-1){
			return service.getMoreList(
					start, 
					mFilterParam.getMsgType(),
					mFilterParam.getFromDate(),
					mFilterParam.getToDate());
		}
		else{
			return service.getMoreList(
					start, 
					mFilterParam.getFromDate(),
					mFilterParam.getToDate());
		}
		
	}
	
	@Override
	protected ArrayList<TbAlarmMessage> onConvertMessageList(ArrayList<Rsp_AlarmMessage> lst) {
		ArrayList<TbAlarmMessage> data=new ArrayList<>();
		// Each response item is converted one by one into the table entity the list displays.
		for(Rsp_AlarmMessage msg : lst){
			data.add(TbAlarmMessage.fromRspMsg(msg));
		}
		return data;
	}
	
	@Override
	protected void onSetMessageItemValue(View v, TbAlarmMessage item) {
		Message.setListItemValue(item, v,false);
	}
	
	

	@Override
	protected void onClickMessageItem(TbAlarmMessage item) {
		Message.dispatchMessageDetail(item, getContext());
	}
}
