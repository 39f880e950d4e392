/*
 * Confirms that the current process is not responding and reports the ANR with diagnostic context.
 * The constructor requires an Application context, loads the persisted last ANR time, resets
 * MessageMonitor's record pool, installs LooperMonitor with looper and process listeners, and
 * seeds MessageMonitor's CPU and uptime baselines. reportAnr reads that shared static state, so an
 * instance must be built first. reportAnr snapshots recorded messages, looper statistics, pending
 * main-queue messages and the main-thread stack. It then polls ActivityManager, and only when the
 * not-responding process is this one does it build a description, optionally take a stack parsed
 * from a log file, and hand a payload to CollectorManager, JsonReporter and the listeners.
 */
package app.anr;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.text.TextUtils;

import app.crypto2.StringDecoder;
import app.report.JsonReporter;
import app.report.collect.CollectorManager;
import app.runtime.probe.LooperMonitor;
import app.runtime.probe.Throttle;
import app.util2.AppUtils;
import report.payload.JsonPayload;

import app.Checksum;
import app.CollectorType;
import app.ErrorReporter;
import app.ReportListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ALL")
public class AnrDetector {

    // 上次发生 ANR 的时间
    // 20 秒以内不再处理发生的 ANR
    public volatile long lastAnrTime;

    public final Context context;
    public final SharedPreferences prefs;

    public volatile boolean enabled = false;

    public AnrDetector(Context context) {
        // A null or non-Application context fails fast with IllegalArgumentException, before any
        // monitor state is touched.
        if (context == null || !(context instanceof Application))
            throw new IllegalArgumentException(StringDecoder.decode(""));
        this.context = context;
        this.prefs = context.getSharedPreferences(StringDecoder.decode(""), Application.MODE_PRIVATE);
        // A default of 0 means no earlier ANR, and the 20-second check below always lets a first
        // entry through.
        this.lastAnrTime = prefs.getLong(StringDecoder.decode(""), 0);

        // 初始化
        int maxPool = MessageMonitor.maxPoolSize;
        // Pool size and threshold are both set to 100, and the pool starts empty, so reportAnr
        // copies the pool as-is until it holds 100 records.
        MessageMonitor.maxPoolSize = 100;
        MessageMonitor.threshold = 100;
        MessageMonitor.pool = new ArrayList<>();

        // 开启 LooperMonitor
        Throttle.limit(4L);
        LooperMonitor.getInstance().install();

        // 注册 Looper 监听器
        LooperMonitor looperMonitor = LooperMonitor.getInstance();
        LooperListener looperListener = new LooperListener();
        synchronized (looperMonitor) {
            looperMonitor.looperListeners.add(looperListener);
        }
        LooperMonitor.getInstance().processListeners.add(new ProcessListener());
        // reportAnr later reports readCpuTime() minus this baseline, so both must come from
        // readCpuTime.
        MessageMonitor.startTime = MessageMonitor.readCpuTime();
        MessageMonitor.endTime = SystemClock.uptimeMillis();
        MessageMonitor.getQueueMessage(MessageMonitor.getMainQueue());
    }

    /**
     * Reads lines until end of stream or the first empty or whitespace-only line, ending each kept
     * line with "\n". It returns "" when the first line read is already blank or missing. The log
     * parser uses it to take one thread's stack block after its header.
     */
    public final String readSection(BufferedReader br) throws IOException {
        StringBuilder sb = new StringBuilder();
        while (true) {
            String line = br.readLine();
            if (line == null || line.trim().length() <= 0) {
                break;
            }
            sb.append(line);
            sb.append("\n");
        }
        return sb.toString();
    }

