/*
 * Logger that reports every priority and tag as loggable and forwards each message unchanged to
 * its LogSink.
 */
package app.logging;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class DelegatingLogger implements Logger{
    @NonNull public final LogSink delegate;

    public DelegatingLogger(@NonNull LogSink delegate) { this.delegate = delegate; }

    @Override
    public boolean isLoggable(int priority, @Nullable String tag) {
        // Performs no filtering, so callers checking first always go on to log.
        return true;
    }

    @Override
    public void log(int priority, @Nullable String tag, @NonNull String message) {
        delegate.log(priority, tag, message);
    }
}
