/*
 * Builds a home-screen widget card listing Baidu news items. Each row is a RemoteViews built from
 * one NewsBean and styled with the widget's stored tint colour and text size. Each click becomes
 * an intent built by AppWidgetReceiver from a host and data chosen by per-widget settings in
 * MmkvStore. BaiduFeaturedCard reuses all of this and only reports isPaired as true.
 */
package app.news.zhihu.widget

import android.content.Context
import android.content.Intent
import android.util.TypedValue
import android.view.View
import android.widget.RemoteViews
import androidx.core.content.ContextCompat
import app.crypto2.StringDecoder.decode
import app.storage.MmkvStore
import app.event.AdEventLogger
import app.widget.catalog.WidgetStyles
import com.orange.widget.master.module.news.bean.NewsBean
import com.orange.widget.master.widget.AppWidgetReceiver
import com.orange.widget.weibo.R

open class BaiduNewsCard : BaseNewsWidget() {

    override fun getWidgetName(): String = decode("")

    override fun getIconRes(): Int = R.mipmap.ic_baidu

    override fun getClickIntent(context: Context, bean: NewsBean, position: Int): Intent {
        // Reads this widget's stored setting from MmkvStore under a key suffixed with appWidgetId,
        // so each placed widget keeps its own choice, and falls back to the decoded default.
        val type = MmkvStore.getString(decode("") + appWidgetId, decode(""))
        // The host starts at a decoded default and is replaced only when the stored setting
        // matches the decoded value below.
        var host = decode("")
        if (type == decode("")) {
            host = decode("")
        }
        // Keeps the part of the title before one decoded marker and then the part after another.
        // If a marker is absent, that step leaves the string unchanged.
        val title = bean.title.substringBefore(decode("")).substringAfter(decode(""))
        val text = MmkvStore.getString(decode("") + appWidgetId, decode(""))
        // The click data is a decoded prefix followed by the trimmed title, with the prefix picked
        // by a second per-widget setting.
        val data =
            if (text == decode("")) {
                decode("") + title
            } else {
                decode("") + title
            }
        return AppWidgetReceiver.createIntent(context, host, data)
    }

    override fun getItemViews(context: Context, bean: NewsBean, position: Int): RemoteViews {
        return RemoteViews(context.packageName, R.layout.widget_news_baidu2).apply {
            setTextViewText(R.id.rank, "${position + 1}")
            setTextViewText(R.id.item_title, bean.title)
            setTextViewText(R.id.tag, bean.tag)
            // The colour check below overrides this visibility, so the tag ends up shown only when
            // parseColor yields a colour.
            setViewVisibility(R.id.tag, if (bean.tag.isEmpty()) View.GONE else View.VISIBLE)
            //加载设置
            val tintColor = WidgetStyles.getTintColor(appWidgetId, WidgetStyles.textColor)
            // Text size comes from the widget's style settings with 14sp as the default. The tag
            // is drawn 4sp smaller, so it is 10sp at the default.
            val ratio = WidgetStyles.getTextSize(appWidgetId, 14f)
            setTextColor(R.id.item_title, tintColor)
            setTextViewTextSize(R.id.rank, TypedValue.COMPLEX_UNIT_SP, ratio)
            setTextViewTextSize(R.id.item_title, TypedValue.COMPLEX_UNIT_SP, ratio)
            setTextViewTextSize(R.id.tag, TypedValue.COMPLEX_UNIT_SP, ratio - 4)
            // The tag text itself is parsed as a colour, and a non-null result is applied to the
            // tag view through the decoded setter name.
            val color = AdEventLogger.parseColor(bean.tag)
            if (color != null) {
                setInt(R.id.tag, decode(""), color)
                setViewVisibility(R.id.tag, View.VISIBLE)
            } else {
                setViewVisibility(R.id.tag, View.GONE)
            }
            // Positions are zero-based, so positions 0 to 3 (ranks 1 to 4) get the dark red rank
            // colour, while position 4, shown as rank 5, is orange.
            if (position <= 3) {
                setTextColor(R.id.rank, ContextCompat.getColor(context, R.color.darkRed))
            } else {
                setTextColor(R.id.rank, ContextCompat.getColor(context, R.color.orange))
            }
            // Gives every row the default click background, applied through the view method named
            // by the decoded string.
            setInt(R.id.layout_root, decode(""), R.drawable.default_click_background)

        }
    }

    override fun isPaired(): Boolean = false

    /**
     * Source type identifier reported for this card; ZhihuDailyCard and ZhihuNewsCard return 9 and
     * 7.
     */
    override fun getSourceType(): Int = 4

}
