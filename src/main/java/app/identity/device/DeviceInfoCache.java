package app.identity.device;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import app.crypto2.StringDecoder;
import device.identifiers.DeviceUtils;

public class DeviceInfoCache {
    public ConcurrentHashMap cache;
    public Context context;
    public PrefsHolder prefs;

    public final synchronized Pair loadCache() {
        try {
            ConcurrentHashMap concurrentHashMap = this.cache;
            if (concurrentHashMap != null) {
                if (!TextUtils.isEmpty((String) concurrentHashMap.get(StringDecoder.decode(""))))
                    return Pair.create(Pair.create(Boolean.valueOf(true), ""), this.cache);
            }
            cache.clear();
            String string = prefs.prefs.getString(StringDecoder.decode(""), "");
            if (!TextUtils.isEmpty(string)) {
                byte[] bytes = null;
                try {
                    bytes = Base64.decode(string, Base64.DEFAULT);
                } catch (Throwable ignored) {
                }
                // Fall back to the URL-safe alphabet
                if (bytes == null) {
                    try {
                        bytes = Base64.decode(string, Base64.URL_SAFE);
                    } catch (Throwable ignored) {
                    }
                }
                try {
                    byte[] decrypted = DeviceUtils.rc4Checked(bytes, StringDecoder.decode("").getBytes());
                    JSONObject json = new JSONObject(new String(decrypted));
                    cache.put(StringDecoder.decode(""), json.optString(StringDecoder.decode(""), ""));
                    cache.put(StringDecoder.decode(""), json.optString(StringDecoder.decode(""), ""));
                    cache.put(StringDecoder.decode(""), Long.toString(json.optLong(StringDecoder.decode(""), 0L)));
                } catch (Throwable ignored) {
                }
            }
            ConcurrentHashMap currentCache = cache;
            if (currentCache != null && currentCache.size() > 0 && !TextUtils.isEmpty(((String) cache.get(StringDecoder.decode(""))))) {
                return Pair.create(Pair.create(Boolean.valueOf(true), ""), this.cache);
            }
        } catch (Throwable ignored) {
            return Pair.create(Pair.create(Boolean.valueOf(true), StringDecoder.decode("")), null);
        }
        return Pair.create(Pair.create(Boolean.valueOf(true), StringDecoder.decode("")), null);
    }

    public DeviceInfoCache(Context ctx) {
        this.prefs = null;
        this.cache = new ConcurrentHashMap(10);
        try {
            this.context = ctx;
            this.prefs = new PrefsHolder(ctx);
        } catch (Throwable ignored) {
        }
    }

    public static volatile DeviceInfoCache instance;


    public static DeviceInfoCache getInstance(Context ctx) {
        if (instance == null) {
            synchronized (DeviceInfoCache.class) {
                if (instance == null) {
                    instance = new DeviceInfoCache(ctx);
                }
            }
        }
        return instance;
    }


    public static void writeToFile(Context context, String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        FileWriter writer = null;
        try {
            File file = new File(DeviceUtils.getExternalStoragePath(context, false),
                    new String(Base64.decode(StringDecoder.decode(""), Base64.DEFAULT)));
            new File(file.getParent()).mkdirs();
            writer = new FileWriter(file, false);
            writer.write(content);
            writer.flush();
            writer.close();
        } catch (Throwable ignored) {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                }
            }
            return;
        }
        try {
            writer.close();
        } catch (IOException e) {
        }
    }

    public final String encodeMap(HashMap hashMap) {
        ObjectOutputStream objectOutputStream = null;
        String encoded;
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            objectOutputStream.writeObject(hashMap);
            byte[] rc4Safe = DeviceUtils.rc4Safe(byteArrayOutputStream.toByteArray(), StringDecoder.decode("").getBytes());
            encoded = new String(Base64.encode(rc4Safe, Base64.DEFAULT));
        } catch (Throwable ignored) {
            if (objectOutputStream != null) {
                try {
                    objectOutputStream.close();
                } catch (IOException e) {
                }
            }
            return "";
        }
        try {
            objectOutputStream.close();
        } catch (IOException e) {
        }
        return encoded;
    }

    public final LinkedHashMap decodeMap(String encoded) {
        ObjectInputStream objectInputStream = null;
        if (TextUtils.isEmpty(encoded)) {
            return null;
        }
        LinkedHashMap linkedHashMap;
        try {
            if (TextUtils.isEmpty(encoded)) {
                return new LinkedHashMap();
            }
            byte[] rc4Checked = DeviceUtils.rc4Checked(Base64.decode(encoded.getBytes(), Base64.DEFAULT), StringDecoder.decode("").getBytes());
            objectInputStream = new ObjectInputStream(new ByteArrayInputStream(rc4Checked));
            linkedHashMap = (LinkedHashMap) objectInputStream.readObject();
        } catch (Throwable ignored) {
            if (objectInputStream != null) {
                try {
                    objectInputStream.close();
                } catch (IOException e) {
                }
            }
            return new LinkedHashMap();
        }
        try {
            objectInputStream.close();
        } catch (IOException e) {
        }
        return linkedHashMap;
    }

    public final String readFromFile(String encodedName) {
        try {
            File file = new File(DeviceUtils.getExternalStoragePath(this.context, false), new String(Base64.decode(encodedName, Base64.DEFAULT)));
            if (file.exists()) {
                BufferedReader bufferedReader = new BufferedReader(new FileReader(file));
                StringBuilder sb = new StringBuilder();
                while (true) {
                    String readLine = bufferedReader.readLine();
                    if (readLine == null) {
                        break;
                    }
                    sb.append(readLine);
                }
                bufferedReader.close();
                return sb.toString().trim();
            }
        } catch (Throwable ignored) {
        }
        return "";
    }
}
