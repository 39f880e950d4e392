package app.config2;

import android.content.Context;

import java.util.Map;

/** Where the traffic config is shared between processes; the app hands one in. */
public interface ConfigProvider {
    void saveMapToProvider(Context context, Map<String, String> values);

    Map<String, String> loadMapFromProvider(Context context);
}
