package com.ab.orm.entity;

import com.ab.jsonEntity.Rsp_BaseMessage;
import com.j256.ormlite.field.DatabaseField;

/**
 * Base ORMLite entity for messages. personalMsgId is the id column, while msgId is a plain column,
 * so several rows may share one msgId.
 */
public abstract class BaseMessage {

	@DatabaseField
	protected String msgId;
	@DatabaseField(id = true)
	protected String personalMsgId;
	@DatabaseField
	protected int msgType;
	@DatabaseField
	protected String msgTypeDesc;
	@DatabaseField
	protected double latitude;
	@DatabaseField
	protected double longitude;
	@DatabaseField
	protected String detail;
	@DatabaseField
	protected int msgStatus;
	@DatabaseField
	protected String dateStr;
	@DatabaseField
	protected int lastUpdateTime;
	@DatabaseField
	protected int  personalMsgStatus;
	@DatabaseField
	protected String msgTypeDetail;
	
	
	/**消息是否已处理完成*/
	public abstract boolean isFinished();
	
	/**消息是否已查看*/
	public abstract boolean isReaded();
	
	
	private boolean selected;
	
	
	
	/**
	 * @return the msgId
	 */
	public String getMsgId() {
		return msgId;
	}
	/**
	 * @param msgId the msgId to set
	 */
	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}
	/**
	 * @return the personalMsgId
	 */
	public String getPersonalMsgId() {
		return personalMsgId;
	}
	/**
	 * @param personalMsgId the personalMsgId to set
	 */
	public void setPersonalMsgId(String personalMsgId) {
		this.personalMsgId = personalMsgId;
	}
	/**
	 * @return the type
	 */
	public int getMsgType() {
		return msgType;
	}

	public String getMsgTypeDesc(){
		return msgTypeDesc;

	}


	/**
	 * @param msgTypeDesc the msgTypeDesc to set
	 */
	public void setMsgTypeDesc(String msgTypeDesc) {
		this.msgTypeDesc = msgTypeDesc;
	}
	
	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}
	
	/**
	 * @return the detail
	 */
	public String getDetail() {
		return detail;
	}
	/**
	 * @param detail the detail to set
	 */
	public void setDetail(String detail) {
		this.detail = detail;
	}
	/**
	 * @return the latitude
	 */
	public double getLatitude() {
		return latitude;
	}
	/**
	 * @param latitude the latitude to set
	 */
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	/**
	 * @return the longitude
	 */
	public double getLongitude() {
		return longitude;
	}
	/**
	 * @param longitude the longitude to set
	 */
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	/**
	 * @return the status
	 */
	public int getMsgStatus() {
		return msgStatus;
	}
	/**
	 * @param status the status to set
	 */
	public void setMsgStatus(int status) {
		this.msgStatus = status;
	}
	/**
	 * @return the dateStr
	 */
	public String getDateStr() {
		return dateStr;
	}
	/**
	 * @param dateStr the dateStr to set
	 */
	public void setDateStr(String dateStr) {
		this.dateStr = dateStr;
	}
	/**
	 * @return the lastUpdateTime
	 */
	public int getLastUpdateTime() {
		return lastUpdateTime;
	}
	/**
	 * @param lastUpdateTime the lastUpdateTime to set
	 */
	public void setLastUpdateTime(int lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}
	/**
	 * @return the personalMsgStatus
	 */
	public int getPersonalMsgStatus() {
		return personalMsgStatus;
	}
	/**
	 * @param personalMsgStatus the personalMsgStatus to set
	 */
	public void setPersonalMsgStatus(int personalMsgStatus) {
		this.personalMsgStatus = personalMsgStatus;
	}
	/**
	 * @return the selected
	 */
	public boolean isSelected() {
		return selected;
	}
	/**
	 * @param selected the selected to set
	 */
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	/**
	 * @return the msgTypeDetail
	 */
	public String getMsgTypeDetail() {
		return msgTypeDetail;
	}
	/**
	 * @param msgTypeDetail the msgTypeDetail to set
	 */
	public void setMsgTypeDetail(String msgTypeDetail) {
		this.msgTypeDetail = msgTypeDetail;
	}
	
	
	/**
	 * Equal only when both msgId and personalMsgId are non-null on both sides and match. A message
	 * with either id null equals nothing, itself included. Instances of different subclasses can
	 * be equal.
	 */
	@Override
	public boolean equals(Object o) {
		if(o == null || !(o instanceof BaseMessage)){
			return false;
		}
		BaseMessage msg = (BaseMessage)o;
		return msgId != null && personalMsgId!= null && msg.getMsgId() != null 
				&& msg.getPersonalMsgId(

						) != null && msgId.equals(msg.getMsgId()) && personalMsgId.equals(msg.getPersonalMsgId());
	}
	
	@Override
	public int hashCode() {
		int result = msgId == null ? 0 : msgId.hashCode();
		return 31 * result + (personalMsgId == null ? 0 : personalMsgId.hashCode());
	}
	
	
	/**
	 * Copies every persisted field from the response, with detailStr going into detail. selected
	 * is left unchanged, and msg1 must not be null.
	 */
	public void initFromRspMsg(Rsp_BaseMessage msg1) {
		setPersonalMsgId(msg1.getPersonalMsgId());
		setPersonalMsgStatus(msg1.getPersonalMsgStatus());
		
		setMsgId(msg1.getMsgId());
		setDetail(msg1.getDetailStr());
		setMsgType(msg1.getMsgType());
		setMsgTypeDesc(msg1.getMsgTypeDesc());
		setMsgStatus(msg1.getMsgStatus());
		setLatitude(msg1.getLatitude());
		setLongitude(msg1.getLongitude());
		setDateStr(msg1.getDateStr());
		setLastUpdateTime(msg1.getLastUpdateTime());
		setMsgTypeDetail(msg1.getMsgTypeDetail());
	}
	
	
	
}
