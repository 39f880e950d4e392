/*
 * Rate-limits and queues the launches done by InstallHelper.doInstall for task ids.
 * tryStartDownload launches at once for the main flag or in the foreground, and retries after 1 s
 * if the last launch was under 1 s ago. Otherwise it launches directly only when nothing is queued
 * or in progress below Android Q, and queues the id without duplicates. drainQueue launches one id
 * per run and reschedules itself every 20 s. IdleCheckListener, registered in the constructor,
 * also drains when the app returns to the foreground. Only drainQueue clears isProcessing, when it
 * finds the queue empty.
 */
package app.download3;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import app.crypto2.StringDecoder;
import app.download.callback.DownloadManager2;
import app.foreground.ForegroundMonitor;
import app.log.Logger;
import com.ss.android.socialbase.appdownloader.view.JumpUnknownSourceActivity;
import download.settings.DownloadSettings;

import java.lang.ref.SoftReference;
import java.util.ArrayDeque;
import java.util.Queue;

/**
 * 未知来源跳转队列器
 * <p>
 * 行为规则：
 * 1) 距上次拉起不足 1s 时延后 1s 重试
 * 2) 处于前台时立即拉起
 * 3) 其余情况按 taskId 去重入队，队列长度受配置限制（默认 3），由定时任务逐个拉起
 */
public class UnknownSourceJumpQueue {

    // 单例实现
    public static class InstanceHolder {
        /**
         * Created when InstanceHolder is first accessed, which also registers the foreground
         * listener.
         */
        public static final UnknownSourceJumpQueue INSTANCE = new UnknownSourceJumpQueue(null);
    }

    public SoftReference<JumpUnknownSourceActivity> jumpActivityRef;

    // 队列：按 taskId 入队（去重）
    public final Queue<Integer> pendingIds = new ArrayDeque<Integer>();
    // 是否有进行中的跳转
    public boolean isProcessing = false;
    // 主线程 Handler
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    // 定时拉起队列中的下一个任务
    public Runnable drainTask = new Runnable() {
        @Override
        public void run() {
            drainQueue();
        }
    };

    /**
     * Time of the most recent startDownloadNow call, whatever its result. It drives the 1 s
     * cooldown in tryStartDownload.
     */
    public long lastShownTime;

    // 上次回到前台时检查队列的时间
    public long lastCheckTime;

    public UnknownSourceJumpQueue(UnknownSourceCallback unqueue) {
        super();

        // 注册前后台回调监听
        ForegroundMonitor.InstanceHolder.INSTANCE.addListener(new IdleCheckListener(this));
    }

    /**
     * 对外发起一次"启动未知来源跳转"的尝试
     *
     * @param context 启动使用的上下文
     * @param id      与跳转到系统"未知来源安装"界面流程关联的任务 id
     */
    public int tryStartDownload(final Context context, final int id, final boolean isMain) {
        // The main flag skips the cooldown, foreground, permission-state and queue checks.
        if (isMain) {
            return startDownloadNow(context, id, isMain);
        }
        // 冷却时间内延后重试（避免过快拉起导致系统来不及跳转）
        if (System.currentTimeMillis() - lastShownTime < 1000) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tryStartDownload(context, id, isMain);
                }
            }, 1000);
            return 1;
        }

        if (ForegroundMonitor.InstanceHolder.INSTANCE.isForeground()) {
            Logger.info(StringDecoder.decode(""), StringDecoder.decode(""));
            return startDownloadNow(context, id, isMain);
        }

        // With checkState equal to 1, the id is neither launched nor queued, yet the method still
        // returns 1.
        if (InstallPermissionHelper.PermissionCheckHandler.checkState == 1) {
            return 1;
        }

        boolean isBelowQ = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
        if (pendingIds.isEmpty() && !isProcessing && isBelowQ) {
            return startDownloadNow(context, id, isMain);
        } else {

            int maxQueue = DownloadSettings.EMPTY.getInt(StringDecoder.decode(""), 3);
            // Trimming runs before the new id is offered. With the default limit of 3, a queue of
            // 5 is cut to 3, and the offer below can make it 4.
            synchronized (pendingIds) {
                // 最大保留：超过上限时丢弃最旧的（头部）
                while (pendingIds.size() > maxQueue) {
                    pendingIds.poll();
                }
            }

            // Q 以下版本刷新定时拉起
            if (isBelowQ) {
                // Any earlier scheduled drain is cancelled and rescheduled from now, using the
                // per-task interval (default 20000 ms).
                mainHandler.removeCallbacks(drainTask);
                long interval = DownloadSettings.getInstance(id).getLong(StringDecoder.decode(""), 20000L); // 20s
                mainHandler.postDelayed(drainTask, interval);
            }

            synchronized (pendingIds) {
                // A duplicate id keeps its original place in the queue.
                if (!pendingIds.contains(id)) {
                    pendingIds.offer(id);
                }
                return 1;
            }
        }
    }

    /**
     * 实际拉起动作
     */
    public final int startDownloadNow(Context context, int id, boolean isMain) {
        // A return of 1 from doInstall marks a launch as in progress.
        int ret = InstallHelper.doInstall(context, id, isMain);
        if (ret == 1) {
            isProcessing = true;
        }
        lastShownTime = System.currentTimeMillis();
        return ret;
    }

    /**
     * 取出队首任务并拉起，之后每隔 20s 继续下一个；队列为空时重置忙碌状态
     */
    public final void drainQueue() {
        // Q 及以上仅在前台时拉起
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !ForegroundMonitor.InstanceHolder.INSTANCE.isForeground()) return;

        // 拉取下一个目标
        Integer next;
        // This point is reached on Q and above only in the foreground. A background call there
        // returns before polling, leaves the queue intact and schedules no further drain, leaving
        // IdleCheckListener to trigger the next one.
        synchronized (pendingIds) {
            next = pendingIds.poll();
        }

        mainHandler.removeCallbacks(drainTask);
        if (next != null) {
            final Context context = DownloadManager2.getAppContext();
            // Launches run on the main thread: calls from other threads post the launch to
            // mainHandler.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        startDownloadNow(context, next, false);
                    }
                });
            } else {
                startDownloadNow(context, next, false);
            }
            // 再等 20s 处理下一个
            mainHandler.postDelayed(drainTask, 20000);
        } else {
            // 队列为空，重置忙碌状态以便后续直接触发
            isProcessing = false;
        }
    }
}
