/*
 * Puts the MAC address from the AppLog init config's sensitive-info provider into the shared JSON
 * under a fixed decoded key. It writes only when that config exists and the address is non-empty.
 */
package app.device;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.embedapplog.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

import app.crypto2.StringDecoder;

public class MacAddressCollector extends DeviceInfoCollector {
    public final Context context;

    public MacAddressCollector(Context context, AppConfig config) {
        super(true, false);
        this.context = context;
    }

    /**
     * 收集 MAC 地址
     *
     * @param data json 存储结果
     * @return 是否获取成功
     */
    @Override
    public boolean fillInfo(JSONObject data) throws JSONException {
        String macAddress = "";
        if (AppLog.getInitConfig() != null) {
            macAddress = AppLog.getInitConfig().getSensitiveInfoProvider().getMac();
        }
        if (!TextUtils.isEmpty(macAddress)) {
            data.put(StringDecoder.decode("JyI="), macAddress);
        }
        // Success is reported even when no address was found, so this collector's loaded flag
        // never makes DeviceIdLoader's result invalid.
        return true;
    }


}
