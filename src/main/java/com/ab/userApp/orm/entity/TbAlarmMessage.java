/*
 * Alarm message entity stored with ORMLite that adds a test flag and an owning user id to
 * BaseMessage. It works out its finished and read state from status codes. fromRspMsg builds one
 * from a server response.
 */
package com.ab.userApp.orm.entity;

import com.ab.UserApiDefinition;
import com.ab.jsonEntity.Rsp_AlarmMessage;
import com.ab.orm.entity.BaseMessage;
import com.ab.userApp.UserData;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.j256.ormlite.field.DatabaseField;

/**
 * 报警消息
 */
public class TbAlarmMessage extends BaseMessage {
	@Override
	@JsonIgnore
	public boolean isFinished() {
		// Finished only for the mistaken-alarm or police-executed status; every other status
		// counts as still open.
		return 		msgStatus == UserApiDefinition.EnumAlarmMessageStatus.MISTAKE_ALARM.getValue()
				|| msgStatus == UserApiDefinition.EnumAlarmMessageStatus.POLICE_EXECUTED.getValue();
	}
	
	@Override
	@JsonIgnore
	public boolean isReaded(){
		return personalMsgStatus == UserApiDefinition.EnumPersonalAlarmMessageStatus.READED.getValue();
	}
	
	@DatabaseField
	private boolean test;	
	@DatabaseField
	private String userId;	
	
	public boolean isTest(){
		return test;
	}
	
	public void setTest(boolean test){
		this.test = test;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	public static TbAlarmMessage fromRspMsg(Rsp_AlarmMessage rspMsg){
		TbAlarmMessage msg = new TbAlarmMessage();
		msg.initFromRspMsg(rspMsg);
		// The user id comes from the logged-in user at conversion time, not from the response.
		msg.setUserId(UserData.getInstance().getUserId());
		msg.setTest(rspMsg.isTest());
		return msg;
	}
}
