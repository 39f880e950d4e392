package app.anr;

import android.os.SystemClock;

import app.runtime.probe.LooperMonitor;

/** Keeps the looper statistics of MessageMonitor: when the last dispatch ended and how many were slow. */
public class ProcessListener implements LooperMonitor.DispatchListener {
    @Override
    public void onDispatched(String message, long startUptime, long elapsedMillis) {
        MessageMonitor.lastCpuTime = SystemClock.uptimeMillis();
        MessageMonitor.sampleCount++;
        if (elapsedMillis >= MessageMonitor.threshold) {
            MessageMonitor.lastUpdate = elapsedMillis / MessageMonitor.threshold;
        } else {
            MessageMonitor.lastCheck = MessageMonitor.sampleCount;
        }
    }
}
