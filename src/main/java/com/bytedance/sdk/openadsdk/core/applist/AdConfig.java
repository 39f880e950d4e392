/*
 * Holds the SDK's remotely delivered settings in memory and keeps a copy in one of two backends:
 * CrossProcessStore when MultiProcessUtils reports multi-process mode, otherwise the PrefsStore
 * held in prefs. update parses a server JSON object into the fields, rebuilds the site-rule map
 * and event entries, and then calls saveToPrefs to write everything back. refresh reads the same
 * values back from the active backend in one synchronized pass. Most getters load lazily: a field
 * that still holds its constructor sentinel, or an empty string, is read from storage on first use
 * and then cached. Per-type lookups go through getSiteRule, which returns a rule from the map or
 * builds a default SiteRule for unknown keys.
 */
package com.bytedance.sdk.openadsdk.core.applist;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.core.AppContextHolder;
import com.bytedance.sdk.openadsdk.core.model.PageRecord;
import com.bytedance.sdk.openadsdk.core.widget.webview.cache.WebResourceCache;
import com.bytedance.sdk.openadsdk.downloadnew.appdownload.DownloadHelper;
import com.bytedance.sdk.openadsdk.multipro.MultiProcessUtils;
import com.bytedance.sdk.openadsdk.multipro.store.CrossProcessStore;
import com.bytedance.sdk.openadsdk.persistence.AdCacheStore;

import app.common.outline.calls.ChainedStore;
import app.util2.AppUtils;
import app.util3.Logger;
import app.util3.PrefsStore;
import app.crypto2.StringDecoder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Settings object and SettingsSource implementation. Integer.MAX_VALUE in an int field,
 * 2147483647L in timeWindow, a negative scale and 2.14748365E9f in densityScale all mean "not
 * loaded yet". Each getter compares against exactly one of these values. A new lazily loaded field
 * therefore needs its sentinel set in the constructor and a matching check in its getter. If
 * storage ever holds the sentinel value itself, that getter reads storage again on every call.
 */
public class AdConfig implements SettingsSource {
    private int cacheLimit;
    private int cacheSizeMb;
    private int cacheTtl;
    /**
     * Held in milliseconds. update multiplies the server's value by 1000, and refresh and
     * getTimeWindow fall back to 10000 when nothing is stored.
     */
    private long timeWindow;
    private String nativeConfig;
    private String termsUrl;
    private String privacyUrl;
    private String debugKey;
    private String feedbackUrl;
    private int imageQuality;
    private int minCount;
    private int limit;
    private int blockLimit;
    private int writeInterval;
    private int preloadCount;
    /**
     * Volatile so that a thread calling isRefreshing sees the write made inside the synchronized
     * refresh without taking the object's lock itself.
     */
    private volatile boolean refreshing;
    private int dataMode;
    private int maxSize;
    private int timeoutMs;
    /**
     * Plain HashSet filled only through addBlockedKey. It is read only by createDefaultRule, where
     * it turns muted off for default rules. Rules already parsed into siteRuleMap are not affected
     * by it.
     */
    private final Set<String> blockedKeys;

    private int maxRequests;
    private int requestTimeout;
    private Set<String> enabledSet;
    private Set<String> disabledSet;
    /**
     * Wall-clock milliseconds of the last update, persisted and restored by refresh. A value of 0
     * means no update has run, and getWhitelist and getBlacklist then treat their lists as
     * expired.
     */
    private long updateTime;
    private int pageSize;
    private int debugMode;
    /**
     * A negative value marks "not loaded". getScale keeps rereading storage for as long as the
     * value stays negative.
     */
    private float scale;
    private int statusFlag;
    /**
     * The sentinel is the float nearest to Integer.MAX_VALUE. isFullScreen compares with it using
     * ==, so it must match the constructor's literal exactly.
     */
    private float densityScale;
    private int logEnabled;
    /**
     * The single-process backend. Besides its put and get helpers, clearCachedUrls and saveToPrefs
     * also use its underlying prefs field directly, to remove keys and to write floats.
     */
    private final PrefsStore prefs;
    private int retryCount;
    private int version;

    private int maxRetry;

    private int autoPlay;
    private int loggable;
    private int preloadEnabled;
    private String appId;
    private String landingUrl;
    private String bannerUrl;

    private String appName;
    private String appLabel;
    private Set<String> templateIds;

    /**
     * A CopyOnWriteArrayList, so getEntries can hand out the live list while parseEntries or
     * update clear and refill it. A reader that is iterating works on a snapshot and never sees a
     * ConcurrentModificationException.
     */
    private final List<EventEntry> eventEntries;
    private Set<String> whitelistSet;
    /**
     * Keyed by SiteRule.key. update and refresh fill it directly. getSiteRule fills it lazily
     * while holding the map's own monitor, and only when the map is empty.
     */
    private final Map<String, SiteRule> siteRuleMap;
    private Map<String, FeatureConfig> featureConfigs;

    /**
     * The parsed form of the extra settings object. extraJsonText below is its persisted text
     * form, and refresh and getExtraJson rebuild this object from that text.
     */
    private JSONObject extraJson;

    private String extraJsonText;

    /**
     * Only sentinels are set here, apart from maxRetry 3, version 2, scale -1 and the empty
     * extraJsonText, which act as real starting values. The PrefsStore is obtained from
     * AppContextHolder.getAppContext(), so the application context must already be set up before
     * this object is constructed.
     */
    public AdConfig() {
        this.minCount = Integer.MAX_VALUE;
        this.limit = Integer.MAX_VALUE;
        this.siteRuleMap = new HashMap();
        this.featureConfigs = new HashMap();
        this.blockedKeys = new HashSet();
        // The sets are wrapped as synchronized because refresh and update clear and refill
        // enabledSet and disabledSet in place while other threads may be copying them.
        this.whitelistSet = Collections.synchronizedSet(new HashSet());
        this.eventEntries = new CopyOnWriteArrayList();
        this.writeInterval = Integer.MAX_VALUE;
        this.cacheSizeMb = Integer.MAX_VALUE;
        this.autoPlay = Integer.MAX_VALUE;
        this.loggable = Integer.MAX_VALUE;
        this.extraJson = null;
        this.extraJsonText = "";
        this.dataMode = Integer.MAX_VALUE;
        this.maxSize = Integer.MAX_VALUE;
        this.statusFlag = Integer.MAX_VALUE;
        this.logEnabled = Integer.MAX_VALUE;
        this.updateTime = 0L;
        this.enabledSet = Collections.synchronizedSet(new HashSet());
        this.disabledSet = Collections.synchronizedSet(new HashSet());
        this.retryCount = Integer.MAX_VALUE;
        this.preloadEnabled = Integer.MAX_VALUE;
        this.timeWindow = 2147483647L;
        this.pageSize = Integer.MAX_VALUE;
        this.imageQuality = Integer.MAX_VALUE;
        this.cacheTtl = Integer.MAX_VALUE;
        this.appName = null;
        this.appLabel = null;
        this.timeoutMs = Integer.MAX_VALUE;
        this.requestTimeout = Integer.MAX_VALUE;
        this.templateIds = Collections.synchronizedSet(new HashSet());
        this.debugKey = null;
        this.blockLimit = Integer.MAX_VALUE;
        this.debugMode = Integer.MAX_VALUE;
        this.maxRequests = Integer.MAX_VALUE;
        this.maxRetry = 3;
        this.refreshing = false;
        this.scale = -1.0f;
        this.densityScale = 2.14748365E9f;
        this.preloadCount = Integer.MAX_VALUE;
        this.cacheLimit = Integer.MAX_VALUE;
        this.version = 2;
        this.prefs = PrefsStore.getInstance(StringDecoder.decode(""), AppContextHolder.getAppContext());
    }

    /**
     * Called by update when the server JSON has no object carrying the two URLs. It clears the
     * in-memory copies and also the stored ones. Otherwise getPrivacyUrl and getTermsUrl, which
     * reload whenever their field is empty, would bring back the previous values. In multi-process
     * mode it removes two keys from CrossProcessStore and returns without touching prefs.
     */
    private void clearCachedUrls() {
        this.feedbackUrl = null;
        this.termsUrl = null;
        if (MultiProcessUtils.isMultiProcess()) {
            CrossProcessStore.removeValue(StringDecoder.decode(""), StringDecoder.decode(""));
            CrossProcessStore.removeValue(StringDecoder.decode(""), StringDecoder.decode(""));
            return;
        }
        String firstKey = StringDecoder.decode("");
        // Each removal has its own try block, so a failure on the first key does not stop the
        // second one from being removed. Any error is ignored and the setting simply stays stored.
        try {
            this.prefs.prefs.edit().remove(firstKey).apply();
        } catch (Throwable th) {
        }
        String secondKey = StringDecoder.decode("");
        try {
            this.prefs.prefs.edit().remove(secondKey).apply();
        } catch (Throwable th) {
        }
    }

