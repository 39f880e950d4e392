/*
 * Drives DelayedTask objects as repeating timers on one shared background looper. sendDelayed
 * posts a message, and handleMessage asks the task for its next delay and posts it again while
 * that delay is positive. quit detaches the handler and clears pending messages, after which
 * sendDelayed does nothing.
 */
package download.task2;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

public final class TaskHandler implements Handler.Callback {
    /**
     * The holder class starts the HandlerThread only on first use of the looper, once per process,
     * and all TaskHandler instances share it.
     */
    public static class LooperHolder {
        public static final Looper looper;

        static {
            final HandlerThread thread = new HandlerThread(app.crypto2.StringDecoder.decode(""));
            thread.start();
            looper = thread.getLooper();
        }
    }

    public volatile Handler handler = new Handler(LooperHolder.looper, this);

    public static interface DelayedTask {
        long getDelay();
    }

    public void sendDelayed(DelayedTask task, long delay) {
        final Handler handler = this.handler;
        if (handler == null) {
            return;
        }
        final Message message = Message.obtain();
        message.what = 0;
        message.obj = task;
        handler.sendMessageDelayed(message, delay);
    }

    public void quit() {
        Handler handler;
        // The field is read once into a local so a concurrent quit cannot null it between the
        // check and its use.
        if ((handler = this.handler) == null) {
            return;
        }
        this.handler = null;
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean handleMessage(@NonNull Message message) {
        if (message.what == 0) {
            try {
                final DelayedTask task = (DelayedTask) message.obj;
                final long delay;
                // A delay of zero or less ends the chain; quit ends it too by removing the queued
                // message.
                if ((delay = task.getDelay()) > 0) {
                    sendDelayed(task, delay);

                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        // Returns true for every message, so the Handler does not fall through to its own
        // handleMessage.
        return true;

    }
}
