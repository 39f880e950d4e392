/*
 * Names seconds as the shared unit for timeout values.
 */
package app.concurrency;

import java.util.concurrent.TimeUnit;

public class TimeoutConfig {
    public static final TimeUnit TIMEOUT_UNIT = TimeUnit.SECONDS;
}
