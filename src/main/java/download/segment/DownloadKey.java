/*
 * Identifies a download by URL, optional file name and multi-connection flag, and carries its
 * mutable progress state: a segment list, a byte counter, a retry count and a finished flag.
 * Equality and hashing both go through the lazily built key string, so those three final fields
 * alone decide identity and the progress state never affects it.
 */
package download.segment;

import static app.crypto2.StringDecoder.decode;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class DownloadKey {
    public final String url;
    public final String fileName;
    public final String dirPath;
    public final boolean allowMulti;
    public int retryCount;
    public boolean finished;
    public int cachedHash;
    public String cachedKey;
    public final List<Segment2> segments = new ArrayList<>();
    public final AtomicLong downloadedBytes = new AtomicLong();

    public DownloadKey(String url, boolean allowMulti) {
        this.url = url;
        this.allowMulti = allowMulti;
        fileName = dirPath = null;
    }

    /**
     * This key is identified by file name, with allowMulti false. dirPath becomes the part of
     * fileName before the last separator; it stays null when the name is empty, has no separator,
     * or starts with one (index 0).
     */
    public DownloadKey(String url, String taskFileName) {
        this.url = url;
        allowMulti = false;
        fileName = taskFileName;
        String dirPath = null;
        if (!TextUtils.isEmpty(fileName)) {
            try {
                final int separatorIdx = fileName.lastIndexOf(decode(""));
                if (separatorIdx > 0 && separatorIdx < fileName.length()) {
                    dirPath = fileName.substring(0, separatorIdx);
                }
            } catch (Throwable tr) {
                tr.printStackTrace();
            }
        }
        this.dirPath = dirPath;
    }

    /**
     * Synchronized on this key; any Throwable from the list removal is swallowed.
     */
    public synchronized void removeSegment(Segment2 segment) {
        try {
            segments.remove(segment);
        } catch (Throwable ignore) {
        }
    }

    /**
     * Concatenates url, fileName (empty when null) and allowMulti; caching the result holds
     * because all three fields are final.
     */
    public final String getKey() {
        if (cachedKey == null) {
            cachedKey = new StringBuilder().append(url).append(fileName == null ? "" : fileName).append(allowMulti).toString();
        }
        return cachedKey;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DownloadKey)) {
            return false;
        }
        return getKey().equals(((DownloadKey) obj).getKey());
    }

    @Override
    public int hashCode() {
        // A hash of 0 counts as not yet computed, so a key whose string hashes to 0 is rehashed on
        // every call.
        int hash = cachedHash;
        if (hash == 0) {
            hash = getKey().hashCode();
            cachedHash = hash;
        }
        return hash;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(decode(""));
        sb.append(url).append('\'').append("");
        sb.append(fileName).append('\'').append("");
        sb.append(dirPath).append('\'').append("");
        sb.append(allowMulti).append("");
        sb.append(retryCount).append("");
        sb.append(finished);
        return sb.append('}').toString();
    }
}
