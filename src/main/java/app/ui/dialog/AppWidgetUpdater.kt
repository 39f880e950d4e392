/*
 * Refreshes home-screen widgets through several overlapping paths: one coroutine per widget id
 * kept in a shared map, two suspend jobs, a unique 15-minute WorkManager task and a repeating
 * inexact alarm that broadcasts to the widget receiver. restartWidgetUpdates cancels every tracked
 * job, starts fresh per-widget jobs through startUpdateJob and then re-arms the background
 * schedules. refreshWidget is a logged entry point to startUpdateJob. Each per-widget job builds
 * views from a provider chosen by the widget's type, pushes them through AppWidgetManager, and is
 * cancelled if it runs past ten seconds.
 */
package app.ui.dialog

import android.app.AlarmManager
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.util.ArrayMap
import android.widget.Toast
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import app.crypto2.StringDecoder
import app.module.period.PeriodJobHolder
import app.module.period.UpdateSettingSuspend
import app.module.period.UpdateUserInfoSuspend
import app.ui.base.AbstractListWidget
import app.widget.catalog.WidgetCatalog
import com.orange.widget.master.MainApplication
import com.orange.widget.master.R
import com.orange.widget.master.widget.AppWidgetReceiver
import com.orange.widget.master.widget.AppWidgetUpdateWorker
import com.umeng.analytics.MobclickAgent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import timber.log.Timber
import java.util.concurrent.TimeUnit

object AppWidgetUpdater {

    /**
     * Maps a widget id to its running refresh coroutine; it is only read or changed inside
     * synchronized blocks on itself, and its unique keys mean at most one job is tracked per id.
     */
    private val activeJobs = ArrayMap<Int, Job>()

