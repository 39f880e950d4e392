/*
 * Works as a Printer that expects paired lines: a start line recognised by one decoded prefix and
 * an end line recognised by another. The start line records the wall clock, the thread CPU clock
 * and the line itself. The matching end line computes the elapsed wall time. Only when that time
 * exceeds thresholdMillis are the CPU time computed and every listener called with the start line.
 * currentThreadTimeMillis measures the calling thread, so both lines must be printed on the same
 * thread for the CPU figure to mean anything.
 */
package com.efs.sdk.pa.anr;

import android.os.SystemClock;
import android.util.Printer;

import app.crypto2.StringDecoder;

import java.util.Vector;

public final class LooperMonitor implements Printer {
    public Vector<DispatchListener> listeners;
    private boolean dispatching;
    private String currentMessage;
    private long dispatchStartMs;
    private long dispatchStartCpuMs;
    private long thresholdMillis;

    public LooperMonitor(long thresholdMillis) {
        this.thresholdMillis = thresholdMillis;
        dispatching = false;
        currentMessage = null;
        dispatchStartMs = -1;
        dispatchStartCpuMs = -1;
        listeners = new Vector<>();
    }

    @Override
    public final void println(String x) {
        // A null line throws NullPointerException. A second start line before an end line
        // overwrites the recorded start.
        if (x.startsWith(StringDecoder.decode(""))) {
            dispatchStartMs = SystemClock.elapsedRealtime();
            dispatchStartCpuMs = SystemClock.currentThreadTimeMillis();
            currentMessage = x;
            dispatching = true;
            for (DispatchListener dispatchListener : listeners) {
            }
        } else if (dispatching) {
            // End lines are ignored unless a start has been seen, so a stray end line never
            // reports.
            if (x.startsWith(StringDecoder.decode(""))) {
                dispatching = false;
                long dispatchElapsedMs = SystemClock.elapsedRealtime() - dispatchStartMs;
                // Only strictly longer dispatches are reported. For example, with thresholdMillis
                // 100, a start at 1000 and an end at 1250 give 250, which triggers onSlowDispatch;
                // exactly 100 does not.
                if (dispatchElapsedMs > thresholdMillis) {
                    long dispatchCpuMs = SystemClock.currentThreadTimeMillis() - dispatchStartCpuMs;
                    for (DispatchListener dispatchListener : listeners) {
                        dispatchListener.onSlowDispatch(currentMessage, dispatchElapsedMs, dispatchCpuMs);
                    }
                }
            }
        }
    }
}
