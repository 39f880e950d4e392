/*
 * Foreground listener that drains UnknownSourceJumpQueue when the app returns to the foreground,
 * at most once per configurable interval (default 120000 ms). Inside that interval it schedules
 * the queue's drainTask for the remaining time, unless one is already posted. It does nothing when
 * the queue is empty or the app moves to the background.
 */
package app.download3;

import app.crypto2.StringDecoder;
import app.foreground.ForegroundMonitor.ForegroundListener;
import download.settings.DownloadSettings;

public class IdleCheckListener implements ForegroundListener {

    public final UnknownSourceJumpQueue owner;

    public IdleCheckListener(UnknownSourceJumpQueue queue) {
        this.owner = queue;
    }

    @Override
    public void onForeground() {
        // 无待办直接忽略
        final boolean hasPending = !owner.pendingIds.isEmpty();
        if (!hasPending) return;


        final long idleCheckInterval = DownloadSettings.EMPTY.getLong(StringDecoder.decode(""), 120000L); // 默认120秒=2min

        long now = System.currentTimeMillis();
        // 检查节流
        long inc = now - owner.lastCheckTime;
        // For example, with the 120000 ms default and 30000 ms since the last check, drainTask is
        // posted to run 90000 ms later.
        if (inc < idleCheckInterval) {
            // 仍在节流窗口内，若未安排则按剩余时间安排一次
            if (!owner.mainHandler.hasCallbacks(owner.drainTask)) {
                long remain = idleCheckInterval - inc;
                owner.mainHandler.postDelayed(owner.drainTask, remain);
            }
            return;
        }
        // Only an immediate drain from this listener updates lastCheckTime; a drain run through
        // drainTask leaves it unchanged.
        owner.lastCheckTime = System.currentTimeMillis();

        owner.drainQueue();
    }

    @Override
    public void onBackground() {
    }
}
