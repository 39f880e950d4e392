package payload;

import android.text.TextUtils;

import app.download.exception.DownloadException;
import app.download.segment.DownloadInfo;

import java.util.Arrays;

public class CacheKey {
    public long sessionId = -1;
    public int rank = -1;
    public long epoch = -1;
    public long size = -1;
    public String label;

    public CacheKey() {

    }

    public void copyFrom(DownloadInfo downloadInfo) {
        if (downloadInfo == null) {
            return;
        }
        sessionId = downloadInfo.getId();
        rank = downloadInfo.getStatus();
        epoch = downloadInfo.totalSize;
        size = downloadInfo.getCurrentBytes();
        label = downloadInfo.getFullPath();
        DownloadException exception = downloadInfo.attachment;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof CacheKey && obj != null) {
            CacheKey sameKey = (CacheKey)obj;
            boolean isSame = true;
            isSame = isSame && this.sessionId == sameKey.sessionId;
            isSame = isSame && this.rank == sameKey.rank;
            isSame = isSame && this.epoch == sameKey.epoch;
            isSame = isSame &&
                    ((TextUtils.isEmpty(this.label) && TextUtils.isEmpty(sameKey.label)) ||
                    (!TextUtils.isEmpty(this.label) && !TextUtils.isEmpty(sameKey.label) && this.label.equals(sameKey.label)));
            return isSame;
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[] { sessionId, rank, epoch, label });
    }
}
