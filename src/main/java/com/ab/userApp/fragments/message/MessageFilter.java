/*
 * Edits a message filter (message type, start date and end date) held in a MessageFilterParam that
 * arrives through onEnter, and hands it back on confirm. onEnter must run before createView,
 * because refreshView reads input_param to fill the three rows. Tapping a row opens either an
 * action sheet or a date picker. Each handler writes the new value into input_param, sets the
 * update flag only when the value really changed, and calls refreshView. The confirm button pops
 * this fragment with input_param and cancel pops it without; processBackPressed first closes an
 * open sheet or picker.
 */
package com.ab.userApp.fragments.message;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import com.ab.UserApiDefinition.EnumAlarmMessageType;
import com.ab.base.param.FragmentParam;
import com.ab.fragment.DefaultTitleBarFragment;
import com.ab.userApp.jsonParam.MessageFilterParam;
import com.ab.view.form.Form;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.bigkoo.pickerview.TimePickerView;
import com.elvinia.abuserclient.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MessageFilter extends DefaultTitleBarFragment implements Form.OnItemClickListener {
	
	/**
	 * The index of an entry here is the position the action sheet reports, and that position is
	 * passed straight to EnumAlarmMessageType.valueOf, so this order must match the codes valueOf
	 * accepts; any position that yields a null type is stored as -1, meaning no type filter.
	 */
	static final String []msgTypes={
		EnumAlarmMessageType.OTHER.getDesc(),
		EnumAlarmMessageType.NORMAL.getDesc(), 
		EnumAlarmMessageType.ERROR.getDesc(), 
		EnumAlarmMessageType.SET.getDesc(),
		EnumAlarmMessageType.EMERGENCY.getDesc(),
		EnumAlarmMessageType.PERSONAL.getDesc(),
		EnumAlarmMessageType.FIRE_CONTROL.getDesc(),
		"不限"
	};

	/**
	 * Shared state that every handler edits; it is assigned only in onEnter and is returned whole
	 * by the confirm button.
	 */
	MessageFilterParam input_param;
	
	TextView mTvType;
	TextView mTvStart;
	TextView mTvEnd;
	
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		setTitle("过滤设置");
		
		initTitleBar();
		
		View view = inflater.inflate(R.layout.fragment_message_filter, null);
		
		Form form=view.findViewById(R.id.fragment_message_filter_form);
		form.setItemClickListener(this);
		
		mTvType=view.findViewById(R.id.fragment_message_filter_tvType);
		mTvStart=view.findViewById(R.id.fragment_message_filter_tvStart);
		mTvEnd=view.findViewById(R.id.fragment_message_filter_tvEnd);
		
		refreshView();
		
		return view;
	}
	
	/**
	 * A msgType of -1 shows the no-limit label and a null date shows a dash. That dash matters
	 * later: showTimePicker parses the row text, fails on the dash and falls back to today.
	 */
	void refreshView(){
		if(input_param.getMsgType()!=-1){
			mTvType.setText(EnumAlarmMessageType.valueOf(input_param.getMsgType()).getDesc());
		}
		else{
			mTvType.setText("不限");
		}
		if(input_param.getFromDate()!=null){
			mTvStart.setText(input_param.getFromDate());
		}
		else{
			mTvStart.setText("-");
		}
		if(input_param.getToDate()!=null){
			mTvEnd.setText(input_param.getToDate());
		}
		else{
			mTvEnd.setText("-");
		}
	}
	
	void initTitleBar(){
		getTitleBar().setCustomizedRightView(com.ab.R.layout.title_bar_right_confirm);
		getTitleBar().setRightOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Passing input_param back lets the previous fragment read the edited filter and
				// its update flag; MessageHistory reloads only when that flag is true.
				getContext().popTopFragment(input_param);
			}
		});
		
		getTitleBar().setCustomizedLeftView(com.ab.hiksdk.R.layout.title_bar_left_cancel);
		getTitleBar().setLeftOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Pops without a parameter, so the edits made here are not handed back.
				getContext().popTopFragment();
			}
		});
	}
	
	
	
	@Override
	public void onEnter(FragmentParam fragmentData) {
		super.onEnter(fragmentData);
		
		if(fragmentData!=null){
			// asJson converts the passed parameter into the MessageFilterParam that all handlers
			// here edit.
			input_param=fragmentData.asJson(MessageFilterParam.class);
		}
	}


	@Override
	public void onRowClick(Form form, int row) {
		// Row 0 edits the type, rows 1 and 2 the start and end dates; any other row does nothing.
		switch (row) {
		case 0:
			showChooseTypeDialog();
			break;
		case 1:
			showTimePicker(mTvStart);
			break;
		case 2:
			showTimePicker(mTvEnd);
			break;
		default:
			break;
		}
	}

	/**
	 * Kept so processBackPressed can dismiss whichever dialog is still open; each show call
	 * replaces the reference.
	 */
	MyTimePickerView	mShowingTimePicker;
	AlertView mShowingAlertView;
	public void showChooseTypeDialog(){
		mShowingAlertView=new AlertView.Builder()
				.setContext(getContext())
				.setStyle(AlertView.Style.ActionSheet)
				.setCancelText("取消")
				.setTitle("选择要显示的消息")
				.setOthers(msgTypes)
				.setOnItemClickListener(new OnItemClickListener() {
					
					@Override
					public void onItemClick(Object obj, int position) {
						// Cancel leaves the type untouched, unlike the date pickers, where cancel
						// clears the date.
						if( position == AlertView.CANCELPOSITION ) {
							return;
						}
						// Example: tapping the first entry gives position 0, which valueOf
						// receives as is; the getValue of the resulting type is stored, and a null
						// type becomes -1.
						EnumAlarmMessageType type=EnumAlarmMessageType.valueOf(position);
						int msgType=type==null?-1:type.getValue();
						// The update flag is raised only on a real change, so picking the current
						// type again triggers no reload in MessageHistory.
						if(input_param.getMsgType()!=msgType){
							input_param.setMsgType(msgType);
							input_param.setUpdate(true);
							refreshView();
						}
					}
				}).build();
		mShowingAlertView.setCancelable(true);
		mShowingAlertView.show();
	}
	
	@SuppressLint("SimpleDateFormat") public void showTimePicker(final TextView tv){
		// The row text is either the current date in yyyy-MM-dd or a dash; a dash or any other
		// unparsable text throws ParseException, and the picker then opens on today.
		String strTime = tv.getText().toString();
		final SimpleDateFormat dfTime=new SimpleDateFormat("yyyy-MM-dd");
	    Date date;
		try {
			date = dfTime.parse(strTime);
		} catch (ParseException e) {
			date=null;
		}
		
		if(date==null){
			date=new Date();
		}
		
		mShowingTimePicker=new MyTimePickerView(getContext(), TimePickerView.Type.YEAR_MONTH_DAY);  
		mShowingTimePicker.setTime(date); 
		mShowingTimePicker.setCyclic(false);  
		mShowingTimePicker.setCancelable(true);  
		mShowingTimePicker.setOnTimeSelectListener(new MyTimePickerView.OnTimeSelectListener() {
			
			@Override
			public void onTimeSelect(Date date) {
				
				String value=new SimpleDateFormat("yyyy-MM-dd").format(date);
				
				// tv is compared by reference to decide which bound this picker edits; any view
				// other than mTvStart is treated as the end date.
				if(tv==mTvStart){
					if(input_param.getFromDate()==null || !input_param.getFromDate().equals(value)){
						input_param.setFromDate(value);
						input_param.setUpdate(true);
					}
				}
				else{
					if(input_param.getToDate()==null || !input_param.getToDate().equals(value)){
						input_param.setToDate(value);
						input_param.setUpdate(true);
					}
				}
				
				refreshView();
			}

			@Override
			public void onCancel() {
				
				// Cancelling clears that bound to null, which shows as a dash and is passed as
				// null to the history query.
				if(tv==mTvStart){
					if(input_param.getFromDate()!=null){
						input_param.setFromDate(null);
						input_param.setUpdate(true);
					}
				}
				else{
					if(input_param.getToDate()!=null){
						input_param.setToDate(null);
						input_param.setUpdate(true);
					}
				}
				
				refreshView();
			}
		});
		mShowingTimePicker.show();
	}
	
	/*
	 * 弹出日期对话框
	 */
	@SuppressLint("SimpleDateFormat") public void showDatePickerDialog(final TextView tv){
		// Same parsing and today fallback as showTimePicker, but using the platform
		// DatePickerDialog, whose cancel also clears the bound.
		String strTime = tv.getText().toString();
		final SimpleDateFormat dfTime=new SimpleDateFormat("yyyy-MM-dd");
	    Date date;
		try {
			date = dfTime.parse(strTime);
		} catch (ParseException e) {
			date=null;
		}
		
		if(date==null){
			date=new Date();
		}
		
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
        
	    // 显示日期选择对话框  
	    DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {  
	          
	        @Override  
	        public void onDateSet(DatePicker view, int year,int month, int dayOfMonth) {  
	            // DatePicker months are zero-based, so month 0 becomes 1 and %02d formats it as
	            // 01, matching the yyyy-MM-dd form that showTimePicker parses.
	            month++;  
	            String value= String.format("%d-%02d-%02d", year,month,dayOfMonth);
	            if(tv==mTvStart){
	            	if(input_param.getFromDate()==null || !input_param.getFromDate().equals(value)){
	            		input_param.setFromDate(value);
	            		input_param.setUpdate(true);
	            	}
				}
				else{
					if(input_param.getToDate()==null || !input_param.getToDate().equals(value)){
						input_param.setToDate(value);
						input_param.setUpdate(true);
					}
				}
	            
	            refreshView();
	        }
	    };
	    
	    DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(),  
	            dateListener, calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),  
	            calendar.get(Calendar.DAY_OF_MONTH));
	    
	    datePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				if(tv==mTvStart){
	            	if(input_param.getFromDate()!=null){
	            		input_param.setFromDate(null);
	            		input_param.setUpdate(true);
	            	}
				}
				else{
					if(input_param.getToDate()!=null){
						input_param.setToDate(null);
						input_param.setUpdate(true);
					}
				}
				
				refreshView();
			}
		});
	    
	    datePickerDialog.show();
	    
	}
	
	@Override
	public boolean processBackPressed() {
		// Returning true consumes the back press after closing an open action sheet or time
		// picker; false leaves the back press to the default handling.
		if(mShowingAlertView!=null){
			if(mShowingAlertView.isShowing()){
				mShowingAlertView.dismiss();
				return true;
			}
		}
		if(mShowingTimePicker!=null){
			if(mShowingTimePicker.isShowing()){
				mShowingTimePicker.dismiss();
				return true;
			}
		}
		return false;
	}

}
