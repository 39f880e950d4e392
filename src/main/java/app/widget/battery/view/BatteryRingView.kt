/*
 * Renders the ring-only battery widget as RemoteViews. Its background uses the same radius, color
 * and alpha as the other battery views. A RoundProgressBinding layout is configured with an 18dp
 * ring, the level as its title, and the footer and image hidden; it is then drawn into a 200dp
 * bitmap placed in iv_image. A tap opens the widget settings, unless a stored app has a launch
 * intent, in which case the tap launches that app.
 */
package app.widget.battery.view

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.RemoteViews
import androidx.core.content.ContextCompat
import app.crypto2.StringDecoder
import app.text.StringAppender
import app.ui.base.WidgetBase
import app.ui.binding.RoundProgressBinding
import app.widget.catalog.WidgetCatalog
import app.widget.catalog.WidgetStyles
import app.common.ViewUtils
import app.storage.MmkvStore
import app.common.style.ColorValues
import app.event.AdEventLogger
import battery.util.BatteryHelper
import com.orange.widget.master.R
import com.orange.widget.master.module.quick.bean.QuickLaunchBean
import com.orange.widget.master.widget.AppWidgetReceiver

class BatteryRingView : WidgetBase() {
    override suspend fun createViews(context: Context): RemoteViews {
        val packageName = context.packageName
        val views = RemoteViews(packageName, R.layout.appwidget_battery_ring)
        val backgroundColor = WidgetStyles.getColor(appWidgetId, Color.WHITE)
        val baseAlpha = WidgetStyles.toAlpha(appWidgetId, 0f)

        // Corner radius by widget type: 500 gives 15, 501 gives 30, and every other type gives 25.
        val radius = when (widgetType) {
            500 -> 15f
            501 -> 30f
            else -> 25f
        }
        val drawable = WidgetStyles.getRadiusDrawable(appWidgetId, radius)
        StringAppender.applyStyle("", views, R.id.r_bg, drawable, "", R.id.r_bg, backgroundColor)
        // Invokes a method on r_bg by its decoded name with the widget's alpha.
        views.setInt(R.id.r_bg, StringDecoder.decode(""), baseAlpha)

        // The binding is never attached to a window; it is only drawn into a bitmap below.
        val binding = RoundProgressBinding.inflate(LayoutInflater.from(context))
        val bean = BatteryHelper.loadBattery()
        binding.progress.setRoundWidth(AdEventLogger.dpToPx(18).toFloat())
        binding.progress.setCircleColor(ContextCompat.getColor(context, R.color.color_text))

        // For example, a level of 98 draws 96, while 96 and 100 are drawn unchanged.
        with(binding.progress) {
            textIsShow = false
            // Levels 97..99 are drawn as 96
            setProgress(
                if (bean.level !in 97..99) bean.level else 96,
            )
        }

        // Below 30 the stored low-level color is used, defaulting to colorSecondary; otherwise the
        // normal color is used, defaulting to colorText.
        val ringColor = if (bean.level < 30) {
            MmkvStore.getInt(
                "${StringDecoder.decode("")}$appWidgetId",
                ColorValues.colorSecondary,
            )
        } else {
            MmkvStore.getInt("${StringDecoder.decode("")}$appWidgetId", ColorValues.colorText)
        }
        binding.progress.setCircleProgressColor(ringColor)

        val textColor = WidgetStyles.getTintColor(appWidgetId, WidgetStyles.textColor)

        binding.title.setTextColor(textColor)
        // The subtitle is tinted but keeps whatever text the layout gives it.
        binding.subtitle.setTextColor(textColor)
        binding.title.text = bean.level.toString()
        // The footer and image are hidden before drawing, so only the ring and the numbers appear
        // in the bitmap.
        binding.footer.visibility = View.GONE
        binding.image.visibility = View.GONE

        // Everything set on the binding must come before this call; the bitmap is a fixed
        // snapshot.
        val bitmap = ViewUtils.viewToBitmap(binding.root, AdEventLogger.dpToPx(200), AdEventLogger.dpToPx(200))

        views.setImageViewBitmap(

            R.id.iv_image,
            bitmap,
        )
        // This settings intent is the default; the quick-launch block below replaces it on the
        // same view.
        views.setOnClickPendingIntent(
            R.id.ll_bg,
            WidgetCatalog.createSettingPendingIntent(context, appWidgetId, widgetType),
        )

        // The tap launches the stored app only when its package info is returned and it has a
        // launch intent. The !! throws if the package info lacks application info.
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
