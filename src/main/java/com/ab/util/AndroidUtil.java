/*
 * Static helpers for reading the app's signing-key hash and for placing phone calls, where the
 * confirming variant shows a dialog whose positive button leads into the direct call.
 */
package com.ab.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.util.Base64;

import com.ab.view.DefaultDialog;

import java.security.MessageDigest;

public class AndroidUtil {
    /**
     * 获取KeyHash
     *
     * @throws NameNotFoundException
     * @throws NoSuchAlgorithmException
     */
    public static String getKeyHash(Context context) throws Exception {
        // Hashes each signing certificate with SHA-1 and encodes it as Base64; the loop overwrites
        // keyHash, so with several signatures the last one's hash is returned, and with an empty
        // array null is returned.
        PackageInfo info = context.getPackageManager().getPackageInfo(
                AndroidUtil.getAppPackageName(context),
                PackageManager.GET_SIGNATURES);
        String keyHash = null;
        for (Signature signature : info.signatures) {
            MessageDigest md = MessageDigest.getInstance("SHA");
            md.update(signature.toByteArray());
            keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
        }
        return keyHash;
    }

    public static String getAppPackageName(Context c) {
        return c.getPackageName();
    }

    public static void callPhoneWithConfirm(final Context context, final String phone) {
        // The call is placed only if the positive button is pressed.
        new DefaultDialog.Builder(context)
                .setTitle("是否拨打电话?")
                .setMessage("是否拨打电话:" + phone)
                .setNegativeButton()
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AndroidUtil.callPhone(context, phone);
                    }

                })
                .create()
                .show();

    }

    public static void callPhone(Context context, String phone) {
        // ACTION_CALL dials at once without showing the dialer, and needs the CALL_PHONE
        // permission or startActivity throws.
        Intent i = new Intent(Intent.ACTION_CALL);
        i.setData(Uri.parse("tel:" + phone));
        context.startActivity(i);
    }
}
