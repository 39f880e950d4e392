/*
 * Fills a device-info JSON object with the network operator name and code from TelephonyManager,
 * plus a device identifier. A switch in the init config decides whether that identifier comes from
 * TelephonyManager.getDeviceId() or from the value the app supplied. Returns false when the
 * telephony service is missing or any of these calls throws, and true otherwise.
 */
package app.device;

import android.content.Context;
import android.telephony.TelephonyManager;

import app.crypto2.StringDecoder;

import org.json.JSONObject;

public class OperatorCollector extends DeviceInfoCollector {
    public final Context context;
    public final AppConfig appConfig;

    public OperatorCollector(Context context, AppConfig appConfig) {
        super(true, false);
        this.context = context;
        this.appConfig = appConfig;
    }

    @Override
    public boolean fillInfo(JSONObject info) {
        final TelephonyManager tm = (TelephonyManager)context.getSystemService(StringDecoder.decode(""));
        if (tm != null) {
            try {
                String carrier = tm.getNetworkOperatorName();
                DeviceIdLoader.putIfNotEmpty(info, StringDecoder.decode(""), carrier);
                String opCode = tm.getNetworkOperator();
                DeviceIdLoader.putIfNotEmpty(info, StringDecoder.decode(""), opCode);

                String imei;
                if (appConfig.initConfig.isImeiEnable()) {
                    if (Logger.debug) {
                        Logger.logDebug(StringDecoder.decode(""), null);
                    }
                    imei = tm.getDeviceId();
                } else {
                    // A null app value is turned into an empty string, so putIfNotEmpty never
                    // receives null here.
                    imei = appConfig.initConfig.getAppImei() == null ? "" : appConfig.initConfig.getAppImei();
                }
                DeviceIdLoader.putIfNotEmpty(info, StringDecoder.decode(""), imei);

                return true;
            } catch (Exception e) {
                Logger.logException(e);
                return false;
            }
        }
        return false;
    }
}
