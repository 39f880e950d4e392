package app.report2;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Xml;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.xmlpull.v1.XmlPullParser;

import app.event.AdEventLogger;
import app.crypto2.StringDecoder;
import app.text.StringAppender;

public final class DeviceInfo3 {

    public static String systemSettingId = "";
    public static String storedId = "";
    public static volatile boolean canReadStored = true;
    public static String legacyId;
    public static String deviceId = "";
    public static boolean failed = false;
    public static String androidId = "";
    public static String serial = "";
    public static String macAddress = "";
    public static String screenSize = "";
    public static String imei = "";
    public static String meid = "";
    public static int slotCount = -1;
    public static String slotIds = "";
    public static String uuid = "";
    public static long totalStorage = 0;
    public static int spareCounter = 0;
    public static String unusedValue;
    public static String imsi = "";

    // Reads a vendor-specific identifier, the source depends on the manufacturer.
    public static String readVendorId(Context context) {
        Class<?> aClass;
        Object instance;
        if (Codec.decodeAfterPrefix(StringDecoder.decode("")).equalsIgnoreCase(Build.MANUFACTURER)) {
            try {
                aClass = Class.forName(Codec.decodeAfterPrefix(StringDecoder.decode("")));
                instance = aClass.newInstance();
                Method method = aClass.getMethod(Codec.decodeAfterPrefix(StringDecoder.decode("")), new Class[]{Context.class});
                Object reflectResult = method.invoke(instance, new Object[]{context});
                if (reflectResult != null) {
                    deviceId = (String) reflectResult;
                }
                return deviceId;
            } catch (Throwable e) {
                CrashReporter2.reportThrowable(e, StringDecoder.decode(""), StringDecoder.decode(""));
                failed = true;
                return deviceId;
            }
        }
        if (Codec.decodeAfterPrefix(StringDecoder.decode("")).equalsIgnoreCase(Build.MANUFACTURER)) {
            try {
                ContentResolver contentResolver = context.getContentResolver();
                Uri uri = Uri.parse(Codec.decodeAfterPrefix(StringDecoder.decode("")));
                Cursor query = contentResolver.query(uri, null, null, null, null);
                if (query != null) {
                    while (query.moveToNext()) {
                        int columnCount = query.getColumnCount();
                        for (int i = 0; i < columnCount; i = i + 1) {
                            String column = Codec.decodeAfterPrefix(StringDecoder.decode(""));
                            String columnName = query.getColumnName(i);
                            if (column.equals(columnName)) {
                                deviceId = query.getString(i);
                                break;
                            }
                        }
                    }
                }
            } catch (Throwable e) {
                failed = true;
                CrashReporter2.reportThrowable(e, StringDecoder.decode(""), StringDecoder.decode(""));
            }
            return deviceId;
        }
        if (Codec.decodeAfterPrefix(StringDecoder.decode("")).equalsIgnoreCase(Build.MANUFACTURER)) {
            bindVendorIdService(context, 2);
            return deviceId;
        }
        if (Codec.decodeAfterPrefix(StringDecoder.decode("")).equalsIgnoreCase(Build.MANUFACTURER)) {
            bindVendorIdService(context, 4);
            return deviceId;
        }
        if (!Codec.decodeAfterPrefix(StringDecoder.decode("")).equalsIgnoreCase(Build.MANUFACTURER) && !Codec.decodeAfterPrefix(StringDecoder.decode("")).equalsIgnoreCase(Build.MANUFACTURER)) {
            failed = true;
            return deviceId;
        }
        bindVendorIdService(context, 5);
        return deviceId;
    }

    public static String getOrCreateUuid(Context context) {
        if (!TextUtils.isEmpty(uuid)) {
            return uuid;
        }
        try {
            String encryptedUuid = PrefsHelper.readPref(context, StringDecoder.decode(""), StringDecoder.decode(""), "");
            if (TextUtils.isEmpty(encryptedUuid)) {
                uuid = new StringBuilder(StringDecoder.decode(""))
                        .append(UUID.randomUUID().toString().replace(StringDecoder.decode(""), "").toLowerCase())
                        .toString();
                SharedPreferences.Editor edit = PrefsHelper.getEditor(context, StringDecoder.decode(""));
                String key = StringDecoder.decode("");
                String encoded = Codec.encodeWithPrefix(uuid);
                if (edit != null && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(encoded)) {
                    try {
                        edit.putString(key, encoded);
                    } catch (Throwable e) {
                        CrashReporter2.reportThrowable(e, StringDecoder.decode(""), StringDecoder.decode(""));
                    }
                }
                PrefsHelper.saveEditor(edit);
            } else {
                uuid = Codec.decodeAfterPrefix(encryptedUuid);
            }
        } catch (Throwable e2) {
        }
        return uuid;
    }

