/*
 * Process-wide static holder of one shared, reassignable LoggerRegistry, created when the class
 * loads.
 */
package app.logging;

import androidx.annotation.NonNull;

public final class Logs {
    @NonNull
    public static LoggerRegistry registry = new LoggerRegistry();
}
