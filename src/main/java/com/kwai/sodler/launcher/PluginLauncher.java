/*
 * Configures the shared plugin manager once and installs the download step it uses to fetch plugin
 * files; callers then queue plugin start requests. init must run before startPlugin, because
 * startPlugin schedules on the manager that init sets up. The update listener downloads to the
 * file it is given and checks that file's digest against the request. On success it reports the
 * elapsed time to the manager's log listener, if one is set.
 */
package com.kwai.sodler.launcher;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import app.crypto2.StringDecoder;

import com.kwad.sdk.core.download.FileDownloader;
import com.kwai.sodler.lib.PluginLoader;
import com.kwai.sodler.lib.PluginManager2;
import com.kwai.sodler.lib.PluginTask;
import com.kwai.sodler.lib.api.PluginRequest;
import com.kwai.sodler.lib.api.Updater;
import com.kwai.sodler.lib.ext.PluginCallback;
import com.kwai.sodler.lib.ext.PluginConfig;
import com.kwai.sodler.lib.ext.PluginError;
import com.kwai.sodler.lib.model.PluginInfo;
import com.kwai.sodler.lib.unzip.FileUtil;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

public class PluginLauncher {

    /**
     * Makes repeat init calls return early; it is read and written only inside the synchronized
     * init.
     */
    private static boolean initialized = false;

    public static synchronized void init(Context context) {
        if (initialized) {
            return;
        }
        // The config is built before the manager's init call because the manager receives it as
        // its configuration.
        PluginConfig config = new PluginConfig.Builder()
                .setDirName(StringDecoder.decode(""))
                .setRetryCount(3)
                .setForceInstall(false)
                .build();
        PluginManager2.getInstance().init(context, config);
        PluginManager2.getInstance().getUpdater().setUpdateListener(new Updater.UpdateListener() {
            @Override
            public void onUpdate(@NonNull PluginRequest request, File outputFile) throws PluginError.UpdateError {
                long startTime = System.currentTimeMillis();
                Log.d(StringDecoder.decode(""), StringDecoder.decode("") + request);
                try {
                    // Writes the download straight into outputFile, the file the updater chose for
                    // this request.
                    FileDownloader.download(request.getDownloadUrl(), outputFile, null, 0);
                    String expectedDigest = request.getDigest();
                    // A request with no digest is rejected just like one whose digest differs from
                    // the file's, so every accepted download was matched against a non-empty
                    // expected value.
                    if (TextUtils.isEmpty(expectedDigest)
                            || !TextUtils.equals(FileUtil.getFileDigest(outputFile), expectedDigest)) {
                        throw new PluginError.UpdateError(StringDecoder.decode(""), -4);
                    }
                } catch (Throwable throwable) {
                    // Any failure, including the digest mismatch thrown just above, is rewrapped
                    // with code -4 and the caught message, so the updater sees one error type.
                    throw new PluginError.UpdateError(throwable.getMessage(), -4);
                } finally {
                    StreamUtil.close((InputStream) null);
                    StreamUtil.close((OutputStream) null);
                }
                // Timing is reported only for successful downloads, since every failure path has
                // already thrown.
                long spendTime = System.currentTimeMillis() - startTime;
                PluginManager2.LogListener logListener = PluginManager2.getInstance().getLogListener();
                if (logListener != null) {
                    logListener.log(StringDecoder.decode(""), String.valueOf(spendTime));
                }
            }
        });
        // Set only after the listener is registered; because init is synchronized, a concurrent
        // caller waits and then returns early instead of running setup twice.
        initialized = true;
    }

    public static void startPlugin(String id, PluginInfo info, PluginCallback callback) {
        // Each call builds a new task, and the callback is attached before scheduling so it is in
        // place when the manager runs the request.
        PluginRequest<PluginLoader> request = new PluginTask(info, id);
        request.setCallback(callback);
        PluginManager2.getInstance().schedule(request, 16);
    }
}
