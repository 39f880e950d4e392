/*
 * Saves a flag and its inverse under two keys from StringDecoder in MmkvStore. It then asks
 * AppWidgetManager to reload the rv_list collection of the widget whose id is viewId.
 */
package app.ui.splash

import android.appwidget.AppWidgetManager
import app.crypto2.StringDecoder
import app.storage.MmkvStore
import com.orange.widget.master.MainApplication
import com.orange.widget.master.R

/**
 * 保存两个互斥的开关状态，并通知指定组件刷新列表数据。
 */
class WidgetRefreshCoroutine(private val enabled: Boolean, private val viewId: Int) {
    fun run() {
        MmkvStore.putBoolean(StringDecoder.decode(""), enabled)
        MmkvStore.putBoolean(StringDecoder.decode(""), !enabled)
        AppWidgetManager.getInstance(MainApplication.a())
                .notifyAppWidgetViewDataChanged(viewId, R.id.rv_list)
    }
}
