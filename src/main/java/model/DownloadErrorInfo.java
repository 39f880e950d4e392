package model;

import org.json.JSONObject;

/** Attribution and source details a download item carries. */
public interface DownloadErrorInfo {
    default void setSecret(String value) {
    }

    default Object getSettings() {
        return null;
    }

    default String getRegion() {
        return null;
    }

    default JSONObject getParams() {
        return null;
    }

    default String getRealm() {
        return null;
    }

    default void setLevel(int level) {
    }

    default String getIssuer() {
        return null;
    }

    default String getAudience() {
        return null;
    }

    default String getScheme() {
        return null;
    }

    default String getToken() {
        return null;
    }

    default int getRank() {
        return 0;
    }

    default boolean isSecure() {
        return false;
    }

    default String getEndpoint() {
        return null;
    }

    default String getLocale() {
        return null;
    }

    default JSONObject getQuery() {
        return null;
    }

    default boolean isActive() {
        return false;
    }

    default String getHost() {
        return null;
    }

    default String getSourceName() {
        return null;
    }

    default String getCampaignId() {
        return null;
    }

    default String getAdvertiserId() {
        return null;
    }

    default String getTitle() {
        return null;
    }

    default String getDescription() {
        return null;
    }

    default String getIconUrl() {
        return null;
    }

    default String getClickUrl() {
        return null;
    }

    default String getLandingUrl() {
        return null;
    }

    default int getPosition() {
        return 0;
    }

    default boolean isVisible() {
        return false;
    }

    default boolean isTracked() {
        return false;
    }

    default String getSummary() {
        return null;
    }

    default Object getExtra() {
        return null;
    }

    default JSONObject getJsonData() {
        return null;
    }

    default JSONObject getMetaData() {
        return null;
    }

    default void setPosition(int pos) {
    }

    default void setSourceName(String name) {
    }
}
