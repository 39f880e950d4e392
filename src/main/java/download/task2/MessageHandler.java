package download.task2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

/** A Handler that passes its messages to a callback it holds only weakly. */
public class MessageHandler extends Handler {
    public interface Callback {
        void handleMessage(Message message);
    }

    private final WeakReference<Callback> callback;

    public MessageHandler(Looper looper, Callback callback) {
        super(looper);
        this.callback = new WeakReference<>(callback);
    }

    @Override
    public void handleMessage(@NonNull Message message) {
        Callback target = callback.get();
        if (target != null) target.handleMessage(message);
    }
}
