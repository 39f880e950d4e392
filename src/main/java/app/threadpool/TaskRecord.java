package app.threadpool;

/** One finished task of a named pool: how long it waited in the queue and how long it ran. */
public class TaskRecord {
    public final String poolName;
    public final int corePoolSize;
    public final int maxPoolSize;
    public final long queueTime;
    public final long duration;

    public TaskRecord(String poolName, int corePoolSize, int maxPoolSize, long queueTime, long duration) {
        this.poolName = poolName;
        this.corePoolSize = corePoolSize;
        this.maxPoolSize = maxPoolSize;
        this.queueTime = queueTime;
        this.duration = duration;
    }
}
