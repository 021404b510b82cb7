package com.ab.fragment;

import com.tencent.bugly.beta.Beta;

/**
 * Base of the about screen: the version check goes through Bugly's upgrade module.
 */
public abstract class DefaultAboutFragment extends DefaultTitleBarFragment {

    public interface VersionUpdateCallback {
        void onUpdateResult(boolean hasNewVersion);
    }

    /**
     * @param isManual true when the user asked for the check
     * @param isSilence true to check without showing Bugly's messages
     */
    public static void buglyUpdateCheck(boolean isManual, boolean isSilence) {
        Beta.checkUpgrade(isManual, isSilence);
    }
}
