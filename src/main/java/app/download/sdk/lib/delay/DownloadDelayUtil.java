/*
 * Static helpers for the delay flow: one reads whether delay is on for an item, and the other
 * polls for its install. scheduleRetry reschedules itself on the shared executor, one attempt per
 * delay, until the app is installed or the retries run out.
 */
package app.download.sdk.lib.delay;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import app.event.AdEventLogger;
import app.model.item.ItemRecord;
import app.download2.EventReporter;
import app.download2.AppExecutors;
import app.download2.AppUtils;
import app.crypto2.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadDelayUtil {

    /**
     * Whether the delay logic is switched on for the item in its settings.
     */
    public static boolean isDelayEnabled(ItemRecord adItem) {
        final int type = AdEventLogger.getSettings(adItem)
                .optInt(StringDecoder.decode(""),
                MIN_DELAY_TYPE);
        // Only the value 1 turns delay on. The default, MIN_DELAY_TYPE (0), and any other value
        // turn it off.
        return type == 1;
    }

    public static final int MIN_DELAY_TYPE = 0;

    static {
        new Handler(Looper.getMainLooper());
    }

    /**
     * Checks the app state after the configured delay, retrying until the retries run out.
     */
    public static void scheduleRetry(@NonNull final ItemRecord item, final int retries) {
        if (retries <= 0) {
            return;
        }
        final int delay = AdEventLogger.getSettings(item)
                .optInt(StringDecoder.decode(""), 1);
        AppExecutors.InstanceHolder.INSTANCE.executeDelayed(new Runnable() {
            @Override
            public void run() {
                // On install, an event is sent with 1 when the item was marked editable and 2
                // otherwise, and polling stops. If not installed, the count drops by one. With
                // retries 10 and delay 1, the app is checked about ten times over roughly ten
                // seconds.
                if (AppUtils.isInstalled(item.summary)) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.putOpt(StringDecoder.decode(""), item.editable ? 1 : 2);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    EventReporter.InstanceHolder.instance
                            .sendEvent(StringDecoder.decode(""),
                                    jsonObject, item);
                    return;
                }
                scheduleRetry(item, retries - 1);
            }
        }, delay * 1000);
    }
}
