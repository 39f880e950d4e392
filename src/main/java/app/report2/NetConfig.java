package app.report2;

import android.content.Context;

import java.util.ArrayList;

/** Request settings of the location SDK: which protocol a request takes, and the task that sends the queued statistics. */
public final class NetConfig {
    private NetConfig() {
    }

    public enum RequestPolicy {
        DEFAULT, ALTERNATE
    }

    /** Sends the statistics records still queued (mode 2). */
    public static final class SendTask implements Runnable {
        private final Context context;
        private final int mode;

        public SendTask(Context context, int mode) {
            this.context = context;
            this.mode = mode;
        }

        @Override
        public void run() {
            if (mode == 2 && context != null) {
                Uploader.flushPending(new ArrayList<Record>(), context);
            }
        }
    }
}
