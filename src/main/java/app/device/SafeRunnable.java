/*
 * Wraps a Runnable so that an exception it throws is logged with the task name and the stack
 * captured when the wrapper was built. That stack points back to where the task was created.
 */
package app.device;

import android.util.Log;

import app.crypto2.StringDecoder;
import app.text.StringAppender;

public class SafeRunnable implements Runnable {
    public final Runnable task;
    public final String taskName;
    public final String creationStack;

    public SafeRunnable(Runnable task, String taskName) {
        this.task = task;
        this.taskName = taskName;
        this.creationStack = Log.getStackTraceString(new RuntimeException(StringDecoder.decode("")));
    }

    @Override
    public void run() {
        // Only Exception is caught; Errors still propagate to the running thread.
        try {
            this.task.run();
        } catch (Exception e) {
            e.printStackTrace();
            String tag = StringDecoder.decode("");
            StringBuilder builder = new StringBuilder();
            builder.append(StringDecoder.decode(""));
            StringAppender.append(builder, this.taskName, "");
            DebugLog.log(tag, builder.append(this.creationStack).toString(), e);
        }
    }
}
