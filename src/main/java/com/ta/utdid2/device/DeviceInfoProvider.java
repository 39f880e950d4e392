package com.ta.utdid2.device;

import android.content.Context;

import app.crypto2.StringDecoder;
import com.ta.utdid2.core.util.MainLaunchCoroutine;
import com.ta.utdid2.core.util.PhoneInfo;

import java.util.zip.Adler32;

public class DeviceInfoProvider
{
    public static DeviceInfo cachedInfo;
    public static final Object lock = new Object();

    public static long computeChecksum(DeviceInfo deviceinfo)
    {
        if (deviceinfo != null)
        {
            Object aobj[] = new Object[5];
            aobj[0] = deviceinfo.getUtdid();
            aobj[1] = deviceinfo.getDeviceId();
            aobj[2] = deviceinfo.getImei();
            aobj[3] = deviceinfo.getImsi();
            aobj[4] = deviceinfo.getCreateTimestamp();
            String s = String.format(StringDecoder.decode(""), aobj);
            if (!MainLaunchCoroutine.isEmpty(s))
            {
                Adler32 adler32 = new Adler32();
                adler32.reset();
                adler32.update(s.getBytes());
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
                String s = UtdidManager.getInstance(context).getValue();
                if (!MainLaunchCoroutine.isEmpty(s))
                {
                    String s1 = s;
                    if (s1.endsWith("\n"))
                        s1 = s1.substring(0, s1.length() - 1);
                    DeviceInfo deviceinfo = new DeviceInfo();
                    long l = System.currentTimeMillis();
                    String s2 = PhoneInfo.getImei(context);
                    String s3 = PhoneInfo.getImsi(context);
                    deviceinfo.setImei(s2);
                    deviceinfo.setDeviceId(s2);
                    deviceinfo.setCreateTimestamp(l);
                    deviceinfo.setImsi(s3);
                    deviceinfo.setUtdid(s1);
                    deviceinfo.setCheckSum(computeChecksum(deviceinfo));
                    return deviceinfo;
                }
            }
        return null;
    }

    public static synchronized DeviceInfo getDeviceInfo(Context context)
    {
        DeviceInfo deviceinfo = cachedInfo;
        if (deviceinfo != null)
            return deviceinfo;
        if (context != null)
        {
            cachedInfo = createDeviceInfo(context);
            return cachedInfo;
        }
        return null;
    }

}
