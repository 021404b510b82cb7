package com.ab.helper;

import android.content.pm.PackageManager;

import com.ab.base.BaseApp;
import com.ab.userApp.ActionGuide;

/**
 * Which action guides the user has already dismissed, one bit of ActionGuide.GUIDE_MASK per guide,
 * kept in PreferenceHelper.
 */
public class ActionGuideHelper {

    public static boolean isGuideFinish(int guideIndex) {
        return (PreferenceHelper.getInstance().getActionGuide() & ActionGuide.GUIDE_MASK[guideIndex]) != 0;
    }

    public static void finishGuide(int guideIndex) {
        PreferenceHelper helper = PreferenceHelper.getInstance();
        helper.setActionGuide(helper.getActionGuide() | ActionGuide.GUIDE_MASK[guideIndex]);
    }

    /**
     * After the app is installed or updated, every guide shows again once.
     */
    public static void autoRefreshGuide() {
        PreferenceHelper helper = PreferenceHelper.getInstance();
        long appUpdateTime;
        try {
            BaseApp app = BaseApp.getInstance();
            appUpdateTime = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        if (appUpdateTime > helper.getActionGuideUpdateTime()) {
            helper.setActionGuide(0);
            helper.setActionGuideUpdateTime(appUpdateTime);
        }
    }
}