    // Decrypts the identifier kept on storage, or in the preferences when no file is found.
    public static String readStoredId(Context context) {
        if (!canReadStored) {
            return "";
        }
        String uniqueValue = "";
        String storedValue = "";
        try {
            uniqueValue = readIdFromStorageFile(context);
        } catch (Throwable e) {
        }
        try {
            if (!TextUtils.isEmpty(uniqueValue)) {
                storedValue = uniqueValue;
            } else {
                storedValue = context.getSharedPreferences(Codec.decodeAfterPrefix(StringDecoder.decode("")), Context.MODE_PRIVATE).getString(AdEventLogger.keyOf(Codec.decodeAfterPrefix(StringDecoder.decode(""))), "");
            }
        } catch (Throwable e2) {
        }
        if (TextUtils.isEmpty(storedValue)) {
            canReadStored = false;
            return "";
        }
        try {
            byte[] bytes = Codec.decodeAfterPrefix(StringDecoder.decode("")).getBytes(StringDecoder.decode(""));
            byte[] data = CipherUtil.decode(storedValue);
            String key = Codec.decodeAfterPrefix(StringDecoder.decode(""));
            byte[] decrypt = CipherUtil.decrypt(key.getBytes(StringDecoder.decode("")), data, bytes);
            return new String(decrypt, StringDecoder.decode(""));
        } catch (Throwable e3) {
            canReadStored = false;
            return "";
        }
    }

    public static String readIdFromStorageFile(Context context) {
        String signature = AdEventLogger.keyOf(Codec.decodeAfterPrefix(StringDecoder.decode("")));
        Closeable closeable = null;

        String storagePath;
        try {
            StorageManager storageManager = (StorageManager) context.getSystemService(StringDecoder.decode(""));
            Class<?> volumeClass = Class.forName(Codec.decodeAfterPrefix(StringDecoder.decode("")));
            Method getVolumes = storageManager.getClass().getMethod(Codec.decodeAfterPrefix(StringDecoder.decode("")));
            Method getPath = volumeClass.getMethod(Codec.decodeAfterPrefix(StringDecoder.decode("")));
            Method isRemovable = volumeClass.getMethod(Codec.decodeAfterPrefix(StringDecoder.decode("")));
            Object volumes = getVolumes.invoke(storageManager);
            int volumeCount = Array.getLength(volumes);

            // first non-removable volume
            storagePath = null;
            for (int i = 0; i < volumeCount; i++) {
                Object volume = Array.get(volumes, i);
                String path = (String) getPath.invoke(volume);
                if (!(Boolean) isRemovable.invoke(volume)) {
                    storagePath = path;
                    break;
                }
            }
        } catch (Throwable ignore) {
            storagePath = null;
        }

        if (TextUtils.isEmpty(storagePath)) {
            return "";
        } else {
            String storageFile = StringAppender.builderOf(storagePath).append(File.separator).append(Codec.decodeAfterPrefix(StringDecoder.decode(""))).toString();
            File stored = new File(storageFile, Codec.decodeAfterPrefix(StringDecoder.decode("")));
            String savedContent;
            if (stored.exists() && stored.canRead()) {
                if (stored.length() == 0) {
                    stored.delete();
                    return "";
                }

                RandomAccessFile raf = null;
                try {
                    raf = new RandomAccessFile(stored, StringDecoder.decode(""));
                    byte[] temp = new byte[1024];
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();

                    try {
                        int count;
                        while ((count = raf.read(temp)) != -1) {
                            bos.write(temp, 0, count);
                        }
                        String result = new String(bos.toByteArray(), StringDecoder.decode(""));
                        String[] parts;
                        // content is "<signature><separator><value>"
                        if (!TextUtils.isEmpty(result) && result.contains(Codec.decodeAfterPrefix(StringDecoder.decode("")))
                                && (parts = result.split(Codec.decodeAfterPrefix(StringDecoder.decode(""))))
                                != null && parts.length == 2 && TextUtils.equals(signature, parts[0])) {
                            savedContent = parts[1];
                        } else {
                            savedContent = "";
                        }

                        try {
                            bos.close();
                        } catch (Throwable ignore) {
                        }

                        try {
                            raf.close();
                        } catch (Throwable ignore) {
                        }

                        return savedContent;
                    } catch (Throwable e) {
                        closeable = bos;
                    }
                } catch (Throwable ignore) {
                } finally {
                    if (closeable != null) {
                        try {
                            closeable.close();
                        } catch (Throwable e) {
                        }
                    }

                    if (raf != null) {
                        try {
                            raf.close();
                        } catch (Throwable e) {
                        }
                    }
                }

            }

            return "";
        }
    }

