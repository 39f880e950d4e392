/*
 * Turns per-access-key clean instructions into directory deletions and reports how they went.
 * preloadPackages walks the config map on the caller's thread and builds PendingPackage tasks from
 * each channel's clean type and version list. It then deletes them on the background executor,
 * writing one statistics row per task through StatisticsDbHelper. reportStatistics later drains
 * that table, sends it as JSON with up to three attempts, and logs the payload if every attempt
 * fails.
 */
package com.bytedance.sdk.openadsdk.preload.geckox.storage;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.os.SystemClock;

import com.bytedance.sdk.openadsdk.preload.geckox.GeckoConfig;
import com.bytedance.sdk.openadsdk.preload.geckox.json.JsonConverter;
import com.bytedance.sdk.openadsdk.preload.geckox.listener.GeckoListener;
import com.bytedance.sdk.openadsdk.preload.geckox.log.GeckoLogger;
import com.bytedance.sdk.openadsdk.preload.geckox.model.Common;
import com.bytedance.sdk.openadsdk.preload.geckox.model.ComponentModel;
import com.bytedance.sdk.openadsdk.preload.geckox.network.HttpResponse;
import com.bytedance.sdk.openadsdk.preload.geckox.statistic.model.StatisticModel;
import com.bytedance.sdk.openadsdk.preload.geckox.utils.BackgroundExecutor;
import com.bytedance.sdk.openadsdk.preload.geckox.utils.DeviceUtils;
import com.bytedance.sdk.openadsdk.preload.geckox.utils.FileSizes;
import com.bytedance.sdk.openadsdk.preload.geckox.utils.FileUtils;
import com.bytedance.sdk.openadsdk.preload.geckox.utils.SystemInfo;

