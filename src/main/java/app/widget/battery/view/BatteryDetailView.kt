/*
 * Renders the detailed battery widget as RemoteViews: a rounded, tinted and faded background, a
 * ring image, the level as the title, and a subtitle with voltage and temperature. The ring comes
 * from an ordinary inflated layout whose RoundProgressBar is configured from BatteryHelper data.
 * That layout is then drawn into a 200dp bitmap, because RemoteViews can only carry a limited set
 * of view types. A tap opens the widget settings, unless a stored app has a launch intent, in
 * which case the tap launches that app. If the ring layout lacks its status icon or progress bar,
 * a NullPointerException naming the missing resource is thrown.
 */
package app.widget.battery.view

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RemoteViews
import androidx.core.content.ContextCompat
import app.crypto2.StringDecoder
import app.text.StringAppender
import app.ui.base.WidgetBase
import app.widget.catalog.WidgetCatalog
import app.widget.catalog.WidgetStyles
import app.common.ViewUtils
import app.storage.MmkvStore
import app.common.style.ColorValues
import app.event.AdEventLogger
import battery.util.BatteryHelper
import com.orange.widget.master.R
import com.orange.widget.master.module.quick.bean.QuickLaunchBean
import com.orange.widget.master.view.progressbar.RoundProgressBar
import com.orange.widget.master.widget.AppWidgetReceiver

class BatteryDetailView : WidgetBase() {

    override suspend fun createViews(context: Context): RemoteViews {
        val packageName = context.packageName
        val views = RemoteViews(packageName, R.layout.appwidget_battery_detail)

        val backgroundColor = WidgetStyles.getColor(appWidgetId, Color.WHITE)
        val baseAlpha = WidgetStyles.toAlpha(appWidgetId, 0f)

        // Corner radius by widget type: 500 gives 15, 501 gives 30, and every other type gives 25.
        val radius = when (widgetType) {
            500 -> 15f
            501 -> 30f
            else -> 25f
        }
        StringAppender.applyStyle(
            "",
            views,
            R.id.r_bg,
            WidgetStyles.getRadiusDrawable(appWidgetId, radius),
            "",
            R.id.r_bg,
            backgroundColor,
        )
        // RemoteViews.setInt calls a method on r_bg, chosen by its decoded name, and passes
        // baseAlpha.
        views.setInt(
            R.id.r_bg,
            StringDecoder.decode(""),
            baseAlpha,
        )

        // The layout is inflated with no parent and never attached; it exists only to be drawn
        // into the bitmap.
        val binding = LayoutInflater.from(context).inflate(R.layout.layout_ring_1, null, false)

        // missingId always names the lookup being tested: iv_status first, then progressBar once
        // the status view is found. The throw at the end therefore reports whichever lookup
        // returned null.
        var missingId = R.id.iv_status
        val status = binding.findViewById<ImageView>(R.id.iv_status)
        if (status != null) {
            missingId = R.id.progressBar
            val roundProgressBar = binding.findViewById<RoundProgressBar>(

                R.id.progressBar,
            )
            if (roundProgressBar != null) {
                // The cast requires the layout root to be a FrameLayout; any other root type
                // throws a ClassCastException.
                val layout = binding as FrameLayout
                val bean = BatteryHelper.loadBattery()
                roundProgressBar.setRoundWidth(AdEventLogger.dpToPx(18).toFloat())
                roundProgressBar.setCircleColor(ContextCompat.getColor(context, R.color.color_text))

                // For example, a level of 98 draws 96, while 96 and 100 are drawn unchanged.
                with(roundProgressBar) {
                    textIsShow = false
                    // Levels 97..99 are drawn as 96
                    setProgress(
                        if (bean.level !in 97..99) bean.level else 96,
                    )
                }

                // At 29 the stored low-level color is used, defaulting to colorSecondary; at 30
                // and above the normal color is used, defaulting to colorText.
                val ringColor = if (bean.level < 30) {
                    MmkvStore.getInt(
                        "${StringDecoder.decode("")}$appWidgetId",
                        ColorValues.colorSecondary,
                    )
                } else {
                    MmkvStore.getInt(
                        "${StringDecoder.decode("")}$appWidgetId",
                        ColorValues.colorText,
                    )
                }
                roundProgressBar.setCircleProgressColor(ringColor)

                // The icon is visible only when the status equals one of two decoded values. Its
                // visibility must be set before the bitmap is drawn, or the image would not
                // reflect it.
                if (bean.status == StringDecoder.decode("") ||
                    bean.status == StringDecoder.decode("")
                ) {
                    status.visibility = View.VISIBLE
                } else {
                    status.visibility = View.GONE
                }

                // The bitmap is a snapshot: changes made to the inflated layout after this point
                // never reach the widget.
                val bitmap = ViewUtils.viewToBitmap(layout, AdEventLogger.dpToPx(200), AdEventLogger.dpToPx(200))

                views.setImageViewBitmap(

                    R.id.iv_image,
                    bitmap,
                )

                val power = BatteryHelper.loadBattery()
                views.setTextViewText(R.id.tv_title, power.level.toString())
                // The subtitle is the voltage in a decoded format, followed by the temperature
                // between two decoded strings.
                val tv_subtitle = String.format(
                    StringDecoder.decode(""),
                    power.voltage,
                )
                views.setTextViewText(
                    R.id.tv_subtitle,
                    "${tv_subtitle}${StringDecoder.decode("")}${power.temp}${StringDecoder.decode("")}",
                )

                val textColor = WidgetStyles.getTintColor(appWidgetId, WidgetStyles.textColor)

                views.setTextColor(
                    R.id.tv_title,
                    textColor,
                )
                views.setTextColor(
                    R.id.tv_footer,
                    textColor,
                )
                // 60% alpha over the tint color
                val alphaValue = ((0.6f * 255).toInt()).coerceIn(0, 255)
                // 0.6 × 255 truncates to 153 (0x99), so a tint of 0xFF112233 becomes 0x99112233.
                // coerceIn never changes this constant.
                views.setTextColor(
                    R.id.tv_subtitle,
                    (alphaValue shl 24) or (textColor and 0x00FFFFFF),
                )

                // This settings intent is the default; the quick-launch block below replaces it on
                // the same view when possible.
                views.setOnClickPendingIntent(
                    R.id.ll_bg,
                    WidgetCatalog.createSettingPendingIntent(context, appWidgetId, widgetType),
                )

                // The tap is replaced only when a package is stored and the package manager
                // returns a launch intent for it. The !! throws if the package info has no
                // application info.
                val installedPackage = WidgetStyles.getInstalledPackage(appWidgetId)
                installedPackage?.let {
                    val label = it.applicationInfo!!
                        .loadLabel(context.applicationContext.packageManager).toString()
                    context.applicationContext.packageManager
                        .getLaunchIntentForPackage(it.packageName)?.let { intent ->
                            val bean = QuickLaunchBean(
                                appWidgetId,
                                "",
                                label,
                                it.packageName,
                                intent.toUri(Intent.URI_ALLOW_UNSAFE),
                                1,
                            )
                            val pendingIntent = AppWidgetReceiver.createQuickLaunchPendingIntent(context, bean)
                            views.setOnClickPendingIntent(R.id.ll_bg, pendingIntent)
                        }
                }

                return views
            }
        }
        // A required view is missing from the inflated layout
        val resourceName = binding.resources.getResourceName(missingId)
        throw NullPointerException(StringDecoder.decode("") + resourceName)
    }
}
