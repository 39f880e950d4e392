/*
 * Wraps a Runnable so that its ConditionVariable is opened once the task ends, even when it
 * throws, letting another thread block until the task completes.
 */
package app.util;

import android.os.ConditionVariable;

public final class ConditionRunnable implements Runnable {
    public final Runnable runnable;
    public final ConditionVariable condition;

    public ConditionRunnable(Runnable runnable, ConditionVariable condition) {
        this.runnable = runnable;
        this.condition = condition;
    }

    @Override
    public void run() {
        try {
            this.runnable.run();
        } finally {
            this.condition.open();
        }
    }
}
