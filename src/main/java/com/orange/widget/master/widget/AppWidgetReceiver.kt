package com.orange.widget.master.widget

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.google.gson.Gson
import com.orange.widget.master.activity.TransitActivity
import com.orange.widget.master.module.quick.bean.QuickLaunchBean
import com.orange.widget.master.module.todo.bean.TodoBean

import app.storage.MmkvStore
import app.crypto2.StringDecoder
import app.todo.TodoListType
import app.ui.dialog.AppWidgetUpdater

import timber.log.Timber

/**
 * 小部件广播接收者
 * 负责接收小部件相关的自定义广播，如点击、更新等
 */
class AppWidgetReceiver : BroadcastReceiver() {

    /**
     * These strings are resolved once, when the class loads. The builders below and onReceive
     * compare against these same values, so senders and the receiver stay in step.
     */
    companion object {
        // 更新小部件的 Action
        @JvmField
        val ACTION_UPDATE_WIDGET = StringDecoder.decode("")

        // 小部件点击的 Action
        @JvmField
        val ACTION_CLICK = StringDecoder.decode("")

        // 待办事项类型
        @JvmField
        val TYPE_TODO = StringDecoder.decode("")

        // 清空小部件数据的 Action
        @JvmField
        val ACTION_CLEAR_DATA = StringDecoder.decode("")

        /**
         * 创建一个基础的 Intent
         * @param packageContext 上下文
         * @param action 行为
         * @param type 类型
         */
        fun createIntent(packageContext: Context, action: String, type: String): Intent {
            // The caller's action is stored as an extra, not as Intent.action, which is set to one
            // fixed value. onReceive reads one of these two extras and compares it with TYPE_TODO
            // to choose a branch.
            return Intent(
                packageContext,
                AppWidgetReceiver::class.java
            )
                .setPackage(packageContext.packageName)
                .setAction(StringDecoder.decode(""))
                // 设置 Intent Flag，确保在合适的任务栈和状态下启动
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)
                .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                .putExtra(StringDecoder.decode(""), action)
                .putExtra(StringDecoder.decode(""), type)
        }

