package com.orange.widget.master.widget

import android.content.Intent
import android.widget.RemoteViewsService

import app.crypto2.StringDecoder
import app.ui.dialog.WidgetRemoteViewsFactory

/**
 * 小部件列表服务基类
 * 负责为 ListView/GridView 提供数据适配器 (RemoteViewsFactory)
 */
open class AppWidgetServices : RemoteViewsService() {

    /**
     * 获取 RemoteViewsFactory
     * @param intent 启动 Intent
     * @return RemoteViewsService.RemoteViewsFactory 数据适配器
     */
    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory {
        // 获取 Widget ID
        val appWidgetId = intent.getIntExtra(StringDecoder.decode(""), -1)
        // 返回自定义的 Factory 实现
        return WidgetRemoteViewsFactory(appWidgetId)
    }
}
