/*
 * Gives typed get and set access to the app's default SharedPreferences. It uses fixed keys for
 * login data, launch action, guides, welcome version, host and message state, and offers generic
 * accessors for any key. The object is created lazily on the first getInstance and reads
 * preferences through BaseApp.getInstance(), so the application object must exist by then. Every
 * setter opens an editor and commits at once, and getters return null, 0 or false when a key is
 * absent. LoginHelper relies on setLastLogin and resetLastLogin to keep the token and login id
 * together.
 */
package com.ab.helper;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ab.base.BaseApp;

public class PreferenceHelper {

    private static final String KEY_TOKEN = "token";

    private static final String KEY_LAST_LOGIN_ID = "last_login_id";

    private static final String KEY_LAST_LOGIN_PHONE = "last_login_phone";

    static private final String KEY_LATEST_MESSAGE_TYPE = "latest_message_type";


    static private final String KEY_LAUNCH_ACTION = "launch_action";

    static private final String KEY_WELCOME_VERSION = "welcome_version";

    static private final String KEY_HOST = "host";


    static private final String KEY_ACTION_GUIDE = "action_guide";
    static private final String KEY_ACTION_GUIDE_UPDATE_TIME = "action_guide_update_time";

    static private final String KEY_LATEST_MESSAGE_TIME = "latest_message_time";

    static private final String KEY_LOGIN_PHOTOURL = "login_photo_url";

    private static PreferenceHelper instance;

    public static PreferenceHelper getInstance() {
        if (instance == null) {
            instance = new PreferenceHelper();
        }
        return instance;
    }

    private SharedPreferences sp;

    private PreferenceHelper() {
        sp = PreferenceManager.getDefaultSharedPreferences(BaseApp.getInstance());
    }

    public String getToken() {
        return sp.getString(KEY_TOKEN, null);
    }

    public void setToken(String token) {
        SharedPreferences.Editor editor = sp.edit();
        // A null token removes the key instead of storing a value, so getToken then returns null.
        editor.putString(KEY_TOKEN, token);
        // commit writes synchronously on the calling thread, and its boolean result is ignored
        // here.
        editor.commit();
    }

    public String getHost() {
        return sp.getString(KEY_HOST, null);
    }

    public void setHost(String host) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(KEY_HOST, host);
        editor.commit();
    }

    public String getLastLoginId() {
        return sp.getString(KEY_LAST_LOGIN_ID, null);
    }

    public void setLastLoginId(String loginId) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(KEY_LAST_LOGIN_ID, loginId);
        editor.commit();
    }

    public void setLastLoginPhone(String loginPhone) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(KEY_LAST_LOGIN_PHONE, loginPhone);
        editor.commit();
    }

    public String getLastLoginPhone() {
        return sp.getString(KEY_LAST_LOGIN_PHONE, null);
    }

    public void setLoginPhotoUrl(String loginPhotoUrl) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(KEY_LOGIN_PHOTOURL, loginPhotoUrl);
        editor.commit();
    }

    public String getLoginPhotoUrl() {
        return sp.getString(KEY_LOGIN_PHOTOURL, null);
    }

    /**
     * Both values go into one commit, so they are written together; doAutoLogin needs both to be
     * non-empty.
     */
    public void setLastLogin(String token, String loginId) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(KEY_TOKEN, token);
        editor.putString(KEY_LAST_LOGIN_ID, loginId);
        editor.commit();
    }

    /**
     * Removes the token and login id together; the phone and photo URL are kept.
     */
    public void resetLastLogin() {
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(KEY_TOKEN);
        editor.remove(KEY_LAST_LOGIN_ID);
        editor.commit();
    }

    /**
     * 0 when no welcome version has been stored yet.
     */
    public int getWelcomeVersion() {
        return sp.getInt(KEY_WELCOME_VERSION, 0);
    }

    public void setWelcomeVersion(int version) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(KEY_WELCOME_VERSION, version);
        editor.commit();
    }

    public int getActionGuide() {
        return sp.getInt(KEY_ACTION_GUIDE, 0);
    }

    public void setActionGuide(int actionGuide) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(KEY_ACTION_GUIDE, actionGuide);
        editor.commit();
    }

    /**
     * 0 when never set; otherwise whatever long the caller passed to setActionGuideUpdateTime.
     */
    public long getActionGuideUpdateTime() {
        return sp.getLong(KEY_ACTION_GUIDE_UPDATE_TIME, 0);
    }

    public void setActionGuideUpdateTime(long timestamp) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(KEY_ACTION_GUIDE_UPDATE_TIME, timestamp);
        editor.commit();
    }

    public String getLaunchAction() {
        return sp.getString(KEY_LAUNCH_ACTION, null);
    }

    /**
     * Read-once: a stored action is returned and removed, so a second call returns null until
     * setLaunchAction runs again.
     */
    public String getAndResetLaunchAction() {
        String action = getLaunchAction();
        // Commits only when something was stored, which avoids a write for an absent key.
        if (action != null) {
            resetLaunchAction();
        }
        return action;
    }

    public void setLaunchAction(String launchAction) {

        SharedPreferences.Editor editor = sp.edit();
        editor.putString(KEY_LAUNCH_ACTION, launchAction);
        editor.commit();
    }

    public void resetLaunchAction() {
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(KEY_LAUNCH_ACTION);
        editor.commit();
    }


    /**
     * There is one key per user. For example, user id "U1" gives "latest_message_time_U1", and a
     * null id becomes "latest_message_time_null".
     */
    public void setLatestMessageTime(String userId, int time) {
        SharedPreferences.Editor editor = sp.edit();
        String key = KEY_LATEST_MESSAGE_TIME + "_" + userId;
        editor.putInt(key, time);
        editor.commit();
    }

    /**
     * Uses the same per-user key as setLatestMessageTime; an unknown user gives 0.
     */
    public int getLatestMessageTime(String userId) {
        String key = KEY_LATEST_MESSAGE_TIME + "_" + userId;
        return sp.getInt(key, 0);
    }

    /**
     * The generic accessors share one store with the named ones, so getString("token") returns the
     * same value as getToken.
     */
    public String getString(String key) {
        return sp.getString(key, null);
    }

    public void setString(String key, String value) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Absent keys read as false, so a stored false and a missing key look the same; getInt
     * likewise returns 0 for both.
     */
    public boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }

    public void setBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public int getInt(String key) {
        return sp.getInt(key, 0);
    }

    public void setInt(String key, int value) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    //得到最新消息的类型
    public int getLatestMessageType() {
        return sp.getInt(KEY_LATEST_MESSAGE_TYPE, 0);
    }

    //设置最新消息的类型
    public void setLatestMessageType(int type) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(KEY_LATEST_MESSAGE_TYPE, type);
        editor.commit();
    }

}
