package app.download.sdk.lib;

import android.os.Handler;
import android.os.Looper;

import app.download2.AppExecutors;

public interface SdkUtils {

    /**
     * One step of a chain of tasks: it runs on its thread (0 the main thread, 1 the ad download
     * layer's worker, 2 the disk and network pool) with the previous step's result and hands its
     * own result to the next step. start() on any step runs the chain from its first step.
     */
    class ChainTask<I, O> {
        public interface Step<I, O> {
            O apply(I input);
        }

        public final int thread;
        public final Step<I, O> step;
        public I input;
        public ChainTask<?, ?> previous;
        public ChainTask<O, ?> next;

        public ChainTask(int thread, Step<I, O> step, I input) {
            this.thread = thread;
            this.step = step;
            this.input = input;
        }

        public void start() {
            ChainTask<?, ?> first = this;
            while (first.previous != null) first = first.previous;
            first.run();
        }

        final void run() {
            Runnable body = new Runnable() {
                @Override
                public void run() {
                    O output = step.apply(input);
                    if (next != null) {
                        next.input = output;
                        next.run();
                    }
                }
            };
            if (thread == 0) new Handler(Looper.getMainLooper()).post(body);
            else AppExecutors.InstanceHolder.INSTANCE.execute(body, thread == 2);
        }
    }
}
