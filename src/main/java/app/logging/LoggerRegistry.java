/*
 * Holds a mutable list of Logger instances, which is empty after construction.
 */
package app.logging;

import java.util.ArrayList;
import java.util.List;

public class LoggerRegistry {
    public final List<Logger> loggers;

    public LoggerRegistry() {
        new ThreadLocal<>();
        loggers = new ArrayList<>();
    }

}
