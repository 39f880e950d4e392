/*
 * Renders the vertical time card. It wires the settings icon and applies the stored corner
 * drawable, background colour and alpha, plus one text size and one tint shared by the hour and
 * minute views. No text is set here, and nothing waits on a saved value, so the styling is applied
 * on every render.
 */
package app.widget.calendar.widget

import android.content.Context
import android.graphics.Color
import android.widget.RemoteViews
import androidx.annotation.Dimension
import app.R
import app.crypto2.StringDecoder
import app.ui.base.WidgetBase
import app.widget.catalog.WidgetCatalog
import app.widget.catalog.WidgetStyles
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 竖排时间卡片的渲染器。
 */
class TimeVerticalWidget : WidgetBase() {

    /** 构建时间卡片的 [RemoteViews]。 */
    override suspend fun createViews(context: Context): RemoteViews = withContext(Dispatchers.Default) {
        val view = RemoteViews(context.packageName, R.layout.widget_time_vertical)

        view.setOnClickPendingIntent(
            R.id.iv_settings,
            WidgetCatalog.createSettingPendingIntent(
                context,
                appWidgetId,
                widgetType
            )
        )
        // The fallbacks are a white background, an alpha of 100, 30 SP text and a white tint. Hour
        // and minute always share the same size and colour.
        val backgroundColor = WidgetStyles.getColor(appWidgetId, Color.WHITE)
        val bgAlpha = WidgetStyles.toAlpha(appWidgetId, 100F)
        val timeTextSize = WidgetStyles.getTextSize(appWidgetId, 30F)
        val textTintColor = WidgetStyles.getTintColor(appWidgetId, Color.WHITE)

        view.setInt(
            R.id.ll_widget, StringDecoder.decode(""),
            WidgetStyles.getRadiusDrawable(appWidgetId, 10F)
        )
        view.setInt(R.id.ll_widget, StringDecoder.decode(""), backgroundColor)
        view.setInt(
            R.id.ll_widget, StringDecoder.decode(""), bgAlpha
        )
        view.setTextViewTextSize(
            R.id.tv_min, Dimension.SP, timeTextSize
        )
        view.setTextViewTextSize(
            R.id.tv_hour, Dimension.SP, timeTextSize
        )
        view.setTextColor(R.id.tv_min, textTintColor)
        view.setTextColor(R.id.tv_hour, textTintColor)

        view
    }
}
