/*
 * Builds the RemoteViews for a grid-style quick launch widget. The saved launch items for the
 * widget id are split into rows of the configured column count. Each item becomes a child
 * RemoteViews holding a round-backed icon bitmap, an optional title and a click PendingIntent.
 * Rows fill up to six fixed row containers, and items fill up to six fixed slots per row, looked
 * up through rowViewId and itemViewId. Text size, tint and icon size come from WidgetStyles, and
 * the widget background on iv_bg is styled last.
 */
package app.widget.quick

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PixelFormat
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.View
import android.widget.RemoteViews
import androidx.core.content.ContextCompat
import app.common.ViewUtils
import app.storage.MmkvStore
import com.orange.widget.master.R
import com.orange.widget.master.module.quick.bean.QuickLaunchBean
import com.orange.widget.master.widget.AppWidgetReceiver
import app.crypto2.StringDecoder
import app.ui.base.WidgetBase
import app.quick.launch.QuickLaunchIcons
import app.quick.launch.QuickLaunchRepository
import app.widget.catalog.WidgetStyles

/**
 * Every setting and item here is looked up by the appWidgetId inherited from WidgetBase.
 */
class QuickLaunchGridViews : WidgetBase() {

    override suspend fun createViews(cx: Context): RemoteViews {
        val views = RemoteViews(cx.packageName, R.layout.take_away_grid_views)
        val items = QuickLaunchRepository.loadItems(appWidgetId)
        // The column count is also the number of items per row; a value of zero or less builds no
        // rows, so only the background is styled.
        val rowSpan = QuickLaunchRepository.getColumnCount(appWidgetId)
        val showText = QuickLaunchRepository.isTitleShown(appWidgetId)

        val cfg = WidgetStyles
        val textSize = cfg.getTextSize(appWidgetId, 12f)
        // -0x1 is 0xFFFFFFFF, opaque white, and is used as the title color when no tint is stored.
        val color = cfg.getTintColor(appWidgetId, -0x1)
        val iconSize = cfg.getIconSize(appWidgetId, 40f)
        // The icon size is converted from dp to pixels once and used as the square side of every
        // item bitmap.
        val w = ViewUtils.dpToPx(iconSize)

        // Split the items into rows of rowSpan items each
        val rows = ArrayList<List<QuickLaunchBean>>()
        if (items.isNotEmpty() && rowSpan > 0) {
            val total = items.size
            // One row more than the number of full rows is planned so that a partial last row is
            // kept. For example, 7 items with 3 columns gives 7/3+1 = 3 rows (indices 0-2, 3-5 and
            // 6). With 6 items, 3 rows are planned, and the empty last one is dropped below.
            val rowCount = items.size / rowSpan + 1
            for (pi in 0 until rowCount) {
                val row = ArrayList<QuickLaunchBean>()
                var rp = pi * rowSpan
                while (rp < (pi + 1) * rowSpan) {
                    // The last row's slot range can run past the end of the list.
                    if (rp < total) {
                        row.add(items[rp])
                    }
                    rp += 1
                }
                if (row.isNotEmpty()) {
                    rows.add(row)
                }
            }
        }

        // Only as many of the six row containers are shown as there are rows; for example, 3 rows
        // leaves layout_3 to layout_5 gone.
        views.setViewVisibility(rowViewId(0), if (rows.size > 0) View.VISIBLE else View.GONE)
        views.setViewVisibility(rowViewId(1), if (rows.size > 1) View.VISIBLE else View.GONE)
        views.setViewVisibility(rowViewId(2), if (rows.size > 2) View.VISIBLE else View.GONE)
        views.setViewVisibility(rowViewId(3), if (rows.size > 3) View.VISIBLE else View.GONE)
        views.setViewVisibility(rowViewId(4), if (rows.size > 4) View.VISIBLE else View.GONE)
        views.setViewVisibility(rowViewId(5), if (rows.size > 5) View.VISIBLE else View.GONE)

        // Old children are cleared first because addView below appends to each container.
        views.removeAllViews(rowViewId(0))
        views.removeAllViews(rowViewId(1))
        views.removeAllViews(rowViewId(2))
        views.removeAllViews(rowViewId(3))
        views.removeAllViews(rowViewId(4))
        views.removeAllViews(rowViewId(5))

        for ((ri, row) in rows.withIndex()) {
            val rowViews = RemoteViews(cx.packageName, R.layout.take_away_grid_item)
            // Slots up to the column count stay visible even in a short last row, so it keeps the
            // same slot layout as full rows.
            rowViews.setViewVisibility(itemViewId(0), if (rowSpan > 0) View.VISIBLE else View.GONE)
            rowViews.setViewVisibility(itemViewId(1), if (rowSpan > 1) View.VISIBLE else View.GONE)
            rowViews.setViewVisibility(itemViewId(2), if (rowSpan > 2) View.VISIBLE else View.GONE)
            rowViews.setViewVisibility(itemViewId(3), if (rowSpan > 3) View.VISIBLE else View.GONE)
            rowViews.setViewVisibility(itemViewId(4), if (rowSpan > 4) View.VISIBLE else View.GONE)
            rowViews.setViewVisibility(itemViewId(5), if (rowSpan > 5) View.VISIBLE else View.GONE)
            for ((ci, item) in row.withIndex()) {
                val itemViews = RemoteViews(cx.packageName, R.layout.take_away_item)
                // Draw the round background and the icon into a single bitmap
                val backColor = MmkvStore.getInt(StringDecoder.decode("") + appWidgetId, -1)
                val drawableBg = GradientDrawable()
                // A radius far larger than any icon side turns the square bounds into a circle.
                drawableBg.cornerRadius = 1000f
                drawableBg.setColor(backColor)
                drawableBg.setBounds(0, 0, w, w)
                // A translucent circle color needs an alpha channel, while a fully opaque one fits
                // the smaller RGB_565 format.
                val iconBg = if (drawableBg.opacity != PixelFormat.OPAQUE)
                    Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_8888)
                else
                    Bitmap.createBitmap(w, w, Bitmap.Config.RGB_565)
                val canvas = android.graphics.Canvas(iconBg)
                drawableBg.draw(canvas)
                val icon = ContextCompat.getDrawable(cx, QuickLaunchIcons.getIconRes(item))
                // The icon is inset by a quarter of the side on each edge; for example, w = 120
                // gives bounds 30..90, a 60 px icon centered on the circle.
                val iconEnd = (w * 0.75).toInt()
                val iconStart = (w * 0.25).toInt()
                // If getDrawable returns null, only the circle is drawn.
                icon?.setBounds(iconStart, iconStart, iconEnd, iconEnd)
                icon?.draw(canvas)

                itemViews.setImageViewBitmap(R.id.iv_app_icon, iconBg)
                itemViews.setTextViewText(R.id.tv_title, item.title)
                itemViews.setTextColor(R.id.tv_title, color)
                itemViews.setTextViewTextSize(R.id.tv_title, TypedValue.COMPLEX_UNIT_SP, textSize)
                itemViews.setViewVisibility(R.id.tv_title, if (showText) View.VISIBLE else View.GONE)
                itemViews.setOnClickPendingIntent(
                    R.id.ll_item, AppWidgetReceiver.createQuickLaunchPendingIntent(cx, item)
                )
                rowViews.removeAllViews(itemViewId(ci))
                rowViews.addView(itemViewId(ci), itemViews)
            }
            views.addView(rowViewId(ri), rowViews)
            views.setViewVisibility(rowViewId(ri), View.VISIBLE)
        }

