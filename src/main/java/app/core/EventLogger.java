/*
 * Declares info and error logging, each plain or with a tag.
 */
package app.core;

public interface EventLogger {
    void logInfo(String message);

    void logInfoTagged(String tag, String message);

    void logError(String message);

    void logErrorTagged(String tag, String message);
}
