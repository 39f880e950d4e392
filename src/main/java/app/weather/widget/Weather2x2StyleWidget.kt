package app.weather.widget

import android.content.Context
import android.widget.RemoteViews
import app.ui.base.WidgetBase

/**
 * 2x2 天气组件（样式版）：与 2x2 天气组件同样的内容，按该组件的样式设置绘制
 */
class Weather2x2StyleWidget : WidgetBase() {

    override suspend fun createViews(context: Context): RemoteViews {
        val widget = Weather2x2Widget()
        widget.appWidgetId = appWidgetId
        widget.widgetType = widgetType
        return widget.createViews(context)
    }
}
