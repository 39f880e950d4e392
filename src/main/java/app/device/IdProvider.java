package app.device;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

/**
 * One source of the device's advertising id (OAID): a system setting, a content provider or a bound
 * vendor service.
 */
public interface IdProvider {

    boolean isSupported(Context context);

    @Nullable
    @WorkerThread
    IdResult getIdResult(Context context);

    class IdResult {
        public String id;
        public Boolean limited;
    }
}
