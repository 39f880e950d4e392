/*
 * Adapts a Task, a DownloadErrorInfo and a ConfigInfo into the ItemView interface, forwarding each
 * getter to one of the three. Getter names do not always match the field they read: getTitle
 * returns the task's key, getTags its errors and getSequence the error info's position. Every
 * getter except isExpired dereferences its part directly, so it expects the four-argument
 * constructor. The no-argument constructor leaves all parts null.
 */
package app.download.model;

import androidx.annotation.NonNull;

import model.ConfigInfo;
import model.DownloadErrorInfo;
import model.Task;
import app.model.item.ItemView;

import java.util.List;

import org.json.JSONObject;

public class AdItemWrapper implements ItemView {
    /**
     * Zero means unset; isExpired treats a zero startTime as expired.
     */
    public long startTime;
    public Task task;
    public DownloadErrorInfo errorInfo;
    public ConfigInfo configInfo;

    public AdItemWrapper() {
    }

    /**
     * Expired when any part is missing or startTime is 0. Otherwise it is expired only when the
     * task reports updated and startTime is negative, because zero was handled first. For example,
     * startTime 5 with all parts set is never expired.
     */
    public boolean isExpired() {
        if (this.startTime == 0 || this.task == null || this.errorInfo == null || this.configInfo == null)
            return true;
        return this.task.isUpdated() && this.startTime <= 0;
    }

    @Override
    public int getSequence() {
        return this.errorInfo.getPosition();
    }

    @Override
    public String getTitle() {
        return this.task.getKey();
    }

    @Override
    public String getSubtitle() {
        return this.task.getBody();
    }

    @Override
    public String getImageUrl() {
        return this.task.getPath();
    }

    @Override
    public String getLinkUrl() {
        // Returns null instead of failing when the task has no listener.
        return this.task.getListener() != null ? this.task.getListener().linkUrl : null;
    }

    @Override
    public String getPlacement() {
        return this.errorInfo.getSourceName();
    }

    @Override
    public String getKeyword() {
        return this.errorInfo.getCampaignId();
    }

    @Override
    public boolean isClickable() {
        return this.errorInfo.isTracked();
    }

    @Override
    public List<String> getTags() {
        return this.task.getErrors();
    }

    @Override
    public Object getPayload() {
        return this.errorInfo.getExtra();
    }

    @Override
    public JSONObject getConfig() {
        return this.errorInfo.getJsonData();
    }

    @Override
    public long getExpireTime() {
        return this.task.getTimeout();
    }

    @Override
    public JSONObject getMeta() {
        return this.errorInfo.getMetaData();
    }

    @Override
    public boolean isEnabled() {
        return this.task.isUpdated();
    }

    @Override
    public int getSlotPosition() {
        // A line spacing of 2 forces slot 2 whatever the task's progress; any other spacing uses
        // the progress value.
        if (this.configInfo.getLineSpacing() == 2)
            return 2;
        return this.task.getProgress();
    }

    @Override
    public JSONObject getHeader() {
        return this.task.getExtras();
    }

    @Override
    public Task getRequest() {
        return this.task;
    }

    @Override
    public DownloadErrorInfo getAttribution() {
        return this.errorInfo;
    }

    @Override
    public ConfigInfo getViewSettings() {
        return this.configInfo;
    }

    @Override
    public long getCreateTime() {
        return task.getCreatedAt();
    }

    public AdItemWrapper(long startTime, @NonNull Task task, @NonNull DownloadErrorInfo errorInfo, @NonNull ConfigInfo configInfo) {
        this.startTime = startTime;
        this.task = task;
        this.errorInfo = errorInfo;
        this.configInfo = configInfo;
    }

    @Override
    public JSONObject getExtras() {
        return this.task.getPayload();
    }

    @Override
    public boolean isVisible() {
        return this.configInfo.isShowFooter();
    }


    @Override
    public int getStatusCode() {
        // Always 0; this wrapper keeps no status of its own.
        return 0;
    }
}
