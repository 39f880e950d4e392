package download.network;

/** Retries every download under retry on the given network. */
public class RetryTask implements Runnable {
    public final RetryScheduler scheduler;
    public final int networkType;
    public final boolean instant;

    public RetryTask(RetryScheduler scheduler, int networkType, boolean instant) {
        this.scheduler = scheduler;
        this.networkType = networkType;
        this.instant = instant;
    }

    @Override
    public void run() {
        int[] ids;
        synchronized (scheduler.retryStates) {
            ids = new int[scheduler.retryStates.size()];
            for (int i = 0; i < ids.length; i++) ids[i] = scheduler.retryStates.keyAt(i);
        }
        for (int id : ids) RetryScheduler.retryTask(scheduler, id, networkType, !instant);
    }
}
