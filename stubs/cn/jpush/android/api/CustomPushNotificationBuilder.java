// Stand-in for JPush's CustomPushNotificationBuilder: holds the notification layout ids and settings the app gives it.
package cn.jpush.android.api;

import android.content.Context;

public class CustomPushNotificationBuilder {
    public int statusBarDrawable;
    public int layoutIconDrawable;
    public int notificationDefaults;
    final Context context;
    final int layoutId;
    final int iconViewId;
    final int titleViewId;
    final int contentViewId;

    public CustomPushNotificationBuilder(Context context, int layoutId, int iconViewId, int titleViewId, int contentViewId) {
        this.context = context;
        this.layoutId = layoutId;
        this.iconViewId = iconViewId;
        this.titleViewId = titleViewId;
        this.contentViewId = contentViewId;
    }
}
