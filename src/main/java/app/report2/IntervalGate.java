package app.report2;

import android.content.Context;

/** Lets a send out once per interval; the last send time is kept in the preferences under the tag. */
public final class IntervalGate extends UploadPolicy {
    static final String PREFS = "location_log_upload";
    private final Context context;
    private final long intervalMillis;
    private final String tag;

    public IntervalGate(Context context, long intervalMillis, String tag, UploadPolicy next) {
        super(next);
        this.context = context;
        this.intervalMillis = intervalMillis;
        this.tag = tag;
    }

    @Override
    protected boolean check() {
        long last = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong(tag, 0L);
        return System.currentTimeMillis() - last >= intervalMillis;
    }

    @Override
    protected void recordSent(int bytes) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putLong(tag, System.currentTimeMillis()).apply();
    }
}