    /**
     * Builds a SiteRule from one element of the rule array. It returns null for a null object,
     * which is what optJSONObject gives for an element that is not an object, and every caller
     * skips null results. Each missing key falls back to the literal default passed to optInt.
     * Many of these defaults match createDefaultRule, so an empty object behaves much like an
     * unknown key.
     */
    private static SiteRule parseSiteRule(JSONObject json) {
        if (json == null) {
            return null;
        }
        String key = json.optString(StringDecoder.decode(""));
        int visible = json.optInt(StringDecoder.decode(""), 1);
        int mutedFlag = json.optInt(StringDecoder.decode(""), 1);
        int skip = json.optInt(StringDecoder.decode(""), 2);
        int quality = json.optInt(StringDecoder.decode(""), 1);
        int dataLimit = json.optInt(StringDecoder.decode(""), 100);
        int count = json.optInt(StringDecoder.decode(""), 0);
        int timeoutMs = json.optInt(StringDecoder.decode(""), 2);
        int retryLimit = json.optInt(StringDecoder.decode(""), 1);
        int delay = json.optInt(StringDecoder.decode(""), 3);
        int order = json.optInt(StringDecoder.decode(""), -1);
        int height = json.optInt(StringDecoder.decode(""), -1);
        int priority = json.optInt(StringDecoder.decode(""), -1);
        int codeFlag = json.optInt(StringDecoder.decode(""), 2);
        int alpha = json.optInt(StringDecoder.decode(""), 1);
        int fallback = json.optInt(StringDecoder.decode(""), 0);
        int mutedFor = json.optInt(StringDecoder.decode(""), 1500);
        int width = json.optInt(StringDecoder.decode(""), 2);
        int networkRule = json.optInt(StringDecoder.decode(""), -1);
        int bufferSize = json.optInt(StringDecoder.decode(""), 20);
        int maxRetry = json.optInt(StringDecoder.decode(""), -1);
        int duration = json.optInt(StringDecoder.decode(""), 0);
        int typeEnabled = json.optInt(StringDecoder.decode(""), 0);
        int enabledFor = json.optInt(StringDecoder.decode(""), 5);
        boolean enabled = json.optBoolean(StringDecoder.decode(""), false);
        JSONArray headers = json.optJSONArray(StringDecoder.decode(""));
        int secureFlag = json.optInt(StringDecoder.decode(""), 2);
        int limit = json.optInt(StringDecoder.decode(""), 100);
        // muted and code accept only 1 or 2, as checked by isValidFlag, and any other value
        // becomes 1. For example, muted 0 becomes 1, code 5 becomes 1, and code 2 is kept. As a
        // result, a parsed rule can never have muted 0, while a default rule for a blocked key
        // can.
        return SiteRule.create()
            .setKey(key)
            .setVisible(visible)
            .setMuted(isValidFlag(mutedFlag) ? mutedFlag : 1)
            .setSkip(skip)
            .setQuality(quality)
            .setDataLimit(dataLimit)
            .setSiteCount(count)
            .setTimeoutMs(timeoutMs)
            .setRetryLimit(retryLimit)
            .setDelay(delay)
            .setOrder(order)
            .setHeight(height)
            .setCode(isValidFlag(codeFlag) ? codeFlag : 1)
            .setPriority(priority)
            .setAlpha(alpha)
            .setFallback(fallback)
            .setMutedFor(mutedFor)
            .setWidth(width)
            .setNetworkRule(networkRule)
            .setMaxRetry(maxRetry)
            .setBufferSize(bufferSize)
            .setDuration(duration)
            .setTypeEnabled(typeEnabled)
            .setSecureFlag(secureFlag)
            .setLimitFor(limit)
            .setEnabledFor(enabledFor)
            .setHeaders(headers)
            .setEnabled(enabled);
    }

    /**
     * Writes the raw value into statusFlag but returns a normalized one. For example, a server
     * value of 5 leaves statusFlag at 5 for a moment, the method returns 1, and update then
     * assigns that 1 back to the field. Only 0 and 1 survive.
     */
    private int parseStatus(JSONObject json) {
        this.statusFlag = json.optInt(StringDecoder.decode(""), 1);
        return (this.statusFlag == 0 || this.statusFlag == 1) ? this.statusFlag : 1;
    }

