/*
 * Runs resource-update checks for the channels of a GeckoConfig. create validates the config and
 * builds an updater, which creates the root directory and binds statistics. updateChannels checks
 * its arguments, then runs a PipelineBuilder pipeline on the config's work executor, with optional
 * strategy-listener start and finish hooks around it. After the pipeline returns or its exception
 * is caught, requestUpdate serialises the configured channels into a CheckCommand. That command is
 * saved to the config's storage, or held in a bounded in-memory queue when storage is unavailable.
 * Every pipeline run receives the ListenerRegistry that registerListener fills.
 */
package com.bytedance.sdk.openadsdk.preload.geckox;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.preload.geckox.json.JsonHolder;
import com.bytedance.sdk.openadsdk.preload.geckox.listener.ListenerRegistry;
import com.bytedance.sdk.openadsdk.preload.geckox.listener.GeckoUpdateListener;
import com.bytedance.sdk.openadsdk.preload.geckox.log.GeckoLogger;
import com.bytedance.sdk.openadsdk.preload.geckox.model.CheckRequestBodyModel;
import com.bytedance.sdk.openadsdk.preload.geckox.chain.PipelineBuilder;
import com.bytedance.sdk.openadsdk.preload.geckox.statistic.StatisticHelper;
import com.bytedance.sdk.openadsdk.preload.geckox.store.model.CheckCommand;
import com.bytedance.sdk.openadsdk.preload.geckox.utils.MainLaunchCoroutine;

import app.crypto2.StringDecoder;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 资源更新器
 * <p>
 * 管理资源更新流程，支持动态监听、任务队列调度与多渠道检查。
 */
public final class ResourceUpdater {
    private GeckoConfig config;
    private File cacheDir;
    private final List<String> channels = new ArrayList<>();
    /**
     * Holds serialised check commands while storage is absent or unavailable, capped at 10 entries
     * by dispatchOrQueue.
     */
    private Queue<String> pendingQueue = new LinkedBlockingQueue<>();
    private ListenerRegistry listeners = new ListenerRegistry();

    private ResourceUpdater(GeckoConfig config) {
        this.config = config;
        this.cacheDir = config.getRootDir();
        // Creates the directory tree before statistics binding and before any pipeline run uses
        // it.
        cacheDir.mkdirs();
        StatisticHelper.bind(this, this.config);
    }

    /**
     * These static accessors are read from the anonymous Runnable in updateChannels.
     */
    public static GeckoConfig getConfig(ResourceUpdater updater) {
        return updater.config;
    }

    public static File getCacheDir(ResourceUpdater updater) {
        return updater.cacheDir;
    }

    public static ListenerRegistry getListeners(ResourceUpdater updater) {
        return updater.listeners;
    }

    public static void runUpdate(ResourceUpdater updater) {
        updater.requestUpdate();
    }

    /**
     * Checks the config for null and for an empty channel list before MainLaunchCoroutine.init, so
     * a rejected config does not trigger that init.
     */
    public static ResourceUpdater create(GeckoConfig config) {
        if (config == null) {
            throw new IllegalArgumentException(StringDecoder.decode(""));
        }

        List<String> channels = config.getChannels();
        if (channels == null || channels.isEmpty()) {
            throw new IllegalArgumentException(StringDecoder.decode(""));
        }

        MainLaunchCoroutine.init(config.getContext());
        return new ResourceUpdater(config);
    }

    /**
     * Returns true when every key of the map is one of the configured channels, and also for a
     * null or empty map. Example: with configured channels [a, b], keys {a} pass and keys {a, c}
     * fail at c.
     */
    private boolean checkChannels(Map<String, List<CheckRequestBodyModel.TargetChannel>> newVersionChannels) {
        if (newVersionChannels != null && !newVersionChannels.isEmpty()) {
            List<String> channels = config.getChannels();

            for (Map.Entry<String, List<CheckRequestBodyModel.TargetChannel>> channel : newVersionChannels.entrySet()) {
                boolean flag = false;
                for (String item : channels) {
                    if (TextUtils.equals(item, channel.getKey())) {
                        flag = true;
                    }
                }
                if (!flag) {
                    return false;
                }
            }
        }

        return true;
    }

    // 将渠道列表序列化后交给存储，或暂存到队列
    private void requestUpdate() {
        // Copies the configured channels into a new ArrayList, so CheckCommand gets its own list
        // rather than the Builder's fixed-size one.
        ArrayList wantGetLatestList = new ArrayList<>();
        wantGetLatestList.addAll(config.getChannels());
        CheckCommand checkCloudCmd = new CheckCommand(wantGetLatestList);

        String checkAddress = JsonHolder.getInstance().getSerializer().toJson(checkCloudCmd);
        // The command is passed on as JSON text, with the fixed value 100 as the second argument.
        dispatchOrQueue(checkAddress, 100);
    }

