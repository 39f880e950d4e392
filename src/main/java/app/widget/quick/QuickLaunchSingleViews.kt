/*
 * Builds the RemoteViews for a single-item quick launch widget from the first saved item for the
 * widget id. The item's icon is loaded through Glide, and its app name and title are shown in the
 * configured tint and text size. Tapping the item fires its launch PendingIntent. With no saved
 * items, only the background styling on iv_bg is applied.
 */
package app.widget.quick

import android.content.Context
import android.util.TypedValue
import android.widget.RemoteViews
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.orange.widget.master.R
import com.orange.widget.master.widget.AppWidgetReceiver
import app.crypto2.StringDecoder
import app.ui.base.WidgetBase
import app.quick.launch.QuickLaunchIcons
import app.quick.launch.QuickLaunchRepository
import app.widget.catalog.WidgetStyles
import java.util.concurrent.ExecutionException

class QuickLaunchSingleViews : WidgetBase() {

    /**
     * Glide's get() blocks until the bitmap is loaded and rethrows load failures as
     * ExecutionException, which is why these exceptions are declared.
     */
    @Throws(InterruptedException::class, ExecutionException::class)
    override suspend fun createViews(cx: Context): RemoteViews {
        val views = RemoteViews(cx.packageName, R.layout.take_away_single_item)
        // Only the first item is rendered; an empty list leaves the item views unset.
        val data = QuickLaunchRepository.loadItems(appWidgetId).firstOrNull()
        if (data != null) {
            val cfg = WidgetStyles
            val textSize = cfg.getTextSize(appWidgetId, 12f)
            val color = cfg.getTintColor(appWidgetId, WidgetStyles.textColor)
            val w = cfg.getIconSize(appWidgetId, 40f)
            val icon = Glide.with(cx).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).load(QuickLaunchIcons.getIconRes(data)).submit(w, w).get()
            views.setImageViewBitmap(R.id.iv_app_icon, icon)
            views.setTextViewText(R.id.tv_app_name, data.appName)
            views.setTextViewText(R.id.tv_title, data.title)
            views.setTextColor(R.id.tv_app_name, color)
            views.setTextColor(R.id.tv_title, color)
            views.setTextViewTextSize(R.id.tv_app_name, TypedValue.COMPLEX_UNIT_SP, textSize)
            // The title is 2 sp larger than the app name, for example 14 sp against the default 12
            // sp.
            views.setTextViewTextSize(R.id.tv_title, TypedValue.COMPLEX_UNIT_SP, textSize + 2)
            views.setOnClickPendingIntent(R.id.ll_item, AppWidgetReceiver.createQuickLaunchPendingIntent(cx, data))
        }
        val cfg = WidgetStyles
        // The background color defaults to opaque white (-0x1) here.
        val backgroundColor = cfg.getColor(appWidgetId, -0x1)
        val radiusDrawable = cfg.getRadiusDrawable(appWidgetId, 10f)
        val alpha = cfg.toAlpha(appWidgetId, 0f)
        views.setInt(R.id.iv_bg, "", radiusDrawable)
        views.setInt(R.id.iv_bg, "", backgroundColor)
        views.setInt(R.id.iv_bg, StringDecoder.decode(""), alpha)
        return views
    }

}
