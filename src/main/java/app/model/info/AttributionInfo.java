/*
 * Carries attribution details for an item as public fields and exposes them through the
 * DownloadErrorInfo interface. Its getters return the same-named fields, while the summary, extra
 * and JSON getters return null. ItemRecord.getAttribution fills only campaignId, sourceName and
 * tracked. The ItemRecord task constructor reads those same three values back, so they are the
 * only ones that survive a round trip through an item.
 */
package app.model.info;

import model.DownloadErrorInfo;

import org.json.JSONObject;

public class AttributionInfo implements DownloadErrorInfo {

    public String sourceName;
    public String campaignId;
    public String advertiserId;
    public String title;
    public String description;
    public String iconUrl;
    public String clickUrl;
    public String landingUrl;
    public int position;
    /**
     * New instances start visible and untracked. ItemRecord.getAttribution overwrites tracked but
     * leaves visible at true.
     */
    public boolean visible = true;
    public boolean tracked = false;

    @Override public String getSourceName() { return sourceName; }
    @Override public String getCampaignId() { return campaignId; }
    @Override public String getAdvertiserId() { return advertiserId; }
    @Override public String getTitle() { return title; }
    @Override public String getDescription() { return description; }
    @Override public String getIconUrl() { return iconUrl; }
    @Override public String getClickUrl() { return clickUrl; }
    @Override public String getLandingUrl() { return landingUrl; }
    @Override public int getPosition() { return position; }
    @Override public boolean isVisible() { return visible; }
    @Override public boolean isTracked() { return tracked; }
    @Override public String getSummary() { return null; }
    @Override public Object getExtra() { return null; }
    @Override public JSONObject getJsonData() { return null; }
    @Override public JSONObject getMetaData() { return null; }

    @Override public void setPosition(int pos) { this.position = pos; }
    @Override public void setSourceName(String name) { this.sourceName = name; }

    /**
     * Each holder starts with its own new instance.
     */
    public final static class AttributionHolder {
        public AttributionInfo info = new AttributionInfo();
    }
}
