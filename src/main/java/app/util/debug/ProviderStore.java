package app.util.debug;

import android.content.Context;

import app.config2.RemoteConfigManager;
import app.crypto2.StringDecoder;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Saves process data to the config provider.
 */
public class ProviderStore {

    public static final String logTag = StringDecoder.decode("");
    public static final String processKey = StringDecoder.decode("");

    /**
     * Saves the process info to the provider; the info is only put into the map when processEnabled is 1.
     */
    public static void saveToProvider(Context context, int processEnabled,
                                      String processInfo) {
        try {
            Map<String, String> dataMap = new LinkedHashMap<>();
            if (processEnabled == 1) {
                dataMap.put(processKey,processInfo);
            }
            Logger.log(logTag,StringDecoder.decode("")+ processInfo);
            if(RemoteConfigManager.getInstance().provider != null) {
                RemoteConfigManager.getInstance().provider.saveMapToProvider(context,dataMap);
            }
        }catch (Exception e){

        }

    }
}
