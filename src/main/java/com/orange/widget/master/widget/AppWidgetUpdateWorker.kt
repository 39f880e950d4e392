/*
 * Refreshes all widgets from a WorkManager job. doWork calls AppWidgetUpdater.restartWidgetUpdates
 * only when more than 180,000 ms have passed since the time stored in MmkvStore, and it records
 * the new time first. It returns success either way, so a skipped run is never retried.
 */
package com.orange.widget.master.widget

import android.content.Context

import androidx.work.Worker
import androidx.work.WorkerParameters

import app.storage.MmkvStore
import app.crypto2.StringDecoder
import app.ui.dialog.AppWidgetUpdater

/**
 * 小部件更新 Worker
 * 使用 WorkManager 在后台触发小部件数据的更新
 */
class AppWidgetUpdateWorker(context: Context, parameters: WorkerParameters) :
    Worker(context, parameters) {

    /**
     * 执行任务的主方法
     * @return Result 任务结果
     */
    override fun doWork(): Result {
        // 节流逻辑：防止短时间内频繁执行更新任务
        val timeNow = System.currentTimeMillis()
        val lastUpdateTime = MmkvStore.getLong(StringDecoder.decode(""))
        // 如果距离上次更新不足 3 分钟，则跳过本次更新（防抖）
        if ((timeNow - lastUpdateTime) > 3 * 60 * 1000L) {
            // 记录当前时间作为最后更新时间
            MmkvStore.putLong(StringDecoder.decode(""), System.currentTimeMillis())
            // 调用工具类重启桌面组件更新
            AppWidgetUpdater.restartWidgetUpdates(applicationContext)
        }

        // 返回成功结果
        return Result.success()
    }
}
