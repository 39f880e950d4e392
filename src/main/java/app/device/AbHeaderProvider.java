/*
 * Adds the OAID fetcher's extra headers to a device info object as a nested JSON object. fillInfo
 * gets the fetcher from ComponentRegistry.tracker using the context and asks it to request the
 * OAID. If the fetcher's extras are still null, it waits up to 100 ms on the fetcher's lock before
 * reading them. Elapsed times are logged, and the method returns true only when extras were there
 * to put.
 */
package app.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.bytedance.embed_dr.DrLogWriter;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import app.crypto2.StringDecoder;
import app.text.StringAppender;

public final class AbHeaderProvider extends DeviceInfoCollector {
    public final Context context;
    public final AppConfig config;

    public AbHeaderProvider(Context c, AppConfig cfg) {
        super(true, false);
        context = c;
        config = cfg;
    }

    @Override
    public boolean fillInfo(JSONObject dst) throws JSONException {
        SharedPreferences prefs = config.prefs;
        long start = SystemClock.elapsedRealtime();
        Object[] args = new Object[1];
        args[0] = context;
        OaidFetcher loader = ComponentRegistry.tracker.get(args);
        Map<String, String> header;
        // An unavailable fetcher skips both the request and the wait, so the method returns false.
        if (!loader.available) {
            header = null;
        } else {
            loader.requestOaid();
            String message = StringAppender.concatLong("", new StringBuilder(), 100L);
            DrLogWriter writer = DebugLog.writer;
            if (writer != null && DebugLog.level <= 2) {
                writer.logV(OaidFetcher.TAG, message, null);
            }
            // The wait happens only while extras are unset. The extras are read below whether or
            // not the lock was obtained, so a timeout still reads whatever value is present then.
            if (loader.extras == null) {
                long lockStart = SystemClock.elapsedRealtime();
                boolean locked = false;
                try {
                    // Wait at most 100 ms for the headers to become available
                    locked = loader.lock.tryLock(100L, TimeUnit.MILLISECONDS);
                    DebugLog.log(OaidFetcher.TAG, StringDecoder.decode("") + locked
                            + StringDecoder.decode("")
                            + (SystemClock.elapsedRealtime() - lockStart)
                            + StringDecoder.decode(""), null);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    // The lock is released at once. It is held only as a bounded wait, not to
                    // guard the read of extras below.
                    if (locked) {
                        loader.lock.unlock();
                    }
                }
            }
            String headersMessage = StringDecoder.decode("") + loader.extras;
            DrLogWriter headersWriter = DebugLog.writer;
            if (headersWriter != null && DebugLog.level <= 2) {
                headersWriter.logV(OaidFetcher.TAG, headersMessage, null);
            }
            header = loader.extras;
        }
        DebugLog.log(StringDecoder.decode(""), ComponentRegistry.TAG + StringDecoder.decode("") + (SystemClock.elapsedRealtime() - start) + StringDecoder.decode(""), null);
        if (header != null) {
            // The whole map goes under a single key as one nested object, rather than being spread
            // into dst.
            dst.put(StringDecoder.decode(""), new JSONObject(header));
            return true;
        } else {
            return false;
        }
    }
}
