/*
 * Builds one DeviceInfo record per process and caches it. getDeviceInfo returns the cached record,
 * or with a context calls createDeviceInfo, which gets the identifier from UtdidManager, adds
 * phone identifiers and a timestamp, and stamps an Adler-32 checksum from computeChecksum.
 * getDeviceInfo locks the class monitor while createDeviceInfo locks a separate object.
 */
package com.ta.utdid2.device;

import android.content.Context;

import app.crypto2.StringDecoder;
import com.ta.utdid2.core.util.MainLaunchCoroutine;
import com.ta.utdid2.core.util.PhoneInfo;

import java.util.zip.Adler32;

public class DeviceInfoProvider
{
    /**
     * Assigned only in getDeviceInfo; when createDeviceInfo returns null this stays null, so a
     * later call tries again.
     */
    public static DeviceInfo cachedInfo;
    /**
     * Monitor held by createDeviceInfo; it is distinct from the class monitor that getDeviceInfo
     * holds.
     */
    public static final Object lock = new Object();

    /**
     * Formats the five fields with a pattern decoded at run time and returns the Adler-32 value of
     * the resulting bytes; a null record or empty formatted text yields 0.
     */
    public static long computeChecksum(DeviceInfo deviceInfo)
    {
        if (deviceInfo != null)
        {
            Object fields[] = new Object[5];
            fields[0] = deviceInfo.getUtdid();
            fields[1] = deviceInfo.getDeviceId();
            fields[2] = deviceInfo.getImei();
            fields[3] = deviceInfo.getImsi();
            fields[4] = deviceInfo.getCreateTimestamp();
            String text = String.format(StringDecoder.decode(""), fields);
            if (!MainLaunchCoroutine.isEmpty(text))
            {
                Adler32 adler32 = new Adler32();
                adler32.reset();
                // getBytes uses the platform default charset, so the checksum depends on it for
                // non-ASCII field values.
                adler32.update(text.getBytes());
                return adler32.getValue();
            }
        }
        return 0L;
    }

    public static DeviceInfo createDeviceInfo(Context context)
    {
        if (context != null)
            synchronized (lock)
            {
                // getValue returns the identifier the manager already holds, or loads or creates
                // one through getOrCreateUtdid.
                String value = UtdidManager.getInstance(context).getValue();
                if (!MainLaunchCoroutine.isEmpty(value))
                {
                    String utdid = value;
                    // Only one trailing newline is removed, matching the trimming that
                    // UtdidManager applies before its length check.
                    if (utdid.endsWith("\n"))
                        utdid = utdid.substring(0, utdid.length() - 1);
                    DeviceInfo deviceInfo = new DeviceInfo();
                    long now = System.currentTimeMillis();
                    String imei = PhoneInfo.getImei(context);
                    String imsi = PhoneInfo.getImsi(context);
                    deviceInfo.setImei(imei);
                    // The IMEI is stored both as the IMEI and as the device id.
                    deviceInfo.setDeviceId(imei);
                    deviceInfo.setCreateTimestamp(now);
                    deviceInfo.setImsi(imsi);
                    deviceInfo.setUtdid(utdid);
                    // Runs last so that every field computeChecksum reads is already set.
                    deviceInfo.setCheckSum(computeChecksum(deviceInfo));
                    return deviceInfo;
                }
            }
        return null;
    }

    public static synchronized DeviceInfo getDeviceInfo(Context context)
    {
        DeviceInfo deviceInfo = cachedInfo;
        if (deviceInfo != null)
            return deviceInfo;
        if (context != null)
        {
            cachedInfo = createDeviceInfo(context);
            return cachedInfo;
        }
        return null;
    }

}
