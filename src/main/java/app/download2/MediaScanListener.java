/*
 * Completion callback for a media scan started by PackageRenamer. When the scanner returns a
 * content Uri, it stores the Uri as a memory value on the download task and persists the task
 * through the download DAO.
 */
package app.download2;

import android.media.MediaScannerConnection;
import android.net.Uri;

import app.crypto2.StringDecoder;
import app.download.callback.DownloadManager2;
import app.download.segment.DownloadInfo;

public class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {

    public final DownloadInfo task;

    /**
     * The PackageRenamer argument is not stored; only the task is kept.
     */
    public MediaScanListener(PackageRenamer paramPackageRenamer, DownloadInfo paramDownloadInfo) {
        this.task = paramDownloadInfo;
    }

    @Override
    public void onScanCompleted(String paramString, Uri paramUri) {
        // With a null Uri the task is neither changed nor written back.
        if (paramUri != null) {
            this.task.putMemoryValue(StringDecoder.decode(""), paramUri.toString());
            DownloadManager2.getDownloadDao().updateTask(this.task);
        }
    }
}
