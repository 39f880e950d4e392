/*
 * Builds the RemoteViews for a quick-launch widget as a grid. createViews loads the widget's
 * items, column count, title flag and styles, and splits the items into rows of quickColumns
 * entries. It then fills six row containers with cell layouts, each holding a Glide-loaded icon, a
 * styled title and a click PendingIntent. Finally it styles the background view. rowViewId and
 * cellViewId map positions to the fixed container ids.
 */
package app.widget.quick

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.util.TypedValue
import android.view.View
import android.widget.RemoteViews
import app.crypto2.StringDecoder
import app.quick.launch.QuickLaunchIcons
import app.quick.launch.QuickLaunchRepository
import app.ui.base.WidgetBase
import app.widget.catalog.WidgetStyles
import com.orange.widget.master.R
import com.orange.widget.master.module.quick.bean.QuickLaunchBean
import com.orange.widget.master.widget.AppWidgetReceiver
import app.text.StringAppender
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

class QuickLaunchWidgetBuilder : WidgetBase() {

    override suspend fun createViews(context: Context): RemoteViews {
        val widgetViews = RemoteViews(context.getPackageName(), R.layout.view_widget_quick)

        val quickList = QuickLaunchRepository.loadItems(appWidgetId)
        val quickColumns = QuickLaunchRepository.getColumnCount(appWidgetId)
        val quickTitleShow = QuickLaunchRepository.isTitleShown(appWidgetId)
        val widgetStyles = WidgetStyles

        val textSize = widgetStyles.getTextSize(appWidgetId, 12f)
        val textColor = widgetStyles.getTintColor(appWidgetId, WidgetStyles.textColor)
        val imagePx = widgetStyles.getIconSize(appWidgetId, 40f)

        // Split the items into rows of quickColumns cells each
        val gridList = ArrayList<List<QuickLaunchBean>?>()
        // No rows are built when the list is empty or the column count is not positive, and that
        // check keeps the division below from dividing by zero.
        if (!quickList.isEmpty()) {
            if (quickColumns > 0) {
                // count can overshoot by one row. 7 items in 3 columns gives 1 + 2 = 3 rows (0-2,
                // 3-5 and a short row with only 6). 6 items also gives 3, but the third row covers
                // indexes 6-8, finds nothing, and is dropped by the isEmpty check.
                val count = 1 + quickList.size / quickColumns
                for (row in 0..<count) {
                    val items = ArrayList<QuickLaunchBean>()
                    val begin = row * quickColumns
                    val end = begin + quickColumns
                    for (index in begin..<end) {
                        if (index < quickList.size) {
                            items.add(quickList[index])
                        }
                    }
                    if (!items.isEmpty()) {
                        gridList.add(items)
                    }
                }
            }
        }

        // Each row container is shown only when gridList has a row for it. With 2 rows, rows 0 and
        // 1 show and rows 2 to 5 are hidden.
        widgetViews.setViewVisibility(
            rowViewId(0),
            if (gridList.isNotEmpty()) View.VISIBLE else View.GONE
        )
        widgetViews.setViewVisibility(
            rowViewId(1),
            if (gridList.size > 1) View.VISIBLE else View.GONE
        )
        widgetViews.setViewVisibility(
            rowViewId(2),
            if (gridList.size > 2) View.VISIBLE else View.GONE
        )
        widgetViews.setViewVisibility(
            rowViewId(3),
            if (gridList.size > 3) View.VISIBLE else View.GONE
        )
        widgetViews.setViewVisibility(
            rowViewId(4),
            if (gridList.size > 4) View.VISIBLE else View.GONE
        )
        widgetViews.setViewVisibility(
            rowViewId(5),
            if (gridList.size > 5) View.VISIBLE else View.GONE
        )

        // Every row container is emptied before rows are added, so each build starts without child
        // views.
        widgetViews.removeAllViews(rowViewId(0))
        widgetViews.removeAllViews(rowViewId(1))
        widgetViews.removeAllViews(rowViewId(2))
        widgetViews.removeAllViews(rowViewId(3))
        widgetViews.removeAllViews(rowViewId(4))
        widgetViews.removeAllViews(rowViewId(5))
        for (rowIndex in gridList.indices) {
            val rowList = gridList[rowIndex]
            val rowViews = RemoteViews(context.getPackageName(), R.layout.view_widget_quick_row)

            // Cell slots follow the column count, not the row's item count. With 3 columns, a last
            // row holding one item still shows three slots, and only the first gets a cell added.
            rowViews.setViewVisibility(
                cellViewId(0),
                if (quickColumns > 0) View.VISIBLE else View.GONE
            )
            rowViews.setViewVisibility(
                cellViewId(1),
                if (quickColumns > 1) View.VISIBLE else View.GONE
            )
            rowViews.setViewVisibility(
                cellViewId(2),
                if (quickColumns > 2) View.VISIBLE else View.GONE
            )
            rowViews.setViewVisibility(
                cellViewId(3),
                if (quickColumns > 3) View.VISIBLE else View.GONE
            )
            rowViews.setViewVisibility(
                cellViewId(4),
                if (quickColumns > 4) View.VISIBLE else View.GONE
            )
            rowViews.setViewVisibility(
                cellViewId(5),
                if (quickColumns > 5) View.VISIBLE else View.GONE
            )


            for (cellIndex in rowList!!.indices) {
                val bean = rowList[cellIndex]

                val cellViews =
                    RemoteViews(context.getPackageName(), R.layout.view_widget_quick_cell)

                // submit(imagePx, imagePx).get() waits for Glide to produce each bitmap in turn,
                // blocking the calling thread. DiskCacheStrategy.ALL lets Glide reuse its disk
                // cache on later builds.
                val image = Glide.with(context).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL)
                cellViews.setImageViewBitmap(
                    R.id.iv_icon,
                    image.load(QuickLaunchIcons.getIconRes(bean)).submit(imagePx, imagePx)
                        .get()
                )
                cellViews.setTextViewText(R.id.tv_title, bean.title)
                cellViews.setTextColor(R.id.tv_title, textColor)
                cellViews.setTextViewTextSize(
                    R.id.tv_title, TypedValue.COMPLEX_UNIT_SP, textSize
                )
                // The title's text, color and size are set even when quickTitleShow hides it.
                cellViews.setViewVisibility(
                    R.id.tv_title,
                    if (quickTitleShow) View.VISIBLE else View.GONE
                )

                // Tapping the cell's ll_cell view fires the PendingIntent made for this item.
                val pendingIntent = AppWidgetReceiver.createQuickLaunchPendingIntent(context, bean)
                cellViews.setOnClickPendingIntent(R.id.ll_cell, pendingIntent)


                rowViews.removeAllViews(cellViewId(cellIndex))
                rowViews.addView(cellViewId(cellIndex), cellViews)
            }
            widgetViews.addView(rowViewId(rowIndex), rowViews)
            widgetViews.setViewVisibility(rowViewId(rowIndex), View.VISIBLE)
        }


