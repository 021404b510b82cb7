package com.ab.jpush;

import android.content.Context;

import com.ab.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

/**
 * Binds the push alias of the logged-in user, so pushes for that user reach this phone. JPush
 * answers each alias call in onAliasOperatorResult.
 */
public class MyJPushMessageReceiver extends JPushMessageReceiver {
    private static final String LOG_TAG = MyJPushMessageReceiver.class.getSimpleName();

    public static void doBindPushAlia(Context context, String alias, int sequence) {
        Log.d(LOG_TAG, "bind push alias %s", alias);
        JPushInterface.setAlias(context, sequence, alias);
    }

    public static void doUnbindPushAlia(Context context) {
        Log.d(LOG_TAG, "unbind push alias");
        JPushInterface.deleteAlias(context, 1);
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        Log.d(LOG_TAG, "alias result: alias %s, sequence %d, error code %d", jPushMessage.getAlias(),
                jPushMessage.getSequence(), jPushMessage.getErrorCode());
    }
}
