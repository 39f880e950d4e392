/*
 * Collects analytics events, assigns them to sessions and writes them to the database using two
 * handlers: workHandler takes startup and flush messages, and handler runs on a HandlerThread
 * created only once startup succeeds. Events enter through addEvent, either into pendingEvents or,
 * before instance exists, into the static EventQueue. Messages 4, 5 and 7 drain pendingEvents
 * through processBatch. When appConfig is ready the batch goes to collectEvent, which sorts it,
 * applies the session rules through sessionManager and inserts it in one transaction; otherwise
 * the batch is serialized and broadcast to Collector. Recurring FetchScheduler jobs travel as
 * message 6 and repost themselves until marked dirty.
 */
package app.device;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.bytedance.embedapplog.AppLog;
import com.bytedance.embedapplog.collector.Collector;
import com.bytedance.embedapplog.util.UriConfig;

import app.config.UriConfigHolder;
import app.R;
import app.crypto2.StringDecoder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own Comparator, so collectEvent can sort a batch by timestamp by passing this.
 */
public class EventDispatcher implements Handler.Callback, Comparator {
    public static EventDispatcher instance;

    /**
     * Messages 1, 4 and 7 are posted here; while it is null addEvent schedules no flush, so events
     * wait in pendingEvents.
     */
    public Handler workHandler;
    /**
     * Guarded by its own monitor: addEvent appends to it, and processBatch copies and empties it
     * in one step.
     */
    public final ArrayList<BaseEvent> pendingEvents = new ArrayList<BaseEvent>(32);
    public EventStore eventStore;
    public UriConfig uriConfig;

    /**
     * Created by message 1 on a new HandlerThread and null until then, so recurring jobs and
     * session tasks are posted only after startup.
     */
    public Handler handler;

    public SessionTracker sessionManager;
    public DeviceIdLoader deviceIdLoader;
    public AppConfig appConfig;
    /**
     * Set by startAutoActive and never cleared in this class, so processBatch tries
     * auto-activation at most once.
     */
    public boolean autoActivating;
    /**
     * The AB sync job now scheduled, or null; updateActiveTask keeps it in step with
     * appConfig.isAbEnabled().
     */
    public AbConfigSync activeTask;
    public Application application;

    /**
     * Callable from any thread. Before the dispatcher exists events are kept in EventQueue;
     * afterwards they join pendingEvents and a flush (message 4) is scheduled.
     */
    public static void addEvent(BaseEvent event) {
        EventDispatcher mm = instance;
        if (mm == null) {
            Logger.logWarning(StringDecoder.decode(""), null);
            // Not started yet: keep the event; beyond 200 the oldest one moves to the backup list
            synchronized (EventQueue.events) {
                // The check runs before the add, so the queue peaks at 201 entries: at 201, one
                // entry moves to backupEvents and one is added.
                if (EventQueue.events.size() > 200) {
                    BaseEvent oldest = EventQueue.events.poll();
                    Logger.logWarning(StringDecoder.decode(""), null);
                    EventQueue.backupEvents.add(oldest);
                }
                EventQueue.events.add(event);
            }
        } else {
            // An event with no timestamp is only logged and still queued; in collectEvent's sort
            // it comes first.
            if (event.timestamp == 0) {
                Logger.logException(null);
            }
            if (event instanceof AppLogRecord) {
                ((AppLogRecord) event).successRate = mm.appConfig.getSuccessRate();
            }

            int size;
            // size is read before the add, so it counts the events already waiting.
            synchronized (mm.pendingEvents) {
                size = mm.pendingEvents.size();
                mm.pendingEvents.add(event);
            }

            // Rescheduling only when size is 0, 10, 20 and so on keeps a single pending flush. The
            // first event waits 500 ms, and each tenth later event pushes the flush to 250 ms from
            // that moment.
            if (size % 10 == 0 && mm.workHandler != null) {
                mm.workHandler.removeMessages(4);
                mm.workHandler.sendEmptyMessageDelayed(4, size == 0 ? 500 : 250);
            }
        }
    }


