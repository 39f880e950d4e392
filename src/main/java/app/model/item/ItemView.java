/*
 * Getter-only view of a displayable item: its text and links, timing, flags, and accessors that
 * return it as a request Task, as a DownloadErrorInfo attribution and as ConfigInfo settings.
 * ItemRecord implements it by mapping its public fields onto these getters.
 */
package app.model.item;

import model.ConfigInfo;
import model.DownloadErrorInfo;
import model.Task;

import java.util.List;

import org.json.JSONObject;

public interface ItemView {
    String getTitle();
    String getSubtitle();
    String getImageUrl();
    DownloadErrorInfo getAttribution();
    ConfigInfo getViewSettings();
    long getCreateTime();
    Object getPayload();
    Task getRequest();
    JSONObject getExtras();
    boolean isClickable();
    boolean isVisible();
    boolean isEnabled();
    JSONObject getHeader();
    JSONObject getMeta();
    JSONObject getConfig();
    long getExpireTime();
    String getKeyword();
    String getPlacement();
    String getLinkUrl();
    int getStatusCode();
    int getSequence();
    int getSlotPosition();
    List<String> getTags();
}
