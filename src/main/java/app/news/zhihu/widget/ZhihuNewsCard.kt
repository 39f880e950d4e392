/*
 * Builds a ranked Zhihu news widget card in which each row shows a rank number and a title, styled
 * with the widget's stored tint colour and text size. Each click opens an intent built by
 * AppWidgetReceiver, with a host chosen from a per-widget MmkvStore setting and the bean's key as
 * data. ZhihuFeaturedCard reuses this card with isPaired returning true.
 */
package app.news.zhihu.widget

import android.content.Context
import android.content.Intent
import android.util.TypedValue
import android.widget.RemoteViews
import androidx.core.content.ContextCompat
import app.crypto2.StringDecoder.decode
import app.storage.MmkvStore
import app.widget.catalog.WidgetStyles
import com.orange.widget.master.module.news.bean.NewsBean
import com.orange.widget.master.widget.AppWidgetReceiver
import com.orange.widget.weibo.R

open class ZhihuNewsCard : BaseNewsWidget() {

    override fun getWidgetName(): String = decode("")

    override fun getIconRes(): Int = R.mipmap.ic_zhihu

    override fun getClickIntent(context: Context, bean: NewsBean, position: Int): Intent {
        val type = MmkvStore.getString(decode("") + appWidgetId, decode(""))
        // The host defaults to a decoded value and is replaced when the stored setting matches one
        // of two decoded values, with the first match taking precedence.
        var host = decode("")
        if (type == decode("")) {
            host = decode("")
        } else if (type == decode("")) {
            host = decode("")
        }
        val key = MmkvStore.getString(decode("") + appWidgetId, decode(""))
        // A second per-widget setting is read here, but data is bean.key on either branch.
        val data = if (key == decode("")) {
            bean.key
        } else {
            bean.key
        }
        return AppWidgetReceiver.createIntent(context, host, data)
    }

    override fun getItemViews(context: Context, bean: NewsBean, position: Int): RemoteViews {
        return RemoteViews(context.packageName, R.layout.widget_news_zhihu2).apply {
            // The rank is shown one-based, so position 0 displays 1.
            setTextViewText(R.id.rank, "${position + 1}")
            setTextViewText(R.id.item_title, bean.title)
            //加载设置
            val tintColor = WidgetStyles.getTintColor(appWidgetId, WidgetStyles.textColor)
            //加载设置
            val ratio = WidgetStyles.getTextSize(appWidgetId, 14f)
            setTextColor(R.id.item_title, tintColor)
            setTextColor(R.id.subtitle, tintColor)
            setTextViewTextSize(R.id.rank, TypedValue.COMPLEX_UNIT_SP, ratio)
            setTextViewTextSize(R.id.item_title, TypedValue.COMPLEX_UNIT_SP, ratio)
            setTextViewTextSize(R.id.subtitle, TypedValue.COMPLEX_UNIT_SP, ratio)
            // Positions 0 to 3, shown as ranks 1 to 4, get dark red, and later ranks are orange.
            if (position <= 3) {
                setTextColor(R.id.rank, ContextCompat.getColor(context, R.color.darkRed))
            } else {
                setTextColor(R.id.rank, ContextCompat.getColor(context, R.color.orange))
            }
            // Applies the default click background through the view method named by the decoded
            // string.
            setInt(R.id.layout_root, decode(""), R.drawable.default_click_background)
        }
    }

    override fun isPaired(): Boolean = false

    override fun getSourceType(): Int = 7


}