        // The background drawable, color and alpha are applied to iv_bg through setInt, which
        // calls a method on that view by name.
        val backgroundColor = cfg.getColor(appWidgetId, WidgetStyles.textColor)
        val radiusDrawable = cfg.getRadiusDrawable(appWidgetId, 10f)
        val alpha = cfg.toAlpha(appWidgetId, 0f)
        views.setInt(R.id.iv_bg, "", radiusDrawable)
        views.setInt(R.id.iv_bg, "", backgroundColor)
        views.setInt(R.id.iv_bg, StringDecoder.decode(""), alpha)

        return views
    }

    /**
     * Maps a row index from 0 to 5 to its container id; any other index gives -1.
     */
    fun rowViewId(index: Int): Int {
        return when (index) {
            0 -> R.id.layout_0
            1 -> R.id.layout_1
            2 -> R.id.layout_2
            3 -> R.id.layout_3
            4 -> R.id.layout_4
            5 -> R.id.layout_5
            else -> -1
        }
    }

    /**
     * Maps a column index from 0 to 5 to its slot id inside a row layout; any other index gives
     * -1.
     */
    fun itemViewId(index: Int): Int {
        return when (index) {
            0 -> R.id.layout_j0
            1 -> R.id.layout_j1
            2 -> R.id.layout_j2
            3 -> R.id.layout_j3
            4 -> R.id.layout_j4
            5 -> R.id.layout_j5
            else -> -1
        }
    }

}
