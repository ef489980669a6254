/*
 * Checks that the app holds every listed permission.
 */
package ch.lorledex.utilities.utilities;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public final class PermissionUtility {
    private PermissionUtility() {}

    public static boolean hasPermissions(Context context, String... permissions) {
        for (final String permission : permissions) {
            // Stops at the first permission not granted; an empty list skips the loop and so
            // counts as all granted.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }
}
