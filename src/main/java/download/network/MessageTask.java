package download.network;

/** Retries the one download a delayed message names. */
public class MessageTask implements Runnable {
    public final RetryScheduler scheduler;
    public final int taskId;

    public MessageTask(RetryScheduler scheduler, int taskId) {
        this.scheduler = scheduler;
        this.taskId = taskId;
    }

    @Override
    public void run() {
        RetryScheduler.retryTask(scheduler, taskId, scheduler.getNetworkType(), false);
    }
}
