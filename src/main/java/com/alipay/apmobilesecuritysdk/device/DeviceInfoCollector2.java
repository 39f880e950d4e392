/*
 * Gathers device-level facts into new maps. collectDeviceInfo records a fixed decoded entry, the
 * results of the root and emulator checks, the android.os.Build identity fields, a system property
 * and a value read through DeviceInfo. collectTaskInfo adds its single entry only when ReportTask
 * can be constructed. SignatureBuilder merges the output of both methods into its cache.
 */
package com.alipay.apmobilesecuritysdk.device;

import android.content.Context;
import android.os.Build;

import app.crypto2.StringDecoder;

import com.alipay.apmobilesecuritysdk.log.ReportTask;

import device.environment.DeviceEnvironment;
import device.environment.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

public final class DeviceInfoCollector2 {
    public static synchronized Map<String, String> collectDeviceInfo(Context context) {
        HashMap<String, String> hashMap = new HashMap<>();
        String constantValue = StringDecoder.decode("");
        hashMap.put(StringDecoder.decode(""), constantValue);
        // Each boolean check selects one of two decoded strings, so the map stores a string flag
        // rather than a Boolean; the emulator check on the next line works the same way.
        hashMap.put(StringDecoder.decode(""), new StringBuilder().append(StringDecoder.decode(DeviceEnvironment.hasRootBinary() ? "" : "")).toString());
        hashMap.put(StringDecoder.decode(""), new StringBuilder().append(StringDecoder.decode(DeviceEnvironment.isEmulator(context) ? "" : "")).toString());
        String board = Build.BOARD;
        hashMap.put(StringDecoder.decode(""), board);
        hashMap.put(StringDecoder.decode(""), Build.BRAND);
        hashMap.put(StringDecoder.decode(""), Build.DEVICE);
        hashMap.put(StringDecoder.decode(""), Build.DISPLAY);
        hashMap.put(StringDecoder.decode(""), Build.VERSION.INCREMENTAL);
        hashMap.put(StringDecoder.decode(""), Build.MANUFACTURER);
        hashMap.put(StringDecoder.decode(""), Build.MODEL);
        hashMap.put(StringDecoder.decode(""), Build.PRODUCT);
        hashMap.put(StringDecoder.decode(""), Build.VERSION.RELEASE);
        // Build.VERSION.SDK is the older string form of the API level, kept as text here like the
        // other fields.
        hashMap.put(StringDecoder.decode(""), Build.VERSION.SDK);
        hashMap.put(StringDecoder.decode(""), Build.TAGS);
        hashMap.put(StringDecoder.decode(""), DeviceEnvironment.getSystemProperty());
        hashMap.put(StringDecoder.decode(""), DeviceInfo.readFirstLineValue());
        return hashMap;
    }

    public static synchronized Map<String, String> collectTaskInfo() {
        HashMap<String, String> hashMap = new HashMap<>();
        String key = StringDecoder.decode("");
        try {
            // The entry is only added when ReportTask can be instantiated
            new ReportTask();
            hashMap.put(key, "");
        } catch (Throwable t) {
        }
        // If constructing ReportTask throws, the Throwable is swallowed and the returned map is
        // empty rather than the call failing.
        return hashMap;
    }
}
