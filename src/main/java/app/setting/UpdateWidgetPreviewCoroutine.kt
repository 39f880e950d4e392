/*
 * Refreshes the widget identified by the activity's item id, waits a second, then shows a sized
 * preview of it in the settings screen's overlay while a progress indicator is visible. run drives
 * this on the main thread under a 10-second timeout, and loadPreview sizes the overlay from the
 * widget's catalog spans and hosts a live view of it.
 */
package app.setting

import android.appwidget.AppWidgetHost
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.view.View
import app.common.ViewUtils
import app.quick.launch.QuickLaunchRepository
import app.ui.binding.ProgressSettingBinding
import app.ui.dialog.AppWidgetUpdater
import app.widget.catalog.WidgetCatalog
import com.orange.widget.master.module.setting.WidgetSettingActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import timber.log.Timber

class UpdateWidgetPreviewCoroutine(private val activity: WidgetSettingActivity) {

    suspend fun run() {
        withTimeout(10000) {
            withContext(Dispatchers.Main) {
                try {
                    val b = activity.binding as ProgressSettingBinding
                    b.progress.visibility = View.VISIBLE
                    b.label.visibility = View.GONE

                    AppWidgetUpdater.refreshWidget(activity, activity.itemId)

                    withContext(Dispatchers.IO) { delay(1000) }
                    loadPreview()
                } catch (e: Exception) {
                    // On failure the error is logged and both progress and label are shown, while
                    // content visibility is left as it was.
                    Timber.e(e)
                    val b = activity.binding as ProgressSettingBinding
                    b.progress.visibility = View.VISIBLE
                    b.label.visibility = View.VISIBLE
                }
            }
        }
    }

    private fun loadPreview() {
        val b = activity.binding as ProgressSettingBinding
        val spec = WidgetCatalog.getWidgetInfos()[activity.pageType]

        val screenWidth = activity.resources.displayMetrics.widthPixels
        val spacing = screenWidth - ViewUtils.dpToPx(20)
        // One grid cell is a quarter of the screen width less 20dp, for example 1080 px minus 60
        // px (at 3x density) gives 1020, so cells are 255 px.
        val bounds = spacing / 4

        if (spec != null) {
            val widgetInfo: AppWidgetProviderInfo =
                AppWidgetManager.getInstance(activity).getAppWidgetInfo(activity.itemId)
            val host = AppWidgetHost(activity, 2037)

            b.overlay.removeAllViews()
            val rows = when (activity.pageType) {
                600, 601 -> {
                    // クイック起動項目を並べるのに必要な行数
                    val items = QuickLaunchRepository.loadItems(activity.itemId)
                    val spanX = QuickLaunchRepository.getColumnCount(activity.itemId)
                    // Ceiling division: 7 items in 3 columns give 2 full rows plus 1 partial row,
                    // so 3.
                    items.size / spanX + if (0 < items.size % spanX) 1 else 0
                }

                else -> spec.spanY
            }
            b.overlay.layoutParams.width = bounds * spec.spanX
            b.overlay.layoutParams.height = bounds * rows
            b.overlay.addView(host.createView(activity, activity.itemId, widgetInfo))
        } else {
            b.overlay.removeAllViews()
        }
        b.progress.visibility = View.GONE
        b.label.visibility = View.GONE
        b.content.visibility = View.VISIBLE
    }
}
