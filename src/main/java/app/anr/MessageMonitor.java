/*
 * Keeps static state for watching the main thread's message queue. Records come from a
 * fixed-capacity ring in pool via obtainRecord. getQueueMessage reads a Message out of a queue by
 * reflection, and getMainQueue caches the main looper's queue. readCpuTime sums two tick counts
 * from a per-pid file, and messageToJson flattens a Message into a JSONObject. pool and
 * maxPoolSize must be set before obtainRecord is called, and pid before readCpuTime.
 */
package app.anr;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import app.crypto2.StringDecoder;
import app.runtime.probe.ClockTicks;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageMonitor {

    // capacity of the record pool
    public static int maxPoolSize;

    public static List<MessageRecord> pool;

    // sequence number for each Message
    public static volatile AtomicLong sequence = new AtomicLong(-1);

    /**
     * Defaults to 100.
     */
    public static long threshold = 100;

    public static volatile String processName = null;

    public static volatile boolean running = false;

    /**
     * Stays -1 until assigned, and it is part of the path readCpuTime builds.
     */
    public static int pid = -1;

    public static long lastUpdate = -1;

    public static long lastCheck = -1;

    // next position to read/update in pool
    public static int nextIndex = -1;

    // message queue of the main looper
    public static MessageQueue mainQueue = null;

    public static Field messageField = null;
    public static Field otherField = null;

    public static HandlerThread handlerThread;
    public static Handler handler;
    public static long startTime;
    public static boolean enabled;
    public static long endTime;
    public static long lastCpuTime;
    public static int sampleCount;

    public static class MessageRecord {
        public int level;
        public int type;
        public long when;
        public long arg;
        public long value;
        public String text;

        @Override
        public String toString() {
            // The branch on type picks the output layout, from types 0 to 9 plus a fallback. Types
            // 4, 5 and 6 print when minus one, and type 4 also prints level minus one. Only types
            // 2, 4 and 8 include text.
            if (type == 0) {
                return StringDecoder.decode("") + when + "" + arg + "" + value;
            } else if (type == 1) {
                return StringDecoder.decode("") + when + "" + arg + "" + value;
            } else if (type == 2) {
                return StringDecoder.decode("") + when + "" + arg + "" + value + "" + text;
            } else if (type == 3) {
                return StringDecoder.decode("") + when + "" + arg + "" + value;
            } else if (type == 4) {
                return StringDecoder.decode("") + (level - 1) + StringDecoder.decode("") + (when - 1)
                        + StringDecoder.decode("") + arg + "" + value + "" + text;
            } else if (type == 5) {
                return StringDecoder.decode("") + level + "" + (when - 1) + StringDecoder.decode("") + arg + "" + value;
            } else if (type == 6) {
                return StringDecoder.decode("") + (when - 1) + StringDecoder.decode("") + arg + "" + value;
            } else if (type == 7) {
                return StringDecoder.decode("") + level + "" + arg + "" + value;
            } else if (type == 8) {
                return StringDecoder.decode("") + when + "" + arg + "" + value + "" + text;
            } else if (type == 9) {
                return StringDecoder.decode("") + level + "" + arg + "" + value;
            } else {
                return StringDecoder.decode("") + type + "" + when + "" + level;
            }

        }
    }

    // reads the Message held by a field of the queue via reflection
    public static Message getQueueMessage(MessageQueue queue) {
        // The field is resolved only on the first call and cached in messageField, so later calls
        // skip the lookup. Any reflection failure returns null instead of throwing.
        if (messageField == null) {
            try {
                Class<?> cls = Class.forName(StringDecoder.decode(""));
                messageField = cls.getDeclaredField(StringDecoder.decode(""));
                messageField.setAccessible(true);
                return (Message)messageField.get(queue);
            } catch (Exception e) {
                return null;
            }
        } else {
            try {
                return (Message)messageField.get(queue);
            } catch (Exception e) {
                return null;
            }

        }

    }

    public static MessageQueue getMainQueue() {
        if (mainQueue == null) {
            // Returns null and leaves the cache empty when there is no main looper, so a later
            // call tries again.
            if (Looper.getMainLooper() != null) {
                Looper ml = Looper.getMainLooper();
                // On the main thread, the queue comes from Looper.myQueue(). Elsewhere it comes
                // from the main looper itself, and both branches yield the main looper's queue.
                if (ml == Looper.myLooper()) {
                    mainQueue = Looper.myQueue();
                } else {
                    mainQueue =  ml.getQueue();
                }
            }
        }
        return mainQueue;
    }

    public static MessageRecord obtainRecord() {
        MessageRecord record = null;
        // Grows the pool until it reaches maxPoolSize, then wraps around and reuses the oldest
        // slot. With maxPoolSize 3, the first three calls add records at indexes 0, 1 and 2; the
        // fourth computes (2 + 1) % 3 = 0 and returns pool.get(0). A reused record keeps its old
        // field values, so callers must overwrite every field they rely on.
        if (pool.size() == maxPoolSize) {
            nextIndex = (nextIndex + 1) % maxPoolSize;
            record = pool.get(nextIndex);
        } else {
            record = new MessageRecord();
            pool.add(record);
            ++nextIndex;
        }
        return record;
    }

    /**
     * Returns user plus system time scaled by ClockTicks.TickSource.ticks(), or -1 when the file
     * cannot be read. For example, fields "5" and "3" with ticks() returning 10 give 50 + 30 = 80.
     */
    public static long readCpuTime() {
        long utime = -1;
        long stime = -1;

        BufferedReader bfread = null;
        String line = null;
        String[] seg = null;

        String path = "" + pid + "";
        try {
            bfread = new BufferedReader(new InputStreamReader(new FileInputStream(path)), 1000);
            line = bfread.readLine();
            // drop everything up to two characters past the marker
            int markerIndex = line.indexOf(StringDecoder.decode(""));
            // A marker at index 0, or no marker at all, leaves the line unchanged, so the field
            // indexes below count from the start of the line.
            if (markerIndex > 0) {
                line = line.substring(markerIndex + 2);
            }
            seg = line.split(" ");

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bfread != null) {
                try {
                    bfread.close();
                } catch (Throwable ignored) {
                }
            }
        }

        if (seg == null) {
            return -1;
        }
        // Fields 11 and 12 are taken after the cut. The line must therefore split into at least 13
        // space-separated numeric parts, or parsing throws out of this method.
        utime = Long.parseLong(seg[11]) * ClockTicks.TickSource.ticks();
        stime = Long.parseLong(seg[12]) * ClockTicks.TickSource.ticks();

        return utime + stime;
    }

    /**
     * Returns an empty object for a null message. A JSONException is printed and the partly filled
     * object is returned.
     */
    public static JSONObject messageToJson(Message msg, long base) {
        JSONObject res = new JSONObject();
        if (msg == null) {
            return res;
        }
        try {
            // Stores the message time relative to base; when 1500 with base 1000 gives 500.
            res.put(StringDecoder.decode(""), msg.getWhen() - base);
            if (msg.getCallback() != null) {
                res.put(StringDecoder.decode(""), msg.getCallback());
            }
            res.put(StringDecoder.decode(""), msg.what);

            // arg1 is written here only when the message has no target, in addition to the
            // unconditional arg1 entry below.
            if (msg.getTarget() != null) {
                res.put(StringDecoder.decode(""), msg.getTarget());
            } else {
                res.put(StringDecoder.decode(""), msg.arg1);
            }
            res.put(StringDecoder.decode(""), msg.arg1);
            res.put(StringDecoder.decode(""), msg.arg2);
            if (msg.obj != null) {
                res.put(StringDecoder.decode(""), msg.obj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return res;
    }
}