        // The background color, rounded drawable and alpha are read per widget, with Color.WHITE,
        // 10f and 0f passed as the second arguments.
        val backgroundColor = widgetStyles.getColor(appWidgetId, Color.WHITE)
        val radiusDrawable = widgetStyles.getRadiusDrawable(appWidgetId, 10f)
        val alphaFloat = widgetStyles.toAlpha(appWidgetId, 0f)


        StringAppender.applyStyle(
            "", widgetViews, R.id.iv_bg, radiusDrawable, "", R.id.iv_bg, backgroundColor
        )
        // Calls the view method named by the decoded string on iv_bg, with alphaFloat as its int
        // argument.
        widgetViews.setInt(R.id.iv_bg, StringDecoder.decode(""), alphaFloat)

        return widgetViews
    }

    /**
     * Maps row positions 0 to 5 to the row container ids and returns -1 for any other position.
     */
    fun rowViewId(index: Int): Int {
        when (index) {
            0 -> return R.id.ll_row_0
            1 -> return R.id.ll_row_1
            2 -> return R.id.ll_row_2
            3 -> return R.id.ll_row_3
            4 -> return R.id.ll_row_4
            5 -> return R.id.ll_row_5
        }
        return -1
    }

    /**
     * Maps cell positions 0 to 5 to the cell slot ids and returns -1 for any other position.
     */
    fun cellViewId(index: Int): Int {
        when (index) {
            0 -> return R.id.ll_cell_0
            1 -> return R.id.ll_cell_1
            2 -> return R.id.ll_cell_2
            3 -> return R.id.ll_cell_3
            4 -> return R.id.ll_cell_4
            5 -> return R.id.ll_cell_5
        }
        return -1
    }
}