        /**
         * 创建 PendingIntent
         */
        fun createPendingIntent(packageContext: Context, action: String, type: String): PendingIntent {
            // Because the requestCode is type.hashCode(), calls with the same type share one
            // PendingIntent and FLAG_UPDATE_CURRENT replaces its extras with the newest ones.
            // Different types get separate PendingIntents unless their hashes collide.
            // FLAG_IMMUTABLE keeps the holder from changing the intent.
            return PendingIntent.getBroadcast(
                packageContext,
                type.hashCode(), // 使用 type 的 hashCode 作为 requestCode
                createIntent(packageContext, action, type),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        }

        /**
         * 创建快捷启动的 PendingIntent
         * @param packageContext 上下文
         * @param bean 快捷方式实体
         */
        fun createQuickLaunchPendingIntent(
            packageContext: Context,
            bean: QuickLaunchBean,
        ): PendingIntent {
            // With bean.id as the requestCode, each shortcut keeps its own PendingIntent. Two
            // beans with the same id share one, and the later bean's extra overwrites the earlier.
            // The bean itself travels as an extra, so its type must be one an Intent can carry.
            return PendingIntent.getBroadcast(
                packageContext,
                bean.id, // 使用 bean id 作为 requestCode
                Intent(
                    packageContext,
                    AppWidgetReceiver::class.java
                )
                    .setPackage(packageContext.packageName)
                    .setAction(StringDecoder.decode(""))
                    .addFlags(Intent.FLAG_FROM_BACKGROUND)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)
                    .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                    // 传递序列化的 Bean 对象
                    .putExtra(StringDecoder.decode(""), bean),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        }

        /**
         * 创建刷新小部件的 PendingIntent
         * @param context 上下文
         * @param widgetId 小部件 ID，-1 表示全局刷新
         */
        fun createRefreshPendingIntent(context: Context, widgetId: Int): PendingIntent {
            // If widgetId is -1, the requestCode is a random value in 0..Int.MAX_VALUE, so each
            // global refresh normally gets a new PendingIntent. A real id is used as its own code,
            // so repeated calls for one widget update a single PendingIntent. onReceive reads the
            // id back, and -1 selects restartWidgetUpdates.
            return PendingIntent.getBroadcast(
                context,
                if (widgetId == -1) (0..Int.MAX_VALUE).random() else widgetId, // 随机或 ID 作为 requestCode
                Intent(
                    StringDecoder.decode("")
                ).setPackage(context.packageName)
                    .setClass(context, AppWidgetReceiver::class.java)
                    .putExtra(StringDecoder.decode(""), widgetId),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        }
    }

    /**
     * 接收广播消息的回调
     */
    override fun onReceive(context: Context, intent: Intent) {
        // 获取 Widget ID
        val widgetId = intent.getIntExtra(StringDecoder.decode(""), -1)
        // 获取附加类型
        val action = intent.getStringExtra(StringDecoder.decode(""))

        // Only intents that carry this boolean extra set to true are throttled; all others skip
        // the time check.
        if (intent.hasExtra(StringDecoder.decode(""))) {
            if (intent.getBooleanExtra(StringDecoder.decode(""), false)) {
                // 节流逻辑：限制更新频率，防止频繁触发
                val timeNow = System.currentTimeMillis()
                // Example: the stored time is 1,000,000 ms and now is 1,150,000 ms. The gap is
                // 150,000, which is ≤ 180,000, so the broadcast is dropped. At 1,181,000 ms it
                // passes, and the new time is stored before any handling.
                val lastUpdateTime = MmkvStore.getLong(StringDecoder.decode(""))
                // 时间间隔不足 3 分钟，忽略本次更新
                if ((timeNow - lastUpdateTime) <= 3 * 60 * 1000L) {
                    // This return skips every branch below, including clear and click handling,
                    // not only refreshes.
                    return
                } else {
                    // 记录本次更新时间
                    MmkvStore.putLong(StringDecoder.decode(""), System.currentTimeMillis())
                }
            }
        }

        // 处理全局或指定 Widget 的刷新请求
        if (ACTION_UPDATE_WIDGET == intent.action) {
            // -1 is the default when the id extra is missing, so an update broadcast without an id
            // restarts all widgets.
            if (widgetId != -1) {
                // 刷新指定 ID 的组件
                AppWidgetUpdater.refreshWidget(context, widgetId)
            } else {
                // 重启所有组件的更新
                AppWidgetUpdater.restartWidgetUpdates(context)
            }
            return
        }

        // 处理清空数据逻辑
        if (ACTION_CLEAR_DATA == intent.action) {
            // 清空该组件的缓存数据
            MmkvStore.putString(StringDecoder.decode("") + widgetId, "")
            // 刷新组件
            AppWidgetUpdater.refreshWidget(context, widgetId)
            return
        }

        // 处理点击逻辑
        if (ACTION_CLICK == intent.action) {
            if (TYPE_TODO == action) {
                // 获取待办事项 ID
                val todoId = intent.getIntExtra(StringDecoder.decode(""), -1)
                // The list starts empty, so a missing or unparsable cache still gives a list. That
                // list, possibly empty, is then saved over the cached string.
                val newList: MutableList<TodoBean> = ArrayList()
                // 获取该 Widget 的待办事项列表缓存
                val sharedString = MmkvStore.getString(StringDecoder.decode("")+widgetId)
                if (sharedString.isNotEmpty()) {
                    try {
                        val listType = TodoListType().type
                        val gsonList =
                            Gson().fromJson<MutableList<TodoBean>>(sharedString, listType)
                        newList.addAll(gsonList)
                    } catch (e: Exception) {
                        Timber.e(e)
                    }
                }
                // 更新待办事项状态
                for (todoBeanTemp in newList) {
                    if (todoBeanTemp.id == todoId) {
                        todoBeanTemp.checked = !todoBeanTemp.checked
                    }
                }
                // 保存更新后的列表
                MmkvStore.putString(StringDecoder.decode("")+widgetId, Gson().toJson(newList))
                // 刷新组件以反映更改
                AppWidgetUpdater.refreshWidget(context, widgetId)
            } else {
                // 如果不是待办事项操作，则转交给 TransitActivity 处理
                val gotoIntent = intent
                // The received intent object itself is retargeted, so all of its extras, such as a
                // QuickLaunchBean put there by createQuickLaunchPendingIntent, reach
                // TransitActivity.
                gotoIntent.setClass(context, TransitActivity::class.java)
                    // 增加新任务标记等
                    .addFlags(Intent.FLAG_FROM_BACKGROUND)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)
                    .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                // 发送 PendingIntent 执行跳转，失败时直接启动
                try {
                    // A one-shot PendingIntent with a random requestCode is unlikely to match an
                    // existing one, so each click starts its activity from a separate
                    // PendingIntent.
                    PendingIntent.getActivity(
                        context,
                        (0..Int.MAX_VALUE).random(),
                        gotoIntent,
                        PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
                    ).send()
                } catch (e: Exception) {
                    // If send fails, the activity is started directly from the receiver's context.
                    // FLAG_ACTIVITY_NEW_TASK, which a non-activity context needs for this, is
                    // already set.
                    Timber.e(e)
                    context.startActivity(gotoIntent)
                }
            }
        }

    }
}
