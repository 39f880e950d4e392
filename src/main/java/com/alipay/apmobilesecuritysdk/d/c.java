/*
 * Gathers a device profile for the given context into a map of string values under decoded keys,
 * running a fixed sequence of probes: telephony and Wi-Fi identifiers, settings, screen metrics,
 * sensors, storage sizes, system files, reflective lookups, Build fields and DeviceInfo helper
 * calls. Most probes are wrapped so that a failure yields an empty string, zero or a decoded
 * fallback rather than an exception. The four live identifiers are first filled from a stored f_2
 * record where the live read is empty, then written back as JSON through DeviceInfoStore before
 * the remaining probes run. Keys all come from StringDecoder.decode, so a later put with an equal
 * key replaces an earlier value.
 */
package com.alipay.apmobilesecuritysdk.d;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.DisplayMetrics;

import com.alipay.apmobilesecuritysdk.storage.f_2;
import com.alipay.apmobilesecuritysdk.log.ReportWriter;
import com.alipay.apmobilesecuritysdk.persistence.DeviceInfoStore;

import device.DeviceFileFilter;
import device.environment.DeviceInfo;
import outline.MapOutline;
import app.crypto2.StringDecoder;
import util.StringUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public final class c {

    public static Map<String, String> a(Context context) {
        DeviceInfo deviceInfo = DeviceInfo.INSTANCE;
        HashMap<String, String> map = new HashMap<>();
        f_2 cached = com.alipay.apmobilesecuritysdk.e.e_2.a(context);

        String deviceId = "";
        // The read runs only when DeviceInfo.isPermissionDenied returns false for the decoded
        // permission name. When it is denied, deviceId stays "" and may then be filled from the
        // stored record.
        if (!DeviceInfo.isPermissionDenied(context, StringDecoder.decode(""))) {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context
                        .getSystemService(StringDecoder.decode(""));
                // getDeviceId can throw a SecurityException or return null. Both cases, and a
                // missing manager, end as "" after the null check below.
                deviceId = telephonyManager != null ? telephonyManager.getDeviceId() : null;
            } catch (Throwable unused) {
                deviceId = null;
            }
            if (deviceId == null) {
                deviceId = "";
            }
        }

        String subscriberId = "";
        if (!DeviceInfo.isPermissionDenied(context, StringDecoder.decode(""))) {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context
                        .getSystemService(StringDecoder.decode(""));
                // Unlike the deviceId read, a missing manager gives "" directly instead of null.
                subscriberId = telephonyManager != null ? telephonyManager.getSubscriberId() : "";
            } catch (Throwable unused) {
                subscriberId = "";
            }
            if (subscriberId == null) {
                subscriberId = "";
            }
        }

        String macAddress = "";
        if (!DeviceInfo.isPermissionDenied(context, StringDecoder.decode(""))) {
            try {
                macAddress = ((WifiManager) context.getSystemService(StringDecoder.decode("")))
                        .getConnectionInfo().getMacAddress();
                // Missing or placeholder address: use the fallback lookup
                if (macAddress == null || macAddress.length() == 0
                        || StringDecoder.decode("").equals(macAddress)) {
                    macAddress = DeviceInfo.readMacAddress();
                }
            } catch (Throwable unused) {
            }
        }

        String androidId;
        try {
            // This read is not permission-gated. A failure or a null result both leave androidId
            // as "".
            androidId = Settings.Secure.getString(context.getContentResolver(), StringDecoder.decode(""));
        } catch (Throwable unused) {
            androidId = "";
        }
        if (androidId == null) {
            androidId = "";
        }

        // Fill empty identifiers from the stored copy
        if (cached != null) {
            // A live value always wins; the stored one is used only when the live read is empty.
            // For example, a denied permission leaves deviceId "", and cached.a() supplies it
            // instead.
            if (StringUtil.isEmpty(deviceId)) {
                deviceId = cached.a();
            }
            if (StringUtil.isEmpty(subscriberId)) {
                subscriberId = cached.b();
            }
            if (StringUtil.isEmpty(macAddress)) {
                macAddress = cached.c();
            }
            if (StringUtil.isEmpty(androidId)) {
                androidId = cached.e();
            }
        }
        // The fourth constructor argument is always "". The JSON below reads the accessors a()
        // through e() of this fresh record rather than the raw local variables.
        f_2 identifiers = new f_2(deviceId, subscriberId, macAddress, "", androidId);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(StringDecoder.decode(""), identifiers.a());
            jsonObject.put(StringDecoder.decode(""), identifiers.b());
            jsonObject.put(StringDecoder.decode(""), identifiers.c());
            jsonObject.put(StringDecoder.decode(""), identifiers.d());
            jsonObject.put(StringDecoder.decode(""), identifiers.e());
            String json = jsonObject.toString();
            // The same JSON is stored twice: once through the overload without a context and once
            // with the context. Any JSON or store exception is only logged, so collection
            // continues and the map is still returned.
            DeviceInfoStore.store(StringDecoder.decode(""),
                    StringDecoder.decode(""), json);
            DeviceInfoStore.store(context, StringDecoder.decode(""),
                    StringDecoder.decode(""), json);
        } catch (Exception e) {
            ReportWriter.logThrowable(e);
        }
        map.put(StringDecoder.decode(""), deviceId);
        map.put(StringDecoder.decode(""), subscriberId);

        String sensorDigest;
        try {
            SensorManager sensorManager = (SensorManager) context
                    .getSystemService(StringDecoder.decode(""));
            if (sensorManager != null) {
                // The argument -1 is Sensor.TYPE_ALL. The name, version and vendor of every sensor
                // are concatenated in list order and digested. An empty list, a missing manager or
                // any failure ends as "".
                List<Sensor> sensorList = sensorManager.getSensorList(-1);
                if (sensorList != null && sensorList.size() > 0) {
                    StringBuilder sb = new StringBuilder();
                    for (Sensor next : sensorList) {
                        sb.append(next.getName());
                        sb.append(next.getVersion());
                        sb.append(next.getVendor());
                    }
                    sensorDigest = StringUtil.digest(sb.toString());
                } else {
                    sensorDigest = null;
                }
            } else {
                sensorDigest = null;
            }
        } catch (Throwable unused) {
            sensorDigest = null;
        }
        if (sensorDigest == null) {
            sensorDigest = "";
        }
        map.put(StringDecoder.decode(""), sensorDigest);

        String resolution = "";
        try {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            // The resolution is the width, a decoded separator and the height. For example, 1080
            // by 2340 gives "1080", then the separator, then "2340".
            resolution = Integer.toString(displayMetrics.widthPixels) + StringDecoder.decode("")
                    + Integer.toString(displayMetrics.heightPixels);
        } catch (Throwable unused) {
        }
        map.put(StringDecoder.decode(""), resolution);
        String screenWidth = "";
        try {
            // Width and height are also stored on their own. Each has its own try, so one failing
            // read does not blank the others.
            screenWidth = "" + context.getResources().getDisplayMetrics().widthPixels;
        } catch (Throwable unused) {
        }
        map.put(StringDecoder.decode(""), screenWidth);
        String screenHeight = "";
        try {
            screenHeight = "" + context.getResources().getDisplayMetrics().heightPixels;
        } catch (Throwable unused) {
        }
        map.put(StringDecoder.decode(""), screenHeight);
        map.put(StringDecoder.decode(""), macAddress);

        String simSerialNumber = "";
        if (!DeviceInfo.isPermissionDenied(context, StringDecoder.decode(""))) {
            try {
                String serialNumber = ((TelephonyManager) context.getSystemService(
                        StringDecoder.decode(""))).getSimSerialNumber();
                // A null or empty SIM serial leaves the default "".
                if (serialNumber != null && serialNumber.length() != 0) {
                    simSerialNumber = serialNumber;
                }
            } catch (Throwable unused) {
            }
        }
        map.put(StringDecoder.decode(""), simSerialNumber);
        map.put(StringDecoder.decode(""), androidId);

        // Scan up to 99 lines for a marker and take the text after the separator
        String markedValue = StringDecoder.decode("");
        FileInputStream fileInputStream = null;
        InputStreamReader inputStreamReader = null;
        LineNumberReader lineNumberReader = null;
        try {
            fileInputStream = new FileInputStream(new File(StringDecoder.decode("")));
            inputStreamReader = new InputStreamReader(fileInputStream);
            lineNumberReader = new LineNumberReader(inputStreamReader);
            int i = 1;
            while (i < 100) {
                String line = lineNumberReader.readLine();
                if (line == null) {
                    break;
                }
                if (line.indexOf(StringDecoder.decode("")) < 0) {
                    i++;
                    continue;
                }
                markedValue = line.substring(line.indexOf(StringDecoder.decode("")) + 1, line.length()).trim();
                break;
            }
        } catch (Throwable unused) {
        } finally {
            // The readers are closed outermost first, each in its own guard, so a failing close
            // does not skip the rest.
            if (lineNumberReader != null) {
                try {
                    lineNumberReader.close();
                } catch (Throwable unused) {
                }
            }
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (Throwable unused) {
                }
            }
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (Throwable unused) {
                }
            }
        }
        if (markedValue == null) {
            markedValue = "";
        }
        map.put(StringDecoder.decode(""), markedValue);

        String fileCount;
        try {
            // listFiles returns null when the path is not a readable directory. The resulting
            // NullPointerException is caught and a decoded fallback is stored. Only entries
            // accepted by a DeviceFileFilter over the DeviceInfo singleton are counted.
            fileCount = String.valueOf(new File(StringDecoder.decode(""))
                    .listFiles(new DeviceFileFilter(deviceInfo)).length);
        } catch (Throwable unused) {
            fileCount = StringDecoder.decode("");
        }
        map.put(StringDecoder.decode(""), fileCount);

        // First line of one file; if empty, a key/value lookup in another file
        String firstLineValue = "";
        // Only the first line of this file is used, trimmed. An empty line, a missing file or a
        // read error leaves "" and triggers the fallback below.
        String firstPath = StringDecoder.decode("");
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        try {
            fileReader = new FileReader(firstPath);
            bufferedReader = new BufferedReader(fileReader, 8192);
            String line = bufferedReader.readLine();
            if (!StringUtil.isEmpty(line)) {
                firstLineValue = line.trim();
            }
        } catch (Throwable unused) {
            firstLineValue = "";
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Throwable unused) {
                }
            }
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (Throwable unused) {
                }
            }
        }
        // The fallback scans the second file line by line. It takes the trimmed second field of
        // the first line that has at least two fields and whose first field contains the decoded
        // text. Reaching end of file gives "".
        if (StringUtil.isEmpty(firstLineValue)) {
            String secondPath = StringDecoder.decode("");
            FileReader fileReader2 = null;
            BufferedReader bufferedReader2 = null;
            try {
                fileReader2 = new FileReader(secondPath);
                bufferedReader2 = new BufferedReader(fileReader2, 8192);
                while (true) {
                    String line = bufferedReader2.readLine();
                    if (line == null) {
                        firstLineValue = "";
                        break;
                    }
                    if (!StringUtil.isEmpty(line)) {
                        // String.split treats its argument as a regular expression, so the decoded
                        // separator is matched as a pattern.
                        String[] parts = line.split(StringDecoder.decode(""));
                        if (parts != null && parts.length > 1 && parts[0].contains(StringDecoder.decode(""))) {
                            firstLineValue = parts[1].trim();
                            break;
                        }
                    }
                }
            } catch (Throwable unused) {
                firstLineValue = "";
            } finally {
                if (fileReader2 != null) {
                    try {
                        fileReader2.close();
                    } catch (Throwable unused) {
                    }
                }
                if (bufferedReader2 != null) {
                    try {
                        bufferedReader2.close();
                    } catch (Throwable unused) {
                    }
                }
            }
        }
        map.put(StringDecoder.decode(""), firstLineValue);

        // Second field of the first line, parsed as a number
        long lineNumber;
        String numberPath = StringDecoder.decode("");
        FileReader fileReader3 = null;
        BufferedReader bufferedReader3 = null;
        try {
            fileReader3 = new FileReader(numberPath);
            bufferedReader3 = new BufferedReader(fileReader3, 8192);
            String line = bufferedReader3.readLine();
            // The second field of the first line is parsed with Integer.parseInt; for example,
            // fields "x" and "123" give 123. A missing field (ArrayIndexOutOfBounds), a
            // non-numeric field or a value beyond int range all fall to 0, as does an empty file.
            lineNumber = line != null ? Integer.parseInt(line.split(StringDecoder.decode(""))[1]) : 0L;
        } catch (Throwable unused) {
            lineNumber = 0L;
        } finally {
            // Here the inner FileReader is closed before the BufferedReader that wraps it; each
            // close is guarded separately.
            if (fileReader3 != null) {
                try {
                    fileReader3.close();
                } catch (Throwable unused) {
                }
            }
            if (bufferedReader3 != null) {
                try {
                    bufferedReader3.close();
                } catch (Throwable unused) {
                }
            }
        }
        map.put(StringDecoder.decode(""), String.valueOf(lineNumber));

        long dataSize = 0L;
        try {
            File dataDirectory = Environment.getDataDirectory();
            StatFs statFs = new StatFs(dataDirectory.getPath());
            // getBlockSize returns an int, but assigning it to a long makes the product a long.
            // For example, 4096 times 1,000,000 blocks gives 4,096,000,000 without int overflow.
            long blockSize = statFs.getBlockSize();
            dataSize = statFs.getBlockCount() * blockSize;
        } catch (Throwable unused) {
        }
        map.put(StringDecoder.decode(""), String.valueOf(dataSize));

        long externalSize;
        try {
            String externalStorageState = Environment.getExternalStorageState();
            // The size is read only when the storage state equals the decoded state string.
            // Otherwise, or on failure, it is 0. The cast makes the multiplication long, as above.
            if (StringDecoder.decode("").equals(externalStorageState)) {
                StatFs statFs2 = new StatFs(Environment.getExternalStorageDirectory().getPath());
                externalSize = (long) statFs2.getBlockSize() * statFs2.getBlockCount();
            } else {
                externalSize = 0L;
            }
        } catch (Throwable unused) {
            externalSize = 0L;
        }
        map.put(StringDecoder.decode(""), String.valueOf(externalSize));
        // A fixed empty value is stored under this decoded key.
        map.put(StringDecoder.decode(""), "");

        String networkType;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(StringDecoder.decode(""));
            // The network type is the platform's int code as a decimal string, or "" when there is
            // no manager or the read fails.
            networkType = telephonyManager != null ? String.valueOf(telephonyManager.getNetworkType()) : "";
        } catch (Throwable unused) {
            networkType = "";
        }
        map.put(StringDecoder.decode(""), networkType);

        String reflectedValue;
        try {
            // Loads a class by decoded name, creates it with its no-argument constructor and calls
            // a two-String instance method. Any failure, including a non-String result, gives "".
            Class<?> cls = Class.forName(StringDecoder.decode(""));
            Object instance = cls.newInstance();
            reflectedValue = (String) cls.getMethod(StringDecoder.decode(""), String.class, String.class)
                    .invoke(instance, StringDecoder.decode(""), StringDecoder.decode(""));
        } catch (Throwable unused) {
            reflectedValue = "";
        }
        if (reflectedValue == null) {
            reflectedValue = "";
        }
        map.put(StringDecoder.decode(""), reflectedValue);
        map.put(StringDecoder.decode(""), "");

        // Read outside the try, so a null application info would throw out of the method.
        int targetSdkVersion = context.getApplicationInfo().targetSdkVersion;
        String serial;
        try {
            int sdkInt = Build.VERSION.SDK_INT;
            // On API 29 and later the serial is "" without any read. On 26 to 28 with target SDK
            // 28 or higher, Build.getSerial is called, which may throw and give "". Otherwise
            // Build.SERIAL is used; for example, SDK 27 with target 27 reads Build.SERIAL.
            if (sdkInt < 29) {
                if (sdkInt >= 26 && targetSdkVersion >= 28) {
                    serial = Build.getSerial();
                } else {
                    serial = Build.SERIAL;
                }
            } else {
                serial = "";
            }
        } catch (Throwable unused) {
            serial = "";
        }
        if (serial == null) {
            serial = "";
        }
        map.put(StringDecoder.decode(""), serial);

        // The sensor list is read again, this time as JSON objects. Null sensors are skipped, and
        // on failure the objects added before the exception are kept.
        JSONArray sensorArray = new JSONArray();
        try {
            SensorManager sensorManager2 = (SensorManager) context
                    .getSystemService(StringDecoder.decode(""));
            if (sensorManager2 != null) {
                List<Sensor> sensorList2 = sensorManager2.getSensorList(-1);
                if (sensorList2 != null && sensorList2.size() > 0) {
                    for (Sensor sensor : sensorList2) {
                        if (sensor != null) {
                            JSONObject sensorObject = new JSONObject();
                            sensorObject.put(StringDecoder.decode(""), sensor.getName());
                            sensorObject.put(StringDecoder.decode(""), sensor.getVersion());
                            sensorObject.put(StringDecoder.decode(""), sensor.getVendor());
                            sensorArray.put(sensorObject);
                        }
                    }
                }
            }
        } catch (Throwable unused) {
        }
        // Gzip the sensor list and encode it as Base64
        String sensorJson = sensorArray.toString();
        String base64 = "";
        // An empty JSONArray still serializes to "[]", so compression runs even when no sensors
        // were found.
        if (!StringUtil.isEmpty(sensorJson)) {
            try {
                ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
                        sensorJson.getBytes(StringDecoder.decode("")));
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                GZIPOutputStream gzipOutputStream = new GZIPOutputStream(byteArrayOutputStream);
                byte[] buffer = new byte[1024];
                while (true) {
                    int read = byteArrayInputStream.read(buffer, 0, 1024);
                    if (read == -1) {
                        break;
                    }
                    gzipOutputStream.write(buffer, 0, read);
                }
                gzipOutputStream.flush();
                // The gzip stream must be closed before toByteArray so that its trailer is
                // written. Reading the bytes earlier would give an incomplete stream.
                gzipOutputStream.close();
                byte[] byteArray = byteArrayOutputStream.toByteArray();
                byteArrayOutputStream.flush();
                byteArrayOutputStream.close();
                byteArrayInputStream.close();
                // Flag 2 is Base64.NO_WRAP, so the text has no line breaks.
                base64 = new String(Base64.encode(byteArray, 2));
            } catch (Exception unused) {
                base64 = "";
            }
        }
        map.put(StringDecoder.decode(""), base64);

        String networkOperatorName;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(StringDecoder.decode(""));
            networkOperatorName = telephonyManager != null ? telephonyManager.getNetworkOperatorName() : null;
        } catch (Throwable unused) {
            networkOperatorName = null;
        }
        // A null name, or one equal to the decoded placeholder, is stored as "".
        if (networkOperatorName == null || StringDecoder.decode("").equals(networkOperatorName)) {
            networkOperatorName = "";
        }
        map.put(StringDecoder.decode(""), networkOperatorName);

        // One flag per path, depending on whether the file exists
        String prefix = StringDecoder.decode("");
        String fileFlags = "";
        try {
            StringBuilder sb2 = new StringBuilder();
            String[] paths = { StringDecoder.decode(""), StringDecoder.decode(""),
                    StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                    StringDecoder.decode(""), StringDecoder.decode("") };
            // The result is the prefix and a decoded head, then one decoded marker per path: one
            // string when the file exists, another when it does not.
            sb2.append(prefix + StringDecoder.decode(""));
            for (int i = 0; i < 7; i++) {
                String path = paths[i];
                sb2.append(StringDecoder.decode(new File(path).exists() ? "" : ""));
            }
            fileFlags = sb2.toString();
        } catch (Throwable unused) {
        }
        map.put(StringDecoder.decode(""), fileFlags);

        // '1' when a line of the file contains the expected text
        StringBuilder sb3 = new StringBuilder();
        // Filled through nested MapOutline.putAndReturn calls, with the outer put adding an entry
        // keyed by their result. LinkedHashMap keeps insertion order, so the flags follow that
        // order.
        LinkedHashMap<String, String> fileChecks = new LinkedHashMap<>();
        fileChecks.put(MapOutline.putAndReturn("", fileChecks,
                MapOutline.putAndReturn("", fileChecks, StringDecoder.decode(""),
                        ""), ""), StringDecoder.decode(""));
        sb3.append(StringDecoder.decode("") + StringDecoder.decode(""));
        for (String path : fileChecks.keySet()) {
            LineNumberReader reader = null;
            try {
                reader = new LineNumberReader(new InputStreamReader(new FileInputStream(path)));
                char flag = '0';
                String line;
                while ((line = reader.readLine()) != null) {
                    // Each line is lowercased but the expected text is not, so only lowercase
                    // expected text can match. A file is read to its end unless a match stops it
                    // early.
                    if (line.toLowerCase().contains((CharSequence) fileChecks.get(path))) {
                        flag = '1';
                        break;
                    }
                }
                sb3.append(flag);
            } catch (Throwable unused) {
                // A missing or unreadable file appends '0', so each entry always adds exactly one
                // character.
                sb3.append('0');
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Throwable unused) {
                    }
                }
            }
        }
        map.put(StringDecoder.decode(""), sb3.toString());

        // '1' when the reflectively read value contains the expected text
        StringBuilder sb5 = new StringBuilder();
        sb5.append(StringDecoder.decode("") + StringDecoder.decode(""));
        LinkedHashMap<String, String> propertyChecks = new LinkedHashMap<>();
        propertyChecks.put(MapOutline.putAndReturn("", propertyChecks,
                MapOutline.putAndReturn("", propertyChecks,
                MapOutline.putAndReturn("", propertyChecks,
                MapOutline.putAndReturn("", propertyChecks,
                MapOutline.putAndReturn("", propertyChecks,
                MapOutline.putAndReturn("", propertyChecks,
                MapOutline.putAndReturn("", propertyChecks, StringDecoder.decode(""), ""),
                ""), ""), ""),
                ""), ""), ""),
                StringDecoder.decode(""));
        // Each key is passed to a static two-String method (null receiver) with "" as the second
        // argument. The class is loaded again on each iteration.
        for (String key : propertyChecks.keySet()) {
            String expected = propertyChecks.get(key);
            String value;
            try {
                Class<?> cls2 = Class.forName(StringDecoder.decode(""));
                value = (String) cls2.getMethod(StringDecoder.decode(""), String.class, String.class)
                        .invoke(null, key, "");
            } catch (Exception unused) {
                value = "";
            }
            // Unlike the file check, this comparison is case-sensitive.
            sb5.append(value != null && value.contains(expected) ? '1' : '0');
        }
        map.put(StringDecoder.decode(""), sb5.toString());

        // Flag depending on whether the class can be loaded
        String[] classNames = { StringDecoder.decode("") };
        StringBuilder sb7 = new StringBuilder();
        sb7.append(StringDecoder.decode(""));
        sb7.append(StringDecoder.decode(""));
        // The loop body runs once and always uses index 0, so only the single class name is
        // tested.
        for (int i = 0; i <= 0; i++) {
            String className = classNames[0];
            try {
                Class.forName(className);
                // One decoded string is appended when the class loads, and another when loading
                // throws.
                sb7.append(StringDecoder.decode(""));
            } catch (Throwable unused) {
                sb7.append(StringDecoder.decode(""));
            }
        }
        map.put(StringDecoder.decode(""), sb7.toString());

        // '1' when the Build field contains the expected text
        StringBuilder sb9 = new StringBuilder();
        sb9.append(StringDecoder.decode("") + StringDecoder.decode(""));
        LinkedHashMap<String, String> buildChecks = new LinkedHashMap<>();
        buildChecks.put(MapOutline.putAndReturn("", buildChecks,
                MapOutline.putAndReturn("", buildChecks,
                MapOutline.putAndReturn("", buildChecks,
                MapOutline.putAndReturn("", buildChecks,
                MapOutline.putAndReturn("", buildChecks, StringDecoder.decode(""), ""), ""), ""),
                ""), ""), StringDecoder.decode(""));
        for (String fieldName : buildChecks.keySet()) {
            char flag;
            try {
                // getField finds only public fields of Build, read statically with a null
                // receiver. A missing field, or one whose value is not a String, throws and gives
                // '0'.
                Field field = Build.class.getField(fieldName);
                String lowerValue = null;
                String fieldValue = (String) field.get(null);
                String expected = buildChecks.get(fieldName);
                if (fieldValue != null) {
                    lowerValue = fieldValue.toLowerCase();
                }
                // The field value is lowercased before the test, so only lowercase expected text
                // can match, and a null field gives '0'.
                if (lowerValue != null && lowerValue.contains(expected)) {
                    flag = '1';
                } else {
                    flag = '0';
                }
            } catch (Throwable unused) {
                flag = '0';
            }
            sb9.append(flag);
        }
        map.put(StringDecoder.decode(""), sb9.toString());

        // The DeviceInfo helpers from here on are called without a local try. Whatever they
        // return, or throw, passes straight into the map or out of the method.
        map.put(StringDecoder.decode(""), DeviceInfo.getSystemInfo());
        String elapsedRealtime = "";
        try {
            // Milliseconds since boot, counting deep sleep, as a decimal string.
            elapsedRealtime = "" + SystemClock.elapsedRealtime();
        } catch (Throwable unused) {
        }
        map.put(StringDecoder.decode(""), elapsedRealtime);
        map.put(StringDecoder.decode(""), DeviceInfo.getAppInfo(context));
        map.put(StringDecoder.decode(""), DeviceInfo.getPackageInfo(context));
        map.put(StringDecoder.decode(""), DeviceInfo.getSettingsInfo(context));
        String timeZone = "";
        try {
            // The arguments ask for the standard-time name (daylight false) in the short style (0
            // is TimeZone.SHORT).
            timeZone = TimeZone.getDefault().getDisplayName(false, 0);
        } catch (Throwable unused) {
        }
        if (timeZone == null) {
            timeZone = "";
        }
        map.put(StringDecoder.decode(""), timeZone);
        String locale = "";
        try {
            // Locale.toString joins language and country with an underscore, for example "en_US".
            locale = Locale.getDefault().toString();
        } catch (Throwable unused) {
        }
        if (locale == null) {
            locale = "";
        }
        map.put(StringDecoder.decode(""), locale);
        map.put(StringDecoder.decode(""), DeviceInfo.getNetworkInfo(context));
        map.put(StringDecoder.decode(""), DeviceInfo.getConnectionInfo(context));
        map.put(StringDecoder.decode(""), DeviceInfo.getHardwareInfo());
        map.put(StringDecoder.decode(""), DeviceInfo.getRuntimeInfo());
        map.put(StringDecoder.decode(""), DeviceInfo.getDisplayInfo(context));
        // The map is returned even if storing the identifiers failed, because that failure was
        // only logged.
        return map;
    }
}
