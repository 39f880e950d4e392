/*
 * Renders one numbered headline row per item for a card with source type 2, and builds the intent
 * fired when a row is tapped. The tap path reads two per-widget strings from MmkvStore, and row
 * rendering reads tint and text size from WidgetStyles, both keyed by appWidgetId. The card
 * reports itself as not paired.
 */
package app.news.zhihu.widget

import android.content.Context
import android.content.Intent
import android.util.TypedValue
import android.widget.RemoteViews
import androidx.core.content.ContextCompat
import app.crypto2.StringDecoder
import app.storage.MmkvStore
import app.widget.catalog.WidgetStyles
import com.orange.widget.master.module.news.bean.NewsBean
import com.orange.widget.master.widget.AppWidgetReceiver
import com.orange.widget.weibo.R

open class BilibiliCard() : BaseCard() {


    override fun getSourceType(): Int = 2

    override fun getIconRes(): Int = R.mipmap.ic_bilibili

    override fun getWidgetName(): String = StringDecoder.decode("")

    override fun isPaired(): Boolean = false

    override fun getClickIntent(context: Context, bean: NewsBean, position: Int): Intent {
        val defaultMode = StringDecoder.decode("")
        // The key is a decoded prefix plus appWidgetId, so each widget instance keeps its own
        // mode; a missing entry yields defaultMode.
        val mode = MmkvStore.instance.getString(StringDecoder.decode("") + appWidgetId, defaultMode)
        // The stored mode picks which target handles the click
        val target = if (mode == StringDecoder.decode("")) StringDecoder.decode("")
        else if (mode == StringDecoder.decode("")) StringDecoder.decode("")
        else StringDecoder.decode("")
        val defaultLinkMode = StringDecoder.decode("")
        // A second per-widget setting picks how bean.key goes into the link; both branches place
        // the key between a decoded prefix and suffix and differ only in those strings.
        val link = if (MmkvStore.instance.getString(StringDecoder.decode("") + appWidgetId, defaultLinkMode) == StringDecoder.decode(""))
            StringDecoder.decode("") + bean.key + StringDecoder.decode("")
        else
            StringDecoder.decode("") + bean.key + StringDecoder.decode("")
        return AppWidgetReceiver.createIntent(context, target, link)
    }

    override fun getItemViews(context: Context, item: NewsBean, position: Int): RemoteViews {
        val views = RemoteViews(context.packageName, R.layout.item_bilibili)
        // The index text is one-based, so position 0 shows 1.
        views.setTextViewText(R.id.tv_index, (position + 1).toString())
        views.setTextViewText(R.id.tv_title, item.title)
        with(WidgetStyles) {
            val tintColor = getTintColor(appWidgetId, WidgetStyles.textColor)
            val textSize = getTextSize(appWidgetId, 14f)

            views.setTextColor(R.id.tv_title, tintColor)
            views.setTextViewTextSize(R.id.tv_index, TypedValue.COMPLEX_UNIT_SP, textSize)
            views.setTextViewTextSize(R.id.tv_title, TypedValue.COMPLEX_UNIT_SP, textSize)
        }

        val indexColor = when {
            // Positions 0 to 3, shown as 1 to 4, get the selected color; position 4 onward gets
            // the default.
            position <= 3 -> ContextCompat.getColor(context, R.color.widget_tab_selected)
            else -> ContextCompat.getColor(context, R.color.widget_tab_default)
        }
        views.setTextColor(R.id.tv_index, indexColor)
        // RemoteViews calls the method named by the decoded string on the row root, passing the
        // click background drawable id.
        views.setInt(R.id.item, StringDecoder.decode(""), R.drawable.default_click_background)
        return views
    }
}
