/*
 * Decides whether the welcome screen is due by comparing a configurable version with the stored
 * one: with 2 configured and 1 stored, needToShowWelcome is true until updateWelcomeVersion stores
 * 2.
 */
package com.ab.helper;

public class WelcomeHelper {

    public static int CURRENT_WELCOME_VERSION = 1;

    public static void init(int version) {
        WelcomeHelper.CURRENT_WELCOME_VERSION = version;
    }

    public static boolean needToShowWelcome() {
        int version = PreferenceHelper.getInstance().getWelcomeVersion();
        return CURRENT_WELCOME_VERSION > version;
    }

    public static void updateWelcomeVersion() {
        PreferenceHelper.getInstance().setWelcomeVersion(WelcomeHelper.CURRENT_WELCOME_VERSION);
    }
}
