/*
 * Shadows the package manager so that package info requested with GET_SIGNATURES carries one
 * signature, built from the package name's bytes and therefore the same on every run.
 */
package com.ab.userApp;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

/** A phone installs the app signed; Robolectric's package has no signature, which BaseApp hashes. */
@Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
public class SignedPackageManager extends ShadowApplicationPackageManager {
    @Implementation
    @Override
    protected PackageInfo getPackageInfo(String packageName, int flags) throws PackageManager.NameNotFoundException {
        PackageInfo info = super.getPackageInfo(packageName, flags);
        // Acts only when signatures were asked for and none exist; every other call returns the
        // info unchanged.
        if ((flags & PackageManager.GET_SIGNATURES) != 0 && info.signatures == null) {
            info.signatures = new Signature[] {new Signature(packageName.getBytes())};
        }
        return info;
    }
}
