/*
 * Copies selected entries from the caller's map into a new map under new keys. It also adds a
 * string loaded from DeviceIdStore and writes two keys as empty strings. Each missing source entry
 * becomes an empty string, so every output key except the last, optional one is always present.
 */
package com.alipay.apmobilesecuritysdk.device;

import android.content.Context;

import ads.AppUtils;

import com.alipay.apmobilesecuritysdk.storage.DeviceIdStore;

import app.crypto2.StringDecoder;

import java.util.HashMap;
import java.util.Map;

public final class ParamsCollector {
    public static synchronized Map<String, String> collectParams(Context context, Map<String, String> map) {
        HashMap<String, String> hashMap = new HashMap<>();
        String firstValue = AppUtils.getMapValue(map, StringDecoder.decode(""), "");
        String secondValue = AppUtils.getMapValue(map, StringDecoder.decode(""), "");
        String thirdValue = AppUtils.getMapValue(map, StringDecoder.decode(""), "");
        String fourthValue = AppUtils.getMapValue(map, StringDecoder.decode(""), "");
        String fifthValue = AppUtils.getMapValue(map, StringDecoder.decode(""), "");
        String sixthValue = AppUtils.getMapValue(map, StringDecoder.decode(""), "");
        // Read from storage through the context rather than from the caller's map, so it can
        // differ between apps or installs even when the input map is the same.
        String storedId = DeviceIdStore.getStoredString(context);
        String optionalValue = AppUtils.getMapValue(map, StringDecoder.decode(""), "");
        hashMap.put(StringDecoder.decode(""), firstValue);
        hashMap.put(StringDecoder.decode(""), secondValue);
        hashMap.put(StringDecoder.decode(""), "");
        hashMap.put(StringDecoder.decode(""), storedId);
        hashMap.put(StringDecoder.decode(""), thirdValue);
        hashMap.put(StringDecoder.decode(""), sixthValue);
        hashMap.put(StringDecoder.decode(""), "");
        hashMap.put(StringDecoder.decode(""), fourthValue);
        hashMap.put(StringDecoder.decode(""), fifthValue);
        // Unlike the other entries, this one is written only when non-blank, so its key can be
        // missing here and later from the signature input.
        if (AppUtils.isNotBlank(optionalValue)) {
            hashMap.put(StringDecoder.decode(""), optionalValue);
        }
        return hashMap;
    }
}
