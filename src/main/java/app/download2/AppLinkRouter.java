package app.download2;

import android.content.Context;
import android.net.Uri;

import app.crypto2.StringDecoder;
import app.download.model.AdItemWrapper;
import app.download.model.ResultStatus;

/** Opens the ad's app when it is installed, else its store page. */
public class AppLinkRouter {
    public static ResultStatus route(Context context, AdItemWrapper item, String packageName) {
        if (AppUtils.isPackageInstalled(context, packageName)) {
            return DownloadEventHelpers.openInstalledApp(context, packageName);
        }
        return DownloadEventHelpers.openUri(context, Uri.parse(StringDecoder.decode("") + packageName));
    }
}
