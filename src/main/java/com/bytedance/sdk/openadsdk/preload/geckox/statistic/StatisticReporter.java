/*
 * Turns per-package update records into report entries and delivers them two ways: each entry as a
 * JSON object to an optional callback, and the whole batch serialized and posted to a server.
 * report calls buildReportJson, which classifies each StatisticRecord by how far its full-package
 * steps got (download, apply, check, verify) and uses addPackageModels to add entries for its
 * patch steps. It then appends stored package statistics and stamps one shared log id on every
 * entry. buildPackageJson flattens each entry together with the shared Common fields for the
 * callback, while postStatistics posts the serialized model on the download executor. reportInfo
 * is a separate, callback-only path that builds one object from the config and a StatisticInfo.
 */
package com.bytedance.sdk.openadsdk.preload.geckox.statistic;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import app.crypto2.StringDecoder;

import com.bytedance.sdk.openadsdk.preload.geckox.GeckoConfig;
import com.bytedance.sdk.openadsdk.preload.geckox.serializer.SerializerProvider;
import com.bytedance.sdk.openadsdk.preload.geckox.log.GeckoLogger;
import com.bytedance.sdk.openadsdk.preload.geckox.model.Common;
import com.bytedance.sdk.openadsdk.preload.geckox.network.HttpResponse;
import com.bytedance.sdk.openadsdk.preload.geckox.statistic.model.StatisticInfo;
import com.bytedance.sdk.openadsdk.preload.geckox.statistic.model.StatisticModel;
import com.bytedance.sdk.openadsdk.preload.geckox.statistic.model.StatisticRecord;
import com.bytedance.sdk.openadsdk.preload.geckox.storage.PackageStatsReporter;
import com.bytedance.sdk.openadsdk.preload.geckox.utils.NetworkUtils;
import com.bytedance.sdk.openadsdk.preload.geckox.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public class StatisticReporter {

    /**
     * Returns early when buildReportJson finds nothing to report. Callback delivery and network
     * posting are independent: a failure while notifying the callback is logged and does not stop
     * the post, and posting depends only on config.isEnabled().
     */
    public static void report(final GeckoConfig config, StatisticData data) {
        StatisticModel statisticModel = buildReportJson(config, data);
        if (statisticModel == null || statisticModel.packages == null) {
            return;
        }

        StatisticCallback statistics = config.getStatistics();
        if (statistics != null) {
            try {
                // The try wraps the whole loop, so an exception while building or dispatching one
                // package's JSON skips every package after it in this batch.
                for (StatisticModel.PackageStatisticModel packageStatistic : statisticModel.packages) {
                    statistics.onEvent(StringDecoder.decode(""), buildPackageJson(packageStatistic, statisticModel.common));
                }
            } catch (Throwable e) {
                GeckoLogger.error(StringDecoder.decode(""), StringDecoder.decode(""), e);
            }
        }

        if (config.isEnabled()) {
            final String jsonPayload = SerializerProvider.getInstance().getSerializer().serialize(statisticModel);
            // An empty serialized string means nothing is posted for this batch.
            if (TextUtils.isEmpty(jsonPayload)) {
                return;
            }

            postStatistics(config, jsonPayload);
        }
    }

    /**
     * Combines config-wide identity values, fixed values, fields from the StatisticInfo and device
     * facts (SDK level, model) into one object. Any exception from JSONObject.put propagates to
     * reportInfo, which logs it and sends nothing.
     */
    private static JSONObject buildInfoJson(GeckoConfig config, StatisticInfo info) throws Exception {
        JSONObject payload = new JSONObject();
        payload.put(StringDecoder.decode(""), StringDecoder.decode(""));
        payload.put(StringDecoder.decode(""), config.getDeviceId());
        payload.put(StringDecoder.decode(""), 0);
        payload.put(StringDecoder.decode(""), config.getAccessKey());
        payload.put(StringDecoder.decode(""), StringDecoder.decode(""));
        payload.put(StringDecoder.decode(""), config.getAppId());
        payload.put(StringDecoder.decode(""), info.failureReason);
        payload.put(StringDecoder.decode(""), info.version);
        payload.put(StringDecoder.decode(""), info.channel);
        // the detail fields are only sent when no failure reason is set
        if (TextUtils.isEmpty(info.failureReason)) {
            payload.put(StringDecoder.decode(""), info.downloadUrl);
            payload.put(StringDecoder.decode(""), info.accessKey);
            payload.put(StringDecoder.decode(""), info.failureDetail);
        } else {
            // On failure the same three keys are still written, with empty strings, so the object
            // keeps the same set of keys either way.
            payload.put(StringDecoder.decode(""), "");
            payload.put(StringDecoder.decode(""), "");
            payload.put(StringDecoder.decode(""), "");
        }
        // Concatenation with an empty string sends the SDK level as text, for example 29 becomes
        // "29".
        payload.put(StringDecoder.decode(""), Build.VERSION.SDK_INT + "");
        payload.put(StringDecoder.decode(""), StringDecoder.decode(""));
        payload.put(StringDecoder.decode(""), Build.MODEL);
        payload.put(StringDecoder.decode(""), info.extra);
        return payload;
    }

    /**
     * Does nothing when no callback is configured, and unlike report it never posts to the server,
     * whatever isEnabled() returns.
     */
    public static void reportInfo(GeckoConfig config, StatisticInfo info) {
        StatisticCallback statistics = config.getStatistics();
        if (statistics != null) {
            try {
                statistics.onEvent(StringDecoder.decode(""),
                        buildInfoJson(config, info)
                );
            } catch (Throwable e) {
                GeckoLogger.error(StringDecoder.decode(""),
                        StringDecoder.decode(""), e);
            }
        }
    }

    /**
     * The URL places the app name between two fixed parts. Work runs on the config's download
     * executor, so report returns before any request is made; url and body are final so the
     * Runnable can capture them.
     */
    private static void postStatistics(final GeckoConfig config, final String body) {
        final String url = StringDecoder.decode("") + config.getAppName() + StringDecoder.decode("");
        config.getDownloadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // up to three attempts; stops once the server answers with code 0
                for (int retry = 0; retry < 3; retry++) {
                    try {
                        // The request is made through the object returned by config.getLogger(),
                        // sending the serialized batch as the body.
                        HttpResponse response = config.getLogger().fetch(url, body);
                        // A non-200 status is turned into an exception so it reaches the same
                        // catch and counts as a failed attempt.
                        if (response.statusCode != 200) {
                            throw new NetworkErrorException(
                                    StringDecoder.decode("") + response.statusCode +
                                            StringDecoder.decode("") + url
                            );
                        }
                        JSONObject jsonObject = new JSONObject(response.body);
                        // getInt throws when the key is missing or not an integer, which also
                        // counts as a failed attempt. A non-zero code falls through without
                        // logging; the next attempt starts at once with no pause, and after the
                        // third the batch is dropped.
                        int code = jsonObject.getInt(StringDecoder.decode(""));
                        if (code == 0) {
                            return;
                        }

                    } catch (Exception e) {
                        GeckoLogger.error(StringDecoder.decode(""),
                                StringDecoder.decode(""), e);
                    }
                }
            }
        });
    }

    /**
     * Boxed numbers that are null become 0, and a null download URL or fail-record list becomes
     * "", so those keys always carry a value. Fields passed as they are, such as errCode, errMsg
     * or logId, drop their key when null, because org.json's put removes the mapping for a null
     * value.
     */
    private static JSONObject buildPackageJson(StatisticModel.PackageStatisticModel stat, Common common) throws Exception {
        JSONObject json = new JSONObject();
        json.put(StringDecoder.decode(""), StringDecoder.decode(""));
        json.put(StringDecoder.decode(""), common.region);
        json.put(StringDecoder.decode(""), stat.errCode);
        json.put(StringDecoder.decode(""), stat.errMsg);
        json.put(StringDecoder.decode(""), common.sdkVersion);
        json.put(StringDecoder.decode(""), stat.accessKey);
        json.put(StringDecoder.decode(""), stat.statsType);
        json.put(StringDecoder.decode(""), common.deviceId);
        json.put(StringDecoder.decode(""), stat.patchId == null ? 0 : stat.patchId);
        json.put(StringDecoder.decode(""), stat.groupName);
        json.put(StringDecoder.decode(""), common.os);
        json.put(StringDecoder.decode(""), common.appVersion);
        json.put(StringDecoder.decode(""), common.deviceModel);
        json.put(StringDecoder.decode(""), stat.channel);
        json.put(StringDecoder.decode(""), stat.id == null ? 0 : stat.id);
        json.put(StringDecoder.decode(""), common.ac);
        json.put(StringDecoder.decode(""), stat.downloadRetryTimes == null ? 0 : stat.downloadRetryTimes);
        json.put(StringDecoder.decode(""), stat.downloadUrl == null ? "" : stat.downloadUrl);
        json.put(StringDecoder.decode(""), stat.downloadDuration);
        // The fail-record list is put as it is; nullIfEmpty has already turned an empty list into
        // null, so both cases end up as "".
        json.put(StringDecoder.decode(""), stat.downloadFailRecords != null ? stat.downloadFailRecords : "");
        json.put(StringDecoder.decode(""), stat.logId);
        json.put(StringDecoder.decode(""), stat.activeCheckDuration == null ? 0L : stat.activeCheckDuration);
        json.put(StringDecoder.decode(""), stat.applyDuration == null ? 0L : stat.applyDuration);

        return json;
    }

    /**
     * Builds the batch in record order. A record whose download or apply failed yields one entry
     * of type 101; one that downloaded and applied yields a 100 entry followed by 101 (check
     * failed), 103 (verify failed) or 102 (all steps passed). Every branch except the fully
     * successful 102 path also adds patch entries through addPackageModels.
     */
    private static StatisticModel buildReportJson(GeckoConfig config, StatisticData statisticData) {
        List<StatisticRecord> records = statisticData.getRecords();
        List<StatisticModel.PackageStatisticModel> packageStatisticList = new ArrayList<StatisticModel.PackageStatisticModel>();
        for (StatisticRecord record : records) {
            // A null download URL together with a zero start time marks a record with no
            // full-package download, so only its patch entries are added.
            if (record.downloadUrl == null && record.downloadStartTime == 0L) {
                addPackageModels(record, config, statisticData, packageStatisticList);
                continue;
            }

            // Download failure takes precedence over apply failure when choosing the error code
            // and message, since the apply branch is only reached in the else.
            if (!record.downloadSuccess || !record.applySuccess) {
                StatisticModel.PackageStatisticModel stat = new StatisticModel.PackageStatisticModel();
                packageStatisticList.add(stat);
                stat.statsType = 101;
                stat.accessKey = record.accessKey;
                stat.groupName = record.groupName;
                stat.channel = record.channel;
                stat.ac = record.accessType;
                stat.patchId = record.patchId;
                stat.id = record.id;
                // The retry count is the number of failure records, for example 2 failed attempts
                // give 2; no records give null, which buildPackageJson sends as 0.
                stat.downloadRetryTimes = countFailRecords(record.downloadFailRecords);
                stat.downloadUrl = record.downloadUrl;
                stat.downloadFailRecords = nullIfEmpty(record.downloadFailRecords);

                if (!record.downloadSuccess) {
                    stat.errCode = StringDecoder.decode("");
                    if (record.downloadFailRecords != null && !record.downloadFailRecords.isEmpty()) {
                        // The first failure record's reason is used as the message.
                        stat.errMsg = record.downloadFailRecords.get(0).reason;
                    }
                } else {
                    if (!record.applySuccess) {
                        stat.errCode = StringDecoder.decode("");
                        stat.errMsg = record.applyErrorMsg;
                    }
                }

                addPackageModels(record, config, statisticData, packageStatisticList);
                continue;
            }

            // Download and apply both succeeded; the duration is end minus start, for example 1500
            // - 1000 = 500.
            StatisticModel.PackageStatisticModel stat = new StatisticModel.PackageStatisticModel();
            packageStatisticList.add(stat);
            stat.statsType = 100;
            stat.groupName = record.groupName;
            stat.accessKey = record.accessKey;
            stat.channel = record.channel;
            stat.ac = record.accessType;
            stat.id = record.id;
            stat.patchId = record.patchId;
            stat.downloadRetryTimes = countFailRecords(record.downloadFailRecords);
            stat.downloadUrl = record.downloadUrl;
            stat.downloadFailRecords = nullIfEmpty(record.downloadFailRecords);
            stat.downloadDuration = record.downloadEndTime - record.downloadStartTime;

            // A failed check adds a second entry with the check error after the 100 entry, keeping
            // the download details.
            if (!record.checkSucceeded) {
                StatisticModel.PackageStatisticModel checkStat = new StatisticModel.PackageStatisticModel();
                packageStatisticList.add(checkStat);
                checkStat.statsType = 101;
                checkStat.accessKey = record.accessKey;
                checkStat.groupName = record.groupName;
                checkStat.channel = record.channel;
                checkStat.errCode = StringDecoder.decode("");
                checkStat.errMsg = record.checkErrorMsg;
                checkStat.ac = record.accessType;
                checkStat.patchId = record.patchId;
                checkStat.id = record.id;
                checkStat.downloadRetryTimes = countFailRecords(record.downloadFailRecords);
                checkStat.downloadUrl = record.downloadUrl;
                checkStat.downloadFailRecords = nullIfEmpty(record.downloadFailRecords);
                addPackageModels(record, config, statisticData, packageStatisticList);
                continue;
            }

            // A failed verify adds a 103 entry that carries only identity fields and the error,
            // without access type or download details.
            if (!record.verifySucceeded) {
                StatisticModel.PackageStatisticModel verifyStat = new StatisticModel.PackageStatisticModel();
                packageStatisticList.add(verifyStat);
                verifyStat.statsType = 103;
                verifyStat.groupName = record.groupName;
                verifyStat.accessKey = record.accessKey;
                verifyStat.channel = record.channel;
                verifyStat.errCode = StringDecoder.decode("");
                verifyStat.errMsg = record.verifyErrorMsg;
                verifyStat.id = record.id;
                verifyStat.patchId = record.patchId;
                addPackageModels(record, config, statisticData, packageStatisticList);
                continue;
            }

            // All steps passed. Timings split the span after download: with downloadEnd 500,
            // checkEnd 800 and applyEnd 900, activeCheckDuration is 300 and applyDuration is 100.
            StatisticModel.PackageStatisticModel infoStat = new StatisticModel.PackageStatisticModel();
            packageStatisticList.add(infoStat);
            infoStat.statsType = 102;
            infoStat.accessKey = record.accessKey;
            infoStat.groupName = record.groupName;
            infoStat.patchId = record.patchId;
            infoStat.id = record.id;
            infoStat.channel = record.channel;
            infoStat.activeCheckDuration = record.checkEndTime - record.downloadEndTime;
            infoStat.applyDuration = record.applyEndTime - record.checkEndTime;

        }

        Context context = config.getContext();
        // Stored package statistics are appended after the record-derived entries, so a batch with
        // no records can still produce a report.
        List<StatisticModel.PackageStatisticModel> packageStats = PackageStatsReporter.queryPackageStatistics(context);
        packageStatisticList.addAll(packageStats);
        // Null tells report that there is nothing to send.
        if (packageStatisticList.isEmpty()) {
            return null;
        }
        // Access type and OS are read once per batch and shared by all entries through Common.
        String accessType = NetworkUtils.getAccessType(context);
        String os = SystemUtils.getOs(context);
        Common common = new Common(
                config.getAppId(),
                config.getAccessKey(),
                config.getDeviceId(),
                accessType,
                os,
                config.getAppVersion(),
                config.getDomain()
        );
        StatisticModel statisticModel = new StatisticModel();
        statisticModel.common = common;
        statisticModel.packages = packageStatisticList;

        // One random UUID per batch is written into every entry, including the stored ones, so all
        // entries of one report share the same log id.
        String reportId = UUID.randomUUID().toString();
        for (StatisticModel.PackageStatisticModel stat : packageStatisticList) {
            stat.logId = reportId;
        }

        return statisticModel;
    }

    /**
     * Returns null rather than 0 for a missing or empty list, which leaves the count unset in the
     * model until buildPackageJson defaults it.
     */
    private static Integer countFailRecords(List<StatisticModel.PackageStatisticModel.DownloadFailRecords> downloadFailRecords) {
        return downloadFailRecords != null && !downloadFailRecords.isEmpty() ? downloadFailRecords.size() : null;
    }

    /**
     * Adds the patch-step entries for one record, mirroring the full-package logic. A failed patch
     * download or apply yields one entry of type 1. Otherwise a type 0 entry is followed by type 2
     * when the patch verified or type 3 with the verify error when it did not.
     */
    private static void addPackageModels(StatisticRecord record, GeckoConfig config, StatisticData statisticData, List<StatisticModel.PackageStatisticModel> packageStatisticList) {
        if (!record.patchDownloadSuccess || !record.patchApplySuccess) {
            StatisticModel.PackageStatisticModel stat = new StatisticModel.PackageStatisticModel();
            packageStatisticList.add(stat);
            stat.statsType = 1;
            stat.accessKey = record.accessKey;
            stat.groupName = record.groupName;
            stat.channel = record.channel;
            stat.ac = record.accessType;
            stat.id = record.id;
            stat.downloadRetryTimes = countFailRecords(record.patchFailRecords);
            stat.downloadUrl = record.patchDownloadUrl;
            stat.downloadFailRecords = nullIfEmpty(record.patchFailRecords);

            // As with full packages, a patch download failure takes precedence over a patch apply
            // failure.
            if (!record.patchDownloadSuccess) {
                stat.errCode = StringDecoder.decode("");
                if (record.patchFailRecords != null && !record.patchFailRecords.isEmpty()) {
                    // The message comes from the first patch failure record; with no records
                    // errMsg is left as it was.
                    stat.errMsg = record.patchFailRecords.get(0).reason;
                }
            } else {
                if (!record.patchApplySuccess) {
                    stat.errCode = StringDecoder.decode("");
                    stat.errMsg = record.patchApplyErrorMsg;
                }
            }
        } else {
            StatisticModel.PackageStatisticModel stat = new StatisticModel.PackageStatisticModel();
            packageStatisticList.add(stat);
            stat.statsType = 0;
            stat.accessKey = record.accessKey;
            stat.groupName = record.groupName;
            stat.channel = record.channel;
            stat.ac = record.accessType;
            stat.id = record.id;
            stat.downloadRetryTimes = countFailRecords(record.patchFailRecords);
            stat.downloadUrl = record.patchDownloadUrl;
            stat.downloadFailRecords = nullIfEmpty(record.patchFailRecords);
            // The patch download duration is end minus start, for example 2400 - 2000 = 400.
            stat.downloadDuration = record.patchDownloadEndTime - record.patchDownloadStartTime;

            if (record.patchVerifySuccess) {
                StatisticModel.PackageStatisticModel verifyStat = new StatisticModel.PackageStatisticModel();
                packageStatisticList.add(verifyStat);
                verifyStat.statsType = 2;
                verifyStat.accessKey = record.accessKey;
                verifyStat.groupName = record.groupName;
                verifyStat.id = record.id;
                verifyStat.channel = record.channel;
                // Same split as the full-package timings: check time after the patch download
                // ends, then apply time after the check ends.
                verifyStat.activeCheckDuration = record.patchCheckEndTime - record.patchDownloadEndTime;
                verifyStat.applyDuration = record.patchApplyEndTime - record.patchCheckEndTime;
            } else {
                StatisticModel.PackageStatisticModel failStat = new StatisticModel.PackageStatisticModel();
                packageStatisticList.add(failStat);
                failStat.statsType = 3;
                failStat.accessKey = record.accessKey;
                failStat.groupName = record.groupName;
                failStat.errCode = StringDecoder.decode("");
                failStat.id = record.id;
                failStat.channel = record.channel;
                failStat.errMsg = record.patchVerifyErrorMsg;
            }
        }
    }

    /**
     * Treats an empty list as absent so the model holds either a non-empty list or null, never an
     * empty one.
     */
    private static List<StatisticModel.PackageStatisticModel.DownloadFailRecords> nullIfEmpty(List<StatisticModel.PackageStatisticModel.DownloadFailRecords> downloadFailRecords) {
        return downloadFailRecords != null && !downloadFailRecords.isEmpty() ? downloadFailRecords : null;
    }
}
