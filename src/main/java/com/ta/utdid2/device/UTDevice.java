/*
 * Static entry points that return the device identifier as a string, falling back to a decoded
 * default when none is available. getDeviceUtdid goes through the cached DeviceInfo, while
 * getUtdidFromStorage asks UtdidManager directly, reloading from storage on each call. The
 * deprecated methods only delegate.
 */
package com.ta.utdid2.device;

import android.content.Context;

import app.crypto2.StringDecoder;
import com.ta.utdid2.core.util.MainLaunchCoroutine;

public class UTDevice
{
    public static String getDeviceUtdid(Context context)
    {
        DeviceInfo deviceinfo = DeviceInfoProvider.getDeviceInfo(context);
        // A record with an empty identifier is treated like a missing record.
        if (deviceinfo != null && !MainLaunchCoroutine.isEmpty(deviceinfo.getUtdid()))
            return deviceinfo.getUtdid();
        return StringDecoder.decode("");
    }

    @Deprecated
    public static String getUtdid(Context context)
    {
        return getDeviceUtdid(context);
    }

    @Deprecated
    public static String getUtdidForUpdate(Context context)
    {
        return getUtdidFromStorage(context);
    }

    public static String getUtdidFromStorage(Context context)
    {
        // getOrCreateUtdid runs loadUtdid on every call rather than reusing the identifier the
        // manager holds.
        String s = UtdidManager.getInstance(context).getOrCreateUtdid();
        if (s == null || MainLaunchCoroutine.isEmpty(s))
            return StringDecoder.decode("");
        return s;
    }

    public UTDevice()
    {
    }
}
