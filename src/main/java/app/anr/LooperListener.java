package app.anr;

import android.os.SystemClock;

import app.runtime.probe.LooperMonitor;

/** Keeps the main looper's recent dispatches in MessageMonitor's ring of records. */
public class LooperListener implements LooperMonitor.DispatchListener {
    @Override
    public void onDispatched(String message, long startUptime, long elapsedMillis) {
        if (MessageMonitor.pool == null || MessageMonitor.running) {
            return;
        }
        synchronized (MessageMonitor.class) {
            MessageMonitor.MessageRecord record = MessageMonitor.obtainRecord();
            record.type = elapsedMillis >= MessageMonitor.threshold ? 1 : 0;
            record.level = 1;
            record.when = startUptime;
            record.value = elapsedMillis;
            record.arg = MessageMonitor.sequence.incrementAndGet();
            record.text = message;
            MessageMonitor.endTime = SystemClock.uptimeMillis();
        }
    }
}
