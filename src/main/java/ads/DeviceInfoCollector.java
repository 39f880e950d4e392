package ads;

import android.os.Build;

import java.util.Map;

/**
 * 请求拦截器：请求发出前把设备信息（OAID、机型、系统版本）加进请求参数
 */
public class DeviceInfoCollector implements Matcher2 {

    @Override
    public boolean matches(Candidate candidate) {
        InterceptorCallFactory.ChainCall.ChainStep step = (InterceptorCallFactory.ChainCall.ChainStep) candidate;
        if (step.response == null && step.converter.params != null) {
            Map<String, String> params = step.converter.params;
            String oaid = ConfigStore.getInstance().prefs.getString(ConfigStore.SPKEY_OAID, null);
            if (oaid != null) params.put("oaid", oaid);
            params.put("model", Build.MODEL);
            params.put("os_version", Build.VERSION.RELEASE);
        }
        return false;
    }
}
