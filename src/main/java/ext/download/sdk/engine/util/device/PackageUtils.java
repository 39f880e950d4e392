package ext.download.sdk.engine.util.device;

import android.content.Context;

import app.download2.AppUtils;

import org.json.JSONObject;

public class PackageUtils {
    /** Whether the app of the package (named by the settings) is installed. */
    public static boolean isAppInstalled(JSONObject settings, Context context, String packageName) {
        return AppUtils.isPackageInstalled(context, packageName);
    }
}
