/*
 * Configures the base splash activity with this app's layout and logo view, always asks it to show
 * the welcome guide, and answers its update check through the shared About version check.
 */
package com.ab.userApp.activity;

import com.ab.activity.DefaultLogoActivity;
import com.ab.fragment.DefaultAboutFragment;
import com.ab.userApp.fragments.About;
import com.elvinia.abuserclient.R;

public class LogoActivity extends DefaultLogoActivity{
    final String TAG = "LogoActivity";

    @Override
    protected void onCallUpdateCheck(final OnUpdateCheckCallback callback) {
        About.callVersionUpdate(this, new DefaultAboutFragment.VersionUpdateCallback() {
        @Override
        public void onUpdateResult(boolean newVersionAvailable) {
            // With a null callback the check still runs and its result is dropped.
            if (callback != null) {
                callback.onUpdateCheckResponse(newVersionAvailable);
            }
        }
    }, false);
    }

    @Override
    protected int onGetLogoImageViewId() {
        return R.id.activity_logo_image;
    }

    @Override
    protected int onGetContentViewId() {
        return R.layout.activity_logo;
    }

    @Override
    protected boolean onShouldShowWelcomeGuide() {
        return true;
    }
}