    /**
     * 重启所有小部件刷新
     */
    fun restartWidgetUpdates(context: Context) {
        Timber.d(StringDecoder.decode(""))
        synchronized(activeJobs) {
            Timber.d(StringDecoder.decode(""))
            // Every tracked job is cancelled before the map is cleared, so no earlier coroutine
            // keeps drawing after the restart.
            activeJobs.forEach {
                it.value.cancel()
            }
            activeJobs.clear()
        }

        // Each returned id gets its own update job; an empty list starts none, but the schedules
        // below are still set up.
        val list = WidgetCatalog.filterIdsByType(context, -1)
        Timber.d(StringDecoder.decode("") + list)
        list.forEach { widgetId ->
            startUpdateJob(context, widgetId)
        }


        // 重启连更新
        Timber.d(StringDecoder.decode(""))
        // The previous user-info job is cancelled before the holder is replaced, so repeated
        // restarts keep one such job; the settings job launched below is not stored anywhere.
        PeriodJobHolder.job?.cancel()
        PeriodJobHolder.job = GlobalScope.launch {
            UpdateUserInfoSuspend.run()
        }
        Timber.d(StringDecoder.decode(""))
        GlobalScope.launch {
            UpdateSettingSuspend.run()
        }

        // The event value is the number of widget ids found, as a string.
        MobclickAgent.onEvent(MainApplication.getAppContext(), StringDecoder.decode(""), "${list.size}")
        // WorkerManager任务刷新
        run {
            val periodicJob =
                PeriodicWorkRequest.Builder(
                    AppWidgetUpdateWorker::class.java,
                    15,
                    TimeUnit.MINUTES
                ).addTag(StringDecoder.decode("")).build()
            // KEEP leaves an already enqueued periodic work with the same unique name untouched,
            // so repeated calls do not reset its 15-minute schedule.
            WorkManager.getInstance(context.applicationContext).enqueueUniquePeriodicWork(
                StringDecoder.decode(""),
                ExistingPeriodicWorkPolicy.KEEP,
                periodicJob
            )
        }

        // 配合更新
        val alarmMgr = context.getSystemService(
            StringDecoder.decode("")
        ) as AlarmManager

        // The explicit class sends this broadcast only to AppWidgetReceiver, with -1 and true as
        // extras.
        val intent = Intent(StringDecoder.decode(""))
            .setPackage(context.packageName)
            .setClass(context, AppWidgetReceiver::class.java)
            .putExtra(StringDecoder.decode(""), -1)
            .putExtra(StringDecoder.decode(""), true)

        // With the fixed request code and FLAG_UPDATE_CURRENT, every call gets the same
        // PendingIntent with refreshed extras, which lets the cancel below match the earlier
        // alarm.
        val pIntent =
            PendingIntent.getBroadcast(
                context,
                95217,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        alarmMgr.cancel(pIntent)
        // The first alarm fires fifteen minutes from now and then roughly every fifteen minutes;
        // RTC_WAKEUP wakes the device and the inexact timing lets the system batch it.
        alarmMgr.setInexactRepeating(
            AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_FIFTEEN_MINUTES,
            AlarmManager.INTERVAL_FIFTEEN_MINUTES, pIntent
        )
    }


    /**
     * 启动某个widget刷新任务
     */
    fun startUpdateJob(context: Context, widgetId: Int) {
        Timber.d(StringDecoder.decode("") + widgetId)
        synchronized(activeJobs) {
            Timber.d(StringDecoder.decode("") + widgetId)
            // Any job already running for this id is cancelled first, so a second request restarts
            // the refresh instead of running alongside it.
            activeJobs[widgetId]?.cancel()
            activeJobs.remove(widgetId)
        }
        synchronized(activeJobs) {
            // The job is stored at once, but its body waits 200 ms on the IO dispatcher, and
            // withTimeout cancels it if the whole refresh takes over ten seconds.
            activeJobs[widgetId] = GlobalScope.launch(Dispatchers.IO) {
                withTimeout(10000L) {
                    delay(200)
                    val appContext = context.applicationContext
                    // 立刻更新相关ui
                    val manager = AppWidgetManager.getInstance(appContext)

                    // 需要刷新哪个widget
                    val widgetType = WidgetCatalog.getWidgetType(widgetId)
                    val widgetProvider = WidgetCatalog.createWidgetProvider(widgetType)
                    // Id and type are set on the new provider before createViews is called.
                    widgetProvider.appWidgetId = widgetId
                    widgetProvider.widgetType = widgetType
                    Timber.d(StringDecoder.decode("") + widgetId + StringDecoder.decode("") + widgetType)
                    try {
                        val views = widgetProvider.createViews(appContext)
                        manager.updateAppWidget(widgetId, views)

                        // AppWidgetProvider是否是list类型, 需要同时刷新list状态
                        if (widgetProvider is AbstractListWidget) {
                            // Refreshable list widgets get their views built and pushed a second
                            // time, except for type 701, and then the rv_list collection is told
                            // its data changed so its items reload.
                            if (widgetProvider.isRefreshable()) {
                                Timber.d(StringDecoder.decode(""))
                                if (701 != widgetType) {
                                    val views = widgetProvider.createViews(appContext)
                                    manager.updateAppWidget(widgetId, views)
                                }
                                manager.notifyAppWidgetViewDataChanged(widgetId, R.id.rv_list)
                            }
                        }
                        MobclickAgent.onEvent(MainApplication.getAppContext(), StringDecoder.decode(""), WidgetCatalog.getWidgetTitle(widgetType))
                    } catch (e: Exception) {
                        Timber.e(e)
                        // Only exceptions whose message contains the decoded text raise a toast,
                        // which is shown on the main dispatcher; any failure while showing it is
                        // ignored.
                        if (e.message?.contains(StringDecoder.decode("")) == true) {
                            try {
                                withContext(Dispatchers.Main) {
                                    Toast.makeText(context, StringDecoder.decode(""), Toast.LENGTH_SHORT).show()
                                }
                            } catch (ig: Exception) {
                                // 提示失败时忽略
                            }
                        }
                    }
                }


            }
        }
    }

    /**
     * Does the same as startUpdateJob, adding an info-level log of the id.
     */
    fun refreshWidget(context: Context, widgetId: Int) {
        Timber.i(StringDecoder.decode("") + widgetId)
        startUpdateJob(context, widgetId)
    }
}
