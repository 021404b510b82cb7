/*
 * Handles JPush broadcasts by dispatching on the intent action. Custom messages and notifications
 * carry a numeric push type parsed from the JSON extra. Custom messages pass that type straight to
 * the app's onExecutePushType, while notifications either post a MessageChangeEvent (type 0) or
 * ask the app, and when the push is unhandled they store a launch action key in preferences.
 * Tapping a notification opens the logo screen for a logged-out user and the main tab screen
 * otherwise. The app-level callbacks are reached through DefaultApp.getInstance().
 */
package com.ab;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.ab.event.MessageChangeEvent;
import com.ab.helper.LoginHelper;
import com.ab.helper.PreferenceHelper;

import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class DefaultJpushReceiver extends BroadcastReceiver {
    private static final String TAG = DefaultJpushReceiver.class.getSimpleName();

    /**
     * Implemented by the application. onExecutePushType returns true when it has handled the push
     * itself; otherwise onReturnActionKey supplies the key to record, or null for none.
     */
    public interface OnReceivePushCallback {
        boolean onExecutePushType(int pushType);

        String onReturnActionKey(int pushType);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();

        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
            Log.d(TAG, " 接收Registration Id : " + regId);

        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            Log.d(TAG, " 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
            int pushType = getExtraPushType(bundle);

            // The return value is ignored here, so no launch action is recorded for custom
            // messages.
            DefaultApp.getInstance().onExecutePushType(pushType);

        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            int pushType = getExtraPushType(bundle);
            Log.d(TAG, " 接收到推送下来的通知");
            boolean isHandle = false;
            int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
            Log.d(TAG, " 接收到推送下来的通知的ID: " + notifactionId);
            // Type 0 only posts a MessageChangeEvent; it is also the default when the extra is
            // missing or is invalid JSON. isHandle stays false, so the block below always records
            // the refresh key for this type.
            if (pushType == 0) {
                EventBus.getDefault().post(new MessageChangeEvent());

            } else {
                isHandle = DefaultApp.getInstance().onExecutePushType(pushType);
            }

            // Example: an extra of {"PUSH_TYPE":"5"} gives type 5. If the app returns false,
            // onReturnActionKey(5) decides the key, and a null key records nothing.
            if (!isHandle) {
                String actionKey;
                if (pushType == 0) {
                    actionKey = "pullToRefreshLatestMessage";
                } else {
                    actionKey = DefaultApp.getInstance().onReturnActionKey(pushType);
                }
                if (actionKey != null) {
                    PreferenceHelper.getInstance().setLaunchAction(actionKey);
                    Log.d(TAG, "record action key :" + actionKey);
                } else {
                    Log.d(TAG, "没有动作响应");
                }
            }

        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            Log.d(TAG, " 用户点击打开了通知");
            //打开自定义的Activity
            if (!LoginHelper.isLogin()) {
                Intent i = new Intent(context, DefaultApp.getInstance().getLogoActivityClass());
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            } else {
                Intent i = new Intent(context, DefaultApp.getInstance().getMainTabActivityClass());
                // CLEAR_TOP brings an existing main tab instance forward and closes the activities
                // above it instead of stacking another copy.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(i);
            }

        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
            Log.d(TAG, " 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

        } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
            // Defaults to false when the extra is absent.
            boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
            Log.w(TAG, intent.getAction() + " connected state change to " + connected);
        } else {
            Log.d(TAG, " Unhandled intent - " + intent.getAction());
        }
    }

    /**
     * A missing PUSH_TYPE, an empty string or a null result all give 0. A non-numeric value makes
     * parseInt throw NumberFormatException, which is not caught here.
     */
    private static int getExtraPushType(Bundle bundle) {
        int ret = 0;

        String retStr = getExtra(bundle, "PUSH_TYPE");
        if (retStr != null && !retStr.isEmpty()) {
            ret = Integer.parseInt(retStr);
        }
        return ret;
    }

    /**
     * Returns null for a null bundle, a missing or empty extra, or invalid JSON. For a valid
     * object without the key, optString returns an empty string rather than null.
     */
    private static String getExtra(Bundle bundle, String key) {
        if (bundle == null) {
            return null;
        }
        String retStr = null;

        String exStr = bundle.getString("cn.jpush.android.EXTRA");
        if (exStr != null && !exStr.isEmpty()) {
            JSONObject json;
            try {
                json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                retStr = json.optString(key);
            } catch (JSONException e) {
                retStr = null;
            }
        }

        return retStr;
    }


    // 打印所有的 intent extra 数据
    @SuppressWarnings("unused")
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                if (bundle.getString("cn.jpush.android.EXTRA").isEmpty()) {
                    Log.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

}
