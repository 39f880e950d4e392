package device.identifiers;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

/**
 * Reads a phone property by calling the named getter of the telephony service.
 */
public class PropertyReader {
    public Object handle;

    public String read(String getter, Object target) throws Exception {
        Object service = target;
        if (service == null) {
            Context context = ServiceHolder.context;
            service = context == null ? null : context.getSystemService(TelephonyManager.class);
            handle = service;
        }
        if (service == null) {
            return null;
        }
        Method method = service.getClass().getMethod(getter);
        Object value = method.invoke(service);
        return value == null ? null : value.toString();
    }
}
