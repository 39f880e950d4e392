/*
 * Completes the launcher's setup step when a widget is placed. It reads the widget id from the
 * launch extras and, if the id is valid, opens WidgetListActivity in a fresh task carrying that
 * id, then reports RESULT_OK with the same id. The activity finishes and removes its task inside
 * onCreate, so it never shows its own UI. With no extras or an invalid id, it finishes without
 * setting a result.
 */
package com.orange.widget.master.widget

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Bundle

import com.orange.widget.master.activity.list.WidgetListActivity

import app.crypto2.StringDecoder

/**
 * 小部件配置 Activity
 * 当用户在桌面添加小部件时，系统会启动此 Activity 进行配置
 */
class AppWidgetConfigActivity : Activity() {

    /**
     * 初始化方法
     * @param savedInstanceState 保存的状态
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 获取启动 Intent 传递的参数（Bundle）
        val extras = intent.extras
        // 如果有参数
        if (extras != null) {
            // 拿到具体的组件id
            val appWidgetId = extras.getInt(StringDecoder.decode(""), AppWidgetManager.INVALID_APPWIDGET_ID)
            // 如果有效（不为 0），表示正在配置一个小部件实例
            if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                // 启动 WidgetListActivity
                val intent = Intent(
                    this,
                    WidgetListActivity::class.java
                )
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) // 新任务栈
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK) // 清空任务栈
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP) // 清除顶部
                    .putExtra(StringDecoder.decode(""), appWidgetId) // 传递小部件ID
                startActivity(intent)
                // 设置启动 Activity 的结果，表示配置成功
                val resultValue = Intent()
                resultValue.putExtra(StringDecoder.decode(""), appWidgetId)
                // The result intent echoes the widget id; a host that gets no RESULT_OK treats the
                // configuration as cancelled and does not keep the widget.
                setResult(RESULT_OK, resultValue)
            }
        }
        // 完成并从最近任务中移除
        finishAndRemoveTask()
    }
}
