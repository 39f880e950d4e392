/*
 * Renders each news row of the compact widget as RemoteViews and inherits the tap handling of
 * NewsWidgetStyle, differing from it only in the source type it reports. Text size and title color
 * come from settings keyed by this appWidgetId, so changing them affects every row on the next
 * render.
 */
package app.news.zhihu.widget

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.widget.RemoteViews
import androidx.core.content.ContextCompat
import app.event.AdEventLogger
import app.crypto2.StringDecoder
import app.widget.catalog.WidgetStyles
import com.orange.widget.master.module.news.bean.NewsBean
import com.orange.widget.weibo.R

// 小部件样式
open class NewsWidgetCompactStyle : NewsWidgetStyle() {
    override fun getSourceType(): Int = 1

    /**
     * Builds one row; the index shown is 1-based, so position 0 displays 1.
     */
    override fun getItemViews(context: Context, bean: NewsBean, position: Int): RemoteViews {
        val views = RemoteViews(context.packageName, R.layout.item_grid_view)
        val alpha = WidgetStyles.getTintColor(appWidgetId, WidgetStyles.textColor)

        views.setTextViewText(R.id.tv_index, (position + 1).toString())
        views.setTextViewText(R.id.tv_title, bean.title)
        views.setTextViewText(R.id.tv_tag, bean.tag)
        views.setViewVisibility(R.id.tv_tag, if (bean.tag.isNotEmpty()) View.VISIBLE else View.GONE)

        val size = WidgetStyles.getTextSize(appWidgetId, 14f)
        views.setTextColor(R.id.tv_title, alpha)
        views.setTextViewTextSize(R.id.tv_index, TypedValue.COMPLEX_UNIT_SP, size)
        views.setTextViewTextSize(R.id.tv_title, TypedValue.COMPLEX_UNIT_SP, size)
        // The tag text is 4sp smaller than the rest, e.g. the default 14sp gives 10sp.
        views.setTextViewTextSize(R.id.tv_tag, TypedValue.COMPLEX_UNIT_SP, size - 4)

        // Final tag visibility depends on whether a color exists for the tag, overriding the
        // isNotEmpty check above.
        AdEventLogger.getTagColor(bean.tag)?.let {
            views.setInt(R.id.tv_tag, StringDecoder.decode(""), it)
            views.setViewVisibility(R.id.tv_tag, View.VISIBLE)
        } ?: views.setViewVisibility(R.id.tv_tag, View.GONE)
        // Positions 0 to 3, shown as 1 to 4, get the c_66 index color; later rows get c_97.
        if (position <= 3) {
            views.setTextColor(R.id.tv_index, ContextCompat.getColor(context, R.color.c_66))
        } else {
            views.setTextColor(R.id.tv_index, ContextCompat.getColor(context, R.color.c_97))
        }
        views.setInt(R.id.rel_item, StringDecoder.decode(""), R.drawable.default_click_background)
        return views
    }

    override fun getWidgetName(): String = StringDecoder.decode("")

    override fun getIconRes(): Int {
        return R.mipmap.ic_weibo
    }

    override fun isPaired(): Boolean = false
}
