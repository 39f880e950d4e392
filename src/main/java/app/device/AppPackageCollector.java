/*
 * Writes the app's package identity and version fields into a device info JSON object. Each field
 * prefers a value from config.initConfig and falls back to the installed PackageInfo of the
 * running package, so configured values override what the system reports. The app label is added
 * from its label resource when there is one. A failure to read package info is ignored. Any error
 * while filling the fields is logged and makes the method return false.
 */
package app.device;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.crypto2.StringDecoder;

public class AppPackageCollector extends DeviceInfoCollector {
    public final Context context;
    public final AppConfig config;

    public AppPackageCollector(Context c, AppConfig cfg) {
        super(false, false);
        context = c;
        config = cfg;
    }

    @Override
    public boolean fillInfo(JSONObject dst) throws JSONException {
        String tmpPackageName = context.getPackageName();
        // With no alternative package configured, the real package name goes under one key. With
        // one configured, that name takes the key and the real name goes under a second key.
        if (TextUtils.isEmpty(config.initConfig.getZiJieCloudPkg())) {
            dst.put(StringDecoder.decode(""), tmpPackageName);
        } else {
            if (Logger.debug) {
                Logger.logDebug(StringDecoder.decode(""), null);
            }
            dst.put(StringDecoder.decode(""), config.initConfig.getZiJieCloudPkg());
            dst.put(StringDecoder.decode(""), tmpPackageName);
        }
        PackageInfo pkgInfo = null;
        try {
            // Any failure leaves pkgInfo null. The fields below then fall back to 0 for version
            // codes and an empty version name.
            pkgInfo = context.getPackageManager().getPackageInfo(tmpPackageName,
                    0);
        } catch (Throwable e) {

        }

        try {
            // The installed code is the fallback for each of the three code fields whose
            // configured value is 0. Configured codes 0, 5, 0 with installed code 42 give 42, 5,
            // 42.
            int vc = pkgInfo != null ? pkgInfo.versionCode : 0;
            if (!TextUtils.isEmpty(config.initConfig.getVersion())) {
                dst.put(StringDecoder.decode(""), config.initConfig.getVersion());
            } else {
                dst.put(StringDecoder.decode(""),
                        pkgInfo != null ? pkgInfo.versionName : "");
            }
            if (!TextUtils.isEmpty(config.initConfig.getVersionMinor())) {
                dst.put(StringDecoder.decode(""), config.initConfig.getVersionMinor());
            } else {
                // The minor version key is always written, empty when it is not configured.
                dst.put(StringDecoder.decode(""), "");
            }
            if (config.initConfig.getVersionCode() != 0) {
                dst.put(StringDecoder.decode(""), config.initConfig.getVersionCode());
            } else {
                dst.put(StringDecoder.decode(""), vc);
            }
            if (config.initConfig.getUpdateVersionCode() != 0) {
                dst.put(StringDecoder.decode(""), config.initConfig.getUpdateVersionCode());
            } else {
                dst.put(StringDecoder.decode(""), vc);
            }
            if (config.initConfig.getManifestVersionCode() != 0) {
                dst.put(StringDecoder.decode(""), config.initConfig.getManifestVersionCode());
            } else {
                dst.put(StringDecoder.decode(""), vc);
            }

            // App name and tweaked channel are added only when configured. Neither has a fallback.
            if (!TextUtils.isEmpty(config.initConfig.getAppName())) {
                dst.put(StringDecoder.decode(""), config.initConfig.getAppName());
            }
            if (!TextUtils.isEmpty(config.initConfig.getTweakedChannel())) {
                dst.put(StringDecoder.decode(""), config.initConfig.getTweakedChannel());
            }

            if (pkgInfo != null) {
                ApplicationInfo applicationInfo = pkgInfo.applicationInfo;
                if (applicationInfo != null) {
                    int labelRes = applicationInfo.labelRes;
                    // Only a positive label resource id is resolved to a string.
                    if (labelRes > 0) {
                        dst.put(StringDecoder.decode(""), context.getString(labelRes));
                    }
                }
            }

            return true;
        } catch (Throwable e) {
            Logger.logException(e);
            return false;
        }
    }
}
