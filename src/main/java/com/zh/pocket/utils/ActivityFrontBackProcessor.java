/*
 * Re-opens the app's launcher activity when the app returns to the foreground after spending at
 * least the configured interval in the background. processor(false) records when the app went to
 * the background. processor(true) checks the config and the current top activity, then finds the
 * launcher class through the package manager. If enough time has passed and the user is not
 * already on the launcher activity, it starts it with a marker extra that toFront detects.
 */
package com.zh.pocket.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import androidx.annotation.Keep;

import ads.AdConfigHolder;
import ads.ActivityTracker2;
import ads.AppHolder;

import app.crypto2.StringDecoder;

import java.util.List;

/**
 * 处理后台到前台时的情况
 */
@Keep
public class ActivityFrontBackProcessor {
    /**
     * Timestamp in milliseconds of the last move to the background; it is zero until
     * processor(false) first runs.
     */
    private static long mQuitTime;// 回到后台的时间

    /**
     * 处理应用前后台时候的处理
     *
     * @param toFront 是否是从后台回到前台
     */
    public static void processor(boolean toFront) {
        if (toFront) {
            // A negative interval in the config turns the relaunch off entirely.
            if (AdConfigHolder.config != null && AdConfigHolder.config.getLaunch_interval_time() < 0) {
                return;
            }
            Activity activity = ActivityTracker2.getInstance().getTopActivity(true);
            if (activity == null) {
                return;
            }
            String canonicalName = activity.getClass().getCanonicalName();
            String launchActivityClassName = getLaunchActivityClassName();
            if (launchActivityClassName == null) {
                return;
            }
            // 如果在启动页，则不用处理
            if (TextUtils.equals(canonicalName, launchActivityClassName)) {
                return;
            }
            // The configured seconds become milliseconds; with no config the threshold is 0, so
            // any return qualifies. For example, with an interval of 30 a return 25000 ms after
            // leaving is ignored, while a return after 30000 ms starts the launcher activity.
            long time = (AdConfigHolder.config != null ? AdConfigHolder.config.getLaunch_interval_time() : 0L) * 1000L;
            if (System.currentTimeMillis() - mQuitTime >= time) {
                AppHolder.getApplication();
                Intent intent = null;
                try {
                    intent = new Intent(activity, Class.forName(launchActivityClassName));
                    intent.putExtra(StringDecoder.decode(""), "");
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                try {
                    activity.startActivity(intent);
                } catch (SecurityException ex) {
                    ex.printStackTrace();
                }
            }
        } else {
            mQuitTime = System.currentTimeMillis();
        }
    }

    /**
     * 获取应用的启动类
     *
     * @return 启动类
     */
    private static String getLaunchActivityClassName() {

        Application app = AppHolder.getApplication();
        PackageInfo packageInfo;
        try {
            packageInfo = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }

        // Queries this package's activities that match the action and category from StringDecoder
        // and takes the first match's class name; if nothing matches, the method returns null.
        Intent resolveIntent = new Intent(StringDecoder.decode(""), null);
        resolveIntent.addCategory(StringDecoder.decode(""));
        resolveIntent.setPackage(packageInfo.packageName);
        List<ResolveInfo> resolveInfoList = app.getPackageManager().queryIntentActivities(resolveIntent, 0);
        if (resolveInfoList != null && resolveInfoList.iterator().hasNext()) {
            ResolveInfo resolveInfo = resolveInfoList.iterator().next();
            if (resolveInfo != null) {
                return resolveInfo.activityInfo.name;
            }
        }
        return null;
    }

    /**
     * 从后台到前台
     */
    public static boolean toFront(Intent intent) {
        // True when the intent carries the extra that processor puts on the relaunch intent, which
        // uses the same StringDecoder key.
        return intent.hasExtra(StringDecoder.decode(""));
    }
}
