/*
 * A TaskInterceptor that renames a finished download after its application label and records a
 * media-store content Uri for the resulting file. prepare loads the cached PackageInfo for the
 * file and points its ApplicationInfo at the downloaded path so the label can be read. It renames
 * the file when the derived name differs, then either looks up the file's MediaStore id or starts
 * a scan handled by MediaScanListener. isReady enables the step only when a per-task setting
 * equals 1.
 */
package app.download2;

import android.content.ContentUris;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import app.crypto2.StringDecoder;
import app.download.file2.DownloadUtils;
import app.download.segment.DownloadInfo;
import download.settings.DownloadSettings;
import app.download3.CoroutineUtils;
import app.download3.InstallHelper;
import app.ipc.service.TaskInterceptor;
import app.text.StringAppender;
import ad.download.action.AppContextProvider;
import app.download.exception.DownloadException;

import java.io.File;

public class PackageRenamer implements TaskInterceptor {



    @Override
    public void prepare(DownloadInfo task) throws DownloadException {

		if (task != null) {
                String filePath = task.directory + File.separator + task.fileName;
                File localFile = new File(filePath);
                PackageInfo info = InstallHelper.getCachedPackageInfo(task, localFile);
                Context localContext = AppContextProvider.getContext();
				String appLabel=null;
			  if (info != null) {
                ApplicationInfo localApplicationInfo = info.applicationInfo;
                if (localApplicationInfo != null) {
                    // Both source paths are set to the downloaded file so PackageManager loads the
                    // label from that archive rather than from an installed package.
                    localApplicationInfo.sourceDir = filePath;
                    localApplicationInfo.publicSourceDir = filePath;
                    try {
                        appLabel = localApplicationInfo.loadLabel(localContext.getPackageManager()).toString();
                    } catch (OutOfMemoryError localOutOfMemoryError) {
                        CoroutineUtils.warn(StringDecoder.decode(""), localOutOfMemoryError.getMessage());
                    }
                }
            }

        // rename the downloaded file after the application label
        boolean flag=false;
        // A null or empty label leaves flag false, so nothing further happens for this task.
        if (!TextUtils.isEmpty(appLabel)) {
            String newFileName = StringAppender.concat("", StringAppender.escape(appLabel));
            // When the file already has the derived name, flag is still set so the media lookup
            // runs without renaming.
            if (newFileName.equals(task.fileName)) {
                flag = true;
            } else {
                try {
                    // renameTo returns false on failure; fileName changes only on success, so the
                    // task keeps pointing at a file that exists.
                    flag = localFile.renameTo(new File(task.directory + File.separator + newFileName));
                    if (flag) {
                        task.fileName = newFileName;
                    }
                } catch (Exception localException) {
                    localException.printStackTrace();
                }
            }
        }

        if (flag) {
            final Context context = AppContextProvider.getContext();
            // The path is rebuilt because fileName may have just changed.
            filePath = task.directory + File.separator + task.fileName;
            Cursor localCursor = context.getContentResolver().query(MediaStore.Files.getContentUri(StringDecoder.decode("")), new String[]{StringDecoder.decode("")}, StringDecoder.decode(""), new String[]{filePath}, null);
            // If a media row already exists, its id is appended to the files content Uri and
            // stored now; otherwise a scan is requested and MediaScanListener stores the Uri
            // later.
            if ((localCursor != null) && (localCursor.moveToFirst())) {
                int i = localCursor.getInt(localCursor.getColumnIndex(StringDecoder.decode("")));
                Uri localUri = ContentUris.withAppendedId(MediaStore.Files.getContentUri(StringDecoder.decode("")), i);
                task.putMemoryValue(StringDecoder.decode(""), localUri.toString());
            } else MediaScannerConnection.scanFile(context, new String[]{filePath}, new String[]{StringDecoder.decode("")}, new MediaScanListener(this, task));

            DownloadUtils.closeCursors(localCursor);

        }

        }
    }

    @Override
    public boolean isReady(DownloadInfo task) {
        // A missing setting reads as 0, so the step is off unless the setting is 1; a null task is
        // never ready.
        return task != null && DownloadSettings.getInstance(task.getSettingsId()).getInt(StringDecoder.decode(""), 0) == 1;
    }
}