    /**
     * Forwards to updateChannels with a StringDecoder channel, no parameters and no listener.
     */
    public void update(Map<String, List<CheckRequestBodyModel.TargetChannel>> map) {
        updateChannels(StringDecoder.decode(""), null, map, null);
    }

    /**
     * Validation is synchronous and throws IllegalArgumentException for an empty channel, for
     * configured channels missing from the offline list, or for target keys outside the configured
     * channels. Only the update itself runs on the work executor.
     */
    public void updateChannels(final String channel, final Map<String, Map<String, Object>> params, final Map<String, List<CheckRequestBodyModel.TargetChannel>> targetChannels, final GeckoUpdateListener listener) {
        if (TextUtils.isEmpty(channel)) {
            throw new IllegalArgumentException(StringDecoder.decode(""));
        } else if (!this.channelsMatch()) {
            throw new IllegalArgumentException(StringDecoder.decode(""));
        } else if (!this.checkChannels(targetChannels)) {
            throw new IllegalArgumentException(StringDecoder.decode(""));
        } else {
            this.config.getWorkExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    GeckoLogger.log(StringDecoder.decode(""), StringDecoder.decode(""), channel);
                    com.bytedance.sdk.openadsdk.preload.geckox.storage.strategy.StrategyListener strategyListener = null;
                    // The strategy listener is created and started only when a strategy is
                    // configured, and the finally block finishes it only in that case.
                    if (ResourceUpdater.getConfig(ResourceUpdater.this).getStrategy() != null) {
                        strategyListener = ResourceUpdater.getConfig(ResourceUpdater.this).getStrategy().createListener();
                        strategyListener.onStart(
                                ResourceUpdater.getConfig(ResourceUpdater.this).getStrategy(),
                                ResourceUpdater.getConfig(ResourceUpdater.this).getRootDir(),
                                ResourceUpdater.getConfig(ResourceUpdater.this).getChannels());
                    }
                    try {
                        // The pipeline gets the caller's listener, the cache dir, config,
                        // registry, params and targets, and proceed starts it with the channel.
                        Object result = PipelineBuilder.build(
                                listener,
                                ResourceUpdater.getCacheDir(ResourceUpdater.this),
                                ResourceUpdater.getConfig(ResourceUpdater.this),
                                ResourceUpdater.getListeners(ResourceUpdater.this),
                                params,
                                targetChannels,
                                channel).proceed(channel);

                        GeckoLogger.log(StringDecoder.decode(""), StringDecoder.decode(""), result);
                    } catch (Exception e) {
                        GeckoLogger.log(StringDecoder.decode(""), StringDecoder.decode(""), e);
                    } finally {
                        // The caller's listener gets onFinish whether the pipeline succeeded or
                        // threw an Exception.
                        if (listener != null) {
                            listener.onFinish();
                        }
                        if (strategyListener != null) {
                            strategyListener.onFinish();
                        }
                        GeckoLogger.log(StringDecoder.decode(""), StringDecoder.decode(""));
                    }
                    // Reached after every normal completion or caught Exception, and sends a fresh
                    // check request through requestUpdate.
                    runUpdate(ResourceUpdater.this);
                }
            });
        }
    }

    /**
     * Returns true only when both lists are non-empty and every configured channel also appears
     * among the offline channels. Example: channels [a, b] with offline [a] fail on b, while
     * offline [a, b, c] pass.
     */
    private boolean channelsMatch() {
        List<String> offlineChannels = this.config.getOfflineChannels();
        List<String> channels = this.config.getChannels();
        if (offlineChannels != null && !offlineChannels.isEmpty() && channels != null && !channels.isEmpty()) {
            Iterator channelIterator = channels.iterator();

            while(channelIterator.hasNext()) {
                final String item = (String) channelIterator.next();
                boolean exists = false;

                Iterator offlineIterator = offlineChannels.iterator();

                while(offlineIterator.hasNext()) {
                    final String channel = (String) offlineIterator.next();
                    if (TextUtils.equals(item, channel)) {
                        exists = true;
                    }
                }

                if (!exists) {
                    return false;
                }
            }

            return true;
        } else {
            return false;
        }
    }

    // 注册自定义任务监听
    public void registerListener(Class<? extends com.bytedance.sdk.openadsdk.preload.chain.TaskNode<?, ?>> taskCls, com.bytedance.sdk.openadsdk.preload.chain.listener.TaskListener listener) {
        listeners.register(taskCls, listener);
    }

    /**
     * Saves to storage when it is present and reports itself available. Otherwise the item goes to
     * pendingQueue while the queue holds fewer than 10 items, so an eleventh or later request is
     * dropped.
     */
    private void dispatchOrQueue(String version, int channel) {
        if (this.config.getStorage() != null && this.config.getStorage().isAvailable()) {
            this.config.getStorage().save(version, channel);
        } else {
            if (this.pendingQueue.size() < 10) {
                this.pendingQueue.add(version);
            }
        }
    }
}
