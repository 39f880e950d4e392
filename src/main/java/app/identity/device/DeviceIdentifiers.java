package app.identity.device;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import com.yxcorp.kuaishou.addfp.android.Orange;

import app.crypto2.StringDecoder;
import device.identifiers.DeviceUtils;
import device.identifiers.IdentifierProvider;
import device.identifiers.PropertyReader;
import device.identifiers.ServiceHolder;
import device.identifiers.ServiceProxy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.ListIterator;
import java.util.Map;

import org.json.JSONObject;

public final class DeviceIdentifiers {
    public static String cachedDeviceId = "";
    public static String cachedEncodedId = "";

    public static String getSimSerial(Context context) {
        String fallback = "";
        try {
            if (!IdentifierProvider.checkAllPermissions(context, new String[]{StringDecoder.decode("")})) {
                return StringDecoder.decode(fallback);
            }
            String serial = "";
            if (Build.VERSION.SDK_INT >= 29) {
                String[] simSerials = DeviceUtils.getSimSerials(context);
                Arrays.sort(simSerials);
                for (int i = 0; i < 2; i++) {
                    String candidate = simSerials[i];
                    if (!TextUtils.isEmpty(candidate) && !candidate.startsWith(StringDecoder.decode(""))) {
                        serial = candidate;
                    }
                }
                return serial;
            }
            try {
                ServiceHolder.context = context;
                PropertyReader reader = ServiceProxy.instance.reader;
                serial = reader.read(StringDecoder.decode(""), reader.handle);
            } catch (Throwable ignored) {
            }
            if (TextUtils.isEmpty(serial) || serial.startsWith(StringDecoder.decode(""))) {
                serial = ((TelephonyManager) context.getSystemService(StringDecoder.decode(""))).getSimSerialNumber();
            }
            if (TextUtils.isEmpty(serial)) {
                return StringDecoder.decode("");
            }
            return serial;
        } catch (Throwable ignored) {
            return StringDecoder.decode(fallback);
        }
    }

    public static String getImei(Context context) {
        String empty = "";
        try {
            if (!IdentifierProvider.checkAllPermissions(context, new String[]{StringDecoder.decode("")}) || Build.VERSION.SDK_INT >= 29) {
                return empty;
            }
            String identifier = empty;
            try {
                ServiceHolder.context = context;
                PropertyReader reader = ServiceProxy.instance.reader;
                identifier = reader.read(StringDecoder.decode(""), reader.handle);
            } catch (Throwable ignored) {
            }
            if (TextUtils.isEmpty(identifier) || identifier.startsWith(StringDecoder.decode(""))) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(StringDecoder.decode(""));
                if (telephonyManager != null) {
                    String deviceId = telephonyManager.getDeviceId();
                    if (TextUtils.isEmpty(deviceId)) {
                        return empty;
                    }
                    return deviceId;
                }
            }
            return identifier;
        } catch (Throwable ignored) {
            return empty;
        }
    }

    public static String getDeviceInfoJson(Context context) {
        String result = StringDecoder.decode("");
        try {
            String settingsString = getSettingsString(context, StringDecoder.decode(""));
            String fileString = "";
            int count = 0;
            if (TextUtils.isEmpty(settingsString)) {
                boolean hasPermission = IdentifierProvider.hasAnyPermission(context,
                        new String[]{StringDecoder.decode(""), StringDecoder.decode("")});
                int utilsValue = DeviceUtils.zeroValue;
                if (hasPermission) {
                    fileString = DeviceInfoCache.getInstance(context).readFromFile(StringDecoder.decode(""));
                    if (!TextUtils.isEmpty(fileString)) {
                        String key = StringDecoder.decode("");
                        try {
                            Settings.System.putString(context.getContentResolver(), key, fileString);
                        } catch (Throwable ignored) {
                        }
                    }
                } else {
                    result = StringDecoder.decode("");
                }
            } else {
                boolean hasPermission = IdentifierProvider.hasAnyPermission(context,
                        new String[]{StringDecoder.decode(""), StringDecoder.decode("")});
                int utilsValue = DeviceUtils.zeroValue;
                if (hasPermission) {
                    fileString = DeviceInfoCache.getInstance(context).readFromFile(StringDecoder.decode(""));
                    if (TextUtils.isEmpty(fileString)) {
                        DeviceInfoCache.writeToFile(context, settingsString);
                    }
                }
            }
            if (!TextUtils.isEmpty(settingsString) || !TextUtils.isEmpty(fileString)) {
                LinkedHashMap linkedHashMap = DeviceInfoCache.getInstance(context).decodeMap(settingsString);
                if (linkedHashMap == null || linkedHashMap.size() == 0) {
                    linkedHashMap = DeviceInfoCache.getInstance(context).decodeMap(fileString);
                }
                if (linkedHashMap != null && linkedHashMap.size() > 0) {
                    // Walk from the last entry backwards, keeping at most ten
                    ListIterator listIterator = new ArrayList(linkedHashMap.entrySet()).listIterator(linkedHashMap.size());
                    JSONObject jsonObject = new JSONObject();
                    while (listIterator.hasPrevious() && count < 10) {
                        try {
                            Map.Entry entry = (Map.Entry) listIterator.previous();
                            if (entry != null) {
                                jsonObject.put((String) entry.getKey(), entry.getValue());
                            }
                            count++;
                        } catch (Throwable ignored) {
                        }
                    }
                    if (jsonObject.length() > 0) {
                        return jsonObject.toString();
                    }
                }
                return result;
            }
        } catch (Throwable ignored) {
            return StringDecoder.decode("");
        }
        result = StringDecoder.decode("");
        return result;
    }

    public static synchronized String getDeviceId() {
        try {
            if (!TextUtils.isEmpty(cachedDeviceId)) {
                return cachedDeviceId;
            }
            String deviceId = Orange.getInstance().getDeviceId();
            StringDecoder.decode("");
            if (!TextUtils.isEmpty(deviceId)) {
                cachedDeviceId = deviceId;
                return deviceId;
            }
        } catch (Throwable ignored) {
            return StringDecoder.decode("");
        }
        return StringDecoder.decode("");
    }

    public static String getSettingsString(Context context, String key) {
        try {
            return Settings.System.getString(context.getContentResolver(), key);
        } catch (Throwable ignored) {
            return "";
        }
    }

    public static synchronized String getObfuscatedDeviceId() {
        try {
            if (!TextUtils.isEmpty(cachedEncodedId)) {
                return cachedEncodedId;
            }
            String deviceId = Orange.getInstance().getDeviceId();
            StringDecoder.decode("");
            if (!TextUtils.isEmpty(deviceId)) {
                // XOR every byte with 0xA5 before Base64 encoding
                byte[] bytes = deviceId.getBytes();
                for (int i = 0; i < bytes.length; i++) {
                    bytes[i] = (byte) (bytes[i] ^ 0xa5);
                }
                cachedEncodedId = new StringBuilder(StringDecoder.decode(""))
                        .append(Base64.encodeToString(bytes, Base64.DEFAULT).replace("", "").replace("", "")).toString();
            }
            if (!TextUtils.isEmpty(cachedEncodedId)) {
                return cachedEncodedId;
            }
        } catch (Throwable ignored) {
        }
        cachedEncodedId = StringDecoder.decode("");
        return cachedEncodedId;
    }
}
