package com.ab.userApp.orm.entity;

import com.ab.jsonEntity.Rsp_UserSelf;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Local copy of the logged-in user's profile. Rows are identified by userId.
 */
@DatabaseTable(tableName = "user")
public class TbUser {

	@DatabaseField(id=true)
	private String userId;
	@DatabaseField
	private String name;
	@DatabaseField
	private String phone;	
	@DatabaseField
	private String address;
	@DatabaseField
	private boolean policeAccessAble;
	@DatabaseField
	private String mail;
	@DatabaseField
	private int credit;
	@DatabaseField
	private int creditPresent;//消账
	
	@DatabaseField
	private String sitePhone;//居家电话
	
	private boolean messageNotRead;//消息中心是否有未读消息
	
	public boolean isMessageNotRead() {
		return messageNotRead;
	}
	public void setMessageNotRead(boolean messageNotRead) {
		this.messageNotRead = messageNotRead;
	}
	/**
	 * ORMLite needs a no-argument constructor to create objects when reading rows.
	 */
	public TbUser(){
	}
	/**
	 * Copies every field from the login response. messageNotRead is copied too, but it lives only
	 * in memory.
	 */
	public TbUser(Rsp_UserSelf loginResp){
		userId = loginResp.getUserId();
		name = loginResp.getName();
		phone = loginResp.getPhone();
		address = loginResp.getAddress();
		policeAccessAble = loginResp.isPoliceAccessAble();
		mail = loginResp.getMail();
		credit = loginResp.getCredit();
		creditPresent = loginResp.getCreditPresent();
		sitePhone = loginResp.getSitePhone();
		messageNotRead = loginResp.isMessageNotRead();
	}
	/**
	 * @return the userId
	 */
	public String getUserId() {
		return userId;
	}
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}
	/**
	 * @return the phone
	 */
	public String getPhone() {
		return phone;
	}
	/**
	 * @param userId the userId to set
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}
	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * @param phone the phone to set
	 */
	public void setPhone(String phone) {
		this.phone = phone;
	}
	/**
	 * @return the address
	 */
	public String getAddress() {
		return address;
	}
	/**
	 * @param address the address to set
	 */
	public void setAddress(String address) {
		this.address = address;
	}
	/**
	 * @return the policeAccessAble
	 */
	public boolean isPoliceAccessAble() {
		return policeAccessAble;
	}
	/**
	 * @param policeAccessAble the policeAccessAble to set
	 */
	public void setPoliceAccessAble(boolean policeAccessAble) {
		this.policeAccessAble = policeAccessAble;
	}
	/**
	 * @return the mail
	 */
	public String getMail() {
		return mail;
	}
	/**
	 * @param mail the mail to set
	 */
	public void setMail(String mail) {
		this.mail = mail;
	}
	/**
	 * @return the creditPresent
	 */
	public int getCreditPresent() {
		return creditPresent;
	}
	/**
	 * @param creditPresent the creditPresent to set
	 */
	public void setCreditPresent(int creditPresent) {
		this.creditPresent = creditPresent;
	}
	/**
	 * @return the credit
	 */
	public int getCredit() {
		return credit;
	}
	/**
	 * @param credit the credit to set
	 */
	public void setCredit(int credit) {
		this.credit = credit;
	}
	/**
	 * @return the sitePhone
	 */
	public String getSitePhone() {
		return sitePhone;
	}
	/**
	 * @param sitePhone the sitePhone to set
	 */
	public void setSitePhone(String sitePhone) {
		this.sitePhone = sitePhone;
	}
	
}
