/*
 * Lists the status changes of one alarm message, newest first, with the top entry highlighted. The
 * message id and creation time come from the parameter decoded in onEnter, which must run before
 * createView. createView seeds the list with a synthesized alarmed record at the creation time and
 * then fetches the change records. On success the list is rebuilt from the response, the
 * synthesized record is added again, and the whole list is sorted by time descending before the
 * adapter is refreshed.
 */
package com.ab.userApp.fragments.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.UserApiDefinition.EnumAlarmMessageStatus;
import com.ab.base.param.FragmentParam;
import com.ab.fragment.DefaultTitleBarFragment;
import com.ab.jsonEntity.Rsp_AlarmMessageChangeRecord;
import com.ab.rest.RestCallBack;
import com.ab.userApp.jsonParam.MessageStatusHistoryParam;
import com.ab.userApp.restfulServices.AlarmMessageService;
import com.ab.util.DateUtil;
import com.ab.util.InflaterUtil;
import com.elvinia.abuserclient.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit2.Call;

public class MessageStatusHistory extends DefaultTitleBarFragment {
	
	MessageStatusHistoryParam input_data;
	
	ListView mListView;
	BaseAdapter mAdapter;
	
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		setTitle("当前状态");
		
		View v=inflater.inflate(R.layout.fragment_message_status_change_history, null);
		
		mListView=v.findViewById(R.id.fragment_message_status_change_history_listView);
		
		// Adding the creation record now gives the list one row while the request is in flight.
		autoAddCreateStatus();
		
		initListView();
		
		getRecord();
		
		return v;
	}
	
	void getRecord(){
		callRest(AlarmMessageService.class,new RestCallBack<AlarmMessageService, ArrayList<Rsp_AlarmMessageChangeRecord>>() {

			@Override
			public void onSuccess(ArrayList<Rsp_AlarmMessageChangeRecord> list) {
				
				mRecords.clear();
				mRecords.addAll(list);
				// Needed again because clear dropped the seeded record; without it the creation
				// entry would disappear once loading finishes.
				autoAddCreateStatus();
				
				// newest first
				Collections.sort(mRecords, new Comparator<Rsp_AlarmMessageChangeRecord>() {

					@Override
					public int compare(Rsp_AlarmMessageChangeRecord first,
							Rsp_AlarmMessageChangeRecord second) {
						// Descending order: a record with a larger time sorts before one with a
						// smaller time, so index 0 is the latest change.
						return second.getTime()-first.getTime();
					}
				});
				
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public Call<ArrayList<Rsp_AlarmMessageChangeRecord>> createCall(
					AlarmMessageService retrofitService) {
				
				// The change records are requested by the personal message id taken from the entry
				// parameter.
				return retrofitService.getChangeRecordList(input_data.getPersonalMessageId());
			}
		});
	}
	
	void autoAddCreateStatus(){
		// The synthesized record carries only a status and a time, and the time is the message's
		// creation time.
		Rsp_AlarmMessageChangeRecord rec=new Rsp_AlarmMessageChangeRecord();
		rec.setStatus(EnumAlarmMessageStatus.ALARMED.getValue());
		rec.setTime(input_data.getCreateTime());
		mRecords.add(rec);
	}
	
	void initListView(){
		mAdapter=new BaseAdapter(){

			@Override
			public int getCount() {
				return mRecords.size();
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
			public View getView(int position, View v, ViewGroup parent) {
				
				if(v==null){
					v=InflaterUtil.getInflater().inflate(R.layout.list_item_message_status_history, null);
				}
				
				View icon0=v.findViewById(R.id.list_item_message_status_icon_0);
				View icon1=v.findViewById(R.id.list_item_message_status_icon_1);
				
				int iColor;
				
				// Position 0 is the newest record after sorting, so only it gets the first icon
				// and the link colour; every other row gets the second icon and grey.
				if(position==0){
					icon0.setVisibility(View.VISIBLE);
					icon1.setVisibility(View.INVISIBLE);
					iColor=getResources().getColor(com.ab.R.color.font_link);
				}
				else{
					icon0.setVisibility(View.INVISIBLE);
					icon1.setVisibility(View.VISIBLE);
					iColor=getResources().getColor(com.ab.R.color.font_grey);
				}
				
				Rsp_AlarmMessageChangeRecord obj=mRecords.get(position);
				
				TextView tvStatus=v.findViewById(R.id.list_item_message_status_status);
				tvStatus.setTextColor(iColor);
				EnumAlarmMessageStatus status=EnumAlarmMessageStatus.valueOf(obj.getStatus());
				String strStatus=status.getText();
				// The alarmed status is shown with its own label, meaning the alarm was generated,
				// instead of the enum text.
				tvStatus.setText(status==EnumAlarmMessageStatus.ALARMED?"报警生成":strStatus);
				
				TextView tvTime=v.findViewById(R.id.list_item_message_status_time);
				tvTime.setTextColor(iColor);
				tvTime.setText(DateUtil.format(obj.getTime(), "yyyy-MM-dd HH:mm:ss"));
				
				return v;
			}
			
		};
		mListView.setAdapter(mAdapter);
	}
	
	/**
	 * Declared after its users but initialized at construction, before createView touches it; the
	 * adapter reads it directly, so changes must be followed by notifyDataSetChanged.
	 */
	List<Rsp_AlarmMessageChangeRecord> mRecords=new ArrayList<>();
	
	
	@Override
	public void onEnter(FragmentParam fragmentData) {
		super.onEnter(fragmentData);
		
		if(fragmentData!=null){
			input_data=fragmentData.asJson(MessageStatusHistoryParam.class);
		}
	}
}
