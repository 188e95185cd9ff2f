/*
 * Checks whether every listed runtime permission has been granted to the app.
 */
package com.info.enquireLearningTrust.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

public class AppUtils {

    public static boolean hasPermissions(Context context, String... permissions) {
        // Below API 23 there are no runtime grants to check, so the method returns true; it also
        // returns true for a null context, a null array or an empty list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                // Stops at the first permission that is not granted.
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

}
