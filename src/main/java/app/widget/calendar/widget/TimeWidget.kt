/*
 * Builds the time widget's RemoteViews off the main thread, reading per-widget style values keyed
 * by appWidgetId. Background colour, alpha and corner drawable go on the container, while text
 * size and colour go on the three text views. Each read passes a fallback that matches the
 * starting values in TimeWidgetItems: white, 100f, 10f, 14f, and 40f for the time text. A tap on
 * the container opens this widget's settings.
 */
package app.widget.calendar.widget

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.widget.RemoteViews
import app.crypto2.StringDecoder
import app.storage.MmkvStore
import app.ui.base.WidgetBase
import app.widget.catalog.WidgetCatalog
import app.widget.catalog.WidgetStyles
import com.orange.widget.master.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TimeWidget : WidgetBase() {

    override suspend fun createViews(context: Context): RemoteViews {
        return withContext(Dispatchers.IO) {
            val packageName = context.packageName
            val remoteViews = RemoteViews(packageName, R.layout.t_widget_time)

            // The pending intent carries both appWidgetId and widgetType, so the tap opens
            // settings for this exact widget instance.
            remoteViews.setOnClickPendingIntent(
                R.id.layout_widget_container,
                WidgetCatalog.createSettingPendingIntent(context, appWidgetId, widgetType)
            )
            val colorBackground = WidgetStyles.getColor(appWidgetId, Color.WHITE)
            val alphaBackground = WidgetStyles.toAlpha(appWidgetId, 100f)
            val textSizeCommon = WidgetStyles.getTextSize(appWidgetId, 14f)
            val textColor = WidgetStyles.getTintColor(appWidgetId, Color.WHITE)
            val radiusDrawable = WidgetStyles.getRadiusDrawable(appWidgetId, 10f)
            // The key is a decoded prefix plus appWidgetId, built the same way as slider item 5 in
            // TimeWidgetItems, and both default to 40f.
            val textSizeTime = MmkvStore.getFloat(StringDecoder.decode("") + appWidgetId, 40f)

            remoteViews.setInt(R.id.layout_time, "", radiusDrawable)
            remoteViews.setInt(R.id.layout_time, "", colorBackground)
            // setInt calls the named view method by reflection with alphaBackground as its
            // argument.
            remoteViews.setInt(R.id.layout_time, StringDecoder.decode(""), alphaBackground)

            // SP units make the sizes scale with the user's system font setting.
            remoteViews.setTextViewTextSize( R.id.txt_time, TypedValue.COMPLEX_UNIT_SP, textSizeTime)
            remoteViews.setTextViewTextSize(R.id.txt_heels, TypedValue.COMPLEX_UNIT_SP, textSizeCommon)
            remoteViews.setTextViewTextSize(R.id.txt_day_of_year, TypedValue.COMPLEX_UNIT_SP, textSizeCommon)
            remoteViews.setTextColor(R.id.txt_time, textColor)
            remoteViews.setTextColor(R.id.txt_heels, textColor)
            remoteViews.setTextColor(R.id.txt_day_of_year, textColor)
            // The views are returned from the IO block, so createViews hands back fully styled
            // views.
            return@withContext remoteViews
        }
    }
}