    /**
     * 上报 ANR 日志
     *
     * @param checkType   检查 ANR 逻辑
     * @param logPath     ANR 日志文件路径
     * @param retryCounts 获取 ANR 日志重试次数
     * @return 是否确认当前进程发生 ANR
     */
    public boolean reportAnr(int checkType, String logPath, int retryCounts) {
        int maxPoolSize = MessageMonitor.maxPoolSize;
        JSONArray msgQueue = new JSONArray();
        {
            // Copies the record ring in age order. When the pool is full, nextIndex is the oldest
            // slot, so slots nextIndex..end come first and then 0..nextIndex-1; with 100 slots and
            // nextIndex 30 that is 30..99 then 0..29. Before the pool fills it is copied as-is.
            // running is true only while this copy runs. A null pool leaves msgQueue empty.
            ArrayList<MessageMonitor.MessageRecord> copies = MessageMonitor.pool == null ? null : new ArrayList<MessageMonitor.MessageRecord>() {
                {
                    MessageMonitor.running = true;
                    if (MessageMonitor.pool.size() == MessageMonitor.maxPoolSize) {//一轮
                        for (int i = MessageMonitor.nextIndex; i < MessageMonitor.pool.size(); i++) {
                            add((MessageMonitor.MessageRecord) MessageMonitor.pool.get(i));
                        }
                        for (int i = 0; i < MessageMonitor.nextIndex; i++) {
                            add((MessageMonitor.MessageRecord) MessageMonitor.pool.get(i));
                        }
                    } else {
                        addAll(MessageMonitor.pool);
                    }
                    MessageMonitor.running = false;
                }
            };
            int index = 0;
            if (copies != null) {
                for (MessageMonitor.MessageRecord r : copies) {
                    // Null slots are skipped, so index is the 1-based position among non-null
                    // records only.
                    if (r != null) {
                        ++index;
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put(StringDecoder.decode(""), r.text);
                            jsonObject.put(StringDecoder.decode(""), r.value);
                            jsonObject.put(StringDecoder.decode(""), r.arg);
                            jsonObject.put(StringDecoder.decode(""), r.when);
                            jsonObject.put(StringDecoder.decode(""), r.type);
                            jsonObject.put(StringDecoder.decode(""), r.level);
                            jsonObject.put(StringDecoder.decode(""), index);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        msgQueue.put(jsonObject);
                    }
                }
            }
        }

        // LooperStatistics
        long nowTime = SystemClock.uptimeMillis();
        JSONObject looperStatistics = new JSONObject();
        try {
            looperStatistics.put(StringDecoder.decode(""), MessageMonitor.processName);
            // When lastUpdate is 0 or more, the value is uptime minus lastCpuTime minus lastUpdate
            // times threshold; otherwise lastCheck replaces lastUpdate. For example, uptime 10000,
            // lastCpuTime 4000, lastUpdate 3 and threshold 100 give 6000 - 300 = 5700.
            looperStatistics.put(StringDecoder.decode(""), (MessageMonitor.lastUpdate < 0 ? (SystemClock.uptimeMillis() - MessageMonitor.lastCpuTime) - (MessageMonitor.lastCheck * MessageMonitor.threshold) : (SystemClock.uptimeMillis() - MessageMonitor.lastCpuTime) - MessageMonitor.lastUpdate * MessageMonitor.threshold));
            looperStatistics.put(StringDecoder.decode(""), MessageMonitor.readCpuTime() - MessageMonitor.startTime);
            looperStatistics.put(StringDecoder.decode(""), MessageMonitor.sequence.get());
        } catch (Throwable t) {
            // Any failure leaves the statistics partly filled. requireNonNull only throws when
            // handler is null, and that would escape reportAnr.
            Objects.requireNonNull(ErrorReporter.handler);
        }
        // Message Queue，通过反射遍历最多 100 条消息
        MessageQueue queue = MessageMonitor.getMainQueue();
        JSONArray vault = new JSONArray();
        if (queue != null) {
            // Walks the pending messages while holding the queue's lock and stops after 100 or at
            // the end of the chain. The next-message field is looked up by reflection once and
            // cached in MessageMonitor.otherField. Any reflection failure sets vitals to null and
            // ends the walk quietly.
            synchronized (queue) {

                final int given = 100;
                Message vitals = MessageMonitor.getQueueMessage(queue);
                int count = 0, index = 0;
                while (vitals != null && count < given) {
                    // 次数拦截
                    count++;
                    ++index;
                    // nowTime is captured once before the walk, so every entry is measured against
                    // the same moment.
                    JSONObject json = MessageMonitor.messageToJson(vitals, nowTime);
                    try {
                        json.put(StringDecoder.decode(""), index);
                    } catch (JSONException ignored) {
                    }
                    vault.put(json);
                    try {
                        if (MessageMonitor.otherField == null) {
                            Class<?> msgClazz = Class.forName(StringDecoder.decode(""));
                            MessageMonitor.otherField = msgClazz.getDeclaredField(StringDecoder.decode(""));
                            MessageMonitor.otherField.setAccessible(true);
                            vitals = (Message) MessageMonitor.otherField.get(vitals);
                        } else {
                            vitals = (Message) MessageMonitor.otherField.get(vitals);
                        }
                    } catch (Exception ignored) {
                        vitals = null;
                    }
                }
            }
        }

        // 获取主线程堆栈
        JSONObject stackTrace = null;
        try {
            // The stack is captured before the polling below, which can sleep for several seconds
            // while the main thread moves on.
            stackTrace = MainThreadDump.capture();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 检查当前进程是否发生 ANR
        ActivityManager.ProcessErrorStateInfo errInfo = null;

        // ANR 检测逻辑
        // 1. 通过 ActivityManager.getProcessesInErrorState，遍历计算条件是否成立
        // 2. 通过分析日志，查找发生 ANR 的进程相关信息
        ActivityManager am = (ActivityManager) context.getSystemService(StringDecoder.decode(""));
        {
            // Polls up to retryCounts times and sleeps 200 ms before each query, so the 25 retries
            // from AnrChecker block the caller for up to about 5 seconds. Polling stops at the
            // first NOT_RESPONDING entry of any process. If that entry belongs to another process,
            // the pid check below makes the call return false.
            if (am != null) {
                for (int i = 0; i < retryCounts; i++) {
                    SystemClock.sleep(200);
                    List<ActivityManager.ProcessErrorStateInfo> errTasks = am.getProcessesInErrorState();
                    if (errTasks != null) {
                        for (ActivityManager.ProcessErrorStateInfo proc : errTasks) {
                            if (proc.condition == ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING) {
                                errInfo = proc;
                                break;
                            }
                        }

                        if (errInfo != null) {
                            break;
                        }
                    }
                }
            }
        }
        String anrDesc = null;
        if (errInfo != null) {
            // A description is built only when the not-responding pid is this process's own pid.
            int curPid = android.os.Process.myPid();
            if (curPid == errInfo.pid) {
                anrDesc = StringDecoder.decode("") +
                        StringDecoder.decode("") + errInfo.condition + "\n" +
                        StringDecoder.decode("") + errInfo.processName + "\n" +
                        StringDecoder.decode("") + errInfo.pid + "\n" +
                        StringDecoder.decode("") + errInfo.uid + "\n" +
                        StringDecoder.decode("") + errInfo.tag + "\n" +
                        StringDecoder.decode("") + errInfo.shortMsg + "\n" +
                        StringDecoder.decode("") + errInfo.longMsg + "\n" +
                        StringDecoder.decode("");
            }
        }
        // Returning false here leaves AnrChecker's reported flag unset, so its next run tries
        // again.
        if (TextUtils.isEmpty(anrDesc)) // 无效 ANR 日志
            return false;

        JSONObject mls = null;
        // Lines are read in a fixed order from the shared reader: first the line matching
        // anrPattern, then the cuPattern line, then the thread blocks. The pid is taken from field
        // 2 of the first line, and its fields 4 and 5 are joined by a space and parsed as the
        // time. Field 2 of the second line gives the package name.
        if (checkType == 200) {
            // 尝试从 ANR 文件中分析
            int pid = android.os.Process.myPid();
            String pkgName = context.getPackageName();
            if (!TextUtils.isEmpty(logPath)) {
                File log = new File(logPath);
                if (log.exists() && log.canRead()) {
                    BufferedReader reader = null;
                    try {
                        reader = new BufferedReader(new FileReader(log));
                        Object[] tmp;
                        String stmp;

                        // 收集 ANR 信息
                        Pattern anrPattern = Pattern.compile(StringDecoder.decode(""));
                        Pattern bpPattern = Pattern.compile(StringDecoder.decode(""));
                        Pattern cuPattern = Pattern.compile(StringDecoder.decode(""));
                        Pattern mecPattern = Pattern.compile(StringDecoder.decode(""));
                        String lsTimeStr = StringDecoder.decode("");
                        SimpleDateFormat sdf = new SimpleDateFormat(lsTimeStr, Locale.US);
                        tmp = findMatchingLine(reader, anrPattern);
                        if (tmp != null) {
                            long anrPid = Long.parseLong(tmp[1].toString().split(StringDecoder.decode(""))[2]);
                            stmp = new StringBuilder().append(tmp[1].toString().split(StringDecoder.decode(""))[4]).append(" ").append(tmp[1].toString().split(StringDecoder.decode(""))[5]).toString();
                            // A parse failure or a short split array lands in the catch below,
                            // which discards any log result.
                            long anrTime = sdf.parse(stmp).getTime();
                            tmp = findMatchingLine(reader, cuPattern);
                            if (tmp != null) {
                                String anrPkg = tmp[1].toString().split(StringDecoder.decode(""))[2];
                                if (anrPid == pid && anrPkg.equalsIgnoreCase(pkgName)) {//判断process
                                    // 20秒以内不重复发生
                                    if (lastAnrTime == 0 || Math.abs(lastAnrTime - anrTime) >= 20 * 1000) {
                                        lastAnrTime = anrTime;
                                        // 持久化
                                        if (prefs != null) {
                                            prefs.edit().putLong(StringDecoder.decode(""), lastAnrTime).apply();
                                        }
                                        mls = new JSONObject();
                                        mls.put(StringDecoder.decode(""), anrTime);

                                        // 读取 Traces 文件，找到主线程堆栈
                                        boolean mt = false;
                                        // Reads headers until a bpPattern line appears or the
                                        // stream ends. Each mecPattern header yields a thread
                                        // name, from its first sthPattern match minus that match's
                                        // first and last characters, and a tid, from the text
                                        // after the decoded separator. readSection then consumes
                                        // the header's stack block whether or not the block is
                                        // kept.
                                        tmp = findMatchingLine(reader, bpPattern, mecPattern);
                                        while (tmp != null) {
                                            if (tmp[0] == mecPattern) {
                                                String tname = "";
                                                Pattern sthPattern = Pattern.compile(StringDecoder.decode(""));
                                                Matcher matcher = sthPattern.matcher(tmp[1].toString());
                                                if (matcher.find()) {
                                                    tname = matcher.group().substring(1, matcher.group().length() - 1);
                                                }

                                                String tidn = StringDecoder.decode("");
                                                Pattern tidPattern = Pattern.compile(tidn);
                                                Matcher tidm = tidPattern.matcher(tmp[1].toString());
                                                int tid = -1;

                                                if (tidm.find()) {
                                                    String tidStr = tidm.group();
                                                    // A non-numeric tid throws into the outer catch,
                                                    // which drops the whole log result.
                                                    tid = Integer.parseInt(tidStr.substring(tidStr.indexOf(StringDecoder.decode("")) + 1));
                                                }

                                                String ss = readSection(reader);
                                                // The block is accepted only when the tid was found,
                                                // the name equals the decoded main-thread name
                                                // ignoring case, and the stack text is not empty.
                                                if (tid != -1 && !TextUtils.isEmpty(tname) && !TextUtils.isEmpty(ss) && (tname.equalsIgnoreCase(StringDecoder.decode("")))) {//主线程信息
                                                    mls.put(StringDecoder.decode(""), ss);//anr stacks
                                                    mt = true;
                                                    break;
                                                }
                                            } else {
                                                break;
                                            }

                                            tmp = findMatchingLine(reader, bpPattern, mecPattern);
                                        }

                                        // lastAnrTime was already saved above, so even when no
                                        // main-thread block is found, a later entry within 20
                                        // seconds stays suppressed.
                                        if (mt) {
                                            // 当前 ANR 包含主线程，记录为主 ANR
                                            mls.put(StringDecoder.decode(""), 1);
                                        } else {
                                            // 未找到主线程堆栈，不使用日志结果
                                            mls = null;
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any parse or I/O failure discards the log result, and the stack captured
                        // earlier is used instead.
                        mls = null;
                    } finally {
                        if (reader != null) {
                            try {
                                reader.close();
                            } catch (Throwable ignored) {
                            }
                        }
                    }
                }
            }
        }

        // 标准堆栈
        if (mls == null || mls.length() <= 0)
            mls = stackTrace;
        // 回调上报
        if (mls != null && mls.length() > 0) {
            // ANR 附加信息
            try {
                // When no log result exists, these extra fields are added to the same object that
                // MainThreadDump returned. When both are null or empty, nothing is reported but
                // true is still returned.
                int pid = android.os.Process.myPid();
                mls.put(StringDecoder.decode(""), pid);
                String pkgName = context.getPackageName();
                mls.put(StringDecoder.decode(""), pkgName);
                mls.put(StringDecoder.decode(""), 0);

                JSONObject stack = new JSONObject();
                // The payload wraps a fresh object, and the chosen stack object is stored in it as
                // a string, not as nested JSON.
                JsonPayload payload = new JsonPayload(stack);
                payload.put(StringDecoder.decode(""), mls.toString());
                payload.put(StringDecoder.decode(""), 1);
                payload.put(StringDecoder.decode(""), System.currentTimeMillis());
                payload.put(StringDecoder.decode(""), StringDecoder.decode(""));
                payload.put(StringDecoder.decode(""), msgQueue);
                payload.put(StringDecoder.decode(""), looperStatistics);
                payload.put(StringDecoder.decode(""), vault);
                payload.put(StringDecoder.decode(""), System.currentTimeMillis());
                payload.put(StringDecoder.decode(""), System.currentTimeMillis());
                payload.put(StringDecoder.decode(""), anrDesc);
                payload.put(StringDecoder.decode(""), Checksum.RecordCollect(null));

                if (CollectorManager.instance == null) {
                    // A missing CollectorManager throws here. The catch below absorbs it, so
                    // nothing is sent and the method still returns true.
                    throw new IllegalArgumentException(StringDecoder.decode(""));
                }
                payload = CollectorManager.instance.collect(CollectorType.ANR, payload);
                AppUtils.appendLog(context, CollectorType.ANR.eventName, null);
                if (JsonReporter.instance == null) {
                    // The reporter is created lazily from ErrorReporter.context rather than this
                    // detector's context.
                    JsonReporter.instance = new JsonReporter(ErrorReporter.context);
                }
                JsonReporter.instance.report(payload.json);
                // Listeners hear of the ANR only after the payload has been passed to the
                // reporter.
                for (ReportListener listener : ErrorReporter.listeners.items) {
                    listener.onReport(CollectorType.ANR, anrDesc, null);
                }
            } catch (Throwable t) {
                Objects.requireNonNull(ErrorReporter.handler);
            }
        }
        // True means this process's ANR was confirmed, even when reporting failed, so AnrChecker
        // stops checking until resetTask clears its flag.
        return true;
    }

    /**
     * Consumes lines until one fully matches one of the patterns, testing them in the order given.
     * It returns the pattern and the line, or null at end of stream, when no patterns are given,
     * or on any read error, which is swallowed. The reader is shared, so each call resumes where
     * the previous one stopped.
     */
    public final Object[] findMatchingLine(BufferedReader br, Pattern... patterns) throws IOException {
        try {
            if (patterns.length > 0) {
                String line;
                while ((line = br.readLine()) != null) {
                    for (Pattern pattern : patterns) {
                        if (pattern.matcher(line).matches()) {
                            return new Object[]{pattern, line};
                        }
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        return null;
    }
}
