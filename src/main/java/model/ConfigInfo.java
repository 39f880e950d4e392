package model;

/** Display and retry settings a download item carries. */
public interface ConfigInfo {
    default boolean isRequired() {
        return false;
    }

    default int getTimeout() {
        return 0;
    }

    default void setMaxRetries(int count) {
    }

    default boolean isReady() {
        return false;
    }

    default void setEnabled(boolean isEnabled) {
    }

    default int getMaxRetries() {
        return 0;
    }

    default boolean isAutoStart() {
        return false;
    }

    default void setTimeout(int timeout) {
    }

    default boolean isAllowed() {
        return false;
    }

    default boolean isOffline() {
        return false;
    }

    default boolean isDebug() {
        return false;
    }

    default boolean isRetryable() {
        return false;
    }

    default int getTextSize() {
        return 0;
    }

    default int getLineSpacing() {
        return 0;
    }

    default boolean isDarkMode() {
        return false;
    }

    default boolean isNightMode() {
        return false;
    }

    default boolean isShowHeader() {
        return false;
    }

    default boolean isShowFooter() {
        return false;
    }

    default boolean isShowTitle() {
        return false;
    }

    default boolean isShowPageNumber() {
        return false;
    }

    default boolean isLocked() {
        return false;
    }

    default void setLineSpacing(int spacing) {
    }

    default void setTextSize(int size) {
    }

    default void setShowFooter(boolean show) {
    }
}
