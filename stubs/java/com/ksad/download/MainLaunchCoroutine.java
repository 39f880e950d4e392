// Stand-in for the KS downloader's notification intents: install the file, open the app, or open the task.
package com.ksad.download;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class MainLaunchCoroutine {
    private static PendingIntent pending(int requestCode, Intent intent) {
        Context context = DownloadDirProvider.getContext();
        return PendingIntent.getActivity(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static PendingIntent createInstallIntent(File file, int taskId) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return pending(taskId, intent);
    }

    public static PendingIntent createLaunchIntent(String packageName, int taskId) {
        Context context = DownloadDirProvider.getContext();
        Intent intent = packageName == null ? null : context.getPackageManager().getLaunchIntentForPackage(packageName);
        return pending(taskId, intent != null ? intent : new Intent());
    }

    public static PendingIntent createTaskIntent(DownloadTask task) {
        return createInstallIntent(new File(task.getTargetFilePath()), task.getId());
    }
}