    public static EventDispatcher getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (EventDispatcher.class) {
            if (instance != null) {
                return instance;
            }
            instance = new EventDispatcher();
            return instance;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // Startup retries every second until deviceIdLoader.collectAll() succeeds. If it
            // succeeds while appConfig is not ready, no handler is made and no retry is posted.
            case 1: {
                appConfig.prefs.getBoolean(StringDecoder.decode(""), false);
                if (deviceIdLoader.collectAll()) {
                    if (appConfig.isReady()) {
                        HandlerThread thread = new HandlerThread(StringDecoder.decode(""));
                        thread.start();
                        handler = new Handler(thread.getLooper(), this);
                        handler.sendEmptyMessage(2);

                        // Events that arrived before the handler existed get a flush one second
                        // later.
                        if (pendingEvents.size() > 0) {
                            workHandler.removeMessages(4);
                            workHandler.sendEmptyMessageDelayed(4, 1000L);
                        }
                        Logger.logInfo(StringDecoder.decode(""), null);
                    }
                } else {
                    workHandler.removeMessages(1);
                    workHandler.sendEmptyMessageDelayed(1, 1000L);
                }
                // Both static lists are copied and cleared under the lock and replayed outside it.
                // Any event that addEvent puts back into EventQueue during the replay is therefore
                // kept for later, not re-read by these loops.
                LinkedList<BaseEvent> eQ = new LinkedList<BaseEvent>();
                LinkedList<BaseEvent> eB = new LinkedList<BaseEvent>();
                synchronized ((EventQueue.events)) {
                    eQ.addAll(EventQueue.events);

                    eB.addAll(EventQueue.backupEvents);

                    EventQueue.events.clear();
                    EventQueue.backupEvents.clear();
                }
                while (!eQ.isEmpty()) {
                    BaseEvent e = eQ.poll();
                    addEvent(e);
                }
                // Backed-up events are re-sent as AppLogRecord entries
                while (!eB.isEmpty()) {
                    // Types other than these three are dropped. An EventRecord becomes a record
                    // keyed by its action followed directly by its label.
                    BaseEvent e = eB.poll();
                    BaseEvent b = null;
                    if (e instanceof AppLogRecord) {
                        b = e;
                    } else if (e instanceof EventRecord) {
                        EventRecord er = (EventRecord) e;
                        String sid = new StringBuilder("").append(er.action).append(er.eventLabel).toString();
                        b = new AppLogRecord(sid, StringDecoder.decode(""), 1);
                    } else if (e instanceof ProfileRecord) {
                        ProfileRecord p = (ProfileRecord) e;
                        b = new AppLogRecord(p.name, StringDecoder.decode(""), 1);
                    }
                    if (b != null) {
                        addEvent(b);
                    }
                }
                break;
            }
            // Schedules the four recurring jobs on handler after each one's computed delay; a
            // delay of 864000000 ms or more leaves that job unscheduled.
            case 2: {
                ArrayList<FetchScheduler> tasks = new ArrayList<FetchScheduler>(4);
                tasks.add(new RegisterSync(this));
                tasks.add(new RemoteConfigFetcher(this));
                tasks.add(new EventFlushTask(this));
                tasks.add(new UploadTask(this));

                for (FetchScheduler r : tasks) {
                    long delay = r.computeDelay();
                    if (delay < 864000000L) {
                        // The message is taken from workHandler, but sending it through handler
                        // retargets it to handler, so job messages run on the background thread.
                        handler.sendMessageDelayed(workHandler.obtainMessage(6, r), delay);
                    }
                }

                updateActiveTask();
                break;
            }
            case 5: {
                processBatch((String[]) msg.obj);
                break;
            }
            case 4: {
                processBatch(null);
                break;
            }
            // A job not marked dirty recomputes its delay and reposts itself; once dirty is set
            // the chain simply ends, which is how updateActiveTask stops a job.
            case 6: {
                FetchScheduler job = (FetchScheduler) msg.obj;
                if (!job.dirty) {
                    long delay = job.computeDelay();
                    if (delay < 864000000L) {
                        handler.sendMessageDelayed(workHandler.obtainMessage(6, job), delay);
                    }
                    updateActiveTask();
                }
                break;
            }
            // A shared LaunchPack stamped with the current time runs through collectEvent's
            // session rules for this moment; the pack itself is never inserted.
            case 7: {
                synchronized (pendingEvents) {
                    ArrayList<BaseEvent> pendings = pendingEvents;
                    if (SessionTracker.launchEvent == null) {
                        SessionTracker.launchEvent = new SessionTracker.LaunchPack();
                    }
                    SessionTracker.launchEvent.timestamp = System.currentTimeMillis();
                    pendings.add(SessionTracker.launchEvent);
                }
                processBatch(null);
                break;
            }
            default:
                Logger.logException(null);
        }
        return true;
    }

    /**
     * When AB is enabled and no job exists, starts AbConfigSync and posts it at once; when
     * disabled, marks the current job dirty so its next message 6 ends it. Requires handler, which
     * its callers in messages 2 and 6 already have.
     */
    public final void updateActiveTask() {
        if (appConfig.isAbEnabled()) {
            if (activeTask == null) {
                activeTask = new AbConfigSync(this);
                handler.obtainMessage(6, activeTask).sendToTarget();
            }
        } else {
            FetchScheduler at = activeTask;
            if (at != null) {
                at.dirty = true;
                activeTask = null;
            }
        }
    }

    /**
     * Returns false without posting when handler is still null, but autoActivating is already
     * true, so processBatch will not call this again.
     */
    public boolean startAutoActive() {
        autoActivating = true;
        TimezoneSync callback = new TimezoneSync(this);
        if (handler != null) {
            handler.obtainMessage(6, callback).sendToTarget();
            return true;
        }
        return false;
    }

    /**
     * Takes everything in pendingEvents plus any JSON strings in msgs, then either stores the
     * batch or hands it to Collector. Cloning and clearing under the lock keeps addEvent blocked
     * only briefly.
     */
    public final void processBatch(String[] msgs) {
        ArrayList<BaseEvent> events;
        synchronized ((pendingEvents)) {
            events = (ArrayList<BaseEvent>) pendingEvents.clone();
            pendingEvents.clear();
        }
        if (msgs != null) {
            events.ensureCapacity(events.size() + msgs.length);
            for (String msg : msgs) {
                BaseEvent event;
                try {
                    JSONObject json = new JSONObject(msg);
                    // The type key picks a prototype from EventStore.eventTypes that is copied and
                    // filled. Any failure while parsing or copying is logged and skips only that
                    // string.
                    event = EventStore.eventTypes.get(json.optString(StringDecoder.decode(""), ""))
                            .copy().parseJson(json);
                } catch (Throwable exp) {
                    Logger.logException(exp);
                    continue;
                }
                events.add(event);
            }
        }
        if (events.size() > 0) {
            if (appConfig.isReady()) {
                collectEvent(events);
                // Auto-activation is tried after events are stored, and only while a session is
                // launched, handler exists and AppLog reports auto-activation on.
                if (!autoActivating && sessionManager.isLaunched && handler != null && AppLog.getAutoActiveState()) {
                    startAutoActive();
                }
            } else {
                // Other processes hand their events over to the collector
                Intent iNet = new Intent(application, Collector.class);
                // Each event is written as its type plus its own JSON fields, the same shape that
                // the msgs branch above parses back.
                String[] strings = new String[events.size()];
                int totalLen = 0;
                for (int i = 0; i < strings.length; i++) {
                    BaseEvent e = events.get(i);
                    JSONObject jsObj = new JSONObject();
                    try {
                        jsObj.put(StringDecoder.decode(""), e.getEventType());
                        e.readJson(jsObj);
                    } catch (JSONException exp) {
                        Logger.logException(exp);
                    }
                    strings[i] = jsObj.toString();
                    totalLen += strings[i].length();
                }
                // A total of 300 * 1024 = 307200 characters or more is only logged; the broadcast
                // is still sent.
                if (totalLen >= 300 * 1024) {
                    Logger.logException(null);
                }
                iNet.putExtra(StringDecoder.decode(""), strings);
                try {
                    application.sendBroadcast(iNet);
                } catch (Exception exp) {
                    Logger.logException(exp);
                }
            }
        }
    }

    @Override
    public int compare(Object o1, Object o2) {
        BaseEvent e1 = (BaseEvent) o1;
        BaseEvent e2 = (BaseEvent) o2;
        long d = e1.timestamp - e2.timestamp;
        return d < 0 ? -1 : (d > 0 ? 1 : 0);
    }

    private void collectEvent(ArrayList<BaseEvent> events) {
        // The session rules compare each event with the state left by the one before, so the batch
        // must be in time order first.
        Collections.sort(events, this);
        ArrayList<BaseEvent> list = new ArrayList<BaseEvent>(events.size());
        boolean saved = false;
        boolean sessionActivityTimeOutSaved = false;
        for (BaseEvent e : events) {
            SessionTracker tracker = sessionManager;
            boolean isPage = e instanceof CustomEvent;
            boolean display = SessionTracker.isDisplayEvent(e);
            // Decide whether this event opens a new session
            boolean newSession;
            // A lastLaunchTime of -1 means no session has started yet, so the first event always
            // opens one.
            if (tracker.lastLaunchTime == -1L) {
                tracker.startSession(e, list, SessionTracker.isDisplayEvent(e));
                newSession = true;
            } else if (!tracker.isLaunched && display) {
                tracker.startSession(e, list, true);
                newSession = true;
            } else {
                // With the default timeout of 30000 ms and pauseTime 100000, an event at 130001
                // opens a new session; one at 130000 does not.
                long pauseTime = tracker.pauseTime;
                if (pauseTime != 0L
                        && e.timestamp > tracker.deviceIdLoader.prefs.getLong(StringDecoder.decode(""), 30000L) + pauseTime) {
                    tracker.startSession(e, list, display);
                    newSession = true;
                } else if (tracker.lastLaunchTime <= e.timestamp + 7200000L) {
                    newSession = false;
                } else {
                    tracker.startSession(e, list, display);
                    newSession = true;
                }
            }
            if (isPage) {
                CustomEvent page = (CustomEvent) e;
                // An unset page is a page being entered, so any pause is ended here.
                if (page.isUnset()) {
                    tracker.lastSessionTime = e.timestamp;
                    tracker.pauseTime = 0L;
                    list.add(e);
                    // A page opened within 500 ms of the previous one leaving takes it as referrer
                    if (TextUtils.isEmpty(page.sessionId)) {
                        CustomEvent last = tracker.previousPage;
                        // Example: a previous page at 1000 with sequence 300 and this page at 1700
                        // give 400, under 500, so the previous page becomes the referrer.
                        if (last != null && page.timestamp - last.timestamp - last.sequence < 500L) {
                            page.sessionId = last.pageKey;
                        } else {
                            CustomEvent marked = tracker.currentPage;
                            if (marked != null && page.timestamp - marked.timestamp - marked.sequence < 500L) {
                                page.sessionId = marked.pageKey;
                            }
                        }
                    }
                } else {
                    // A page being left emits a launch bundle when one is built and starts a pause
                    // at its timestamp; the pause rule above reads this for later events.
                    Bundle bundle = tracker.buildLaunchBundle(e.timestamp, 0L);
                    if (bundle != null) {
                        AppLog.onEventV3(StringDecoder.decode(""), bundle);
                    }
                    tracker.lastSessionTime = 0L;
                    tracker.pauseTime = page.timestamp;
                    list.add(e);
                    // A page whose key contains the marker becomes currentPage; any other page
                    // becomes previousPage and clears currentPage.
                    if (page.pageKey.contains(StringDecoder.decode(""))) {
                        tracker.currentPage = page;
                    } else {
                        tracker.previousPage = page;
                        tracker.currentPage = null;
                    }
                }
            } else if (!(e instanceof SessionTracker.LaunchPack)) {
                list.add(e);
            }
            if (e != null) {
                // Stamping comes after the session decision, so an event that opens a session
                // carries the new session's id.
                e.tag = tracker.deviceIdLoader.data.optString(StringDecoder.decode(""), "");
                e.eventName = tracker.sessionId;
                e.userId = SessionTracker.getUserId(tracker.deviceIdLoader);
                if (tracker.config.isAbEnabled()) {
                    e.category = AppLog.getAbConfigVersion();
                    e.label = AppLog.getAbSDKVersion();
                }
            }
            if (newSession) {
                if (Logger.debug) {
                    Logger.logDebug(StringDecoder.decode("")
                            + sessionManager.sessionId + "" + sessionManager.isLaunched, null);
                }
                // Each new session posts SessionChangeTask and SessionConfigTask as message 6
                // jobs; before handler exists they are skipped.
                if (handler != null) {
                    handler.sendMessage(workHandler.obtainMessage(6, new SessionChangeTask(this)));
                    handler.sendMessage(workHandler.obtainMessage(6, new SessionConfigTask(this)));
                }
            }
            // Each page event overwrites the flag, so only the last page in the batch decides what
            // happens below.
            if (isPage) {
                sessionActivityTimeOutSaved = SessionTracker.isDisplayEvent(e);
                saved = true;
            }
        }
        // If the last page was a display event, any pending message 7 is cancelled. Otherwise
        // message 7 runs after the stored timeout (default 30000 ms) to apply the session rules
        // again at that time.
        if (saved) {
            if (sessionActivityTimeOutSaved) {
                workHandler.removeMessages(7);
            } else {
                workHandler.sendEmptyMessageDelayed(7, appConfig.prefs.getLong(StringDecoder.decode(""), 30000L));
            }
        }
        Logger.logDebug(StringDecoder.decode("") + list.toString(), null);
        SQLiteDatabase database = null;
        // All inserts share one transaction. Each event goes to the table named by its type, and
        // one ContentValues is reused through toContentValues.
        try {
            database = eventStore.dbHelper.getWritableDatabase();
            database.beginTransaction();
            ContentValues values = null;
            for (BaseEvent e : list) {
                String table = e.getEventType();
                values = e.toContentValues(values);
                database.insert(table, null, values);
            }
            database.setTransactionSuccessful();
        } catch (Throwable exp) {
            // On any failure the whole batch size is added to EventStore.counter. Because
            // setTransactionSuccessful was not reached, endTransaction rolls back every insert.
            EventStore.counter += list.size();
            Logger.logException(exp);
        } finally {
            if (database != null) {
                try {
                    database.endTransaction();
                } catch (Throwable exp) {
                    Logger.logException(exp);
                }
            }
        }
    }

    public UriConfig getUriConfig() {
        // Resolved once and cached: first the init config's value, then UriConfigHolder.config.
        if (uriConfig == null) {
            uriConfig = appConfig.initConfig.getUriConfig();
            if (uriConfig == null) {
                uriConfig = UriConfigHolder.config;
            }
            if (TextUtils.isEmpty(uriConfig.getRegisterUri())) {
                // the SDK's own host is hidden: use this machine's replacement server
                uriConfig = UriConfig.createByDomain(application.getString(R.string.server_url));
            }
        }
        return uriConfig;
    }
}
