/*
 * Supplies an identifier result for IdProvider. On API 24 and above it first reads two
 * Settings.Global entries; otherwise, or when that id is empty, it binds to a service of a fixed
 * package through ServiceCaller with ServiceResultConverter. isSupported depends on that package
 * being installed, checked through the shared installedCheck.
 */
package app.device;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import app.crypto2.StringDecoder;

public final class IdentifierProvider implements IdProvider {

    /**
     * compute expects a Context as its first argument; getPackageInfo throws when the package is
     * absent, and any Throwable counts as not installed.
     */
    public static final LazyValue<Boolean> installedCheck = new LazyValue<Boolean>() {
        @Override
        public Boolean compute(Object... paras) {
            boolean ret = false;
            Context c = (Context) paras[0];
            String pkg = StringDecoder.decode("");
            PackageManager pm = c.getPackageManager();
            try {
                PackageInfo pi = pm.getPackageInfo(pkg, PackageManager.GET_META_DATA);
                if (pi != null) {
                    ret = true;
                }
            } catch (Throwable e) {
                // 未安装
            }
            return ret;
        }
    };


    public static boolean isInstalled(Context ct) {
        // A null context reports not installed without touching installedCheck.
        if (ct == null) {
            return false;
        }
        return installedCheck.get(ct);
    }

    public static class IdInfo extends IdProvider.IdResult {
        public long version = 0;
    }

    @Override
    public boolean isSupported(Context context) {
        return isInstalled(context);
    }

    @Nullable
    @WorkerThread
    @Override
    public IdProvider.IdResult getIdResult(Context context) {
        IdInfo ii = new IdInfo();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                String id = Settings.Global.getString(context.getContentResolver(), StringDecoder.decode(""));
                String limit = Settings.Global.getString(context.getContentResolver(), StringDecoder.decode(""));
                // An empty or missing id falls through to the service path. Boolean.parseBoolean
                // gives false for null or any text other than true, ignoring case.
                if (!TextUtils.isEmpty(id)) {
                    ii.id = id;
                    ii.limited = Boolean.parseBoolean(limit);
                    ii.version = 202003021704L;
                    return ii;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // Service path: the result pair carries the id and the limited flag, and the version comes
        // from the package's versionCode, or 0 when the lookup fails.
        Intent intent = new Intent(StringDecoder.decode(""));
        intent.setPackage(StringDecoder.decode(""));
        ServiceCaller<Object, Pair<String, Boolean>> caller = new ServiceCaller<Object, Pair<String, Boolean>>(context, intent, new ServiceResultConverter());
        Pair<String, Boolean> pair = caller.execute();
        if (pair != null) {
            ii.id = pair.first;
            ii.limited = pair.second;
            int version = 0;
            PackageInfo pi;
            try {
                PackageManager pm = context.getPackageManager();
                pi = pm.getPackageInfo(StringDecoder.decode(""), 0);
                if (pi != null) {
                    version = pi.versionCode;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            ii.version = version;
        }
        // When the service yields null, ii is still returned, with version 0 and id and limited
        // not set by this method.
        return ii;
    }
}
