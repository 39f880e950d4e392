package device.identifiers;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

/** Permission checks and error text for the device-identity readers. */
public final class IdentifierProvider {

    private IdentifierProvider() {
    }

    public static boolean checkAllPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasAnyPermission(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    public static String stackTraceToString(Throwable throwable) {
        return Log.getStackTraceString(throwable);
    }
}
