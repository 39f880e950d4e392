/*
 * An Android Handler that forwards messages to a listener held only weakly, so queued messages do
 * not keep the listener alive; messages that arrive after it is collected are dropped.
 */
package app.util3;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakHandler extends Handler {

    public final WeakReference<MessageListener> listener;

    /**
     * Uses the calling thread's Looper.
     */
    public WeakHandler(MessageListener listener) {
        this.listener = new WeakReference<>(listener);
    }

    public WeakHandler(Looper looper, MessageListener listener) {
        super(looper);
        this.listener = new WeakReference<>(listener);
    }

    @Override
    public void handleMessage(Message msg) {
        MessageListener target = listener.get();
        if (target != null && msg != null) {
            target.onMessage(msg);
        }
    }

    public interface MessageListener {

        void onMessage(Message msg);

    }

}
