/*
 * Holds one ad request as public fields and exposes it through the Task interface, so code that
 * works on tasks can read it. Most getters return a field whose name differs from the getter's:
 * getKey returns slotId and getBody returns headline. The rest return fixed values or null.
 * ItemRecord.toRequest fills these fields, and the ItemRecord task constructor reads them back
 * through the same getters, so any change to a pairing must be made on both sides.
 */
package app.model.info;

import app.event.AdEventLogger;
import download.settings.DownloadSettings;
import app.ipc.service.DownloadInterceptor;
import model.Task;
import payload.CtaInfo;
import payload.TagInfo;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AdRequest implements Task {

    public String token;
    public String slotId;
    public String placement;
    public String adId;
    public String headline;
    public String subtitle;
    public String imageUrl;
    public CtaInfo ctaInfo;
    public JSONObject extras;
    public String label;
    public int sequence;
    public long timestamp;
    public long expireTime;
    public int priority = 1;
    public int adType;
    public boolean active = true;
    public boolean enabled = true;
    public boolean expired;
    public boolean clickable;
    public DownloadInterceptor payload;

    @Override public String getKey() { return slotId; }
    @Override public String getTarget() { return token; }
    @Override public long getCreatedAt() { return timestamp; }
    /**
     * Reports the active flag, which starts true, so a new request reads as failed until active is
     * set to false.
     */
    @Override public boolean isFailed() { return active; }
    /**
     * Returns a fixed 2. The priority field, which defaults to 1, is read through getProgress
     * instead.
     */
    @Override public int getPriority() { return 2; }
    @Override public String getMessage() { return adId; }
    @Override public String getType() { return label; }
    @Override public int getCode() { return sequence; }
    @Override public String getPath() { return subtitle; }
    @Override public boolean isEnabled() { return expired; }
    @Override public String getBody() { return headline; }
    @Override public boolean isVisible() { return true; }
    @Override public boolean isPaused() { return false; }
    @Override public boolean isSent() { return true; }
    @Override public boolean isReady() { return false; }
    @Override public long getTimeout() { return expireTime; }
    @Override public int getProgress() { return priority; }
    @Override public String getOwner() { return imageUrl; }
    @Override public int getAttempts() { return adType; }
    @Override public String getSource() { return placement; }
    @Override public JSONObject getPayload() { return extras; }
    @Override public boolean isSilent() { return clickable; }
    @Override public TagInfo getState() { return null; }
    @Override public CtaInfo getListener() { return ctaInfo; }
    @Override public boolean isCancelled() { return true; }
    /**
     * Computed on each call from the token and the settings obtained for a null argument. The
     * ItemRecord task constructor stores this result as sticky.
     */
    @Override public boolean isCompleted() { return AdEventLogger.matchesSetting(DownloadSettings.getForJson(null), token); }
    @Override public DownloadInterceptor getPolicy() { return payload; }
    @Override public boolean isUpdated() { return enabled; }
    @Override public String getSubtitle() { return null; }
    @Override public String getTitle() { return null; }
    @Override public String getDetail() { return null; }
    @Override public List<String> getLabels() { return null; }
    @Override public JSONObject getExtras() { return null; }
    @Override public List<String> getErrors() { return null; }
    @Override public String getUrl() { return null; }
    @Override public Map<String, String> getHeaders() { return null; }
    @Override public String getName() { return null; }
    @Override public long getDuration() { return 0; }

    /**
     * Overwrites adId and returns the same instance, so calls can be chained and getMessage
     * afterwards returns the tag.
     */
    @Override public Task withTag(String tag) { this.adId = tag; return this; }

    /**
     * Each holder creates its own new request when it is constructed.
     */
    public static final class AdRequestHolder {
        public AdRequest request = new AdRequest();
    }
}
