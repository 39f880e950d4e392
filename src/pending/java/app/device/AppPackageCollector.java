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
        if (TextUtils.isEmpty(config.appParams.getZiJieCloudPkg())) {
            dst.put(StringDecoder.decode(""), tmpPackageName);
        } else {
            if (Logger.debug) {
                Logger.d(StringDecoder.decode(""), null);
            }
            dst.put(StringDecoder.decode(""), config.appParams.getZiJieCloudPkg());
            dst.put(StringDecoder.decode(""), tmpPackageName);
        }
        PackageInfo pkgInfo = null;
        try {
            pkgInfo = context.getPackageManager().getPackageInfo(tmpPackageName,
                    0);
        } catch (Throwable e) {

        }

        try {
            int vc = pkgInfo != null ? pkgInfo.versionCode : 0;
            if (!TextUtils.isEmpty(config.appParams.getVersion())) {
                dst.put(StringDecoder.decode(""), config.appParams.getVersion());
            } else {
                dst.put(StringDecoder.decode(""),
                        pkgInfo != null ? pkgInfo.versionName : "");
            }
            if (!TextUtils.isEmpty(config.appParams.getVersionMinor())) {
                dst.put(StringDecoder.decode(""), config.appParams.getVersionMinor());
            } else {
                dst.put(StringDecoder.decode(""), "");
            }
            if (config.appParams.getVersionCode() != 0) {
                dst.put(StringDecoder.decode(""), config.appParams.getVersionCode());
            } else {
                dst.put(StringDecoder.decode(""), vc);
            }
            if (config.appParams.getUpdateVersionCode() != 0) {
                dst.put(StringDecoder.decode(""), config.appParams.getUpdateVersionCode());
            } else {
                dst.put(StringDecoder.decode(""), vc);
            }
            if (config.appParams.getManifestVersionCode() != 0) {
                dst.put(StringDecoder.decode(""), config.appParams.getManifestVersionCode());
            } else {
                dst.put(StringDecoder.decode(""), vc);
            }

            if (!TextUtils.isEmpty(config.appParams.getAppName())) {
                dst.put(StringDecoder.decode(""), config.appParams.getAppName());
            }
            if (!TextUtils.isEmpty(config.appParams.getTweakedChannel())) {
                dst.put(StringDecoder.decode(""), config.appParams.getTweakedChannel());
            }

            if (pkgInfo != null) {
                ApplicationInfo applicationInfo = pkgInfo.applicationInfo;
                if (applicationInfo != null) {
                    int labelRes = applicationInfo.labelRes;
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
