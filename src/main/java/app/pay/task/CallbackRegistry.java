/*
 * Holds a process-wide map from string keys to result callbacks; ConcurrentHashMap allows
 * concurrent access and rejects null keys or values.
 */
package app.pay.task;

import android.os.Bundle;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CallbackRegistry {
    public static final Map<String, ResultCallback> callbacks = new ConcurrentHashMap<>();

    public interface ResultCallback {
        void onResult(int code, String status, Bundle result);
    }
}
