// Stand-in for the efs APM SDK's directory layout (com.efs.sdk.base.core.util.PathUtils): everything under
// <files>/efs/<appid>/.
package com.efs.sdk.base.core.util;

import android.content.Context;

import java.io.File;

public final class PathUtils {
    private PathUtils() {
    }

    public static File getRootDir(Context context) {
        return new File(context.getFilesDir(), "efs");
    }

    private static File appDir(Context context, String appId) {
        return new File(getRootDir(context), String.valueOf(appId).toLowerCase());
    }

    public static File getCacheDir(Context context, String appId) {
        return new File(appDir(context, appId), "cache");
    }

    public static File getBufferDir(Context context, String appId) {
        File dir = new File(getCacheDir(context, appId), ThreadUtils.getProcessName().replace(':', '_'));
        dir.mkdirs();
        return dir;
    }

    public static File getRecordDir(Context context, String appId) {
        File dir = new File(appDir(context, appId), "ready");
        dir.mkdirs();
        return dir;
    }

    public static File getUploadDir(Context context, String appId) {
        return getRecordDir(context, appId);
    }

    public static File getConfigFile(Context context, String appId) {
        return new File(appDir(context, appId), "config");
    }

    public static File getLegacyConfigFile(Context context, String appId) {
        return new File(getRootDir(context), String.valueOf(appId).toLowerCase() + ".config");
    }

    public static File getFlowFile(Context context, String appId) {
        return new File(appDir(context, appId), "flow");
    }
}
