package app.util.debug;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Handler with MessageReceiver callback holder.
 */
public class SafeHandler extends Handler {

    /**
     * Weak ref to message receiver.
     */
    public final WeakReference<MessageReceiver> callbackRef;

    public SafeHandler(Looper looper, MessageReceiver callback) {
        super(looper);
        callbackRef = new WeakReference<>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        MessageReceiver callback = callbackRef.get();
        if (callback != null && msg != null) {
            callback.onMessage(msg);
        }
    }

    /**
     * Message receiver callback interface.
     */
    public interface MessageReceiver {
        /**
         * Handles incoming messages.
         */
        void onMessage(Message msg);
    }
}
