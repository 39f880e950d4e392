/*
 * Static helpers used by the download and cache code: quiet closing of streams, sockets and files,
 * integer and range-text parsing, and building CRLF-terminated header blocks. formatRequest and
 * formatRequestLine each produce a complete header block. formatRequest works from a live
 * response, after filterHeaders drops excluded names and parseContentLength supplies the total
 * size. formatRequestLine works from a stored CacheEntry. checkResponse validates a response
 * before it is used, and getOrCreateCacheEntry reads or records a CacheEntry in an EntryStore from
 * response metadata. Thread helpers move work off or onto the Android main thread, and logging
 * happens only while CacheConfig.logEnabled is set.
 */
package com.bytedance.sdk.openadsdk.network.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.sdk.openadsdk.cache4.CacheConfig;
import com.bytedance.sdk.openadsdk.cache4.DownloadCore;
import com.bytedance.sdk.openadsdk.db.CacheEntry;
import com.bytedance.sdk.openadsdk.db.EntryStore;
import com.bytedance.sdk.openadsdk.net.http.AbstractResponse;
import com.bytedance.sdk.openadsdk.net.http.ClientInfo;

import app.crypto2.StringDecoder;
import app.threadpool.PriorityTask;
import app.threadpool.ThreadPools;

import app.text.StringAppender;

