package app.runtime.probe;

import android.system.Os;
import android.system.OsConstants;

/** Milliseconds per clock tick, the unit of the CPU times in /proc/<pid>/stat. */
public final class ClockTicks {
    private ClockTicks() {
    }

    public static final class TickSource {
        private static long millisPerTick = -1;

        private TickSource() {
        }

        public static long ticks() {
            if (millisPerTick < 0) {
                long perSecond;
                try {
                    perSecond = Os.sysconf(OsConstants._SC_CLK_TCK);
                } catch (Throwable t) {
                    perSecond = 100;
                }
                millisPerTick = 1000 / (perSecond > 0 ? perSecond : 100);
            }
            return millisPerTick;
        }
    }
}
