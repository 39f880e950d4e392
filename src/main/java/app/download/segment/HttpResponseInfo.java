/*
 * Wraps one HTTP connection's response: the status code is read once at construction, while
 * header-based answers are fetched from the connection on demand. Content length and total length
 * are cached once they become positive. Two feature flags from CoroutineUtils switch how range
 * support and unknown length are decided. The trailing accessors each delegate to one of the
 * header readers or parsers defined above.
 */
package app.download.segment;

import android.text.TextUtils;

import app.download3.CoroutineUtils;
import app.download.file2.DownloadUtils;
import download.connection.HttpConnection2;

import java.io.IOException;

public class HttpResponseInfo {
    public long contentLength;
    public final HttpConnection2 connection;
    public final String url;
    public final int responseCode;
    public long totalLength;

    public HttpResponseInfo(String url2, HttpConnection2 connection2) throws IOException {
        this.url = url2;
        // An IOException from getResponseCode propagates out of the constructor.
        this.responseCode = connection2.getResponseCode();
        this.connection = connection2;
    }


    public boolean isSuccessCode() {
        // Status 0 is accepted alongside 200 and 201.
        return this.responseCode == 200 || this.responseCode == 201 || this.responseCode == 0;
    }


    public boolean supportsRange() {
        String headerValue = connection.getResponseHeaderField(app.crypto2.StringDecoder.decode(""));
        // The header is read first either way. With this flag set only a 206 or 1 status counts;
        // otherwise a status below 400 also qualifies when the header equals a fixed value.
        if (CoroutineUtils.isFlagEnabled(16777216)) {
            return (this.responseCode == 206 || this.responseCode == 1);
        } else {
            return this.responseCode < 400 && ((this.responseCode == 206 || this.responseCode == 1) || app.crypto2.StringDecoder.decode("").equals(headerValue));
        }
    }


    public String readHeader() {
        return this.connection.getResponseHeaderField(app.crypto2.StringDecoder.decode(""));
    }


    public String readSecondaryHeader() {
        return this.connection.getResponseHeaderField(app.crypto2.StringDecoder.decode(""));
    }


    public String readRangeHeader() {
        return DownloadUtils.getStringWithCaseFallback(connection, app.crypto2.StringDecoder.decode(""));
    }


    /**
     * A null or empty value for the first header name falls back to a second name.
     */
    public String readHeaderWithFallback() {
        String headerValue = DownloadUtils.getStringWithCaseFallback(connection, app.crypto2.StringDecoder.decode(""));
        if (TextUtils.isEmpty(headerValue)) {
            headerValue = DownloadUtils.getStringWithCaseFallback(connection, app.crypto2.StringDecoder.decode(""));
        }
        return headerValue;
    }


    public String readCaseInsensitiveHeader() {
        return DownloadUtils.getStringWithCaseFallback(connection, app.crypto2.StringDecoder.decode(""));
    }


    public long getContentLength() {
        // A non-positive cached value is read again from the connection on every call, so a
        // missing length is never cached.
        if (this.contentLength <= 0)
            this.contentLength = DownloadUtils.getContentLength(connection);
        return this.contentLength;
    }


    public boolean isUnknownLength() {
        // With flag 8 set, a null connection reports false; otherwise the length is unknown when a
        // header equals a fixed value or the parsed length is -1. Without the flag, the cached
        // content length decides.
        if (CoroutineUtils.isFlagEnabled(8)) {
            if (this.connection == null) {
                return false;
            }
            return (CoroutineUtils.isFlagEnabled(8)) ? app.crypto2.StringDecoder.decode("").equals(this.connection.getResponseHeaderField(app.crypto2.StringDecoder.decode(""))) || DownloadUtils.getContentLength(this.connection) == -1 : DownloadUtils.getContentLength(this.connection) == -1;
        }
        return DownloadUtils.isUnknownLength(getContentLength());
    }


    public long getTotalLength() {
        // Unknown length stores -1, and an empty range header leaves the value unchanged. Both
        // results are non-positive, so the lookup repeats on later calls.
        if (this.totalLength <= 0) {
            if (!isUnknownLength()) {
                String contentRange = readRangeHeader();
                if (!TextUtils.isEmpty(contentRange)) {
                    this.totalLength = DownloadUtils.parseSecondLong(contentRange);
                }
            } else {
                this.totalLength = -1;
            }
        }
        return this.totalLength;
    }


    public long readHeaderNumber() {
        return DownloadUtils.parseLeadingNumber(DownloadUtils.getStringWithCaseFallback(connection, app.crypto2.StringDecoder.decode("")));
    }

    public boolean isSuccessful() {
        return isSuccessCode();
    }

    public boolean isPartialResponse() {
        return supportsRange();
    }

    public String getEtag() {
        return readHeaderWithFallback();
    }

    public String getLastModified() {
        return readHeader();
    }

    public String getCacheControl() {
        return readCaseInsensitiveHeader();
    }

    public long getMaxAge() {
        return readHeaderNumber();
    }

    public String getFileName() {
        return DownloadUtils.extractFileName(connection, url);
    }
}
