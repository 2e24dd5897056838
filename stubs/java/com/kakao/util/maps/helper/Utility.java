/*
 * Stand-in for the Kakao SDK's key-hash helper (not served by any registry): the app's own
 * package information, or null when the package manager has none.
 */
package com.kakao.util.maps.helper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class Utility {

    private Utility() {
    }

    public static PackageInfo getPackageInfo(Context context, int flags) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), flags);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
