/*
 * Tracks app sessions: launches, daily launch counts, page counts and a process-wide record-id
 * sequence. startSession opens a session with a new random id, resets the sequence and updates the
 * persisted per-day launch count. It records an EventRecord2 for the session unless the trigger
 * was a LaunchPack. buildLaunchBundle later reports launch statistics after enough inactivity. Its
 * mutating methods are synchronized on the instance, but sequence is static and nextId is not
 * synchronized.
 */
package app.device;

import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.embedapplog.AppLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;
import java.util.UUID;

import app.crypto2.StringDecoder;

public class SessionTracker {
    public static long sequence;
    public static LaunchPack launchEvent;
    public final DeviceIdLoader deviceIdLoader;
    public final AppConfig config;
    public volatile boolean isLaunched;
    public long lastLaunchTime = -1;
    public long lastSessionTime;
    public int launchCount;
    public String sessionDay;
    public long pauseTime;
    public CustomEvent previousPage;
    public int sessionPageCount;
    public String sessionId;
    public CustomEvent currentPage;
    public EventRecord2 sessionEvent;

    public SessionTracker(DeviceIdLoader deviceIdLoader, AppConfig config) {
        this.deviceIdLoader = deviceIdLoader;
        this.config = config;
    }

    /**
     * Increments the shared sequence. On every 1000th value it checks that config is non-null and
     * throws NullPointerException if it is. After startSession the first id is 10001.
     */
    public static long nextId(AppConfig config) {
        sequence++;
        if (sequence % 1000 == 0) {
            Objects.requireNonNull(config);
        }
        return sequence;
    }

    public static long getUserId(DeviceIdLoader loader) {
        // Returns 0 when the key is absent or not numeric.
        return loader.data.optLong(StringDecoder.decode(""), 0L);
    }

    public static boolean isDisplayEvent(BaseEvent baseEvent) {
        return (baseEvent instanceof CustomEvent) && ((CustomEvent) baseEvent).isUnset();
    }

    /**
     * Returns null unless playback is enabled, a launch session is active, no pause is recorded
     * and more than inactivityThreshold ms have passed since lastSessionTime. Each bundle
     * increments sessionPageCount and moves lastSessionTime to now. The elapsed time is in whole
     * seconds, so 65,500 ms gives 65.
     */
    public synchronized Bundle buildLaunchBundle(long now, long inactivityThreshold) {
        Bundle bundle = null;
        if (this.config.initConfig.isPlayEnable() && this.isLaunched && this.pauseTime == 0 && now - this.lastSessionTime > inactivityThreshold) {
            bundle = new Bundle();
            bundle.putInt(StringDecoder.decode(""), this.launchCount);
            int i = this.sessionPageCount + 1;
            this.sessionPageCount = i;
            bundle.putInt(StringDecoder.decode(""), i);
            bundle.putLong(StringDecoder.decode(""), (now - this.lastSessionTime) / 1000);
            bundle.putString(StringDecoder.decode(""), BaseEvent.dateFormat.format(new Date(this.lastLaunchTime)));
            this.lastSessionTime = now;
        }
        return bundle;
    }

    public final synchronized void startSession(BaseEvent event, ArrayList<BaseEvent> payload, boolean isLaunch) {
        // A LaunchPack gets the timestamp -1. That stores -1 as lastLaunchTime and skips the
        // session record below.
        long ts = event instanceof LaunchPack? -1 : event.timestamp;
        this.sessionId = UUID.randomUUID().toString();
        Objects.requireNonNull(this.config);
        sequence = 10000L;
        this.lastLaunchTime = ts;
        this.isLaunched = isLaunch;
        this.pauseTime = 0;
        if (Logger.debug) {
            Logger.logDebug(StringDecoder.decode("") + this.sessionId + StringDecoder.decode("") + isLaunch + StringDecoder.decode("") + event, null);
        }
        if (isLaunch) {
            StringBuilder sb = new StringBuilder();
            Calendar calendar = Calendar.getInstance();
            // Concatenates Calendar YEAR, zero-based MONTH and DAY_OF_MONTH with no separators or
            // padding.
            String day = sb.append(calendar.get(1)).append(calendar.get(2)).append(calendar.get(5)).toString();
            // The stored day and count are read from prefs only while sessionDay is empty, which
            // is normally the first launch in the process.
            if (TextUtils.isEmpty(this.sessionDay)) {
                this.sessionDay = this.config.prefs.getString(StringDecoder.decode(""), "");
                this.launchCount = this.config.prefs.getInt(StringDecoder.decode(""), 0);
            }
            // A new day restarts the count at 1, and the same day increments it. The result is
            // written back with apply, which saves in the background.
            if (!day.equals(this.sessionDay)) {
                this.sessionDay = day;
                this.launchCount = 1;
            } else {
                this.launchCount++;
            }
            this.config.prefs.edit().putString(StringDecoder.decode(""), day).putInt(StringDecoder.decode(""), this.launchCount).apply();
            this.sessionPageCount = 0;
        }
        if (ts != -1) {
            // The session record's eventName is the session id. collectPack later binds that name
            // as its query argument when given this record.
            EventRecord2 page = new EventRecord2();
            page.eventName = this.sessionId;
            page.recordId = SessionTracker.nextId(this.config);
            page.timestamp = this.lastLaunchTime;
            page.label3 = this.deviceIdLoader.getStringFromData();
            page.level = this.deviceIdLoader.getIntFromData();
            if (this.config.isAbEnabled()) {
                page.category = AppLog.getAbConfigVersion();
                page.label = AppLog.getAbSDKVersion();
            }
            payload.add(page);
            this.sessionEvent = page;
            if (Logger.debug) {
                Logger.logDebug(StringDecoder.decode("") + page.eventName + StringDecoder.decode("") + isLaunch, null);
            }
        }
    }

    public static class LaunchPack extends DurationRecord {
        /**
         * Instances are DurationRecords that startSession treats as launches without a session
         * record.
         */
        LaunchPack() {
        }
    }
}