    /**
     * Rebuilds eventEntries from stored JSON text. A null string returns at once and leaves the
     * list as it is. The list is cleared only after the text has parsed as an array, so malformed
     * text keeps the old entries. After a successful parse, ServiceLaunchTask is scheduled. Any
     * exception is printed and the scheduling is skipped.
     */
    private void parseEntries(String entriesJson) {
        if (entriesJson == null) {
            return;
        }
        try {
            JSONArray array = new JSONArray(entriesJson);
            this.eventEntries.clear();
            int len = array.length();
            for (int i = 0; i < len; i++) {
                EventEntry entry = new EventEntry();
                JSONObject obj = array.optJSONObject(i);
                entry.id = obj.optString(StringDecoder.decode(""));
                entry.name = obj.optString(StringDecoder.decode(""));
                entry.value = obj.optString(StringDecoder.decode(""));
                entry.count = obj.optInt(StringDecoder.decode(""));
                this.eventEntries.add(entry);
            }
            ServiceLaunchTask.getInstance().schedule();
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Returns the cacheLimit field, loaded once from storage with a default of 5.
     */
    public int getPreloadCount() {
        if (this.cacheLimit == Integer.MAX_VALUE) {
            this.cacheLimit = MultiProcessUtils.isMultiProcess()
                ? CrossProcessStore.getInt(StringDecoder.decode(""), StringDecoder.decode(""), 5)
                : this.prefs.getInt(StringDecoder.decode(""), 5);
        }
        return this.cacheLimit;
    }

    /**
     * Copies enabledSet into a new list, so the caller cannot change the set through the result.
     * With updateTime still 0, the check 0 + 172800000 < now is true, and the method returns null
     * until update or refresh supplies a recent time.
     */
    public List<String> getWhitelist() {
        // Lists older than 48 hours are treated as expired.
        if (this.updateTime + 172800000 < System.currentTimeMillis()) {
            return null;
        }
        ArrayList<String> list = new ArrayList<>();
        for (String s : this.enabledSet) {
            list.add(s);
        }
        return list;
    }

    /**
     * Loaded once from storage, with a default of 0.
     */
    public int getBlockLimit() {
        if (this.blockLimit == Integer.MAX_VALUE) {
            this.blockLimit = MultiProcessUtils.isMultiProcess()
                ? CrossProcessStore.getInt(StringDecoder.decode(""), StringDecoder.decode(""), 0)
                : this.prefs.getInt(StringDecoder.decode(""), 0);
        }
        return this.blockLimit;
    }

    /**
     * Applies the same expiry rule as getWhitelist, but copies disabledSet. It returns null when
     * updateTime is too old.
     */
    public List<String> getBlacklist() {
        if (this.updateTime + 172800000 < System.currentTimeMillis()) {
            return null;
        }
        ArrayList<String> list = new ArrayList<>();
        for (String s : this.disabledSet) {
            list.add(s);
        }
        return list;
    }

    /**
     * Only a stored value of exactly 1 counts as enabled. The default of 0 and any other number
     * read as false.
     */
    public boolean isLogEnabled() {
        if (this.logEnabled == Integer.MAX_VALUE) {
            this.logEnabled = MultiProcessUtils.isMultiProcess()
                ? CrossProcessStore.getInt(StringDecoder.decode(""), StringDecoder.decode(""), 0)
                : this.prefs.getInt(StringDecoder.decode(""), 0);
        }
        return this.logEnabled == 1;
    }

    /**
     * Returns the timeoutMs field, which update reads with a default of 100. It loads lazily like
     * the other int getters.
     */
    public int getImageQuality() {
        if (this.timeoutMs == Integer.MAX_VALUE) {
            this.timeoutMs = MultiProcessUtils.isMultiProcess()
                ? CrossProcessStore.getInt(StringDecoder.decode(""), StringDecoder.decode(""), 100)
                : this.prefs.getInt(StringDecoder.decode(""), 100);
        }
        return this.timeoutMs;
    }

    /**
     * A non-positive value is replaced by 3000 and kept. For example, a stored 0 or -5 becomes
     * 3000 on the first call, and later calls skip both checks.
     */
    public int getTimeout() {
        if (this.requestTimeout == Integer.MAX_VALUE) {
            this.requestTimeout = MultiProcessUtils.isMultiProcess()
                ? CrossProcessStore.getInt(StringDecoder.decode(""), StringDecoder.decode(""), 3000)
                : this.prefs.getInt(StringDecoder.decode(""), 3000);
        }
        if (this.requestTimeout <= 0) {
            this.requestTimeout = 3000;
        }
        return this.requestTimeout;
    }

    /**
     * A negative value is reported as 20, but the field keeps the negative number, so the
     * substitution happens again on every call. A value of 0 is returned as it is.
     */
    public int getMaxRequests() {
        if (this.maxRequests == Integer.MAX_VALUE) {
            this.maxRequests = MultiProcessUtils.isMultiProcess()
                ? CrossProcessStore.getInt(StringDecoder.decode(""), StringDecoder.decode(""), 20)
                : this.prefs.getInt(StringDecoder.decode(""), 20);
        }
        return this.maxRequests < 0 ? 20 : this.maxRequests;
    }

    /**
     * Reloads from storage whenever the set is null or empty, then passes it through copySet,
     * which drops null and empty entries. It returns null when nothing usable is left or when
     * anything throws. Otherwise it returns a fresh array, so changing the array does not change
     * the set.
     */
    public String[] getTemplateIds() {
        try {
            if (this.templateIds == null || this.templateIds.size() == 0) {
                this.templateIds = MultiProcessUtils.isMultiProcess()
                    ? CrossProcessStore.getStringSet(StringDecoder.decode(""), StringDecoder.decode(""), null)
                    : this.prefs.getStringSet(StringDecoder.decode(""), null);
                this.templateIds = copySet(this.templateIds);
                if (this.templateIds == null || this.templateIds.size() == 0) {
                    return null;
                }
            }
            return this.templateIds.toArray(new String[0]);
        } catch (Throwable th) {
            return null;
        }
    }

    /**
     * Returns the imageQuality field, the same field refresh loads with a default of 5.
     */
    public int getRetryCount() {
        if (this.imageQuality == Integer.MAX_VALUE) {
            this.imageQuality = MultiProcessUtils.isMultiProcess()
                ? CrossProcessStore.getInt(StringDecoder.decode(""), StringDecoder.decode(""), 5)
                : this.prefs.getInt(StringDecoder.decode(""), 5);
        }
        return this.imageQuality;
    }

    /**
     * Reloads from storage only while the list is empty. It returns the live CopyOnWriteArrayList
     * rather than a copy, so later updates show up through the same reference.
     */
    public List<EventEntry> getEntries() {
        if (this.eventEntries.isEmpty()) {
            if (MultiProcessUtils.isMultiProcess()) {
                parseEntries(CrossProcessStore.getString(StringDecoder.decode(""), StringDecoder.decode(""), null));
            } else {
                parseEntries(this.prefs.getStringWithDefault(StringDecoder.decode(""), null));
            }
        }
        return this.eventEntries;
    }

    /**
     * Becomes true once refresh has started. Because the field is volatile, this read needs no
     * lock.
     */
    public boolean isRefreshing() {
        return this.refreshing;
    }

    /**
     * Lazily loaded with a default of 0. It is true only when the value is exactly 1.
     */
    public boolean isDebugMode() {
        if (this.debugMode == Integer.MAX_VALUE) {
            this.debugMode = MultiProcessUtils.isMultiProcess()
                ? CrossProcessStore.getInt(StringDecoder.decode(""), StringDecoder.decode(""), 0)
                : this.prefs.getInt(StringDecoder.decode(""), 0);
        }
        return this.debugMode == 1;
    }

    /**
     * Reads the preloadCount field with a default of 1, so with nothing stored the result is true.
     */
    public boolean isPreload() {
        if (this.preloadCount == Integer.MAX_VALUE) {
            this.preloadCount = MultiProcessUtils.isMultiProcess()
                ? CrossProcessStore.getInt(StringDecoder.decode(""), StringDecoder.decode(""), 1)
                : this.prefs.getInt(StringDecoder.decode(""), 1);
        }
        return this.preloadCount == 1;
    }

    public int getVersion() {
        return this.version;
    }

    /**
     * Synchronized, so two refresh calls cannot interleave. update is not synchronized and can
     * still run at the same time as a refresh. Both branches load the same set of fields. The
     * multi-process branch returns early, and the single-process branch reads from prefs.
     */
    @Override
    public synchronized void refresh() {
        this.refreshing = true;
        if (MultiProcessUtils.isMultiProcess()) {
            this.appName = CrossProcessStore.getString(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""));
            this.appLabel = CrossProcessStore.getString(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""));
            this.appId = CrossProcessStore.getString(StringDecoder.decode(""), StringDecoder.decode(""), "");
            this.timeWindow = CrossProcessStore.getLong(StringDecoder.decode(""), StringDecoder.decode(""), 10000L);
            this.pageSize = CrossProcessStore.getInt(StringDecoder.decode(""), StringDecoder.decode(""), 50);
            this.writeInterval = CrossProcessStore.getInt(StringDecoder.decode(""), StringDecoder.decode(""), 1);
            this.cacheSizeMb = CrossProcessStore.getInt(StringDecoder.decode(""), StringDecoder.decode(""), 30);
            this.autoPlay = CrossProcessStore.getInt(StringDecoder.decode(""), StringDecoder.decode(""), 1);
            this.imageQuality = CrossProcessStore.getInt(StringDecoder.decode(""), StringDecoder.decode(""), 5);
            this.cacheTtl = CrossProcessStore.getInt(StringDecoder.decode(""), StringDecoder.decode(""), 3600);
            this.privacyUrl = CrossProcessStore.getString(StringDecoder.decode(""), StringDecoder.decode(""), null);
            this.feedbackUrl = CrossProcessStore.getString(StringDecoder.decode(""), StringDecoder.decode(""), null);
            this.termsUrl = CrossProcessStore.getString(StringDecoder.decode(""), StringDecoder.decode(""), null);
            this.dataMode = CrossProcessStore.getInt(StringDecoder.decode(""), StringDecoder.decode(""), 1);
            this.maxSize = CrossProcessStore.getInt(StringDecoder.decode(""), StringDecoder.decode(""), 5);
            this.landingUrl = CrossProcessStore.getString(StringDecoder.decode(""), StringDecoder.decode(""), null);
            this.bannerUrl = CrossProcessStore.getString(StringDecoder.decode(""), StringDecoder.decode(""), null);
            this.statusFlag = CrossProcessStore.getInt(StringDecoder.decode(""), StringDecoder.decode(""), 1);
            this.retryCount = CrossProcessStore.getInt(StringDecoder.decode(""), StringDecoder.decode(""), 0);
            this.preloadEnabled = CrossProcessStore.getInt(StringDecoder.decode(""), StringDecoder.decode(""), 1);
            this.nativeConfig = CrossProcessStore.getString(StringDecoder.decode(""), StringDecoder.decode(""), null);
            this.debugMode = CrossProcessStore.getInt(StringDecoder.decode(""), StringDecoder.decode(""), 0);
            this.densityScale = CrossProcessStore.getFloat(StringDecoder.decode(""), StringDecoder.decode(""), 1.0f);
            this.logEnabled = CrossProcessStore.getInt(StringDecoder.decode(""), StringDecoder.decode(""), 0);
            this.timeoutMs = CrossProcessStore.getInt(StringDecoder.decode(""), StringDecoder.decode(""), 100);
            this.requestTimeout = CrossProcessStore.getInt(StringDecoder.decode(""), StringDecoder.decode(""), 3000);
            this.maxRequests = CrossProcessStore.getInt(StringDecoder.decode(""), StringDecoder.decode(""), 20);
            this.maxRetry = CrossProcessStore.getInt(StringDecoder.decode(""), StringDecoder.decode(""), 3);
            // The old set is emptied in place and then replaced by a copy of the stored set made
            // by copySet. When nothing is stored, copySet yields an empty HashSet rather than
            // null.
            if (this.templateIds != null) {
                this.templateIds.clear();
            }
            this.templateIds = CrossProcessStore.getStringSet(StringDecoder.decode(""), StringDecoder.decode(""), null);
            this.templateIds = copySet(this.templateIds);
            this.updateTime = CrossProcessStore.getLong(StringDecoder.decode(""), StringDecoder.decode(""), 0L);
            // The whitelist set is cleared and refilled in place, which keeps the synchronized
            // wrapper made in the constructor. An absent or empty stored set leaves it empty.
            this.enabledSet.clear();
            this.minCount = CrossProcessStore.getInt(StringDecoder.decode(""), StringDecoder.decode(""), 0);
            this.limit = CrossProcessStore.getInt(StringDecoder.decode(""), StringDecoder.decode(""), -1);
            this.blockLimit = CrossProcessStore.getInt(StringDecoder.decode(""), StringDecoder.decode(""), 0);
            this.cacheLimit = CrossProcessStore.getInt(StringDecoder.decode(""), StringDecoder.decode(""), 5);
            this.debugKey = CrossProcessStore.getString(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""));
            Set<String> enabledItems = CrossProcessStore.getStringSet(StringDecoder.decode(""), StringDecoder.decode(""), null);
            if (enabledItems != null && !enabledItems.isEmpty()) {
                for (String item : enabledItems) {
                    this.enabledSet.add(item);
                }
            }
            // The blacklist set is handled like the whitelist: cleared in place and refilled only
            // from a non-empty stored set.
            this.disabledSet.clear();
            Set<String> disabledItems = CrossProcessStore.getStringSet(StringDecoder.decode(""), StringDecoder.decode(""), null);
            if (disabledItems != null && !disabledItems.isEmpty()) {
                for (String item : disabledItems) {
                    this.disabledSet.add(item);
                }
            }
            parseEntries(CrossProcessStore.getString(StringDecoder.decode(""), StringDecoder.decode(""), null));
            // The rule map is replaced only when the stored array has at least one element, so an
            // empty stored array keeps the current rules. Parse errors are swallowed. Rules put
            // into the map before the error stay in it.
            String siteRuleJson = CrossProcessStore.getString(StringDecoder.decode(""), StringDecoder.decode(""), null);
            if (!TextUtils.isEmpty(siteRuleJson)) {
                try {
                    JSONArray ruleArray = new JSONArray(siteRuleJson);
                    int len = ruleArray.length();
                    if (len > 0) {
                        this.siteRuleMap.clear();
                        for (int i = 0; i < len; i++) {
                            SiteRule rule = parseSiteRule(ruleArray.optJSONObject(i));
                            if (rule != null) {
                                this.siteRuleMap.put(rule.key, rule);
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
            // extraJson is replaced only when the stored text is non-empty and parses. If parsing
            // fails, the error is printed and the previous object stays, although extraJsonText
            // already holds the newly read text.
            this.extraJsonText = CrossProcessStore.getString(StringDecoder.decode(""), StringDecoder.decode(""), "");
            if (!TextUtils.isEmpty(this.extraJsonText)) {
                try {
                    this.extraJson = new JSONObject(this.extraJsonText);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            this.loggable = CrossProcessStore.getInt(StringDecoder.decode(""), StringDecoder.decode(""), 0);
            this.scale = CrossProcessStore.getFloat(StringDecoder.decode(""), StringDecoder.decode(""), 0.0f);
            this.preloadCount = CrossProcessStore.getInt(StringDecoder.decode(""), StringDecoder.decode(""), 1);
            this.version = CrossProcessStore.getInt(StringDecoder.decode(""), StringDecoder.decode(""), 2);
            // Lets the download component reread its settings now that every field is loaded.
            DownloadHelper.refreshSettings();
            return;
        }
        // The single-process branch mirrors the multi-process one, reading each field from prefs.
        // feedbackUrl and termsUrl use getString, which takes no default argument.
        this.appName = this.prefs.getStringWithDefault(StringDecoder.decode(""), StringDecoder.decode(""));
        this.appLabel = this.prefs.getStringWithDefault(StringDecoder.decode(""), StringDecoder.decode(""));
        this.appId = this.prefs.getStringWithDefault(StringDecoder.decode(""), "");
        this.timeWindow = this.prefs.getLong(StringDecoder.decode(""), 10000L);
        this.pageSize = this.prefs.getInt(StringDecoder.decode(""), 50);
        this.writeInterval = this.prefs.getInt(StringDecoder.decode(""), 1);
        this.cacheSizeMb = this.prefs.getInt(StringDecoder.decode(""), 30);
        this.autoPlay = this.prefs.getInt(StringDecoder.decode(""), 1);
        this.cacheTtl = this.prefs.getInt(StringDecoder.decode(""), 3600);
        this.feedbackUrl = this.prefs.getString(StringDecoder.decode(""));
        this.termsUrl = this.prefs.getString(StringDecoder.decode(""));
        this.imageQuality = this.prefs.getInt(StringDecoder.decode(""), 5);
        this.privacyUrl = this.prefs.getStringWithDefault(StringDecoder.decode(""), null);
        this.dataMode = this.prefs.getInt(StringDecoder.decode(""), 1);
        this.maxSize = this.prefs.getInt(StringDecoder.decode(""), 5);
        this.landingUrl = this.prefs.getStringWithDefault(StringDecoder.decode(""), null);
        this.bannerUrl = this.prefs.getStringWithDefault(StringDecoder.decode(""), null);
        this.statusFlag = this.prefs.getInt(StringDecoder.decode(""), 1);
        this.retryCount = this.prefs.getInt(StringDecoder.decode(""), 0);
        this.preloadEnabled = this.prefs.getInt(StringDecoder.decode(""), 1);
        this.nativeConfig = this.prefs.getStringWithDefault(StringDecoder.decode(""), null);
        this.debugMode = this.prefs.getInt(StringDecoder.decode(""), 0);
        this.densityScale = this.prefs.getFloat(StringDecoder.decode(""), 1.0f);
        this.logEnabled = this.prefs.getInt(StringDecoder.decode(""), 0);
        this.timeoutMs = this.prefs.getInt(StringDecoder.decode(""), 100);
        this.requestTimeout = this.prefs.getInt(StringDecoder.decode(""), 3000);
        this.maxRequests = this.prefs.getInt(StringDecoder.decode(""), 20);
        this.maxRetry = this.prefs.getInt(StringDecoder.decode(""), 3);
        if (this.templateIds != null) {
            this.templateIds.clear();
        }
        this.templateIds = this.prefs.getStringSet(StringDecoder.decode(""), null);
        this.templateIds = copySet(this.templateIds);
        this.updateTime = this.prefs.getLong(StringDecoder.decode(""), 0L);
        this.enabledSet.clear();
        this.minCount = this.prefs.getInt(StringDecoder.decode(""), 0);
        this.limit = this.prefs.getInt(StringDecoder.decode(""), -1);
        this.debugKey = this.prefs.getStringWithDefault(StringDecoder.decode(""), StringDecoder.decode(""));
        this.blockLimit = this.prefs.getInt(StringDecoder.decode(""), 0);
        this.cacheLimit = this.prefs.getInt(StringDecoder.decode(""), 5);
        Set<String> enabledItems = this.prefs.getStringSet(StringDecoder.decode(""), null);
        if (enabledItems != null && !enabledItems.isEmpty()) {
            for (String item : enabledItems) {
                this.enabledSet.add(item);
            }
        }
        this.disabledSet.clear();
        Set<String> disabledItems = this.prefs.getStringSet(StringDecoder.decode(""), null);
        if (disabledItems != null && !disabledItems.isEmpty()) {
            for (String item : disabledItems) {
                this.disabledSet.add(item);
            }
        }
        // The stored entry text may be absent. In that case parseEntries receives null and leaves
        // the current list untouched.
        parseEntries(this.prefs.getStringWithDefault(StringDecoder.decode(""), null));
        // The same rule-map handling as the multi-process branch: the map is cleared only when the
        // stored array has at least one element, and any exception is ignored.
        String siteRuleJson = this.prefs.getStringWithDefault(StringDecoder.decode(""), null);
        if (!TextUtils.isEmpty(siteRuleJson)) {
            try {
                JSONArray ruleArray = new JSONArray(siteRuleJson);
                int len = ruleArray.length();
                if (len > 0) {
                    this.siteRuleMap.clear();
                    for (int i = 0; i < len; i++) {
                        SiteRule rule = parseSiteRule(ruleArray.optJSONObject(i));
                        if (rule != null) {
                            this.siteRuleMap.put(rule.key, rule);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        this.extraJsonText = this.prefs.getStringWithDefault(StringDecoder.decode(""), "");
        if (!TextUtils.isEmpty(this.extraJsonText)) {
            try {
                this.extraJson = new JSONObject(this.extraJsonText);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        this.loggable = this.prefs.getInt(StringDecoder.decode(""), 0);
        this.scale = this.prefs.getFloat(StringDecoder.decode(""), 0.0f);
        this.preloadCount = this.prefs.getInt(StringDecoder.decode(""), 1);
        this.version = this.prefs.getInt(StringDecoder.decode(""), 2);
        DownloadHelper.refreshSettings();
    }

    /**
     * Returns the appLabel field and reloads it whenever it is empty. If storage also gives an
     * empty value, the field is set to a built-in fallback before it is returned.
     */
    @NonNull
    public String getAppName() {
        if (TextUtils.isEmpty(this.appLabel)) {
            this.appLabel = MultiProcessUtils.isMultiProcess()
                ? CrossProcessStore.getString(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""))
                : this.prefs.getStringWithDefault(StringDecoder.decode(""), StringDecoder.decode(""));
            if (TextUtils.isEmpty(this.appLabel)) {
                this.appLabel = StringDecoder.decode("");
            }
        }
        return this.appLabel;
    }

    /**
     * Reads the preloadEnabled field, with a default of 1, so with nothing stored the result is
     * true.
     */
    public boolean isCacheEnabled() {
        if (this.preloadEnabled == Integer.MAX_VALUE) {
            this.preloadEnabled = MultiProcessUtils.isMultiProcess()
                ? CrossProcessStore.getInt(StringDecoder.decode(""), StringDecoder.decode(""), 1)
                : this.prefs.getInt(StringDecoder.decode(""), 1);
        }
        return this.preloadEnabled == 1;
    }

    /**
     * Loaded once from storage, with a default of 1.
     */
    public int getWriteInterval() {
        if (this.writeInterval == Integer.MAX_VALUE) {
            this.writeInterval = MultiProcessUtils.isMultiProcess()
                ? CrossProcessStore.getInt(StringDecoder.decode(""), StringDecoder.decode(""), 1)
                : this.prefs.getInt(StringDecoder.decode(""), 1);
        }
        return this.writeInterval;
    }

    /**
     * Converts the stored megabytes to bytes. The default of 30 gives 30 * 1024 * 1024 = 31457280.
     * The product is computed as an int, so it stays in range only for stored values below 2048.
     */
    public int getCacheSizeBytes() {
        if (this.cacheSizeMb == Integer.MAX_VALUE) {
            this.cacheSizeMb = MultiProcessUtils.isMultiProcess()
                ? CrossProcessStore.getInt(StringDecoder.decode(""), StringDecoder.decode(""), 30)
                : this.prefs.getInt(StringDecoder.decode(""), 30);
        }
        return this.cacheSizeMb * 1024 * 1024;
    }

    /**
     * Returns the feedbackUrl field, which update takes from the first key of the privacy object.
     * While the field is empty, the method reads storage again on every call, so after
     * clearCachedUrls each call goes back to storage.
     */
    public String getPrivacyUrl() {
        if (TextUtils.isEmpty(this.feedbackUrl)) {
            if (MultiProcessUtils.isMultiProcess()) {
                this.feedbackUrl = CrossProcessStore.getString(StringDecoder.decode(""), StringDecoder.decode(""), null);
            } else {
                this.feedbackUrl = this.prefs.getString(StringDecoder.decode(""));
            }
        }
        return this.feedbackUrl;
    }

    /**
     * Same pattern as getPrivacyUrl, for the termsUrl field.
     */
    public String getTermsUrl() {
        if (TextUtils.isEmpty(this.termsUrl)) {
            if (MultiProcessUtils.isMultiProcess()) {
                this.termsUrl = CrossProcessStore.getString(StringDecoder.decode(""), StringDecoder.decode(""), null);
            } else {
                this.termsUrl = this.prefs.getString(StringDecoder.decode(""));
            }
        }
        return this.termsUrl;
    }

    /**
     * The default is an empty string, so while no id is stored, every call goes back to storage.
     */
    public String getAppId() {
        if (TextUtils.isEmpty(this.appId)) {
            this.appId = MultiProcessUtils.isMultiProcess()
                ? CrossProcessStore.getString(StringDecoder.decode(""), StringDecoder.decode(""), "")
                : this.prefs.getStringWithDefault(StringDecoder.decode(""), "");
        }
        return this.appId;
    }

    /**
     * Returns milliseconds. It reads storage only while the field still equals the long sentinel,
     * and falls back to 10000.
     */
    public long getTimeWindow() {
        if (this.timeWindow == 2147483647L) {
            this.timeWindow = MultiProcessUtils.isMultiProcess()
                ? CrossProcessStore.getLong(StringDecoder.decode(""), StringDecoder.decode(""), 10000L)
                : this.prefs.getLong(StringDecoder.decode(""), 10000L);
        }
        return this.timeWindow;
    }

    /**
     * Loaded once from storage, with a default of 50. update reads it from the same sub-object as
     * timeWindow.
     */
    public int getPageSize() {
        if (this.pageSize == Integer.MAX_VALUE) {
            this.pageSize = MultiProcessUtils.isMultiProcess()
                ? CrossProcessStore.getInt(StringDecoder.decode(""), StringDecoder.decode(""), 50)
                : this.prefs.getInt(StringDecoder.decode(""), 50);
        }
        return this.pageSize;
    }

    /**
     * The load default is 0.0, which is not negative, so after one load the stored or default
     * value is cached.
     */
    public float getScale() {
        if (this.scale < 0.0f) {
            this.scale = MultiProcessUtils.isMultiProcess()
                ? CrossProcessStore.getFloat(StringDecoder.decode(""), StringDecoder.decode(""), 0.0f)
                : this.prefs.getFloat(StringDecoder.decode(""), 0.0f);
        }
        return this.scale;
    }

    /**
     * Loaded once from storage, with a default of 5.
     */
    public int getMaxSize() {
        if (this.maxSize == Integer.MAX_VALUE) {
            this.maxSize = MultiProcessUtils.isMultiProcess()
                ? CrossProcessStore.getInt(StringDecoder.decode(""), StringDecoder.decode(""), 5)
                : this.prefs.getInt(StringDecoder.decode(""), 5);
        }
        return this.maxSize;
    }

    /**
     * Returns the landingUrl field and reloads it from storage whenever it is empty.
     */
    public String getIconUrl() {
        if (TextUtils.isEmpty(this.landingUrl)) {
            if (MultiProcessUtils.isMultiProcess()) {
                this.landingUrl = CrossProcessStore.getString(StringDecoder.decode(""), StringDecoder.decode(""), null);
            } else {
                this.landingUrl = this.prefs.getStringWithDefault(StringDecoder.decode(""), null);
            }
        }
        return this.landingUrl;
    }

    /**
     * Returns the bannerUrl field and reloads it from storage whenever it is empty.
     */
    public String getBannerUrl() {
        if (TextUtils.isEmpty(this.bannerUrl)) {
            if (MultiProcessUtils.isMultiProcess()) {
                this.bannerUrl = CrossProcessStore.getString(StringDecoder.decode(""), StringDecoder.decode(""), null);
            } else {
                this.bannerUrl = this.prefs.getStringWithDefault(StringDecoder.decode(""), null);
            }
        }
        return this.bannerUrl;
    }

    /**
     * The assignment inside the condition updates extraJsonText as a side effect. This lazy path
     * reads only CrossProcessStore, in both process modes. A parse failure is printed and null is
     * returned, and the next call tries again.
     */
    public JSONObject getExtraJson() {
        if (this.extraJson == null && !TextUtils.isEmpty(this.extraJsonText = CrossProcessStore.getString(StringDecoder.decode(""), StringDecoder.decode(""), ""))) {
            try {
                this.extraJson = new JSONObject(this.extraJsonText);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return this.extraJson;
    }

    /**
     * Lazily loaded with a default of 0. It is true only when the value is exactly 1.
     */
    public boolean isLoggable() {
        if (this.loggable == Integer.MAX_VALUE) {
            this.loggable = MultiProcessUtils.isMultiProcess()
                ? CrossProcessStore.getInt(StringDecoder.decode(""), StringDecoder.decode(""), 0)
                : this.prefs.getInt(StringDecoder.decode(""), 0);
        }
        return this.loggable == 1;
    }

    /**
     * Goes through getDataMode, which returns statusFlag. The result therefore follows the
     * normalized status value, not the dataMode field.
     */
    public boolean isEnabled() {
        return getDataMode() == 1;
    }

    /**
     * This getter is the one that reads the dataMode field, with a default of 1.
     */
    public boolean isFlagOne() {
        if (this.dataMode == Integer.MAX_VALUE) {
            this.dataMode = MultiProcessUtils.isMultiProcess()
                ? CrossProcessStore.getInt(StringDecoder.decode(""), StringDecoder.decode(""), 1)
                : this.prefs.getInt(StringDecoder.decode(""), 1);
        }
        return this.dataMode == 1;
    }

    /**
     * The stored float is cast to int before it is compared with 1. For example, 1.0 and 1.9 give
     * true, while 0.5 and 2.0 give false.
     */
    public boolean isFullScreen() {
        if (this.densityScale == 2.14748365E9f) {
            this.densityScale = MultiProcessUtils.isMultiProcess()
                ? CrossProcessStore.getFloat(StringDecoder.decode(""), StringDecoder.decode(""), 1.0f)
                : this.prefs.getFloat(StringDecoder.decode(""), 1.0f);
        }
        return ((int) this.densityScale) == 1.0f;
    }

    /**
     * Lazily loaded with a default of 1. It is true only when the value is exactly 1.
     */
    public boolean isAutoPlay() {
        if (this.autoPlay == Integer.MAX_VALUE) {
            this.autoPlay = MultiProcessUtils.isMultiProcess()
                ? CrossProcessStore.getInt(StringDecoder.decode(""), StringDecoder.decode(""), 1)
                : this.prefs.getInt(StringDecoder.decode(""), 1);
        }
        return this.autoPlay == 1;
    }

    /**
     * Loaded once from storage, with a default of 0.
     */
    public int getMinCount() {
        if (this.minCount == Integer.MAX_VALUE) {
            this.minCount = MultiProcessUtils.isMultiProcess()
                ? CrossProcessStore.getInt(StringDecoder.decode(""), StringDecoder.decode(""), 0)
                : this.prefs.getInt(StringDecoder.decode(""), 0);
        }
        return this.minCount;
    }

    /**
     * Loaded once from storage, with a default of -1.
     */
    public int getLimit() {
        if (this.limit == Integer.MAX_VALUE) {
            this.limit = MultiProcessUtils.isMultiProcess()
                ? CrossProcessStore.getInt(StringDecoder.decode(""), StringDecoder.decode(""), -1)
                : this.prefs.getInt(StringDecoder.decode(""), -1);
        }
        return this.limit;
    }

    /**
     * Reloads from storage whenever the field is empty.
     */
    public String getDebugKey() {
        if (TextUtils.isEmpty(this.debugKey)) {
            this.debugKey = MultiProcessUtils.isMultiProcess()
                ? CrossProcessStore.getString(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""))
                : this.prefs.getStringWithDefault(StringDecoder.decode(""), StringDecoder.decode(""));
        }
        return this.debugKey;
    }

    /**
     * Builds a new rule on every call and never adds it to siteRuleMap. Repeated lookups of an
     * unknown key therefore build a new object each time. A key added later through addBlockedKey
     * gets muted 0 from the next lookup on. Fields not set here keep whatever SiteRule.create()
     * gives them.
     */
    private SiteRule createDefaultRule(String key) {
        boolean muted = !this.blockedKeys.contains(key);
        return SiteRule.create()
            .setKey(key)
            .setVisible(1)
            .setMuted(muted ? 1 : 0)
            .setSkip(2)
            .setQuality(1)
            .setDataLimit(100)
            .setSiteCount(0)
            .setRetryLimit(1)
            .setDelay(3)
            .setOrder(-1)
            .setHeight(-1)
            .setCode(2)
            .setPriority(-1)
            .setAlpha(1)
            .setNetworkRule(-1)
            .setMaxRetry(-1)
            .setBufferSize(20)
            .setSecureFlag(2)
            .setLimitFor(100)
            .setEnabledFor(5)
            .setEnabled(false)
            .setHeaders(null);
    }

    /**
     * Sets the appName field, which getAppLabel returns. The change is only in memory until a
     * later update causes saveToPrefs to run.
     */
    public void resetAppName() {
        this.appName = StringDecoder.decode("");
    }

    /**
     * String.valueOf turns a null type into the text "null", which is then looked up like any
     * other key.
     */
    public int getSiteCount(String type) {
        return getSiteRule(String.valueOf(type)).siteCount;
    }

    /**
     * A type of 0 short-circuits to false without a lookup. The rule is read through
     * AppContextHolder.getAdConfig(), so it comes from that instance's map and not necessarily
     * this one's.
     */
    public boolean isVisible(int type) {
        return type != 0 && AppContextHolder.getAdConfig().getSiteRule(String.valueOf(type)).visible == 1;
    }

    /**
     * A null type counts as skipped. Otherwise the type is skipped only when the rule's skip value
     * is 0. Parsed and default rules both default to 2, which means not skipped.
     */
    public boolean isSkipped(String type) {
        if (type == null) {
            return true;
        }
        return AppContextHolder.getAdConfig().getSiteRule(type).skip == 0;
    }

    /**
     * Returns the rule's mutedFor value. For a null tag it returns 1500, the same default
     * parseSiteRule uses.
     */
    public int getDuration(String tag) {
        if (tag == null) {
            return 1500;
        }
        return AppContextHolder.getAdConfig().getSiteRule(tag).mutedFor;
    }

    /**
     * Reads the rule through AppContextHolder.getAdConfig(). Both parsed and default rules default
     * to -1.
     */
    public int getPriority(String type) {
        return AppContextHolder.getAdConfig().getSiteRule(String.valueOf(type)).priority;
    }

    /**
     * Builds one object per resource key that WebResourceCache registers for the type, holding the
     * record's name and content. Keys whose record is missing are skipped, so the result can be an
     * empty array. With no keys the method returns null. Any exception, such as one thrown by put,
     * also returns null.
     */
    public JSONArray getRemoteHeaders(String type) {
        try {
            Set<String> resourceKeys = WebResourceCache.getRequestKeys(type);
            if (resourceKeys != null && resourceKeys.size() != 0) {
                JSONArray result = new JSONArray();
                for (String key : resourceKeys) {
                    PageRecord resource = WebResourceCache.getResource(key);
                    if (resource != null) {
                        JSONObject item = new JSONObject();
                        item.put(StringDecoder.decode(""), resource.getName());
                        item.put(StringDecoder.decode(""), resource.getContent());
                        result.put(item);
                    }
                }
                return result;
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * True only when a rule exists and its cache field is non-null. Any exception during the
     * lookup gives false.
     */
    public boolean hasCache(String type) {
        try {
            SiteRule rule = AppContextHolder.getAdConfig().getSiteRule(String.valueOf(type));
            return (rule == null || rule.cache == null) ? false : true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Reads the width value from this instance's rule.
     */
    public int getWidth(String type) {
        return getSiteRule(String.valueOf(type)).width;
    }

    /**
     * Passes type straight to getSiteRule without String.valueOf. HashMap allows a null key, so a
     * null type ends up with a default rule built for the key null.
     */
    public int getHeight(String type) {
        return getSiteRule(type).height;
    }

    /**
     * A null type returns 0 before any lookup is made.
     */
    public int getAlpha(String type) {
        if (type == null) {
            return 0;
        }
        return AppContextHolder.getAdConfig().getSiteRule(type).alpha;
    }

    /**
     * True only when secureFlag is 0. Both the parse default and the default rule use 2, which
     * gives false.
     */
    public boolean isSecure(String type) {
        return getSiteRule(String.valueOf(type)).secureFlag == 0;
    }

    /**
     * A null type, or a rule with a timeout of 0 or less, gives 20. For example, a rule timeout of
     * -3 becomes 20, and 150 is returned as it is.
     */
    public int getTimeoutMs(String type) {
        if (type == null) {
            return 20;
        }
        int timeout = AppContextHolder.getAdConfig().getSiteRule(type).timeoutMs;
        return timeout > 0 ? timeout : 20;
    }

    /**
     * A null type gives -1, the same value as the order default.
     */
    public int getOrder(String type) {
        if (type == null) {
            return -1;
        }
        return AppContextHolder.getAdConfig().getSiteRule(type).order;
    }

    /**
     * A null type gives -1. Rules parsed without a delay and default rules use 3.
     */
    public int getDelay(String type) {
        if (type == null) {
            return -1;
        }
        return AppContextHolder.getAdConfig().getSiteRule(type).delay;
    }

    /**
     * Affects only default rules built after this call. Rules already parsed into siteRuleMap keep
     * their own muted value.
     */
    public void addBlockedKey(String key) {
        this.blockedKeys.add(key);
    }

    /**
     * Lazily fills the map when it is empty, reading the stored rule array from CrossProcessStore
     * in both process modes. The outer size check runs without a lock, and the second check under
     * the map's monitor makes sure only one thread parses. Parse errors are ignored and leave
     * whatever was added. If the key is still not found, a default rule is returned.
     */
    public SiteRule getSiteRule(String siteKey) {
        if (this.siteRuleMap.size() == 0) {
            String siteRuleJson = CrossProcessStore.getString(StringDecoder.decode(""), StringDecoder.decode(""), null);
            if (!TextUtils.isEmpty(siteRuleJson)) {
                try {
                    synchronized (this.siteRuleMap) {
                        if (this.siteRuleMap.size() == 0) {
                            JSONArray ruleArray = new JSONArray(siteRuleJson);
                            int len = ruleArray.length();
                            if (len > 0) {
                                for (int i = 0; i < len; i++) {
                                    SiteRule parsed = parseSiteRule(ruleArray.optJSONObject(i));
                                    if (parsed != null) {
                                        this.siteRuleMap.put(parsed.key, parsed);
                                    }
                                }
                            }
                        }
                    }
                } catch (Throwable th) {
                }
            }
        }
        SiteRule found = this.siteRuleMap.get(siteKey);
        return found == null ? createDefaultRule(siteKey) : found;
    }

    /**
     * A null type counts as muted. Otherwise the rule's muted value must be 1, which is the
     * default for both parsed rules and unblocked default rules.
     */
    public boolean isMuted(String type) {
        if (type == null) {
            return true;
        }
        return AppContextHolder.getAdConfig().getSiteRule(type).muted == 1;
    }

    /**
     * Unlike the String overload, which returns mutedFor, this overload returns the rule's
     * duration field.
     */
    public int getDuration(int type) {
        return getSiteRule(String.valueOf(type)).duration;
    }

    /**
     * Only levels 0 to 3 are kept, and anything else becomes 2. For example, a rule fallback of 7
     * gives 2 and a fallback of 1 gives 1.
     */
    public int getFallback(int type) {
        int level = getSiteRule(String.valueOf(type)).fallback;
        return (level == 0 || level == 1 || level == 2 || level == 3) ? level : 2;
    }

    public int getCodeGroup(int type) {
        return getSiteRule(String.valueOf(type)).codeGroup;
    }

    public boolean isEnabledFor(int adType) {
        return getSiteRule(String.valueOf(adType)).enabledFor;
    }

    public int getCode(int type) {
        return getSiteRule(String.valueOf(type)).code;
    }

    /**
     * Returns statusFlag, not the dataMode field. When not loaded, it reads storage with a default
     * of 1. After update, the value is always 0 or 1 because parseStatus normalizes it.
     */
    public int getDataMode() {
        if (this.statusFlag == Integer.MAX_VALUE) {
            this.statusFlag = MultiProcessUtils.isMultiProcess()
                ? CrossProcessStore.getInt(StringDecoder.decode(""), StringDecoder.decode(""), 1)
                : this.prefs.getInt(StringDecoder.decode(""), 1);
        }
        return this.statusFlag;
    }

    /**
     * Reads the limitFor value from this instance's rule. Parsed rules and default rules both
     * default to 100.
     */
    public int getLimitFor(int type) {
        return getSiteRule(String.valueOf(type)).limitFor;
    }

    /**
     * Returns the appName field, reloading it from storage when it is empty and falling back to a
     * built-in value when storage is empty too.
     */
    @NonNull
    public String getAppLabel() {
        if (TextUtils.isEmpty(this.appName)) {
            this.appName = MultiProcessUtils.isMultiProcess()
                ? CrossProcessStore.getString(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""))
                : this.prefs.getStringWithDefault(StringDecoder.decode(""), StringDecoder.decode(""));
            if (TextUtils.isEmpty(this.appName)) {
                this.appName = StringDecoder.decode("");
            }
        }
        return this.appName;
    }

    /**
     * True only when the rule's featureFlag is exactly 1.
     */
    public boolean isFeatureEnabled(int type) {
        return getSiteRule(String.valueOf(type)).featureFlag == 1;
    }

    /**
     * Same check as isFeatureEnabled, using the rule's optionFlag field.
     */
    public boolean isOptionEnabled(String type) {
        return getSiteRule(String.valueOf(type)).optionFlag == 1;
    }

    /**
     * Applies a server JSON object. It is not synchronized, unlike refresh. A top-level field
     * missing from the JSON takes its optX default. A field inside a grouped sub-object keeps its
     * current value when that whole sub-object is absent. This applies to the time-window, data,
     * scale, timeout and cache groups. Everything is persisted at the end through saveToPrefs.
     */
    @Override
    public void update(@NonNull JSONObject json) {
        this.debugKey = json.optString(StringDecoder.decode(""), StringDecoder.decode(""));
        this.appName = json.optString(StringDecoder.decode(""), StringDecoder.decode(""));
        this.appLabel = json.optString(StringDecoder.decode(""), StringDecoder.decode(""));
        this.appId = json.optString(StringDecoder.decode(""));
        // The server sends seconds. For example, 10 becomes 10000 ms. If the object is present but
        // the inner key is missing, optLong gives 0, so timeWindow becomes 0.
        JSONObject timeWindowJson = json.optJSONObject(StringDecoder.decode(""));
        if (timeWindowJson != null) {
            this.timeWindow = timeWindowJson.optLong(StringDecoder.decode("")) * 1000;
            this.pageSize = timeWindowJson.optInt(StringDecoder.decode(""));
        }
        this.imageQuality = json.optInt(StringDecoder.decode(""), 5);
        this.cacheTtl = json.optInt(StringDecoder.decode(""), 3600);
        // When the object is present, both URLs are replaced, with empty strings if their keys are
        // missing. When it is absent, clearCachedUrls removes the in-memory and stored copies.
        JSONObject privacyJson = json.optJSONObject(StringDecoder.decode(""));
        if (privacyJson != null) {
            this.feedbackUrl = privacyJson.optString(StringDecoder.decode(""));
            this.termsUrl = privacyJson.optString(StringDecoder.decode(""));
        } else {
            clearCachedUrls();
        }
        this.preloadCount = json.optInt(StringDecoder.decode(""), 1);
        JSONObject dataJson = json.optJSONObject(StringDecoder.decode(""));
        if (dataJson != null) {
            this.dataMode = dataJson.optInt(StringDecoder.decode(""), 1);
            this.maxSize = dataJson.optInt(StringDecoder.decode(""), 5);
        }
        // When the second key is missing, scale takes the density value. For example, a density of
        // 1.5 with no scale key sets both fields to 1.5.
        JSONObject scaleJson = json.optJSONObject(StringDecoder.decode(""));
        if (scaleJson != null) {
            this.densityScale = (float) scaleJson.optDouble(StringDecoder.decode(""), 1.0d);
            this.scale = scaleJson.has(StringDecoder.decode("")) ? (float) scaleJson.optDouble(StringDecoder.decode("")) : this.densityScale;
        }
        this.landingUrl = json.optString(StringDecoder.decode(""));
        this.bannerUrl = json.optString(StringDecoder.decode(""));
        // The status is normalized to 0 or 1 before it is stored, and the log line that follows
        // reports the normalized value.
        this.statusFlag = parseStatus(json);
        Logger.errorWithTag(StringDecoder.decode(""), StringDecoder.decode("") + this.statusFlag);
        this.retryCount = json.optInt(StringDecoder.decode(""), 0);
        this.preloadEnabled = json.optInt(StringDecoder.decode(""), 1);
        this.logEnabled = json.optInt(StringDecoder.decode(""), 0);
        this.timeoutMs = json.optInt(StringDecoder.decode(""), 100);
        JSONObject timeoutJson = json.optJSONObject(StringDecoder.decode(""));
        if (timeoutJson != null) {
            this.requestTimeout = timeoutJson.optInt(StringDecoder.decode(""), 3000);
            this.minCount = timeoutJson.optInt(StringDecoder.decode(""), 0);
            this.limit = timeoutJson.optInt(StringDecoder.decode(""), -1);
            this.blockLimit = timeoutJson.optInt(StringDecoder.decode(""), 0);
            this.debugMode = timeoutJson.optInt(StringDecoder.decode(""), 0);
            this.maxRequests = timeoutJson.optInt(StringDecoder.decode(""), 20);
            this.maxRetry = timeoutJson.optInt(StringDecoder.decode(""), 3);
            this.cacheLimit = timeoutJson.optInt(StringDecoder.decode(""), 5);
            // The set is cleared in place, filled from the array, and then replaced by the new
            // HashSet that copySet returns, without empty entries. Any failure is logged and
            // leaves whatever had been added so far.
            try {
                this.templateIds.clear();
                JSONArray templateArray = timeoutJson.optJSONArray(StringDecoder.decode(""));
                if (templateArray != null && templateArray.length() != 0) {
                    for (int i = 0; i < templateArray.length(); i++) {
                        this.templateIds.add(templateArray.getString(i));
                    }
                }
                this.templateIds = copySet(this.templateIds);
            } catch (Throwable th) {
                Logger.error(StringDecoder.decode("") + th);
            }
        }
        // Stamping the time here keeps the whitelist and blacklist getters returning lists until
        // the expiry window passes.
        this.updateTime = System.currentTimeMillis();
        // An absent array leaves the whitelist empty. Empty strings in the array are skipped.
        this.enabledSet.clear();
        JSONArray whitelistArray = json.optJSONArray(StringDecoder.decode(""));
        if (whitelistArray != null) {
            int len = whitelistArray.length();
            for (int i = 0; i < len; i++) {
                String item = whitelistArray.optString(i);
                if (!TextUtils.isEmpty(item)) {
                    this.enabledSet.add(item);
                }
            }
        }
        // The blacklist follows the same rule: an absent array leaves it empty, and empty strings
        // are skipped.
        this.disabledSet.clear();
        JSONArray blacklistArray = json.optJSONArray(StringDecoder.decode(""));
        if (blacklistArray != null) {
            int len = blacklistArray.length();
            for (int i = 0; i < len; i++) {
                String item = blacklistArray.optString(i);
                if (!TextUtils.isEmpty(item)) {
                    this.disabledSet.add(item);
                }
            }
        }
        // All four cache-group values are read only when their object is present. Otherwise they
        // keep their current values.
        JSONObject cacheJson = json.optJSONObject(StringDecoder.decode(""));
        if (cacheJson != null) {
            this.writeInterval = cacheJson.optInt(StringDecoder.decode(""), 1);
            this.cacheSizeMb = cacheJson.optInt(StringDecoder.decode(""), 30);
            this.autoPlay = cacheJson.optInt(StringDecoder.decode(""), 1);
            this.loggable = cacheJson.optInt(StringDecoder.decode(""), 0);
        }
        // When the key is missing, extraJson becomes null and its text becomes empty, and that
        // empty text is then stored, replacing the stored value.
        this.extraJson = json.optJSONObject(StringDecoder.decode(""));
        if (this.extraJson != null) {
            this.extraJsonText = this.extraJson.toString();
        } else {
            this.extraJsonText = "";
        }
        // entriesJson stays null when the array is absent, and saveToPrefs then leaves the stored
        // entries alone. Elements that are not objects are skipped. ServiceLaunchTask is scheduled
        // whether or not the array was present, unless something threw first.
        String entriesJson = null;
        try {
            JSONArray entryArray = json.optJSONArray(StringDecoder.decode(""));
            if (entryArray != null) {
                entriesJson = entryArray.toString();
                this.eventEntries.clear();
                int len = entryArray.length();
                for (int i = 0; i < len; i++) {
                    EventEntry entry = new EventEntry();
                    JSONObject entryJson = entryArray.optJSONObject(i);
                    if (entryJson != null) {
                        entry.id = entryJson.optString(StringDecoder.decode(""));
                        entry.name = entryJson.optString(StringDecoder.decode(""));
                        entry.value = entryJson.optString(StringDecoder.decode(""));
                        entry.count = entryJson.optInt(StringDecoder.decode(""));
                        this.eventEntries.add(entry);
                    }
                }
            }
            ServiceLaunchTask.getInstance().schedule();
        } catch (Throwable th2) {
            th2.printStackTrace();
        }
        // The map is cleared only for a non-empty array. Each parsed rule is also saved to
        // AdCacheStore under its key, together with its raw JSON. An empty array leaves the map
        // unchanged, but its text "[]" is not empty and is still saved.
        String ruleJson = null;
        JSONArray ruleArray = json.optJSONArray(StringDecoder.decode(""));
        if (ruleArray != null) {
            ruleJson = ruleArray.toString();
            int len = ruleArray.length();
            if (len > 0) {
                this.siteRuleMap.clear();
                for (int i = 0; i < len; i++) {
                    JSONObject ruleJsonObj = ruleArray.optJSONObject(i);
                    SiteRule rule = parseSiteRule(ruleJsonObj);
                    if (rule != null) {
                        this.siteRuleMap.put(rule.key, rule);
                        AdCacheStore.saveObject(rule.key, ruleJsonObj);
                    }
                }
            }
        }
        // A missing version keeps the current value instead of falling back to a constant.
        this.version = json.optInt(StringDecoder.decode(""), this.version);
        DownloadHelper.refreshSettings();
        // Persisting comes last, so storage receives the values after parsing and normalization.
        saveToPrefs(ruleJson, entriesJson);
    }

    /**
     * Writes every field to the active backend. Rule and entry text that is null or empty is
     * skipped, which keeps the stored copies. feedbackUrl and termsUrl are written only when
     * non-null, so after clearCachedUrls they stay removed. privacyUrl and nativeConfig are not
     * set by update, and they are written back only when non-empty.
     */
    private void saveToPrefs(String ruleJson, String entryJson) {
        if (MultiProcessUtils.isMultiProcess()) {
            CrossProcessStore.putString(StringDecoder.decode(""), StringDecoder.decode(""), this.appName);
            CrossProcessStore.putString(StringDecoder.decode(""), StringDecoder.decode(""), this.appLabel);
            CrossProcessStore.putString(StringDecoder.decode(""), StringDecoder.decode(""), this.appId);
            CrossProcessStore.putLong(StringDecoder.decode(""), StringDecoder.decode(""), Long.valueOf(this.timeWindow));
            // Each chained call returns the store name used by the next write.
            String fileName = ChainedStore.putInt(this.pageSize, StringDecoder.decode(""), StringDecoder.decode(""), "");
            fileName = ChainedStore.putInt(this.writeInterval, fileName, StringDecoder.decode(""), "");
            fileName = ChainedStore.putInt(this.cacheSizeMb, fileName, StringDecoder.decode(""), "");
            fileName = ChainedStore.putInt(this.autoPlay, fileName, StringDecoder.decode(""), "");
            fileName = ChainedStore.putInt(this.imageQuality, fileName, StringDecoder.decode(""), "");
            fileName = ChainedStore.putInt(this.cacheTtl, fileName, StringDecoder.decode(""), "");
            fileName = ChainedStore.putInt(this.dataMode, fileName, StringDecoder.decode(""), "");
            fileName = ChainedStore.putInt(this.maxSize, fileName, StringDecoder.decode(""), "");
            fileName = ChainedStore.putInt(this.statusFlag, fileName, StringDecoder.decode(""), "");
            fileName = ChainedStore.putInt(this.retryCount, fileName, StringDecoder.decode(""), "");
            // The name returned by the last putInt in this chain becomes the store for the
            // landingUrl write. The bannerUrl write that follows names its store directly.
            CrossProcessStore.putString(ChainedStore.putInt(this.preloadEnabled, fileName, StringDecoder.decode(""), ""), StringDecoder.decode(""), this.landingUrl);
            CrossProcessStore.putString(StringDecoder.decode(""), StringDecoder.decode(""), this.bannerUrl);
            // A new chain starts here from a directly named store and ends in the store that
            // receives the template id set.
            fileName = ChainedStore.putInt(this.logEnabled, StringDecoder.decode(""), StringDecoder.decode(""), "");
            fileName = ChainedStore.putInt(this.timeoutMs, fileName, StringDecoder.decode(""), "");
            fileName = ChainedStore.putInt(this.requestTimeout, fileName, StringDecoder.decode(""), "");
            fileName = ChainedStore.putInt(this.maxRequests, fileName, StringDecoder.decode(""), "");
            CrossProcessStore.putStringSet(ChainedStore.putInt(this.maxRetry, fileName, StringDecoder.decode(""), ""), StringDecoder.decode(""), this.templateIds);
            CrossProcessStore.putLong(StringDecoder.decode(""), StringDecoder.decode(""), Long.valueOf(this.updateTime));
            CrossProcessStore.putStringSet(StringDecoder.decode(""), StringDecoder.decode(""), this.enabledSet);
            CrossProcessStore.putStringSet(StringDecoder.decode(""), StringDecoder.decode(""), this.disabledSet);
            fileName = ChainedStore.putInt(this.minCount, StringDecoder.decode(""), StringDecoder.decode(""), "");
            fileName = ChainedStore.putInt(this.limit, fileName, StringDecoder.decode(""), "");
            CrossProcessStore.putString(ChainedStore.putInt(this.blockLimit, fileName, StringDecoder.decode(""), ""), StringDecoder.decode(""), this.debugKey);
            CrossProcessStore.putString(StringDecoder.decode(""), StringDecoder.decode(""), this.extraJsonText);
            CrossProcessStore.putInt(StringDecoder.decode(""), StringDecoder.decode(""), Integer.valueOf(this.loggable));
            if (this.feedbackUrl != null) {
                CrossProcessStore.putString(StringDecoder.decode(""), StringDecoder.decode(""), this.feedbackUrl);
            }
            if (this.termsUrl != null) {
                CrossProcessStore.putString(StringDecoder.decode(""), StringDecoder.decode(""), this.termsUrl);
            }
            if (!TextUtils.isEmpty(entryJson)) {
                CrossProcessStore.putString(StringDecoder.decode(""), StringDecoder.decode(""), entryJson);
            }
            if (!TextUtils.isEmpty(ruleJson)) {
                CrossProcessStore.putString(StringDecoder.decode(""), StringDecoder.decode(""), ruleJson);
            }
            if (!TextUtils.isEmpty(this.privacyUrl)) {
                CrossProcessStore.putString(StringDecoder.decode(""), StringDecoder.decode(""), this.privacyUrl);
            }
            if (!TextUtils.isEmpty(this.nativeConfig)) {
                CrossProcessStore.putString(StringDecoder.decode(""), StringDecoder.decode(""), this.nativeConfig);
            }
            CrossProcessStore.putFloat(StringDecoder.decode(""), StringDecoder.decode(""), Float.valueOf(this.scale));
            CrossProcessStore.putFloat(ChainedStore.putInt(this.debugMode, StringDecoder.decode(""), StringDecoder.decode(""), ""), StringDecoder.decode(""), Float.valueOf(this.densityScale));
            fileName = ChainedStore.putInt(this.preloadCount, StringDecoder.decode(""), StringDecoder.decode(""), "");
            CrossProcessStore.putInt(ChainedStore.putInt(this.cacheLimit, fileName, StringDecoder.decode(""), ""), StringDecoder.decode(""), Integer.valueOf(this.version));
            return;
        }
        // The single-process branch writes each field through the PrefsStore put helpers, in one
        // call per key.
        this.prefs.putString(StringDecoder.decode(""), this.appName);
        this.prefs.putString(StringDecoder.decode(""), this.appLabel);
        this.prefs.putString(StringDecoder.decode(""), this.appId);
        this.prefs.putLong(StringDecoder.decode(""), this.timeWindow);
        this.prefs.putInt(StringDecoder.decode(""), this.pageSize);
        this.prefs.putInt(StringDecoder.decode(""), this.writeInterval);
        this.prefs.putInt(StringDecoder.decode(""), this.cacheSizeMb);
        this.prefs.putInt(StringDecoder.decode(""), this.autoPlay);
        this.prefs.putInt(StringDecoder.decode(""), this.cacheTtl);
        this.prefs.putInt(StringDecoder.decode(""), this.dataMode);
        this.prefs.putInt(StringDecoder.decode(""), this.maxSize);
        this.prefs.putString(StringDecoder.decode(""), this.landingUrl);
        this.prefs.putString(StringDecoder.decode(""), this.bannerUrl);
        this.prefs.putInt(StringDecoder.decode(""), this.statusFlag);
        this.prefs.putInt(StringDecoder.decode(""), this.retryCount);
        this.prefs.putInt(StringDecoder.decode(""), this.preloadEnabled);
        this.prefs.putInt(StringDecoder.decode(""), this.logEnabled);
        this.prefs.putInt(StringDecoder.decode(""), this.timeoutMs);
        this.prefs.putInt(StringDecoder.decode(""), this.requestTimeout);
        this.prefs.putInt(StringDecoder.decode(""), this.maxRequests);
        this.prefs.putInt(StringDecoder.decode(""), this.maxRetry);
        this.prefs.putStringSet(StringDecoder.decode(""), this.templateIds);
        this.prefs.putLong(StringDecoder.decode(""), this.updateTime);
        this.prefs.putStringSet(StringDecoder.decode(""), this.enabledSet);
        this.prefs.putStringSet(StringDecoder.decode(""), this.disabledSet);
        this.prefs.putInt(StringDecoder.decode(""), this.minCount);
        this.prefs.putInt(StringDecoder.decode(""), this.limit);
        this.prefs.putString(StringDecoder.decode(""), this.debugKey);
        this.prefs.putInt(StringDecoder.decode(""), this.blockLimit);
        this.prefs.putString(StringDecoder.decode(""), this.extraJsonText);
        this.prefs.putInt(StringDecoder.decode(""), this.loggable);
        if (this.feedbackUrl != null) {
            this.prefs.putString(StringDecoder.decode(""), this.feedbackUrl);
        }
        if (this.termsUrl != null) {
            this.prefs.putString(StringDecoder.decode(""), this.termsUrl);
        }
        this.prefs.putInt(StringDecoder.decode(""), this.imageQuality);
        if (!TextUtils.isEmpty(entryJson)) {
            this.prefs.putString(StringDecoder.decode(""), entryJson);
        }
        if (!TextUtils.isEmpty(ruleJson)) {
            this.prefs.putString(StringDecoder.decode(""), ruleJson);
        }
        if (!TextUtils.isEmpty(this.privacyUrl)) {
            this.prefs.putString(StringDecoder.decode(""), this.privacyUrl);
        }
        if (!TextUtils.isEmpty(this.nativeConfig)) {
            this.prefs.putString(StringDecoder.decode(""), this.nativeConfig);
        }
        // The two floats are written through the raw preferences editor with apply, which saves to
        // disk in the background. Any failure is ignored.
        String scaleKey = StringDecoder.decode("");
        float scaleValue = this.scale;
        try {
            this.prefs.prefs.edit().putFloat(scaleKey, scaleValue).apply();
        } catch (Throwable th) {
        }
        this.prefs.putInt(StringDecoder.decode(""), this.debugMode);
        String densityKey = StringDecoder.decode("");
        float densityValue = this.densityScale;
        try {
            this.prefs.prefs.edit().putFloat(densityKey, densityValue).apply();
        } catch (Throwable th) {
        }
        this.prefs.putInt(StringDecoder.decode(""), this.preloadCount);
        this.prefs.putInt(StringDecoder.decode(""), this.cacheLimit);
        this.prefs.putInt(StringDecoder.decode(""), this.version);
    }

    /**
     * False only for level 0. For example, a rule fallback of 7 is normalized to 2 by getFallback,
     * so the result is true.
     */
    public boolean hasFallback(int type) {
        return getFallback(type) != 0;
    }

    /**
     * networkRule 1 requires Wi-Fi. networkRule 2 requires any network type other than 0. Every
     * other value, including the -1 of default rules, gives false.
     */
    public boolean isTrackable(String adType) {
        int networkRule = AppContextHolder.getAdConfig().getSiteRule(String.valueOf(adType)).networkRule;
        if (networkRule != 1) {
            if (networkRule != 2) {
                return false;
            }
            return AppUtils.getNetworkType(AppContextHolder.getAppContext()) != 0;
        }
        return AppUtils.isWifiConnected(AppContextHolder.getAppContext());
    }

    /**
     * A null type, or a rule value of -1, falls back to defaultLimit. For example, a group request
     * gets 20 and a single request gets 5. Parsed rules without the key and default rules both use
     * 1.
     */
    public int getRetryLimit(String adType, boolean isGroup) {
        if (adType == null) {
            return defaultLimit(isGroup);
        }
        int limit = AppContextHolder.getAdConfig().getSiteRule(adType).retryLimit;
        return limit == -1 ? defaultLimit(isGroup) : limit;
    }

    /**
     * Every path returns a new HashSet, including the null-input and exception paths, so callers
     * can store the result without a null check. Null and empty strings are dropped. The result is
     * not synchronized, so templateIds holds a plain HashSet after refresh, update or
     * getTemplateIds replace it.
     */
    public static Set<String> copySet(Set<String> source) {
        try {
            Set<String> result;
            if (source == null) {
                result = new HashSet<>();
            } else {
                result = new HashSet<>();
                for (String item : source) {
                    if (!TextUtils.isEmpty(item)) {
                        result.add(item);
                    }
                }
            }
            return result;
        } catch (Throwable th) {
            return new HashSet<>();
        }
    }

    /**
     * Group requests get 20 and single requests get 5.
     */
    private int defaultLimit(boolean isGroup) {
        return isGroup ? 20 : 5;
    }

    /**
     * Used by parseSiteRule to keep muted and code within 1 and 2.
     */
    private static boolean isValidFlag(int value) {
        return value == 1 || value == 2;
    }
}
