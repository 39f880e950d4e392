package ad.download.action;

import android.os.Handler;

import app.crypto2.StringDecoder;

import org.json.JSONObject;

/**
 * Manages feature switches for download-related logic.
 * <p>
 * This class provides a central point to check whether a download-related feature
 * is enabled in the application settings. It implements the Singleton pattern.
 * </p>
 */
public class FeatureSwitch {
    /**
     * Singleton instance of FeatureSwitch.
     */
    public volatile static FeatureSwitch instance;

    /**
     * Handler, initially unset.
     */
    public Handler handler = null;
    /**
     * Returns the singleton instance, creating it if necessary.
     *
     * @return the singleton instance of {@link FeatureSwitch}
     */
    public static FeatureSwitch getInstance() {
        if (instance == null) {
            synchronized (FeatureSwitch.class) {
                if (instance == null) {
                    instance = new FeatureSwitch();
                }
            }
        }
        return instance;
    }

    /**
     * Checks if the feature is enabled based on application settings.
     *
     * @return {@code true} if the feature is enabled, {@code false} otherwise
     */
    public boolean isEnabled() {
        JSONObject settings = ActionDialog.getSettings();
        return settings.optInt(StringDecoder.decode(""),
                0) == 1;
    }

}
