/*
 * Stores one displayable item as public fields and converts it to and from the request,
 * attribution and display-settings objects in this package. An item comes either from fromJson,
 * which reads each field under a key returned by StringDecoder, or from the constructor that
 * copies a Task, a DownloadErrorInfo and a ConfigInfo. The ItemView getters, toRequest,
 * getAttribution and toViewSettings map the same fields back out. Each of them builds a new object
 * per call, so setting fields on the result does not change the record.
 */
package app.model.item;

import app.event.AdEventLogger;
import ad.download.action.AppContextProvider;
import app.crypto2.StringDecoder;
import app.model.info.AdRequest;
import app.model.info.AttributionInfo;
import app.model.info.ViewSettings;
import model.ConfigInfo;
import model.DownloadErrorInfo;
import model.Task;
import payload.CtaInfo;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class ItemRecord implements ItemView {

    public long startTime;
    public String category;
    public String kind;
    public long expireTime;
    public long timestamp;
    public String heading;
    public String summary;
    public String label;
    public String iconUrl;
    public String linkUrl;
    public String url;
    public int downloadId;
    public int index;
    public int group;
    public int mode = 1;
    public long deadline = -1;
    public int type;
    public String tag;
    public boolean collapsed;
    public boolean selectable;
    public boolean draggable;
    public boolean editable;
    public boolean expandable;
    public boolean removable;
    public int level = 1;
    public boolean available = true;
    public boolean starred = false;
    public int rank = 0;
    public int score = 0;
    public long createdAt;
    public long updatedAt;
    public int weight;
    public long firstViewed;
    public long lastViewed;
    public boolean read = false;
    public String id;
    public boolean sticky = false;
    public boolean pinned;
    public boolean enabled = true;
    public boolean loaded = true;
    public boolean showBadge = true;
    public boolean showIcon = true;
    public boolean autoRefresh = true;
    public boolean hidden;
    public boolean archived;
    public transient boolean dirty;
    public long lastAccess;
    public int sortOrder;
    public String displayName;
    public boolean tracked;
    public int count;
    public String token;
    public JSONObject extras;
    /**
     * These are final, so fromJson updates their values with set instead of replacing the objects.
     */
    public final AtomicBoolean loading = new AtomicBoolean(false);
    public final AtomicBoolean refreshing = new AtomicBoolean(false);
    public int viewCount;
    public String caption;

    public ItemRecord() {}

    // Only positive start times are taken over.
    public void setStartTime(long time) {
        // fromJson goes through here, so a zero or negative stored value leaves startTime at 0 on
        // the new record.
        if (time > 0) this.startTime = time;
    }

    /**
     * These getters map to fields with different names: the title is url, the subtitle is heading,
     * the image is summary and the link is iconUrl. Renaming a field therefore means checking
     * these lines too.
     */
    @Override public String getTitle() { return url; }
    @Override public String getSubtitle() { return heading; }
    @Override public String getImageUrl() { return summary; }
    @Override public String getLinkUrl() { return iconUrl; }
    @Override public long getCreateTime() { return timestamp; }
    @Override public long getExpireTime() { return expireTime; }
    @Override public JSONObject getExtras() { return extras; }
    @Override public boolean isEnabled() { return available; }
    @Override public boolean isVisible() { return enabled; }
    @Override public int getStatusCode() { return downloadId; }
    /**
     * Fixed at -1, whatever the fields hold.
     */
    @Override public int getSequence() { return -1; }
    /**
     * Builds a new AttributionInfo on each call from linkUrl, displayName and tracked. These are
     * the three values the task constructor took from DownloadErrorInfo, and the other attribution
     * fields stay at their defaults.
     */
    @Override public DownloadErrorInfo getAttribution() {
        AttributionInfo info = new AttributionInfo();
        info.campaignId = this.linkUrl;
        info.sourceName = this.displayName;
        info.tracked = this.tracked;
        return info;
    }
    @Override public Task getRequest() { return toRequest(); }
    @Override public JSONObject getConfig() { return null; }
    @Override public boolean isClickable() { return tracked; }
    @Override public Object getPayload() { return null; }
    @Override public JSONObject getHeader() { return null; }
    @Override public JSONObject getMeta() { return null; }
    @Override public List<String> getTags() { return null; }
    @Override public int getSlotPosition() { return mode; }
    @Override public String getPlacement() { return displayName; }
    @Override public String getKeyword() { return linkUrl; }
    @Override public ConfigInfo getViewSettings() { return toViewSettings(); }

    // Last access time, or the start time when no access was recorded.
    public long getDisplayTime() {
        // Example: a lastAccess of 0 with a startTime of 1500 gives 1500. A record from the task
        // constructor has both set to the same moment.
        return lastAccess == 0L ? startTime : lastAccess;
    }

    /**
     * Reverses the task constructor's mapping for the display flags: group becomes lineSpacing,
     * index becomes textSize, starred becomes darkMode, autoRefresh becomes showHeader, enabled
     * becomes showFooter, showBadge becomes showTitle and showIcon becomes showPageNumber. Neither
     * collapsed nor nightMode is carried over.
     */
    public ViewSettings toViewSettings() {
        ViewSettings settings = new ViewSettings();
        settings.lineSpacing = this.group;
        settings.textSize = this.index;
        settings.darkMode = this.starred;
        settings.showHeader = this.autoRefresh;
        settings.showFooter = this.enabled;
        settings.showTitle = this.showBadge;
        settings.showPageNumber = this.showIcon;
        return settings;
    }

    /**
     * Rebuilds an AdRequest from the fields the task constructor filled, so a request copied into
     * a record and read back keeps slotId, token, headline, subtitle and the other copied values.
     * adId, priority and payload are not restored.
     */
    public AdRequest toRequest() {
        AdRequest request = new AdRequest();
        request.timestamp = timestamp;
        request.expireTime = expireTime;
        request.enabled = available;
        request.headline = heading;
        request.subtitle = summary;
        // The same JSONObject is shared, not copied, so edits made through the request change this
        // record's extras.
        request.extras = extras;
        request.sequence = this.type;
        request.label = this.kind;
        request.slotId = this.url;
        request.adType = this.count;
        request.token = tag;
        request.placement = this.token;
        request.imageUrl = label;
        // The new CtaInfo is made from iconUrl and id, the two values the constructor read from
        // the task's listener, with null as the third argument.
        request.ctaInfo = new CtaInfo(this.iconUrl, this.id, null);
        return request;
    }

    /**
     * org.json opt methods give 0, false or an empty string for a missing key unless a fallback is
     * passed. Without a fallback, declared defaults such as level 1 become 0. available, mode,
     * rank and autoRefresh keep their defaults through explicit fallbacks.
     */
    public static ItemRecord fromJson(JSONObject json) {
        ItemRecord record = new ItemRecord();
        // On any exception the record is still returned. Fields assigned before the failure keep
        // their values, and the rest stay at their declared defaults.
        try {
            record.timestamp = AdEventLogger.optLong(json, StringDecoder.decode(""));
            record.expireTime = AdEventLogger.optLong(json, StringDecoder.decode(""));
            record.heading = json.optString(StringDecoder.decode(""));
            record.level = json.optInt(StringDecoder.decode(""));
            record.summary = json.optString(StringDecoder.decode(""));
            record.available = json.optBoolean(StringDecoder.decode(""),true);
            record.setStartTime(AdEventLogger.optLong(json, StringDecoder.decode("")));
            record.type = json.optInt(StringDecoder.decode(""));
            record.kind = json.optString(StringDecoder.decode(""));
            record.downloadId = json.optInt(StringDecoder.decode(""));
            record.tracked = json.optBoolean(StringDecoder.decode(""));
            record.viewCount = json.optInt(StringDecoder.decode(""));
            record.linkUrl = json.optString(StringDecoder.decode(""));
            record.displayName = json.optString(StringDecoder.decode(""));
            record.url = json.optString(StringDecoder.decode(""));
            record.starred = json.optBoolean(StringDecoder.decode(""));
            record.loading.set(json.optBoolean(StringDecoder.decode("")));
            record.refreshing.set(json.optBoolean(StringDecoder.decode("")));
            record.sortOrder = json.optInt(StringDecoder.decode(""));
            record.caption = json.optString(StringDecoder.decode(""));
            record.iconUrl = json.optString(StringDecoder.decode(""));
            record.index = json.optInt(StringDecoder.decode(""));
            record.group = json.optInt(StringDecoder.decode(""));
            record.count = json.optInt(StringDecoder.decode(""));
            record.token = json.optString(StringDecoder.decode(""));
            record.label = json.optString(StringDecoder.decode(""));
            record.rank = json.optInt(StringDecoder.decode(""),0);
            record.lastAccess = AdEventLogger.optLong(json, StringDecoder.decode(""));
            record.score = json.optInt(StringDecoder.decode(""));
            record.createdAt = AdEventLogger.optLong(json, StringDecoder.decode(""));
            record.updatedAt = AdEventLogger.optLong(json, StringDecoder.decode(""));
            record.weight = json.optInt(StringDecoder.decode(""));
            record.category = json.optString(StringDecoder.decode(""));
            record.firstViewed = json.optLong(StringDecoder.decode(""));
            record.lastViewed = json.optLong(StringDecoder.decode(""));
            record.read = json.optBoolean(StringDecoder.decode(""));
            record.tag = json.optString(StringDecoder.decode(""));
            record.sticky = json.optBoolean(StringDecoder.decode(""));
            record.pinned = json.optBoolean(StringDecoder.decode(""));
            record.mode = json.optInt(StringDecoder.decode(""),1);
            record.id = json.optString(StringDecoder.decode(""));
            record.autoRefresh = json.optBoolean(StringDecoder.decode(""),true);
            record.collapsed = json.optBoolean(StringDecoder.decode(""));
            // These four flags are stored as integers. A missing key falls back to 1 and gives
            // true, while any other value, such as 0 or 2, gives false.
            record.enabled = json.optInt(StringDecoder.decode(""),1) == 1;
            record.loaded = json.optInt(StringDecoder.decode(""),1) == 1;
            record.showBadge = json.optInt(StringDecoder.decode(""),1) == 1;
            record.showIcon = json.optInt(StringDecoder.decode(""),1) == 1;
            // optJSONObject gives null when the key is absent or does not hold an object, so
            // extras may be null.
            record.extras = json.optJSONObject(StringDecoder.decode(""));
        } catch (Exception e) {
            AppContextProvider.getInstance().reportException(e, StringDecoder.decode(""));
        }
        return record;
    }

    /**
     * Copies a task, its attribution and its display settings into a new record. All three objects
     * are dereferenced, so none of them may be null, and downloadId becomes the value of
     * getStatusCode.
     */
    public ItemRecord(Task task, DownloadErrorInfo taskError, ConfigInfo config, int downloadId) {
        this.timestamp = task.getCreatedAt();
        this.expireTime = task.getTimeout();
        this.heading = task.getBody();
        this.summary = task.getPath();
        this.extras = task.getPayload();
        this.available = task.isUpdated();
        this.type = task.getCode();
        this.kind = task.getType();
        this.url = task.getKey();
        // The listener is optional. Without one, iconUrl and id stay null, and toRequest then
        // builds its CtaInfo from two nulls.
        if (task.getListener() != null) {
            this.iconUrl = task.getListener().iconUrl;
            this.id = task.getListener().id;
        }
        this.count = task.getAttempts();
        this.token = task.getSource();
        this.label = task.getOwner();
        this.tag = task.getTarget();
        this.linkUrl = taskError.getCampaignId();
        this.displayName = taskError.getSourceName();
        this.tracked = taskError.isTracked();
        this.starred = config.isDarkMode();
        this.index = config.getTextSize();
        this.group = config.getLineSpacing();
        this.autoRefresh = config.isShowHeader();
        this.collapsed = config.isLocked();
        this.enabled = config.isShowFooter();
        this.showBadge = config.isShowTitle();
        this.showIcon = config.isShowPageNumber();
        this.downloadId = downloadId;
        // Start time and last access are set to the same moment, so getDisplayTime returns the
        // creation time until lastAccess changes.
        this.startTime = System.currentTimeMillis();
        this.lastAccess = startTime;
        // Takes isCompleted from the task, which an AdRequest computes from its token. toRequest
        // does not carry sticky back.
        this.sticky = task.isCompleted();
    }
}
