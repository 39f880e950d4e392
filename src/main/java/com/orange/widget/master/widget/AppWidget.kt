package com.orange.widget.master.widget

import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent

import app.crypto2.StringDecoder
import app.ui.dialog.AppWidgetUpdater

/**
 * 小部件的提供器类，继承自 AppWidgetProvider
 * 这里只处理自定义广播，不调用父类的 onReceive
 */
open class AppWidget : AppWidgetProvider() {

    /**
     * 接收广播消息的回调
     * @param context 上下文
     * @param intent 接收到的 Intent
     */
    override fun onReceive(context: Context, intent: Intent) {
        if (StringDecoder.decode("") == intent.action) {
            // 重启所有组件的更新
            AppWidgetUpdater.restartWidgetUpdates(context)
        }
    }
}
