package app.device;

/**
 * Run once when a new session begins: packs the records of the sessions that have ended.
 */
public class SessionChangeTask extends EventFlushTask {
    public boolean done;

    public SessionChangeTask(EventDispatcher dispatcher) {
        super(dispatcher);
    }

    @Override
    public long getNextFetchTime() {
        return done ? Long.MAX_VALUE : 0;
    }

    @Override
    public boolean doFetch() {
        done = true;
        return super.doFetch();
    }
}
