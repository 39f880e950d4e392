// Stand-in for the payment-security SDK's check that the device hasn't restarted since the last token
// run (com.alipay.apmobilesecuritysdk.common): the boot time stored then against the current one.
package com.alipay.apmobilesecuritysdk.common;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.apmobilesecuritysdk.storage.DeviceIdStore;

import device.environment.DeviceInfo;

public class a {

    public static boolean a(Context context) {
        return TextUtils.equals(DeviceIdStore.getStoredString(context), String.valueOf(DeviceInfo.getBootTimeMillis()));
    }
}
