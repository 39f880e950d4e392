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

        views.setOnClickPendingIntent(
            R.id.iv_settings,
            WidgetCatalog.createSettingPendingIntent(
                context,
                appWidgetId,
                widgetType
            )
        )

        val appLong = MmkvStore.getString(StringDecoder.decode("") + appWidgetId)
        val appBold = MmkvStore.getString(StringDecoder.decode("") + appWidgetId)

        if (appBold.isNotEmpty()) {
            val bgColor = WidgetStyles.getColor(appWidgetId, Color.WHITE)
            val textColor = WidgetStyles.getThemeColor(appWidgetId)
            val bgAlpha = WidgetStyles.toAlpha(appWidgetId, 0F)
            val appDegree = WidgetStyles.getRatio(appWidgetId, 14F)
            val appWeekDegree = MmkvStore.getFloat(StringDecoder.decode("") + appWidgetId, 30F)
            val endDegree = MmkvStore.getFloat(StringDecoder.decode("") + appWidgetId, 14F)
            val subColor = WidgetStyles.getTintColor(appWidgetId, WidgetStyles.textColor)
            val textWhiteColor = WidgetStyles.getWhiteColor(appWidgetId)
            val radiusDrawable = WidgetStyles.getRadiusDrawable(appWidgetId, 10F)
            val topRadiusDrawable = WidgetStyles.getTopRadiusDrawable(appWidgetId)
            val showTime = MmkvStore.getBoolean(StringDecoder.decode("") + appWidgetId, true)

            views.setInt(R.id.ll_widget, StringDecoder.decode(""), radiusDrawable)
            views.setInt(R.id.ll_widget, StringDecoder.decode(""), bgColor)
            views.setInt(R.id.ll_widget, StringDecoder.decode(""), bgAlpha)
            views.setInt(R.id.ll_box, StringDecoder.decode(""), topRadiusDrawable)
            views.setInt(R.id.ll_box, StringDecoder.decode(""), textColor)
            views.setInt(R.id.ll_box, StringDecoder.decode(""), bgAlpha)

            val format = SimpleDateFormat(StringDecoder.decode(""))
            val instanceA = Calendar.getInstance()
            val instanceB = Calendar.getInstance()
            instanceA[Calendar.HOUR] = 0
            instanceA[Calendar.HOUR_OF_DAY] = 0
            instanceA[Calendar.MINUTE] = 0
            instanceA[Calendar.SECOND] = 0
            instanceA[Calendar.MILLISECOND] = 0
            instanceB[Calendar.HOUR] = 0
            instanceB[Calendar.HOUR_OF_DAY] = 0
            instanceB[Calendar.MINUTE] = 0
            instanceB[Calendar.SECOND] = 0
            instanceB[Calendar.MILLISECOND] = 0
            var date: Date? = null
            try {
                date = format.parse(appBold)
            } catch (e: Exception) {
                // 解析失败时按当天计算
            }
            if (date != null) {
                instanceB.time = date
            }

            // 按整天数取差值的绝对值
            val diff =
                ((instanceB.timeInMillis - instanceA.timeInMillis) / (1000 * 60 * 60 * 24)).toInt()
            views.setTextViewText(R.id.tv_count, abs(diff).toString())
            views.setTextViewText(R.id.tv_name, appLong)
            views.setTextViewTextSize(R.id.tv_count, Dimension.SP, appWeekDegree)
            views.setTextViewTextSize(
                R.id.tv_name, Dimension.SP, appDegree
            )
            views.setTextViewTextSize(R.id.tv_time, Dimension.SP, endDegree)
            views.setTextColor(R.id.tv_count, subColor)
            views.setTextColor(R.id.tv_name, textWhiteColor)
            views.setTextColor(R.id.tv_time, subColor)
            views.setViewVisibility(
                R.id.tv_time,
                if (!showTime) View.GONE else View.VISIBLE
            )
        }

        views
    }
}
