/*
 * Value snapshot of a DownloadInfo, filled by copyFrom, whose equals and hashCode compare id,
 * status, total size and path, so snapshots can be compared or used as hash keys.
 */
package payload;

import android.text.TextUtils;

import app.download.exception.DownloadException;
import app.download.segment.DownloadInfo;

import java.util.Arrays;

public class CacheKey {
    /**
     * Numeric fields hold -1 until copyFrom runs; a null source leaves every field as it was.
     */
    public long id = -1;
    public int status = -1;
    public long totalBytes = -1;
    public long currentBytes = -1;
    public String fullPath;

    public CacheKey() {

    }

    public void copyFrom(DownloadInfo downloadInfo) {
        if (downloadInfo == null) {
            return;
        }
        id = downloadInfo.getId();
        status = downloadInfo.getStatus();
        totalBytes = downloadInfo.totalSize;
        currentBytes = downloadInfo.getCurrentBytes();
        fullPath = downloadInfo.getFullPath();
        DownloadException exception = downloadInfo.attachment;
    }

    @Override
    public boolean equals(Object obj) {
        // currentBytes is left out, so snapshots differing only in progress, e.g. 100 versus 200
        // of 1000 bytes, are equal; a null path equals an empty one.
        if (obj instanceof CacheKey && obj != null) {
            CacheKey sameKey = (CacheKey)obj;
            boolean isSame = true;
            isSame = isSame && this.id == sameKey.id;
            isSame = isSame && this.status == sameKey.status;
            isSame = isSame && this.totalBytes == sameKey.totalBytes;
            isSame = isSame &&
                    ((TextUtils.isEmpty(this.fullPath) && TextUtils.isEmpty(sameKey.fullPath)) ||
                    (!TextUtils.isEmpty(this.fullPath) && !TextUtils.isEmpty(sameKey.fullPath) && this.fullPath.equals(sameKey.fullPath)));
            return isSame;
        }
        // For any argument that is not a CacheKey, including null, this returns false.
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares; a null path and an empty path both
        // hash as 0, which keeps hashing consistent with equals.
        return Arrays.hashCode(new Object[] { id, status, totalBytes, fullPath });
    }
}