import java.io.Closeable;
import java.io.RandomAccessFile;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public final class NetworkUtils {
    /**
     * Bound to the main looper, so anything posted through it runs on the main thread;
     * postToMainThread uses it only when the caller is on another thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final Charset charset = Charset.forName(StringDecoder.decode(""));

    /**
     * Closes and swallows any Throwable, so it can sit in a finally block without masking an
     * earlier exception; null is ignored.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable ignored) {
            }
        }

    }

    /**
     * Returns 0 for null, empty or non-numeric text, so a failure looks the same as a parsed "0";
     * use parseIntOrDefault when that difference matters.
     */
    public static int toInt(String value) {
        return parseIntOrDefault(value, 0);
    }

    // Matches the accepted prefix or one of the two accepted exact values.
    public static boolean isSpecialValue(String value) {
        if (value != null && (value.startsWith(StringDecoder.decode("")) || StringDecoder.decode("").equals(value) || StringDecoder.decode("").equals(value))) {
            return true;
        } else {
            return false;
        }
    }

    public static void closeServerSocket(ServerSocket socket) {
        if (socket != null) {
            try {
                socket.close();
            } catch (Throwable ignored) {
            }
        }

    }

    /**
     * Picks one of four forms: both bounds when start >= 0 and end > 0, only start when start > 0
     * and end <= 0, only end when start < 0 and end > 0, otherwise null. For example (0, 99) gives
     * both bounds, (10, 0) gives start only, (-1, 50) gives end only, and (0, 0) gives null
     * because start is not above zero.
     */
    public static String buildRange(int start, int end) {
        return start >= 0 && end > 0 ? StringAppender.appendIntToString("", StringAppender.builderOf(start), end) : (start > 0 ? StringAppender.appendToString("", StringAppender.builderOf(start)) : (start < 0 && end > 0 ? StringAppender.appendIntToString("", new StringBuilder(), end) : null));
    }

    public static void closeSocket(Socket socket) {
        if (socket != null) {
            try {
                socket.close();
            } catch (Throwable ignored) {
            }
        }

    }

    /**
     * Syncs the file descriptor before closing so written bytes are pushed to the device; any
     * error from either step is ignored.
     */
    public static void syncAndCloseFile(RandomAccessFile file) {
        if (file != null) {
            try {
                file.getFD().sync();
                file.close();
            } catch (Throwable ignored) {
            }
        }

    }

    /**
     * Compares the current thread with the main looper's thread; executeTask and postToMainThread
     * branch on this.
     */
    public static boolean isMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    /**
     * Returns true only for non-null text starting with one of two prefixes; filterHttpUrls relies
     * on it also rejecting null.
     */
    public static boolean isHttpUrl(String url) {
        if (url != null && (url.startsWith(StringDecoder.decode("")) || url.startsWith(StringDecoder.decode("")))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Writes one line per non-null attribute as key, separator, value and CRLF, skipping null
     * entries; null or empty input gives an empty string, not null. getOrCreateCacheEntry stores
     * this text in the entry's JSON.
     */
    public static String headersToString(List<DownloadCore.Attribute> headers) {
        if (headers != null && headers.size() != 0) {
            StringBuilder builder = new StringBuilder();
            int size = headers.size();

            for (int i = 0; i < size; ++i) {
                DownloadCore.Attribute attribute = headers.get(i);
                if (attribute != null) {
                    StringAppender.appendPair(builder, attribute.key, "");
                    builder.append(attribute.value);
                    builder.append("\r\n");
                }
            }

            return builder.toString();
        } else {
            return "";
        }
    }

    /**
     * Returns defaultValue for null or empty text and for anything Integer.parseInt rejects, such
     * as "12x" or a number beyond int range; only a fully valid int replaces it.
     */
    public static int parseIntOrDefault(String value, int defaultValue) {
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        } else {
            try {
                defaultValue = Integer.parseInt(value);
                return defaultValue;
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
    }

    /**
     * Returns null unless the response is non-null and reports success. The first line joins the
     * uppercased content type, the status code and the status message.
     */
    public static String formatRequest(AbstractResponse response, int offset) {
        if (response != null && response.isSuccessful()) {
            StringBuilder builder = new StringBuilder();
            builder.append(response.getContentType().toUpperCase());
            builder.append(' ');
            builder.append(response.getStatusCode());
            builder.append(' ');
            builder.append(response.getStatusMessage());
            builder.append("\r\n");
            if (CacheConfig.logEnabled) {
                Log.i(StringDecoder.decode(""), response.getContentType().toUpperCase() + ' ' + response.getStatusCode() + ' ' + response.getStatusMessage());
            }

            // filterHeaders removes the excluded names from the list it is given and returns that
            // same list, or null when it was null or empty.
            List headers = filterHeaders(response.getHeaders());
            // Stays 1 until a header shows the range line must not be added; the condition reads
            // as first-key match OR (second-key match AND value match), because && binds tighter
            // than ||.
            byte appendRange = 1;
            if (headers != null) {
                int size = headers.size();

                for (int i = 0; i < size; ++i) {
                    DownloadCore.Attribute attribute = (DownloadCore.Attribute) headers.get(i);
                    if (attribute != null) {
                        String key = attribute.key;
                        String value = attribute.value;
                        builder.append(key);
                        builder.append(StringDecoder.decode(""));
                        builder.append(value);
                        builder.append("\r\n");
                        if (StringDecoder.decode("").equalsIgnoreCase(key) || StringDecoder.decode("").equalsIgnoreCase(key) && StringDecoder.decode("").equalsIgnoreCase(value)) {
                            appendRange = 0;
                        }
                    }
                }
            }

            // The range line needs parseContentLength, so it is skipped when the total is unknown
            // or zero. For offset -5 and length 100 it carries 0, 99 and 100, since a negative
            // offset is clamped to 0 and the end is length minus one.
            if (appendRange != 0) {
                int contentLength = parseContentLength(response);
                if (contentLength > 0) {
                    builder.append(StringDecoder.decode(""));
                    builder.append(Math.max(offset, 0));
                    builder.append(StringDecoder.decode(""));
                    builder.append(contentLength - 1);
                    builder.append(StringDecoder.decode(""));
                    builder.append(contentLength);
                    builder.append("\r\n");
                }
            }

            // A final fixed line, then an empty line, ends the header block.
            builder.append(StringDecoder.decode("")).append("\r\n").append("\r\n");
            String result = builder.toString();
            if (CacheConfig.logEnabled) {
                Log.i(StringDecoder.decode(""), result);
            }

            return result;
        } else {
            return null;
        }
    }

    /**
     * Emits entries in the map's iteration order, one CRLF-terminated line each; null or empty
     * maps give an empty string.
     */
    public static String formatHeaders(Map<String, String> headers) {
        if (headers != null && headers.size() != 0) {
            StringBuilder builder = new StringBuilder();
            Iterator iterator = headers.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                builder.append((String) entry.getKey());
                builder.append(StringDecoder.decode(""));
                builder.append((String) entry.getValue());
                builder.append("\r\n");
            }

            return builder.toString();
        } else {
            return "";
        }
    }

    /**
     * Wraps buildRange's text with a fixed prefix and passes its null through, so callers must
     * skip the header when both bounds are unusable.
     */
    public static String formatRangeHeader(int start, int end) {
        String range = buildRange(start, end);
        return range == null ? null : StringAppender.appendTwoToString("", new StringBuilder(), range);
    }

    /**
     * Keeps only entries accepted by isHttpUrl, in their original order, so null elements are
     * dropped; returns null rather than an empty list when nothing survives or no urls were given.
     */
    public static List<String> filterHttpUrls(String... urls) {
        if (urls != null && urls.length != 0) {
            ArrayList result = new ArrayList(urls.length);
            String[] candidates = urls;
            int count = urls.length;

            for (int i = 0; i < count; ++i) {
                String url = candidates[i];
                if (isHttpUrl(url)) {
                    result.add(url);
                }
            }

            if (!result.isEmpty()) {
                return result;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Builds a header block for data served from a stored CacheEntry, which must be non-null. With
     * offset <= 0 it writes a single length line holding entry.contentLength. With a positive
     * offset it writes a range line and a length line for the remainder: for contentLength 100 and
     * offset 40 the range carries 40, 99 and 100, and the length is 60.
     */
    public static String formatRequestLine(CacheEntry entry, int offset) {
        StringBuilder builder = new StringBuilder();
        if (offset <= 0) {
            StringAppender.appendStrings("", builder, "\r\n");
        } else {
            StringAppender.appendStrings("", builder, "\r\n");
        }

        builder.append(StringDecoder.decode(""));
        builder.append("\r\n");
        builder.append(StringDecoder.decode(""));
        builder.append(entry.etag);
        builder.append("\r\n");
        if (offset <= 0) {
            builder.append(StringDecoder.decode(""));
            builder.append(entry.contentLength);
            builder.append("\r\n");
        } else {
            StringAppender.appendWithInt("", builder, offset, "");
            builder.append(entry.contentLength - 1);
            builder.append(StringDecoder.decode(""));
            builder.append(entry.contentLength);
            builder.append("\r\n");
            builder.append(StringDecoder.decode(""));
            builder.append(entry.contentLength - offset);
            builder.append("\r\n");
        }

        builder.append(StringDecoder.decode(""));
        builder.append("\r\n");
        builder.append("\r\n");
        String result = builder.toString();
        if (CacheConfig.logEnabled) {
            Log.i(StringDecoder.decode(""), result);
        }

        return result;
    }

    /**
     * The max keeps the result at least 1, so it is usable as a pool size or divisor.
     */
    public static int getCpuCount() {
        return Math.max(Runtime.getRuntime().availableProcessors(), 1);
    }

    /**
     * Returns -1 for a null response, for any status other than 200 or 206, and when the needed
     * header is missing or not numeric. For 200 the whole header value is parsed. For 206 only the
     * text after the last separator is parsed; a separator at the very end leaves nothing to
     * parse, so -1 is returned.
     */
    public static int parseContentLength(AbstractResponse response) {
        if (response == null) {
            return -1;
        } else {
            int result;
            if (response.getStatusCode() == 200) {
                result = parseIntOrDefault(response.getHeader(StringDecoder.decode(""), null), -1);
                return result;
            } else if (response.getStatusCode() != 206) {
                return -1;
            } else {
                String range = response.getHeader(StringDecoder.decode(""), null);
                if (!TextUtils.isEmpty(range)) {
                    result = range.lastIndexOf(StringDecoder.decode(""));
                    if (result >= 0 && result < range.length() - 1) {
                        return parseIntOrDefault(range.substring(result + 1), -1);
                    }
                }

                return -1;
            }
        }
    }

    /**
     * Returns null when the response is usable, otherwise a message for the first failed check.
     * The checks run in this order: null response, unsuccessful status, header rejected by
     * isSpecialValue, content length not above zero, then the optional range-header and body
     * checks. Callers test for null, not for an empty string.
     */
    public static String checkResponse(AbstractResponse rsp, boolean requireRange, boolean requireBody) {
        if (rsp == null) {
            if (CacheConfig.logEnabled) {
                Log.e(StringDecoder.decode(""), StringDecoder.decode(""));
            }

            return StringDecoder.decode("");
        } else if (!rsp.isSuccessful()) {
            if (CacheConfig.logEnabled) {
                Log.e(StringDecoder.decode(""), StringDecoder.decode("") + rsp.getStatusCode());
            }

            return StringDecoder.decode("") + rsp.getStatusCode();
        } else {
            String credential = rsp.getHeader(StringDecoder.decode(""), null);
            if (!isSpecialValue(credential)) {
                if (CacheConfig.logEnabled) {
                    Log.e(StringDecoder.decode(""), StringDecoder.decode("") + credential);
                }

                return StringAppender.appendTwoToString("", new StringBuilder(), credential);
            } else {
                // parseContentLength gives -1 for statuses other than 200 and 206, so any other
                // success status also fails here.
                int credentialLength = parseContentLength(rsp);
                if (credentialLength <= 0) {
                    if (CacheConfig.logEnabled) {
                        Log.e(StringDecoder.decode(""), StringDecoder.decode("") + credentialLength);
                    }

                    return StringAppender.appendIntToString("", new StringBuilder(), credentialLength);
                } else {
                    String header;
                    // Only when requireRange is set must this header exist and contain the
                    // expected text.
                    if (requireRange) {
                        header = rsp.getHeader(StringDecoder.decode(""), null);
                        if (header == null || !header.contains(StringDecoder.decode(""))) {
                            if (CacheConfig.logEnabled) {
                                Log.e(StringDecoder.decode(""), StringDecoder.decode("") + header);
                            }

                            return StringAppender.appendTwoToString("", new StringBuilder(), header);
                        }
                    }

                    // Checked last, so a missing body is reported only after every header check
                    // has passed.
                    if (requireBody && rsp.getBody() == null) {
                        if (CacheConfig.logEnabled) {
                            Log.e(StringDecoder.decode(""), StringDecoder.decode(""));
                        }

                        return StringDecoder.decode("");
                    }

                    return null;
                }
            }
        }
    }

    /**
     * On the main thread the task is handed to the cached pool and this returns at once. On any
     * other thread it runs synchronously, and the caller blocks until run returns. Null tasks are
     * ignored.
     */
    public static void executeTask(PriorityTask task) {
        if (task != null) {
            if (isMainThread()) {
                ThreadPools.executeCached(task);
                if (CacheConfig.logEnabled) {
                    Log.e(StringDecoder.decode(""), StringDecoder.decode(""));
                }
            } else {
                task.run();
                if (CacheConfig.logEnabled) {
                    Log.e(StringDecoder.decode(""), StringDecoder.decode(""));
                }
            }
        }

    }

    /**
     * Runs inline when already on the main thread, so the runnable may finish before this returns;
     * otherwise it is queued through mainHandler. Null is ignored.
     */
    public static void postToMainThread(Runnable runnable) {
        if (runnable != null) {
            if (isMainThread()) {
                runnable.run();
            } else {
                mainHandler.post(runnable);
            }
        }

    }

    // Removes the headers whose name is one of the excluded names.
    public static List<DownloadCore.Attribute> filterHeaders(List<DownloadCore.Attribute> headers) {
        if (headers != null && headers.size() != 0) {
            int size;
            int i;
            if (CacheConfig.logEnabled) {
                size = headers.size();

                for (i = 0; i < size; ++i) {
                    DownloadCore.Attribute header = (DownloadCore.Attribute) headers.get(i);
                    if (header != null) {
                        String tag = StringDecoder.decode("");
                        StringBuilder builder = new StringBuilder();
                        StringAppender.appendPair(builder, header.key, "");
                        Log.i(tag, builder.append(header.key).toString());
                    }
                }
            }

            // Matches are collected first and removed afterwards, because changing the list while
            // its iterator is walking it would throw ConcurrentModificationException.
            ArrayList removed = new ArrayList();
            Iterator iterator = headers.iterator();

            DownloadCore.Attribute attribute;
            while (iterator.hasNext()) {
                attribute = (DownloadCore.Attribute) iterator.next();
                // An attribute is kept unless its key equals one of four excluded names. The
                // comparison is case-sensitive, unlike the equalsIgnoreCase checks in
                // formatRequest.
                if (!StringDecoder.decode("").equals(attribute.key) && !StringDecoder.decode("").equals(attribute.key) && !StringDecoder.decode("").equals(attribute.key) && !StringDecoder.decode("").equals(attribute.key)) {
                    continue;
                }

                removed.add(attribute);
            }

            headers.removeAll(removed);
            if (CacheConfig.logEnabled) {
                size = headers.size();

                for (i = 0; i < size; ++i) {
                    attribute = (DownloadCore.Attribute) headers.get(i);
                    if (attribute != null) {
                        String tag = StringDecoder.decode("");
                        StringBuilder builder = new StringBuilder();
                        StringAppender.appendPair(builder, attribute.key, "");
                        Log.i(tag, builder.append(attribute.value).toString());
                    }
                }
            }

            return headers;
        } else {
            return null;
        }
    }

    /**
     * Copies entries into new attributes in map iteration order. Null or empty maps give null, and
     * any Throwable while copying is printed and also yields null, so callers cannot tell a
     * failure from empty input.
     */
    public static List<DownloadCore.Attribute> toHeaderList(Map<String, String> headers) {
        if (headers != null && !headers.isEmpty()) {
            List<DownloadCore.Attribute> list = null;

            try {
                Set<Map.Entry<String, String>> entrySet = headers.entrySet();
                list = new ArrayList<>();
                Iterator<Map.Entry<String, String>> it = entrySet.iterator();
                while (it.hasNext()) {
                    Map.Entry<String, String> header = it.next();
                    list.add(new DownloadCore.Attribute(header.getKey(), header.getValue()));
                }
            } catch (Throwable e) {
                e.printStackTrace();
                return null;
            }

            return list;
        } else {
            return null;
        }
    }

    /**
     * Looks up the entry by filePath and offset first and returns it unchanged when found.
     * Otherwise it creates and saves one only when the content length is above zero and the header
     * kept as the etag is non-empty; if either is missing it returns null and stores nothing. The
     * response must be non-null on this path, since getHeader is called on it.
     */
    public static CacheEntry getOrCreateCacheEntry(AbstractResponse response, EntryStore database, String filePath, int offset) {
        CacheEntry entry = database.getEntry(filePath, offset);
        if (entry == null) {
            int contentLength = parseContentLength(response);
            String etag = response.getHeader(StringDecoder.decode(""), null);
            if (contentLength > 0 && !TextUtils.isEmpty(etag)) {
                ClientInfo request = response.getRequest();
                // A response without a request stores an empty url and empty request headers.
                String requestHeaders = "";
                String url;
                if (request != null) {
                    url = request.url;
                    requestHeaders = formatHeaders(request.headers);
                } else {
                    url = "";
                }

                String responseHeaders = headersToString(response.getHeaders());
                String extra = "";

                // If building the JSON throws, extra stays empty and the entry is still saved.
                try {
                    JSONObject json = new JSONObject();
                    json.put(StringDecoder.decode(""), url);
                    json.put(StringDecoder.decode(""), requestHeaders);
                    json.put(StringDecoder.decode(""), responseHeaders);
                    extra = json.toString();
                } catch (Throwable ignored) {
                }

                entry = new CacheEntry(filePath, etag, contentLength, offset, extra);
                database.save(entry);
            }
        }

        return entry;
    }

    /**
     * Puts a separator after every element except the last, so {1, 2, 3} gives 1, separator, 2,
     * separator, 3; null or an empty array gives an empty string.
     */
    public static String joinInts(int[] values) {
        if (values == null) {
            return "";
        } else {
            StringBuffer buffer = new StringBuffer();

            for (int i = 0; i < values.length; ++i) {
                if (i < values.length - 1) {
                    buffer.append(values[i] + StringDecoder.decode(""));
                } else {
                    buffer.append(values[i]);
                }
            }

            return buffer.toString();
        }
    }
}
