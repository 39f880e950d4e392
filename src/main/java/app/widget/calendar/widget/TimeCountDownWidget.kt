/*
 * Renders the one-line count-down card. The settings icon is always wired, and once a date is
 * saved for this widget id, the name and the whole-day count are joined into one text with a
 * decoded suffix and styled from stored values. The day count uses the same midnight truncation,
 * DST correction and absolute value as the two-line card. With no saved date, only the click is
 * set.
 */
package app.widget.calendar.widget

import android.content.Context
import android.graphics.Color
import android.widget.RemoteViews
import androidx.annotation.Dimension
import app.R
import app.crypto2.StringDecoder
import app.storage.MmkvStore
import app.ui.base.WidgetBase
import app.widget.catalog.WidgetCatalog
import app.widget.catalog.WidgetStyles
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 单行倒数日卡片的渲染器：在同一行中显示保存的名称以及今天与保存的日期相差的天数。
 */
class TimeCountDownWidget : WidgetBase() {

    /** 构建单行倒数日卡片的 [RemoteViews]。 */
    override suspend fun createViews(context: Context): RemoteViews = withContext(Dispatchers.Default) {
        val views = RemoteViews(context.packageName, R.layout.widget_time_count_down)

        views.setOnClickPendingIntent(
            R.id.iv_settings,
            WidgetCatalog.createSettingPendingIntent(
                context,
                appWidgetId,
                widgetType
            )
        )

        val eventName = MmkvStore.getString(StringDecoder.decode("") + appWidgetId)
        val eventDate = MmkvStore.getString(StringDecoder.decode("") + appWidgetId)

        if (eventDate.isNotEmpty()) {
            val bgColor = WidgetStyles.getColor(appWidgetId, Color.WHITE)
            // Alpha falls back to 100 here, whereas the two-line card uses 0. A single colour,
            // defaulting to white, tints both text views.
            val alpha = WidgetStyles.toAlpha(appWidgetId, 100F)
            val textSize = WidgetStyles.getTextSize(appWidgetId, 14F)
            val labelTextSize = MmkvStore.getFloat(StringDecoder.decode("") + appWidgetId, 40F)
            val textColor = WidgetStyles.getTintColor(appWidgetId, Color.WHITE)

            views.setInt(
                R.id.ll_widget, StringDecoder.decode(""),
                WidgetStyles.getRadiusDrawable(appWidgetId, 10F)
            )
            views.setInt(R.id.ll_widget, StringDecoder.decode(""), bgColor)
            views.setInt(
                R.id.ll_widget, StringDecoder.decode(""), alpha
            )

            val format = SimpleDateFormat(StringDecoder.decode(""))
            val today = Calendar.getInstance()
            val target = Calendar.getInstance()
            // Both calendars are cleared to today's midnight. A parsed date then overwrites target
            // entirely, so an unparsable date yields 0.
            today[Calendar.HOUR] = 0
            today[Calendar.HOUR_OF_DAY] = 0
            today[Calendar.MINUTE] = 0
            today[Calendar.SECOND] = 0
            today[Calendar.MILLISECOND] = 0
            target[Calendar.HOUR] = 0
            target[Calendar.HOUR_OF_DAY] = 0
            target[Calendar.MINUTE] = 0
            target[Calendar.SECOND] = 0
            target[Calendar.MILLISECOND] = 0
            var date: Date? = null
            try {
                date = format.parse(eventDate)
            } catch (e: Exception) {
                // 解析失败时按当天计算
            }
            if (date != null) {
                target.time = date
            }
            // 按整天数取差值的绝对值
            val diff =
                ((target.timeInMillis + target[Calendar.DST_OFFSET] - today.timeInMillis -
                        today[Calendar.DST_OFFSET]) / (1000 * 60 * 60 * 24)).toInt()
            // For example, a saved name with a date 5 days ahead or behind gives the name, a
            // space, 5 and then the suffix, all in one view sized by textSize.
            views.setTextViewText(
                R.id.tv_countdown,
                "$eventName ${abs(diff)}${StringDecoder.decode("")}"
            )
            views.setTextViewTextSize(
                R.id.tv_countdown, Dimension.SP, textSize
            )
            // tv_label gets its own stored size, 40 SP by default, but this method sets no text on
            // it.
            views.setTextViewTextSize(
                R.id.tv_label, Dimension.SP, labelTextSize
            )
            views.setTextColor(R.id.tv_countdown, textColor)
            views.setTextColor(R.id.tv_label, textColor)
        }

        views
    }
}