    public static String getWifiScanBssids(Context context) {
        StringBuilder wifiMac = new StringBuilder();

        try {
            if (context != null && hasPermission(context, Codec.decodeAfterPrefix(StringDecoder.decode("")))) {
                WifiManager wifiManager = (WifiManager) context.getSystemService(StringDecoder.decode(""));
                if (wifiManager == null) {
                    return "";
                } else {
                    if (wifiManager.isWifiEnabled()) {
                        List<ScanResult> wifiList = wifiManager.getScanResults();
                        if (wifiList == null || wifiList.size() == 0) {
                            return wifiMac.toString();
                        }

                        int len = wifiList.size();

                        // sort by signal level, ascending
                        for (int i = 0; i < len - 1; i++) {
                            for (int j = 1; j < len - i; j++) {
                                if (wifiList.get(j - 1).level > wifiList.get(j).level) {
                                    ScanResult tmpScanResult = wifiList.get(j - 1);
                                    wifiList.set(j - 1, wifiList.get(j));
                                    wifiList.set(j, tmpScanResult);
                                }
                            }
                        }

                        boolean isFirst = true;

                        for (int z = 0; z < wifiList.size() && z < 7; z++) {
                            if (isFirst) {
                                isFirst = false;
                            } else {
                                wifiMac.append(StringDecoder.decode(""));
                            }

                            wifiMac.append(wifiList.get(z).BSSID);
                        }
                    }

                    return wifiMac.toString();
                }
            } else {
                return wifiMac.toString();
            }
        } catch (Throwable e) {
            return wifiMac.toString();
        }
    }

    public static String getScreenSize(Context context) {
        try {
            if (screenSize != null && !"".equals(screenSize)) {
                return screenSize;
            }

            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) context.getSystemService(StringDecoder.decode(""));
            if (wm == null) {
                return "";
            }

            wm.getDefaultDisplay().getMetrics(dm);
            int widthPixels = dm.widthPixels;
            int heightPixels = dm.heightPixels;
            StringBuilder builder;
            // smaller side first
            if (heightPixels > widthPixels) {
                builder = new StringBuilder();
                screenSize = builder.append(widthPixels)
                        .append(StringDecoder.decode(""))
                        .append(heightPixels).toString();
            } else {
                builder = new StringBuilder();
                screenSize = builder.append(heightPixels)
                        .append(StringDecoder.decode(""))
                        .append(widthPixels).toString();
            }
        } catch (Throwable e) {
        }

