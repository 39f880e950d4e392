package app.device;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.Nullable;

import app.crypto2.StringDecoder;
import app.text.StringAppender;
import app.util2.AppUtils;
import com.bytedance.embedapplog.IOaidObserver;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

public final class OaidFetcher {
    public static String oaid;
    public Map<String, String> extras;

    public static final String TAG = OaidFetcher.class.getSimpleName() + StringDecoder.decode("");
    public static final String logTag = TAG;
    @Nullable
    public static IOaidObserver observer;

    public final Context context;
    public final ReentrantLock lock = new ReentrantLock();
    public SessionConfigStore store;
    public Long timestamp;

    public AtomicBoolean loading = new AtomicBoolean(false);

    public IdProvider provider;
    public boolean available;

    public OaidFetcher(Context context) {
        this.context = context;
        this.provider = AppUtils.createNetworkHelper(context);
        this.available = this.provider != null && this.provider.isSupported(context);
        this.store = new SessionConfigStore(context);
    }

    public static void notifyObserver(@Nullable IOaidObserver.Oaid oaid) {
        IOaidObserver current = observer;
        if (current != null) {
            current.onOaidLoaded(oaid);
        }
    }

    public static <K, V> void putIfNotNull(Map<K, V> map, K key, V value) {
        if (value != null) {
            map.put(key, value);
        }
    }

    public static void putJsonSafely(JSONObject obj, String key, Object value) {
        if (!TextUtils.isEmpty(key) && value != null) {
            try {
                obj.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void requestOaid() {
        if (loading.compareAndSet(false, true)) {
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    DebugLog.log(logTag, StringDecoder.decode(""), null);
                    try {
                        lock.lock();
                        DebugLog.log(logTag, StringDecoder.decode(""), null);
                        SessionConfig oldConfig = store.load();
                        DebugLog.log(logTag, StringDecoder.decode("") + oldConfig, null);
                        if (null != oldConfig) {
                            oaid = oldConfig.appId;
                            extras = oldConfig.toMap();
                        }

                        long pStart = SystemClock.elapsedRealtime();
                        Context ctx = context;
                        IdProvider p = provider;
                        String id = null;
                        Boolean boolV = null;
                        if (p != null) {
                            IdProvider.IdResult result = p.getIdResult(ctx);
                            if (result != null) {
                                id = result.id;
                                boolV = result.limited;
                                if (result instanceof IdentifierProvider.IdInfo) {
                                    timestamp = ((IdentifierProvider.IdInfo) result).version;
                                }
                            }
                        }
                        Pair<String, Boolean> p2 = new Pair<String, Boolean>(id, boolV);
                        long pEnd = SystemClock.elapsedRealtime();

                        SessionConfig sc = null;
                        if (null != p2.first) {
                            int versionCode = -1;

                            String channel = null;
                            if (null != oldConfig) {
                                channel = oldConfig.channel;

                                versionCode = oldConfig.version;

                                ++versionCode;
                            }
                            if (TextUtils.isEmpty(channel)) {
                                channel = UUID.randomUUID().toString();
                            }
                            if (versionCode <= 0) {
                                versionCode = 1;
                            }

                            sc = new SessionConfig(p2.first, channel, p2.second, (pEnd - pStart), System.currentTimeMillis(), versionCode, timestamp);
                            store.prefs.edit().putString(StringDecoder.decode(""), sc.toJson().toString()).apply();
                        }
                        if (sc != null) {
                            oaid = sc.appId;
                            extras = sc.toMap();
                        }
                        DebugLog.log(logTag, StringDecoder.decode("") + sc, null);
                    } finally {
                        lock.unlock();
                        OaidFetcher.notifyObserver(new IOaidObserver.Oaid(oaid));
                    }
                }
            };
            String threadName = StringAppender.buildString(new StringBuilder(), logTag, "");
            if (TextUtils.isEmpty(threadName)) {
                threadName = StringDecoder.decode("");
            }
            Thread thread = new Thread(new SafeRunnable(r, threadName), threadName);
            thread.start();
        }
    }
}
