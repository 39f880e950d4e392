/*
 * Periodically asks an AnrDetector to confirm and report an ANR, and stops asking once a report
 * succeeds. The constructor schedules both resetTask and this checker on LooperMonitor. Each run
 * passes 25 retries to reportAnr, and a true result sets reported, which makes later runs return
 * at once.
 */
package app.anr;

import app.crypto2.StringDecoder;
import app.runtime.probe.LooperMonitor;
import app.runtime.probe.Throttle;

import java.io.File;

/**
 * 定时检查并上报 ANR
 */
@SuppressWarnings("ALL")
public class AnrChecker implements Runnable {

    public volatile boolean reported = false;
    public final AnrDetector detector;
    public Runnable resetTask = new Runnable() {
        @Override
        public void run() {
            // 进行下一轮 ANR 监控
            reported = false;
        }
    };

    public AnrChecker(AnrDetector detector) {
        this.detector = detector;
        File file = new File(StringDecoder.decode(""));
        long lastModified = file.exists() ? file.lastModified() : 0;
        // 开启定时监听器
        Throttle.limit(2L);
        LooperMonitor.getInstance().schedule(4500L, resetTask, 1, 0L);
        LooperMonitor.getInstance().schedule(5000L, this, 40, 5000L);
    }

    @Override
    public void run() {
        // 若已上报，则忽略发生的 ANR
        if (reported) return;

        // 尝试从日志文件中分析 ANR
        int chkType = 100;
        String logPath = null;
        {
            File tmp = new File(StringDecoder.decode(""));
            if (tmp.exists() && tmp.canRead()) {
                // Type 200 makes reportAnr parse the decoded log file; type 100 with a null path
                // skips the log and falls back to the main-thread dump.
                chkType = 200;
                logPath = StringDecoder.decode("");
            }
        }

        // 上报 ANR 日志
        if (detector.reportAnr(chkType, logPath, 25)) {
            // 上报成功，标记为已上报，进行下一轮 ANR 监控
            reported = true;
        }
    }
}