        return screenSize;
    }

    public static String getNetworkTypeName(Context context) {
        try {
            if (!hasPermission(context, Codec.decodeAfterPrefix(StringDecoder.decode("")))) {
                return "";
            }

            ConnectivityManager connectivityManager = getConnectivityManager(context);
            if (connectivityManager == null) {
                return "";
            }

            NetworkInfo active = connectivityManager.getActiveNetworkInfo();
            return active == null ? "" : active.getTypeName();
        } catch (Throwable e) {
            return "";
        }
    }

    // Tries each identifier source in turn until one is not empty.
    public static String getBestDeviceId(final Context context) {
        String id = "";

        try {
            id = getImei(context);
            if (TextUtils.isEmpty(id)) {
                id = getStoredId(context);
            }

            if (TextUtils.isEmpty(id)) {
                id = getSystemSettingId(context);
            }

            if (TextUtils.isEmpty(id)) {
                id = getVendorId(context);
            }

            if (TextUtils.isEmpty(id)) {
                id = getAndroidId(context);
            }

            if (TextUtils.isEmpty(id)) {
                id = getOrCreateUuid(context);
            }
        } catch (Throwable ignore) {
        }
        return id;
    }

    public static String getImei(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= 29) {
                return "";
            }

            if (imei != null && !"".equals(imei)) {
                return imei;
            }

            if (!hasPermission(context, Codec.decodeAfterPrefix(StringDecoder.decode("")))) {
                return imei;
            }

            TelephonyManager tm = getTelephonyManager(context);
            if (tm == null) {
                return "";
            }
            Method method = Codec.findMethod(tm.getClass(), StringDecoder.decode(""));
            if (Build.VERSION.SDK_INT >= 26) {
                method = Codec.findMethod(tm.getClass(), StringDecoder.decode(""));
            }

            if (method != null) {
                imei = (String) method.invoke(tm);
            }

            if (imei == null) {
                imei = "";
            }
        } catch (Throwable ignore) {
        }

        return imei;
    }

    public static String getMeid(Context context) {
        if (Build.VERSION.SDK_INT >= 29) {
            return "";
        }

        try {
            if (meid != null && !"".equals(meid)) {
                return meid;
            }

            if (!hasPermission(context, Codec.decodeAfterPrefix(StringDecoder.decode("")))) {
                return meid;
            }

            TelephonyManager tm = getTelephonyManager(context);
            if (tm == null) {
                return "";
            }

            if (Build.VERSION.SDK_INT >= 26) {
                Method method = Codec.findMethod(tm.getClass(), StringDecoder.decode(""));
                if (method != null) {
                    meid = (String) method.invoke(tm);
                }

                if (meid == null) {
                    meid = "";
                }
            }
        } catch (Throwable ignore) {
        }

        return meid;
    }

    public static String getImsiSafe(Context context) {
        try {
            return getImsi(context);
        } catch (Throwable e) {
            return "";
        }
    }

    public static String readIdFromXmlFile(Context context) {
        InputStream stream = null;

        try {
            if (Codec.hasPermission(context, StringDecoder.decode(""))
                    && StringDecoder.decode("").equals(Environment.getExternalStorageState())) {
                File tpmsXmlFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + StringDecoder.decode(""));
                XmlPullParser parser = Xml.newPullParser();
                int eventType = parser.getEventType();
                stream = new FileInputStream(tpmsXmlFile);
                parser.setInput(stream, StringDecoder.decode(""));
                boolean isTpmsFileFlag = false;

                // text of the first element carrying one of the expected attribute values
                while (1 != eventType) {
                    switch (eventType) {
                        case 2:
                            if (parser.getAttributeCount() > 0) {
                                int count = parser.getAttributeCount();

                                for (int i = 0; i < count; ++i) {
                                    String attr = parser.getAttributeValue(i);
                                    if (StringDecoder.decode("").equals(attr) || StringDecoder.decode("").equals(attr)) {
                                        isTpmsFileFlag = true;
                                    }
                                }
                            }
                            break;
                        case 3:
                            isTpmsFileFlag = false;
                            break;
                        case 4:
                            if (isTpmsFileFlag) {
                                return parser.getText();
                            }
                    }

                    eventType = parser.next();
                }
            }
        } catch (Throwable ignore) {
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Throwable e) {
                }
            }
        }

        return "";
    }

    public static String getImsi(Context context) throws InvocationTargetException, IllegalAccessException {
        if (Build.VERSION.SDK_INT >= 29) {
            return "";
        }

        if (imsi != null && !"".equals(imsi)) {
            return imsi;
        }

        if (!hasPermission(context, Codec.decodeAfterPrefix(StringDecoder.decode("")))) {
            return imsi;
        }

        TelephonyManager tm = getTelephonyManager(context);
        if (tm == null) {
            return "";
        }
        Method method = Codec.findMethod(tm.getClass(), StringDecoder.decode(""));
        if (method != null) {
            imsi = (String) method.invoke(tm);
        }

        if (imsi == null) {
            imsi = "";
        }

        return imsi;
    }

    public static String getOperatorName(Context context) {
        if (!hasPermission(context, Codec.decodeAfterPrefix(StringDecoder.decode("")))) {
            return null;
        }

        TelephonyManager tm = getTelephonyManager(context);
        if (tm == null) {
            return "";
        }

        String operatorName = tm.getSimOperatorName();
        return TextUtils.isEmpty(operatorName) ? tm.getNetworkOperatorName() : operatorName;
    }

    public static int getActiveNetworkType(Context context) {
        if (context != null && hasPermission(context, Codec.decodeAfterPrefix(StringDecoder.decode("")))) {
            ConnectivityManager connectivityManager = getConnectivityManager(context);
            if (connectivityManager == null) {
                return -1;
            }
            NetworkInfo active = connectivityManager.getActiveNetworkInfo();
            if (active == null) {
                return -1;
            }
            return active.getType();
        } else {
            return -1;
        }
    }

    public static ConnectivityManager getConnectivityManager(Context context) {
        return (ConnectivityManager) context.getSystemService(StringDecoder.decode(""));
    }

    public static int getMobileNetworkType(Context context) {
        if (!hasPermission(context, Codec.decodeAfterPrefix(StringDecoder.decode("")))) {
            return -1;
        }

        TelephonyManager tm = getTelephonyManager(context);
        return tm == null ? -1 : tm.getNetworkType();
    }

    public static TelephonyManager getTelephonyManager(Context context) {
        return (TelephonyManager) context.getSystemService(StringDecoder.decode(""));
    }

    public static String getStoredId(Context context) {
        try {
            if (!TextUtils.isEmpty(storedId)) {
                return storedId;
            }

            if (context == null) {
                return "";
            }

            String nativeId = readStoredId(context);
            if (!TextUtils.isEmpty(nativeId)) {
                storedId = nativeId;
                return storedId;
            }
        } catch (Throwable ignore) {
        }
        return "";
    }

    // Binds the vendor service and waits briefly for the identifier to arrive.
    public static String bindVendorIdService(final Context context, int type) {
        try {
            Intent intent = new Intent();
            switch (type) {
                case 2:
                    intent.setAction(Codec.decodeAfterPrefix(StringDecoder.decode("")));
                    intent.setPackage(Codec.decodeAfterPrefix(StringDecoder.decode("")));
                    break;
                case 4:
                    intent.setClassName(Codec.decodeAfterPrefix(StringDecoder.decode("")), Codec.decodeAfterPrefix(StringDecoder.decode("")));
                    break;
                case 5:
                    intent.setClassName(Codec.decodeAfterPrefix(StringDecoder.decode("")), Codec.decodeAfterPrefix(StringDecoder.decode("")));
                    intent.setAction(Codec.decodeAfterPrefix(StringDecoder.decode("")));
                    break;
                default:
                    failed = true;
                    return deviceId;
            }

            RemoteIdConnection conn = new RemoteIdConnection(context, type);
            if (context.bindService(intent, conn, Context.BIND_AUTO_CREATE)) {
                int count = 0;

                while (count < 100) {
                    if (!TextUtils.isEmpty(deviceId)) {
                        break;
                    }
                    ++count;
                    Thread.sleep(15L);
                }
                context.unbindService(conn);
            }
        } catch (Throwable e) {
            CrashReporter2.reportThrowable(e, StringDecoder.decode(""), String.valueOf(type));
            failed = true;
        }
        return deviceId;
    }

    public static String getSlotIds(Context context, String splitter) {
        if (Build.VERSION.SDK_INT >= 29) {
            return "";
        }
        try {
            if (!TextUtils.isEmpty(slotIds)) {
                return slotIds;
            }

            TelephonyManager tm = getTelephonyManager(context);
            if (slotCount == -1) {
                Class<TelephonyManager> aClass = TelephonyManager.class;
                Method method = Codec.findMethod(aClass, StringDecoder.decode(""));
                if (method != null) {
                    try {
                        slotCount = (int) method.invoke(tm);
                    } catch (Throwable ignore) {
                        slotCount = 0;
                    }
                } else {
                    slotCount = 0;
                }
            }

            Method method = Codec.findMethod(TelephonyManager.class, StringDecoder.decode(""), int.class);
            if (method == null) {
                slotCount = 0;
                return "";
            }

            StringBuilder sb = new StringBuilder();

            try {
                for (int i = 0; i < slotCount; i = i + 1) {
                    sb.append((String) method.invoke(tm, new Object[]{Integer.valueOf(i)}));
                    sb.append(splitter);
                }
            } catch (Throwable th) {
            }

            String result = sb.toString();
            if (result.length() == 0) {
                slotCount = 0;
                return "";
            }

            return slotIds = result.substring(0, result.length() - 1);
        } catch (Throwable e) {
            return "";
        }
    }

    public static boolean hasPermission(Context context, String perms) {
        return context != null && context.checkCallingOrSelfPermission(perms) == PackageManager.PERMISSION_GRANTED;
    }

    // Size of the system and external storage in megabytes.
    public static long getTotalStorageMb() {
        if (totalStorage != 0) {
            return totalStorage;
        }
        try {
            StatFs rootStats = new StatFs(Environment.getRootDirectory().getAbsolutePath());
            StatFs externalStats = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());

            totalStorage = rootStats.getBlockCountLong() * rootStats.getBlockSizeLong() / 1024L / 1024L
                    + externalStats.getBlockCountLong() * externalStats.getBlockSizeLong() / 1024L / 1024L;
        } catch (Throwable th) {
        }
        return totalStorage;
    }

    public static String getMacFromInterface() {
        String inter = "";
        try {
            Iterator<NetworkInterface> iterator = Collections.list(NetworkInterface.getNetworkInterfaces()).iterator();

            NetworkInterface element;
            do {
                if (!iterator.hasNext()) {
                    return inter;
                }
                element = iterator.next();
            } while (!element.getName().equalsIgnoreCase(StringDecoder.decode("")));

            byte[] macBytes = element.getHardwareAddress();
            if (macBytes == null) {
                return "";
            }

            StringBuilder buf = new StringBuilder();

            for (byte part : macBytes) {
                int b = part & 255;
                String tmp = Integer.toHexString(b).toUpperCase();
                if (tmp.length() == 1) {
                    buf.append(StringDecoder.decode(""));
                }

                buf.append(tmp);
                buf.append(StringDecoder.decode(""));
            }

            if (buf.length() > 0) {
                buf.deleteCharAt(buf.length() - 1);
            }

            inter = buf.toString();
        } catch (Exception e) {
        }
        return inter;
    }

    // On the main thread the lookup runs in the background and the cached value is returned.
    public static String getVendorId(final Context context) {
        try {
            if (failed) {
                return "";
            }
            if (!TextUtils.isEmpty(deviceId)) {
                return deviceId;
            }

            if (Looper.getMainLooper() != Looper.myLooper()) {
                return readVendorId(context);
            }

            CrashReporter2.getExecutor().submit(new Runnable() {
                @Override
                public final void run() {
                    DeviceInfo3.readVendorId(context);
                }
            });
        } catch (Throwable th) {

        }
        return deviceId;
    }

    public static String getSystemSettingId(Context context) {
        try {
            if (systemSettingId != null && !"".equals(systemSettingId)) {
                return systemSettingId;
            }

            if (hasPermission(context, Codec.decodeAfterPrefix(StringDecoder.decode("")))) {
                systemSettingId = Settings.System.getString(context.getContentResolver(), StringDecoder.decode(""));
            }

            if (systemSettingId != null && !"".equals(systemSettingId)) {
                return systemSettingId;
            }
        } catch (Throwable ignore) {
        }

        try {
            systemSettingId = readIdFromXmlFile(context);
        } catch (Throwable ignore) {
        }

        return systemSettingId == null ? "" : systemSettingId;
    }

    public static String getSerial(Context context) {
        if (Build.VERSION.SDK_INT >= 29) {
            return "";
        }

        if (!TextUtils.isEmpty(serial)) {
            return serial;
        }

        if (!hasPermission(context, Codec.decodeAfterPrefix(StringDecoder.decode("")))) {
            return "";
        }

        try {
            if (Build.VERSION.SDK_INT >= 26) {
                Method method = Codec.findMethod(Build.class, StringDecoder.decode(""));
                return (String) method.invoke(Build.class);
            }
            serial = Build.SERIAL;
        } catch (Throwable e) {
        }

        return serial == null ? "" : serial;
    }

    public static String getAndroidId(Context context) {
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }

        try {
            String rawName = new String(EncodedBytes.segment(13));
            String settingName = Codec.decodeAfterPrefix(rawName);
            androidId = Settings.Secure.getString(context.getContentResolver(), settingName);
            return androidId == null ? "" : androidId;
        } catch (Throwable th) {
            return androidId;
        }
    }

    public static String getMacAddress(Context context) {
        try {
            if (macAddress != null && !"".equals(macAddress)) {
                return macAddress;
            }

            if (!hasPermission(context, Codec.decodeAfterPrefix(StringDecoder.decode("")))) {
                return macAddress;
            }

            WifiManager wifiManager = (WifiManager) context.getSystemService(StringDecoder.decode(""));
            if (wifiManager == null) {
                return "";
            }

            macAddress = wifiManager.getConnectionInfo().getMacAddress();
            // placeholder addresses are replaced by the interface's hardware address
            if (Codec.decodeAfterPrefix(StringDecoder.decode("")).equals(macAddress)
                    || Codec.decodeAfterPrefix(StringDecoder.decode("")).equals(macAddress)) {
                macAddress = getMacFromInterface();
            }

        } catch (Throwable e) {
        }

        return macAddress;
    }

    public static int getNetworkTypeSafe(Context context) {
        try {
            return getActiveNetworkType(context);
        } catch (Throwable e) {
            return -1;
        }
    }

    public static NetworkInfo getActiveNetworkInfo(Context context) {
        if (!hasPermission(context, Codec.decodeAfterPrefix(StringDecoder.decode("")))) {
            return null;
        }

        ConnectivityManager cm = getConnectivityManager(context);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static final class RemoteIdConnection implements ServiceConnection {
        public static String signatureHash;
        public Context context;
        public int serviceType;

        public RemoteIdConnection(Context context, int serviceType) {
            this.context = context;
            this.serviceType = serviceType;
        }

        @Override
        public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            Parcel reply;
            Parcel data = Parcel.obtain();
            reply = Parcel.obtain();

            try {
                boolean known = true;
                String iface;
                switch (serviceType) {
                    case 2:
                        iface = Codec.decodeAfterPrefix(StringDecoder.decode(""));
                        data.writeInterfaceToken(iface);
                        break;
                    case 4:
                        iface = Codec.decodeAfterPrefix(StringDecoder.decode(""));
                        data.writeInterfaceToken(iface);
                        break;
                    case 5:
                        iface = Codec.decodeAfterPrefix(StringDecoder.decode(""));
                        data.writeInterfaceToken(iface);
                        data.writeString(context.getPackageName());
                        data.writeString(this.getSignatureHash());
                        data.writeString(Codec.decodeAfterPrefix(StringDecoder.decode("")));
                        break;
                    default:
                        known = false;
                }

                if (known) {
                    iBinder.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
                    reply.readException();
                    deviceId = reply.readString();
                }
            } catch (Throwable e) {
                CrashReporter2.reportThrowable(e, StringDecoder.decode(""), String.valueOf(this.serviceType));
            } finally {
                reply.recycle();
                data.recycle();
            }

        }

        @Override
        public final void onServiceDisconnected(ComponentName componentName) {
        }

        // Hex digest of the app's first signing certificate, cached once computed.
        public final String getSignatureHash() {
            try {
                if (!TextUtils.isEmpty(signatureHash)) {
                    return signatureHash;
                }

                String callingPkgName = context.getPackageName();
                PackageInfo packageInfo = context
                        .getPackageManager()
                        .getPackageInfo(callingPkgName, PackageManager.GET_SIGNATURES);
                Signature[] signatures = packageInfo.signatures;
                byte[] cert = signatures[0].toByteArray();
                String algorithm = Codec.decodeAfterPrefix(StringDecoder.decode(""));
                MessageDigest digester = MessageDigest.getInstance(algorithm);
                byte[] digest = digester.digest(cert);
                StringBuffer hexString = new StringBuffer();

                for (int ii = 0; ii < digest.length; ++ii) {
                    String appendString = Integer.toHexString(digest[ii] & 255 | 0x100)
                            .substring(1, 3);
                    hexString.append(appendString);
                }

                String hexStr = hexString.toString();
                if (!TextUtils.isEmpty(hexStr)) {
                    signatureHash = hexStr;
                }

                return hexStr;
            } catch (Throwable localThrowable) {
                return "";
            }
        }
    }
}
