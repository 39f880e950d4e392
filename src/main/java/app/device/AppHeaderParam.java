/*
 * Builds the app part of a request header by writing fixed values, settings from the init
 * configuration and values saved in two preference stores into the given JSON object. Most
 * optional fields go through DeviceIdLoader.putIfNotEmpty, while the first three are written with
 * plain put. The advertising id comes from the configuration, or from AdvertisingIdCache when the
 * configuration holds none, and stored JSON text is parsed into a nested object.
 */
package app.device;

import android.content.Context;
import android.text.TextUtils;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import app.crypto2.StringDecoder;

public class AppHeaderParam extends DeviceInfoCollector {

    public final Context context;
    public final AppConfig config;

    public AppHeaderParam(Context context, AppConfig config) {
        super(false, false);
        this.context = context;
        this.config = config;
    }

    @Override
    public boolean fillInfo(JSONObject header) throws JSONException {

        // These two values are written on every call; put replaces anything already under the same
        // keys.
        header.put(StringDecoder.decode(""), 336);
        header.put(StringDecoder.decode(""), StringDecoder.decode(""));

        // The channel uses plain put, so a null channel removes the key from the header instead of
        // being skipped.
        header.put(StringDecoder.decode(""), this.config.initConfig.getChannel());

        DeviceIdLoader.putIfNotEmpty(header, StringDecoder.decode(""), this.config.initConfig.getAid());

        DeviceIdLoader.putIfNotEmpty(header, StringDecoder.decode(""), this.config.initConfig.getReleaseBuild());

        DeviceIdLoader.putIfNotEmpty(header, StringDecoder.decode(""), this.config.initConfig.getRegion());

        DeviceIdLoader.putIfNotEmpty(header, StringDecoder.decode(""), this.config.initConfig.getLanguage());

        // This store is read with a null default, while the one below defaults to an empty string.
        DeviceIdLoader.putIfNotEmpty(header, StringDecoder.decode(""), this.config.extraPrefs.getString(StringDecoder.decode(""), null));

        DeviceIdLoader.putIfNotEmpty(header, StringDecoder.decode(""), this.config.prefs.getString(StringDecoder.decode(""), ""));

        DeviceIdLoader.putIfNotEmpty(header, StringDecoder.decode(""), this.config.getHeaderValue());

        DeviceIdLoader.putIfNotEmpty(header, StringDecoder.decode(""), this.config.initConfig.getAliyunUdid());

        // An empty configured id, null or "", triggers the lookup through AdvertisingIdCache; the
        // second check keeps an id that is still empty out of the header.
        String googleAid = this.config.initConfig.getGoogleAid();

        if (TextUtils.isEmpty(googleAid)) {

            googleAid = AdvertisingIdCache.getAdId(this.context, this.config);
        }

        if (!TextUtils.isEmpty(googleAid)) {

            DeviceIdLoader.putIfNotEmpty(header, StringDecoder.decode(""), googleAid);
        }

        Objects.requireNonNull(this.config);
        if (!TextUtils.isEmpty(null)) {

            try {

                header.put(StringDecoder.decode(""), new JSONObject((String) null));
            } catch (Throwable e) {
                Logger.logException(e);
            }
        }

        // A stored value that is not valid JSON makes the JSONObject constructor throw
        // JSONException, which leaves fillInfo before the last field is written.
        String ua = this.config.prefs.getString(StringDecoder.decode(""), null);

        if (ua != null && ua.length() > 0) {
            header.put(StringDecoder.decode(""), new JSONObject(ua));
        }

        String utm = this.config.prefs.getString(StringDecoder.decode(""), null);

        DeviceIdLoader.putIfNotEmpty(header, StringDecoder.decode(""), utm);

        return true;
    }
}
