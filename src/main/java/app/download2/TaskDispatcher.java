/*
 * Turns an ad record or session cached under a payload id into a download request on DownloadHost.
 * dispatch collects the task, attribution config and view options from AdCache maps. Placeholder
 * types and missing entries are replaced with defaults, built generically or from the ad record,
 * before scheduling. showIfAvailable submits right away, preferring the ad record over the
 * session.
 */
package app.download2;

import android.content.Context;

import ad.download.action.AppContextProvider;
import app.crypto2.StringDecoder;
import app.download.model.AdCache;
import app.model.Dispatchable;
import app.model.info.AttributionInfo;
import app.model.info.ViewSettings;
import app.model.item.ItemRecord;
import model.ConfigInfo;
import model.DownloadEnvironment;
import model.DownloadErrorInfo;
import model.EmptyTask;
import model.NullConfig;
import model.Task;

public class TaskDispatcher implements Dispatchable {

    public DownloadHost store;
    public static volatile TaskDispatcher instance;

    public TaskDispatcher() {
        // The host is resolved once from the application context and shared by both entry points.
        this.store = DownloadHost.getInstance(AppContextProvider.getContext());
    }

    /**
     * Both layouts use text size 0 and dark mode. Only line spacing differs: 2 when expanded, 0
     * otherwise.
     */
    public static ConfigInfo createOptions(boolean isExpanded) {
        final ViewSettings options = new ViewSettings();
        options.textSize = 0;
        options.darkMode = true;
        if (isExpanded) {
            options.lineSpacing = 2;
        } else {
            options.lineSpacing = 0;
        }
        return options;
    }

    public static ConfigInfo createDefaultOptions() {
        return createOptions(false);
    }

    /**
     * Used when no ad record exists: the attribution is at position 1, not visible and not
     * tracked.
     */
    public static DownloadErrorInfo createEmptyConfig() {
        final AttributionInfo attribution = new AttributionInfo();
        attribution.campaignId = StringDecoder.decode("");
        attribution.advertiserId = StringDecoder.decode("");
        attribution.title = StringDecoder.decode("");
        attribution.description = StringDecoder.decode("");
        attribution.iconUrl = StringDecoder.decode("");
        attribution.clickUrl = StringDecoder.decode("");
        StringDecoder.decode("");
        attribution.landingUrl = StringDecoder.decode("");
        attribution.position = 1;
        attribution.visible = false;
        attribution.tracked = false;
        return attribution;
    }

    @Override
    public void dispatch(long payloadId) {
        Task task = AdCache.InstanceHolder.instance.sessions.get(payloadId);
        final ItemRecord adItem = AdCache.InstanceHolder.instance.ads.get(payloadId);
        // A cached session wins. The ad record is converted only when no session exists, and with
        // neither there is nothing to schedule.
        if (task == null && adItem != null) {
            task = adItem.toRequest();
        }
        if (task == null) {
            return;
        }
        DownloadErrorInfo config = AdCache.InstanceHolder.instance.metrics.get(payloadId);
        ConfigInfo options = AdCache.InstanceHolder.instance.events.get(payloadId);
        // EmptyTask and NullConfig are cached markers for "nothing stored". They are cleared here
        // so the default-building code below fills them in.
        if (config instanceof EmptyTask) {
            config = null;
        }
        if (options instanceof NullConfig) {
            options = null;
        }
        if (adItem == null) {
            if (config == null) {
                config = TaskDispatcher.createEmptyConfig();
            }
            if (options == null) {
                options = TaskDispatcher.createDefaultOptions();
            }
        }
        else {
            // Without a cached config, the attribution is built from the record's link URL,
            // display name and tracked flag, and is never visible.
            if (config == null) {
                final AttributionInfo attribution = new AttributionInfo();
                config = attribution;
                attribution.campaignId = adItem.linkUrl;
                attribution.sourceName = adItem.displayName;
                attribution.tracked = adItem.tracked;
                attribution.visible = false;
                attribution.title = StringDecoder.decode("");
                attribution.description = StringDecoder.decode("");
                attribution.iconUrl = StringDecoder.decode("");
                attribution.clickUrl = StringDecoder.decode("");
                attribution.landingUrl = StringDecoder.decode("");
            }
            if (options == null) {
                options = adItem.toViewSettings();
            }
        }
        // Every path reaches here with a non-null config, and level 1 is set on it, whichever way
        // it was obtained, before scheduling with the fixed argument 2.
        config.setLevel(1);
        this.store.scheduleDownload(task.getKey(), payloadId, 2, config, options);
    }

    @Override
    public boolean showIfAvailable(final Context context, final long payloadId, final String mode, final DownloadEnvironment callback, final int tag) {
        final ItemRecord adItem = AdCache.InstanceHolder.instance.ads.get(payloadId);
        if (adItem != null) {
            this.store.submitDownload(context, tag, null, adItem.toRequest());
            return true;
        }
        final Task task = AdCache.InstanceHolder.instance.sessions.get(payloadId);
        if (task != null) {
            this.store.submitDownload(context, tag, null, task);
            return true;
        }
        return false;
    }
}
