/*
 * Fetches a URL over HTTP and streams the body into a disk cache entry, a plain file or any output
 * stream. downloadAsync and downloadToCache both open an editor for the key and write into its
 * first value stream through fetchToStream. They commit on success, abort on failure and trim the
 * cache in either case. The async form runs on a shared pool and discards the error text. Failures
 * are logged and reported through a Result's errorMessage instead of being thrown, so callers
 * check the boolean return.
 */
package com.kwad.sdk.core.diskcache.cachemanager;

import androidx.annotation.NonNull;

import app.crypto2.StringDecoder;

import com.kwad.sdk.core.log.Logger;
import com.kwad.sdk.core.diskcache.journal.DiskLruCache;
import com.kwad.sdk.core.imageloader.utils.IoUtils;
import com.kwad.sdk.core.network.ConnectionConfigurator;
import com.kwad.sdk.core.network.RequestHeaders;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CacheDownloader {
    /**
     * Shared by every downloadAsync call, so at most five downloads run at once and further tasks
     * wait in the pool's queue.
     */
    private static ExecutorService executor = Executors.newFixedThreadPool(5);

    public static void downloadAsync(@NonNull DiskLruCache cache, @NonNull String url, @NonNull String key) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                DiskLruCache.Editor editor = null;
                OutputStream out = null;
                try {
                    editor = cache.edit(key);
                    // A null editor skips the download entirely, and no error is logged.
                    if (editor != null) {
                        out = editor.newOutputStream(0);
                        if (download(url, out, new Result())) {
                            editor.commit();
                        } else {
                            editor.abort();
                        }
                        // Runs after commit or abort alike, so the cache is trimmed whether or not
                        // the new entry was kept.
                        cache.trim();
                    }
                } catch (IOException e) {
                    Logger.printStackTrace(e);
                    Logger.e(StringDecoder.decode(""),
                            StringDecoder.decode(""), e);
                } finally {
                    CacheUtils.closeQuietly(out);
                }
            }
        });
    }

    /**
     * Copies src to des in 1 KB chunks. Any exception is logged and swallowed, so the caller gets
     * no signal and des may be left partly written.
     */
    public static void copyFile(File src, File des) {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            in = new BufferedInputStream(new FileInputStream(src));
            out = new BufferedOutputStream(new FileOutputStream(des));
            byte[] buffer = new byte[1024];
            int len = -1;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
        } finally {
            IoUtils.closeSilently(in);
            IoUtils.closeSilently(out);
        }
    }

    /**
     * Returns true only when the body was fully written and the entry committed; a null editor or
     * a failed fetch returns false. result must not be null, because both this method and
     * fetchToStream write errorMessage into it on failure.
     */
    public static boolean downloadToCache(
            @NonNull DiskLruCache cache,
            @NonNull String url,
            @NonNull String key,
            CacheDownloader.Result result) {
        boolean cached = false;
        DiskLruCache.Editor editor = null;
        OutputStream out = null;
        try {
            editor = cache.edit(key);
            if (editor != null) {
                out = editor.newOutputStream(0);
                boolean isDownloadSuccess = fetchToStream(url, out, result);
                if (isDownloadSuccess) {
                    editor.commit();
                    cached = true;
                } else {
                    editor.abort();
                }
                cache.trim();
            }
        } catch (IOException e) {
            Logger.printStackTrace(e);
            Logger.e(StringDecoder.decode(""),
                    StringDecoder.decode(""), e);
            result.errorMessage = e.getMessage();
        } finally {
            CacheUtils.closeQuietly(out);
        }
        return cached;
    }

    /**
     * FileOutputStream creates or truncates the file before the fetch, so a failed download can
     * leave it empty or partly written. The error text goes into a Result that is thrown away.
     */
    public static boolean downloadToFile(@NonNull File file, @NonNull String url) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return fetchToStream(url, out, new Result());
        } catch (IOException e) {
            Logger.printStackTrace(e);
            Logger.e(StringDecoder.decode(""),
                    StringDecoder.decode(""), e);
            return false;
        } finally {
            CacheUtils.closeQuietly(out);
        }
    }

    /**
     * Thin public wrapper that lets callers stream into their own OutputStream, as downloadAsync
     * does with an editor stream.
     */
    public static boolean download(String url, OutputStream out, Result result) {
        return fetchToStream(url, out, result);
    }

    /**
     * Any exception is logged, its message is stored in result and false is returned. This
     * includes an HTTP error status, which makes getInputStream throw. The finally block closes
     * both streams and disconnects on every path.
     */
    private static boolean fetchToStream(String url, OutputStream out, Result result) {
        HttpURLConnection urlConnection = null;
        BufferedInputStream in = null;
        BufferedOutputStream b_out = null;
        try {
            urlConnection = (HttpURLConnection) new URL(url).openConnection();
            ConnectionConfigurator.configure(urlConnection);
            urlConnection.setRequestProperty(StringDecoder.decode(""),
                    StringDecoder.decode(""));
            // These lines run after ConnectionConfigurator.configure, so they override any
            // timeouts it set: 10 s to connect and 120 s for each read.
            urlConnection.setConnectTimeout(10000);
            urlConnection.setReadTimeout(120000);
            urlConnection.setUseCaches(false);
            urlConnection.setDoInput(true);
            urlConnection.setRequestProperty(StringDecoder.decode(""), StringDecoder.decode(""));
            urlConnection.setRequestProperty(StringDecoder.decode(""), StringDecoder.decode(""));
            urlConnection.setRequestProperty(StringDecoder.decode(""), RequestHeaders.get());
            in = new BufferedInputStream(urlConnection.getInputStream());
            b_out = new BufferedOutputStream(out);
            byte[] buf = new byte[1024];
            int len = -1;
            while ((len = in.read(buf)) != -1) {
                b_out.write(buf, 0, len);
            }
            // Flushing inside the try sends a failed final write to the catch, so false is
            // returned. A flush left to the quiet close in finally would have its error swallowed
            // after true was already returned.
            b_out.flush();
            return true;
        } catch (Exception e) {
            Logger.printStackTrace(e);
            Logger.e(StringDecoder.decode(""),
                    StringDecoder.decode(""), e);
            result.errorMessage = e.getMessage();
        } finally {
            CacheUtils.closeQuietly(b_out);
            CacheUtils.closeQuietly(in);
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return false;
    }

    /**
     * An out-parameter that is filled only on failure. errorMessage stays null on success, and may
     * also be null when the exception had no message.
     */
    public static class Result {
        public String errorMessage;
    }

}
