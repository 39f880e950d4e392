/*
 * Wraps each PriorityTask that NamedThreadPool runs, timing the wait from wrapping to start and
 * the run itself with SystemClock.uptimeMillis. After the task it queues a TaskRecord in
 * TaskRecords.records. Once 60 or more are waiting and ThreadPools.reporter is set, one thread
 * drains the queue, groups the records into TaskStats by pool name and sizes, and reports each
 * group. It then reports a ThreadReport of prefixed threads. Queue order is delegated to the
 * wrapped tasks' priorities.
 */
package app.threadpool;

import android.os.SystemClock;
import android.text.TextUtils;

import app.crypto2.StringDecoder;
import app.text.StringAppender;
import app.util3.Logger;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONArray;
import org.json.JSONException;

public class TimedTask implements Comparable,Runnable {
    public PriorityTask task = null;
    public NamedThreadPool pool = null;
    /**
     * Set in the constructor, which NamedThreadPool.execute calls at submission, so run derives
     * the queue wait as start time minus this value.
     */
    public long enqueueTime = 0;
    public TimedTask(PriorityTask task, NamedThreadPool pool){
        this.task = task;
        this.pool = pool;
        enqueueTime = SystemClock.uptimeMillis();
    }
    @Override
    public int compareTo(Object o) {
        // A non-TimedTask compares as equal, which leaves its position to the queue.
        if(o instanceof TimedTask) {
            return task.comparePriority(((TimedTask)o).task);
        }
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if(obj instanceof TimedTask) {
            // Equality follows the wrapped task. PriorityTask does not override equals, so this is
            // identity of the wrapped task unless a subclass overrides it.
            if(task != null) {
                return task.equals(((TimedTask) obj).task);
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        return task.hashCode();
    }
    @Override
    public void run() {
        long startTime = SystemClock.uptimeMillis();
        // uptimeMillis excludes deep sleep. For example, wrapped at 1000 and started at 1250 gives
        // a 250 ms wait.
        long queueDuration = startTime - enqueueTime;
        Thread.currentThread();
        if(task != null) {
            // If the task throws, the exception leaves run here, so no record or log line is
            // written for that task.
            task.run();
        }
        final long endTime = SystemClock.uptimeMillis();
        long duration = endTime - startTime;
        NamedThreadPool pool = this.pool;
        // The label lets the drain step exit early, skipping both reports, when another thread
        // emptied the queue first.
        report:
        if(pool!=null){
            // Core and max sizes are read now, after any resize made while this task waited or
            // ran.
            TaskRecord record = new TaskRecord(pool.poolName,pool.getCorePoolSize(),pool.getMaximumPoolSize(),queueDuration,duration);
            ConcurrentLinkedQueue<TaskRecord> records = TaskRecords.records;
            records.offer(record);
            com.bytedance.sdk.openadsdk.stats.reporter.EventReporter reporter = ThreadPools.reporter;
            // Threads that pass this check together are serialised by the lock below; any that
            // then find the queue empty leave through break report.
            if(records.size()>=60 && reporter!=null){
                TaskRecord[] list = null;
                synchronized(records){
                    if(records.isEmpty()){
                        break report;
                    }
                    // Copy and clear happen under one lock, so two draining threads never take the
                    // same records.
                    list = records.toArray(new TaskRecord[records.size()]);
                    records.clear();
                }

                if(list.length != 0){
                    final Map<String,TaskStats> poolStats = new HashMap<String, TaskStats>();
                    for (TaskRecord event : list) {
                        String poolName = event.poolName;
                        int corePoolSize = event.corePoolSize;
                        int maxPoolSize = event.maxPoolSize;
                        // Records are grouped by pool name plus core and max size, so one pool
                        // appears once for each size it ran at, for example once at 2/4 and once
                        // at 4/12.
                        String poolKey = StringAppender.buildKey("", StringAppender.normalize(poolName), corePoolSize, "", maxPoolSize);

                        TaskStats taskStats = poolStats.get(poolKey);
                        if(taskStats == null) {
                            // The first record seeds its queue wait into maxDuration and
                            // totalDuration, and its run time into maxQueueTime and
                            // totalQueueTime, with one sample. Later records update the same
                            // pairs.
                            poolStats.put(poolKey, new TaskStats(event.poolName,event.corePoolSize, event.maxPoolSize ,event.queueTime,event.queueTime,event.duration,event.duration ,1));
                        }else{
                            long queueTime = event.queueTime;
                            if(queueTime > taskStats.maxDuration) {
                                taskStats.maxDuration = queueTime;
                            }
                            taskStats.totalDuration += queueTime;

                            long runDuration = event.duration;
                            if(runDuration > taskStats.maxQueueTime) {
                                taskStats.maxQueueTime = runDuration;
                            }
                            taskStats.totalQueueTime += runDuration;

                            taskStats.sampleCount += 1;
                        }


                    }
                    Collection<TaskStats> values =  poolStats.values();
                    for (TaskStats stats : values) {
                        if (stats.sampleCount <= 0 || TextUtils.isEmpty(stats.poolName)) {
                            continue;
                        }
                        // largestPoolSize is looked up only for these two names. Calling the
                        // getter creates that pool if it does not exist yet.
                        if (StringDecoder.decode("").equals(stats.poolName)) {
                            stats.largestPoolSize = ((ThreadPoolExecutor) ThreadPools.getCachedPool()).getLargestPoolSize();
                        } else if (StringDecoder.decode("").equals(stats.poolName)) {
                            stats.largestPoolSize = ((ThreadPoolExecutor) ThreadPools.getBackgroundPool()).getLargestPoolSize();
                        }
                        reporter.report(stats);
                    }
                }
                String threadSummary = null;
                int totalCount = 0;
                // Thread.getAllStackTraces captures a stack for every live thread. That cost is
                // paid only when a batch is reported.
                Set<Thread> keySet = Thread.getAllStackTraces().keySet();
                Map<String,Integer> threadCounts = new HashMap<String,Integer>();
                for (Thread t:keySet){
                    String name = t.getName();
                    // totalCount counts every thread whose name has the prefix. Each map entry
                    // counts the threads that share one exact full name.
                    if(!TextUtils.isEmpty(name) && name.startsWith(StringDecoder.decode(""))){
                        totalCount++;
                        Integer count = threadCounts.get(name);
                        if(count == null){
                            threadCounts.put(name,1);
                        }else{
                            threadCounts.put(name,count+1);
                        }
                    }
                }
                JSONArray threadArray = new JSONArray();
                int i = 0;
                Set<String> names = threadCounts.keySet();
                for (String name:names){
                    try {
                        int count = threadCounts.get(name);
                        // Each entry is the count, a decoded separator and the name, stored at the
                        // next index. A failed put skips the entry without advancing i.
                        threadArray.put(i,count+StringDecoder.decode("")+name);
                        i++;
                    } catch (JSONException jsonException) {
                        jsonException.printStackTrace();
                    }
                }
                threadSummary = threadArray.toString();
                reporter.report(new ThreadReport(totalCount,threadSummary));
            }
        }
        // This log line is written for every task, whether or not a report was sent.
        String poolName = pool!=null?pool.poolName:StringDecoder.decode("");
        String taskName = task!=null?task.getTaskName():StringDecoder.decode("");
        Logger.verboseFormatInfo(StringDecoder.decode(""), StringDecoder.decode(""), poolName, StringDecoder.decode(""), queueDuration, StringDecoder.decode(""), duration, StringDecoder.decode(""), taskName);

    }
}
