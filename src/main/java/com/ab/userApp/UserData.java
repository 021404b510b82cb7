/*
 * Holds the signed-in user's profile as one process-wide instance and converts it to and from the
 * TbUser database entity. A static initializer creates the instance with placeholder values when
 * the class loads. parse either copies a loaded TbUser into that same instance or, given null,
 * swaps in a new empty one. formatToTbUser and syncToDb go the other way: they build a TbUser from
 * the current fields and write it through OrmHelper.
 */
package com.ab.userApp;

import com.ab.helper.OrmHelper;
import com.ab.userApp.orm.entity.TbUser;

public class UserData {
    /**
     * Shared instance returned by getInstance. parse(null) replaces it, so a caller that cached an
     * earlier reference keeps the old object.
     */
    private static UserData instance;
    public static UserData getInstance() {
        return instance;
    }
    /**
     * A null entity yields a new instance whose strings are null and whose numbers and flags are
     * zero or false, not the placeholders set in the static block. A non-null entity overwrites
     * every field of the existing instance in place.
     */
    public static void parse(TbUser tbUser) {
        if (tbUser == null) {
            instance = new UserData();
        } else {
            instance.setName(tbUser.getName());
            instance.setPhone(tbUser.getPhone());
            instance.setSitePhone(tbUser.getSitePhone());
            instance.setIsPoliceAccessAble(tbUser.isPoliceAccessAble());
            instance.setUserId(tbUser.getUserId());
            instance.setAddress(tbUser.getAddress());
            instance.setMail(tbUser.getMail());
            instance.setCredit(tbUser.getCredit());
            instance.setCreditPresent(tbUser.getCreditPresent());
            instance.setMessageNotRead(tbUser.isMessageNotRead());
        }
    }

    private UserData(){
    }

    private String userId;
    private String name;
    private String sitePhone;
    private String phone;
    private boolean isPoliceAccessAble;
    private String address;
    private String mail;
    private int credit;
    private int creditPresent;

    private boolean messageNotRead;

    public boolean isMessageNotRead() {
        return messageNotRead;
    }

    public void setMessageNotRead(boolean messageNotRead) {
        this.messageNotRead = messageNotRead;
    }

    /**
     * Read-and-clear: returns the current unread flag and resets it to false, so a true result is
     * given only once until the flag is set again. The cleared value is not written to the
     * database here.
     */
    public boolean obtainMessageNotRead() {
        boolean result = messageNotRead;
        if (messageNotRead) {
            setMessageNotRead(false);
        }
        return result;
    }

    public int getCredit() {
        return credit;
    }

    public void setCredit(int credit) {
        this.credit = credit;
    }

    public int getCreditPresent() {
        return creditPresent;
    }

    public void setCreditPresent(int creditPresent) {
        this.creditPresent = creditPresent;
    }

    static final String LOG_TAG = UserData.class.getSimpleName();
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean isPoliceAccessAble() {
        return isPoliceAccessAble;
    }

    public void setIsPoliceAccessAble(boolean policeAccessAble) {
        isPoliceAccessAble = policeAccessAble;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    static {
        // Runs once when the class loads. credit and creditPresent are not set here and stay 0.
        instance = new UserData();
        instance.setName("未登录");
        instance.setUserId("");
        instance.setAddress("");
        instance.setIsPoliceAccessAble(false);
        instance.setPhone("");
        instance.setSitePhone("");
        instance.setMail("");
        instance.setMessageNotRead(false);
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getSitePhone() {
        return sitePhone;
    }

    public void setSitePhone(String sitePhone) {
        this.sitePhone = sitePhone;
    }

    /**
     * Writes the whole current state, so any field not yet loaded is stored with its placeholder
     * or null value.
     */
    public void syncToDb() {
        OrmHelper.getInstance().createOrUpdate(TbUser.class, formatToTbUser());
    }

    public TbUser formatToTbUser() {
        TbUser user = new TbUser();
        user.setName(getName());
        user.setAddress(getAddress());
        user.setPhone(getPhone());
        user.setUserId(getUserId());
        user.setPoliceAccessAble(isPoliceAccessAble());
        user.setMail(getMail());
        user.setCredit(getCredit());
        user.setCreditPresent(getCreditPresent());
        user.setSitePhone(getSitePhone());
        user.setMessageNotRead(isMessageNotRead());
        return user;
    }
}
