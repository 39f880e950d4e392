/*
 * Renders the count-down card off the main thread. It wires the settings icon and reads this
 * widget's saved name and date from MmkvStore. When a date is saved, it applies the stored styles
 * and shows the whole-day distance between today and that date. With no saved date, the views
 * carry only the settings click and keep the layout's defaults.
 */
package app.widget.calendar.widget

import android.content.Context
import android.graphics.Color
import android.view.View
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
 * 倒数日卡片的渲染器：显示保存的名称，以及今天与保存的日期相差的天数。
 */
class CountDownWidget : WidgetBase() {

    /** 构建倒数日卡片的 [RemoteViews]。 */
    override suspend fun createViews(context: Context): RemoteViews = withContext(Dispatchers.Default) {
        val views = RemoteViews(context.packageName, R.layout.widget_count_down)

        // This is set before the empty-date check, so an unconfigured card can still open its
        // settings.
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
            val boxColor = WidgetStyles.getThemeColor(appWidgetId)
            val bgAlpha = WidgetStyles.toAlpha(appWidgetId, 0F)
            val nameTextSize = WidgetStyles.getTextSize(appWidgetId, 14F)
            val countTextSize = MmkvStore.getFloat(StringDecoder.decode("") + appWidgetId, 30F)
            val timeTextSize = MmkvStore.getFloat(StringDecoder.decode("") + appWidgetId, 14F)
            val tintColor = WidgetStyles.getTintColor(appWidgetId, WidgetStyles.textColor)
            val textWhiteColor = WidgetStyles.getWhiteColor(appWidgetId)
            val radiusDrawable = WidgetStyles.getRadiusDrawable(appWidgetId, 10F)
            val topRadiusDrawable = WidgetStyles.getTopRadiusDrawable(appWidgetId)
            val showTime = MmkvStore.getBoolean(StringDecoder.decode("") + appWidgetId, true)

            // setInt calls the view method named by the decoded string when the host applies the
            // views, so each name must match a remotable method that takes an int. The root and
            // the inner box share one alpha value.
            views.setInt(R.id.ll_widget, StringDecoder.decode(""), radiusDrawable)
            views.setInt(R.id.ll_widget, StringDecoder.decode(""), bgColor)
            views.setInt(R.id.ll_widget, StringDecoder.decode(""), bgAlpha)
            views.setInt(R.id.ll_box, StringDecoder.decode(""), topRadiusDrawable)
            views.setInt(R.id.ll_box, StringDecoder.decode(""), boxColor)
            views.setInt(R.id.ll_box, StringDecoder.decode(""), bgAlpha)

            val format = SimpleDateFormat(StringDecoder.decode(""))
            val today = Calendar.getInstance()
            val target = Calendar.getInstance()
            // today is cut to midnight so that renders at any hour of one day give the same count.
            today[Calendar.HOUR] = 0
            today[Calendar.HOUR_OF_DAY] = 0
            today[Calendar.MINUTE] = 0
            today[Calendar.SECOND] = 0
            today[Calendar.MILLISECOND] = 0
            // Assigning a parsed date below replaces all of target's fields, so this zeroing only
            // takes effect when parsing fails, and the count is then 0.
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
            // Adding each DST_OFFSET evens out a clock change. Three days that span a
            // spring-forward measure 71 hours; adding the 1-hour offset gives 72 hours, and
            // 259,200,000 / 86,400,000 = 3. abs drops the sign, so a date two days ago and one two
            // days ahead both show 2.
            views.setTextViewText(R.id.tv_count, abs(diff).toString())
            views.setTextViewText(R.id.tv_name, eventName)
            views.setTextViewTextSize(R.id.tv_count, Dimension.SP, countTextSize)
            views.setTextViewTextSize(
                R.id.tv_name, Dimension.SP, nameTextSize
            )
            views.setTextViewTextSize(R.id.tv_time, Dimension.SP, timeTextSize)
            views.setTextColor(R.id.tv_count, tintColor)
            views.setTextColor(R.id.tv_name, textWhiteColor)
            views.setTextColor(R.id.tv_time, tintColor)
            // A missing flag defaults to true, so tv_time is hidden only when false is stored.
            views.setViewVisibility(
                R.id.tv_time,
                if (!showTime) View.GONE else View.VISIBLE
            )
        }

        views
    }
}
