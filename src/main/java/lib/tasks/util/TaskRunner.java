package lib.tasks.util;

import app.exception.ResultProvider;
import app.exception.RunnableCallable;

/** Runs a step of the ad download layer so that its failure doesn't reach the caller. */
public class TaskRunner {

    public static void runSafely(Runnable task) {
        callSafely(new RunnableCallable(task));
    }

    @SuppressWarnings("unchecked")
    public static <T> T callSafely(ResultProvider provider) {
        try {
            return (T) provider.get();
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }
}