import app.crypto2.StringDecoder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class PackageStatsReporter {
    /**
     * Deletes on the calling thread; preloadPackages calls this from the background executor.
     */
    public static void cleanPackages(Context context, List<PendingPackage> tasks, GeckoListener listener) {
        dispatchTasks(context, tasks, listener);
    }

    // Deletes each pending directory and records the outcome in the statistics table.
    private static void dispatchTasks(Context context, List<PendingPackage> tasks, GeckoListener listener) {
        // A null or empty list writes no rows and notifies nobody.
        if (tasks == null || tasks.isEmpty()) {
            return;
        }
        for (PendingPackage task : tasks) {
            File dir = task.file;
            // uptimeMillis is monotonic, so a wall-clock change during the delete cannot make the
            // duration negative.
            long initTime = SystemClock.uptimeMillis();
            boolean success = FileUtils.delete(dir);
            long duration = SystemClock.uptimeMillis() - initTime;
            if (success) {
                if (listener != null) {
                    // The listener hears only about successes; a failed delete is recorded but not
                    // reported to it.
                    listener.onCleanSuccess(task.channel);
                }
                // The task's type fills the third parameter, cleanType, and 200 fills statsType;
                // error code 0 and a null message mark the success, and the final 1 is the clean
                // strategy.
                StatisticsDbHelper.getInstance(context).insertStatistic(task.accessKey, task.channel, task.statsType, 200, task.version, 0, null,
                        duration, 1);
            } else {
                // A failed delete is stored with 201 and error code 601 in the same column layout.
                StatisticsDbHelper.getInstance(context).insertStatistic(task.accessKey, task.channel, task.statsType, 201, task.version, 601, StringDecoder.decode(""),
                        duration, 1);
            }
        }
    }

    public static void preloadPackages(final Context context, Map<String, ComponentModel.AccessKeyConfig> accessKeyList, File rootDir, final GeckoListener listener) {
        // A null or empty map returns before any task is built or scheduled.
        if (accessKeyList == null || accessKeyList.isEmpty()) {
            return;
        }
        List<PendingPackage> tasks = null;
        try {
            // Any exception while collecting is printed, tasks stays null, and nothing is
            // scheduled.
            tasks = collectTasks(accessKeyList, rootDir);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (tasks == null) {
            return;
        }
        final List<PendingPackage> finalTasks = tasks;
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    cleanPackages(context, finalTasks, listener);
                } catch (Exception e) {
                    GeckoLogger.log(StringDecoder.decode(""), "", e);
                }
            }
        });
    }

    /**
     * Builds at most one set of tasks per channel per access key and adds nothing for entries that
     * fail a check or use an unknown clean type.
     */
    private static List<PendingPackage> collectTasks(Map<String, ComponentModel.AccessKeyConfig> accessKeyList, File rootDir) {
        List<PendingPackage> tasks = new ArrayList<>();
        for (Map.Entry<String, ComponentModel.AccessKeyConfig> entry : accessKeyList.entrySet()) {
            String accessKey = entry.getKey();
            File baseDir = new File(rootDir, accessKey);
            // Rejects access keys that resolve outside rootDir, such as one containing "..", and
            // keys with no existing directory.
            if (!isInside(rootDir, baseDir) || !baseDir.isDirectory()) {
                continue;
            }
            ComponentModel.AccessKeyConfig config = entry.getValue();
            if (config == null || config.channels == null || config.channels.isEmpty()) {
                continue;
            }
            // When a channel is listed twice, only its first config is used.
            Set<String> processedChannels = new HashSet<>();
            for (ComponentModel.ChannelConfig hubConfig : config.channels) {
                String channel = hubConfig.channel;
                if (processedChannels.contains(channel)) {
                    continue;
                }
                processedChannels.add(channel);
                int type = hubConfig.cleanType;
                List<Long> versions = hubConfig.versions;
                File root = new File(baseDir, channel);
                // The same containment check is applied to the channel name, so it cannot leave
                // baseDir.
                if (!isInside(baseDir, root)) {
                    continue;
                }
                // 1: the listed versions, 2: versions older than the first listed one, 3: the whole channel directory
                switch (type) {
                    case 1: {
                        if (versions == null) {
                            continue;
                        }
                        // Case 1 queues only versions that exist on disk and also appear in the
                        // config list.
                        List<Long> subDirs = FileSizes.listVersions(root);
                        if (subDirs == null || subDirs.isEmpty()) {
                            continue;
                        }
                        for (Long version : subDirs) {
                            if (versions.contains(version)) {
                                File dir = new File(root, version + "");
                                File srcDir = new File(root, "" + version);
                                srcDir.renameTo(dir);
                                tasks.add(new PendingPackage(accessKey, channel, type, version, dir));
                            }
                        }
                        break;
                    }
                    case 2: {
                        if (versions == null) {
                            continue;
                        }
                        List<Long> offlineVs = FileSizes.listVersions(root);
                        if (offlineVs == null || offlineVs.isEmpty()) {
                            continue;
                        }
                        for (Long offlineV : offlineVs) {
                            // Only the first listed version is the cutoff: with versions [7] and
                            // disk versions 5, 7 and 9, only 5 is queued.
                            if (versions.get(0) > offlineV) {
                                File bakDir = new File(root, offlineV + "");
                                File srcDir = new File(root, "" + offlineV);
                                srcDir.renameTo(bakDir);
                                tasks.add(new PendingPackage(accessKey, channel, type, offlineV, bakDir));
                            }
                        }
                        break;
                    }
                    case 3: {
                        File dir = new File(baseDir, channel);
                        File bakDir = new File(baseDir, channel + "");
                        dir.renameTo(bakDir);
                        // The whole channel is one task, so 0 is stored as its version.
                        tasks.add(new PendingPackage(accessKey, channel, type, 0L, bakDir));
                        break;
                    }
                }
            }
        }
        return tasks;
    }

    /**
     * Compares canonical paths, which resolve "..", "." and symbolic links before the prefix test.
     */
    private static boolean isInside(File base, File child) {
        try {
            String basePath = base.getCanonicalPath();
            String childPath = child.getCanonicalPath();
            // The trailing separator keeps a sibling such as /data/ab from counting as inside
            // /data/a.
            return childPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside, so its entry is skipped.
            return false;
        }
    }

    /**
     * Reading also empties the table, so each row is returned by one call only.
     */
    public static List<StatisticModel.PackageStatisticModel> queryPackageStatistics(Context context) {
        return StatisticsDbHelper.getInstance(context).loadAndClearStatistics();
    }

    public static void reportStatistics(GeckoConfig config) {
        // When reporting is disabled, the stored rows stay in the table.
        if (!config.isEnabled()) {
            return;
        }
        Common common = new Common(config.getAppId(), config.getAccessKey(),
                config.getDeviceId(), DeviceUtils.getDeviceInfo(config.getContext()),
                SystemInfo.getInfo(config.getContext()), config.getAppVersion(), config.getDomain());
        StatisticModel model = new StatisticModel();
        model.common = common;
        model.packages.addAll(queryPackageStatistics(config.getContext()));
        // Nothing is sent when no rows were pending.
        if (model.packages.isEmpty()) {
            return;
        }

        String url = StringDecoder.decode("") + config.getAppName() + StringDecoder.decode("");
        String json = JsonConverter.getInstance().getJsonAdapter().toJson(model);
        int retry = 0;
        // Up to three attempts; any exception from postStatistics, including a bad status or a
        // nonzero result code, uses one attempt.
        while (retry < 3) {
            try {
                postStatistics(config, url, json);
                return;
            } catch (Exception e) {
                e.printStackTrace();
                retry++;
            }
        }

        // The rows were already removed from the table by the query, so after three failures the
        // JSON reaches only this log call.
        GeckoLogger.log(StringDecoder.decode(""),
                StringDecoder.decode(""), json);
    }

    private static void postStatistics(GeckoConfig config, String url, String json) throws Exception {
        HttpResponse resp = config.getLogger().fetch(url, json);
        // Only status 200 counts as delivered; anything else throws with the status and URL in the
        // message.
        if (resp.statusCode != 200) {
            throw new NetworkErrorException(StringDecoder.decode("") + resp.statusCode
                    + StringDecoder.decode("") + url);
        }

        // The body must be JSON with an integer field equal to 0; a parse error or any other value
        // throws and triggers a retry.
        JSONObject jsonObject = new JSONObject(resp.body);
        if (jsonObject.getInt(StringDecoder.decode("")) != 0) {
            throw new RuntimeException(StringDecoder.decode(""));
        }
    }

    /**
     * One deletion job: the directory to remove plus the key, channel, clean type and version
     * written to its statistics row.
     */
    public static class PendingPackage {
        public String accessKey;
        public String channel;
        public int statsType;
        public long version;
        public File file;

        public PendingPackage(String accessKey, String channel, int statsType, long version, File file) {
            this.accessKey = accessKey;
            this.channel = channel;
            this.statsType = statsType;
            this.version = version;
            this.file = file;
        }
    }
}
