/*
 * Builds one row of a ranked news list widget, showing rank, title, subtitle and an optional
 * coloured tag, with text colour and size taken from WidgetStyles for this appWidgetId. It also
 * builds the row's click intent from two per-widget settings read from MmkvStore. The methods
 * override hooks of BaseNewsWidget, and getSourceType reports 6. The intents are created through
 * AppWidgetReceiver.createIntent.
 */
package app.news.zhihu.widget

import android.content.Context
import android.content.Intent
import android.util.TypedValue
import android.view.View
import android.widget.RemoteViews
import androidx.core.content.ContextCompat
import app.event.AdEventLogger
import app.storage.MmkvStore
import app.crypto2.StringDecoder
import app.widget.catalog.WidgetStyles
import com.orange.widget.master.module.news.bean.NewsBean
import com.orange.widget.master.widget.AppWidgetReceiver
import com.orange.widget.weibo.R

open class BaseCard : BaseNewsWidget() {
    override fun isPaired(): Boolean {
        return false;
    }

    /**
     * Both lookups use a decoded prefix plus appWidgetId as the key, with a decoded default when
     * nothing is stored. The first setting picks the intent action and the second picks the text
     * wrapped around bean.key to form the URI. position is not used here.
     */
    override fun getClickIntent(context: Context, bean: NewsBean, position: Int): Intent {
        val defaultClickIntentType = MmkvStore.getString(StringDecoder.decode("") + appWidgetId, StringDecoder.decode(""))
        val intentAction: String
        if (defaultClickIntentType == StringDecoder.decode("")) {
            intentAction = StringDecoder.decode("")
        } else {
            intentAction = StringDecoder.decode("")
        }

        val uri = if (MmkvStore.getString(StringDecoder.decode("") + appWidgetId, StringDecoder.decode("")) == StringDecoder.decode("")) {
            StringDecoder.decode("") + bean.key + StringDecoder.decode("")
        } else {
            StringDecoder.decode("") + bean.key + StringDecoder.decode("")
        }
        return AppWidgetReceiver.createIntent(context, intentAction, uri)
    }

    override fun getItemViews(context: Context, bean: NewsBean, position: Int): RemoteViews {
        val itemRemoteViews = RemoteViews(context.packageName, R.layout.card_zhihu_item)
        // The rank label is one-based, so position 0 shows "1".
        itemRemoteViews.setTextViewText(R.id.tv_num, (position + 1).toString())
        itemRemoteViews.setTextViewText(R.id.tv_title, bean.title)
        itemRemoteViews.setTextViewText(R.id.tv_desc, bean.subTitle)
        val color = WidgetStyles.getTintColor(appWidgetId, WidgetStyles.textColor)
        // The style size uses 14 sp as its base and is applied only to the number and the title;
        // the description keeps its layout size.
        val ratio = WidgetStyles.getTextSize(appWidgetId, 14F)
        itemRemoteViews.setTextColor(R.id.tv_title, color)
        itemRemoteViews.setTextColor(R.id.tv_desc, color)
        itemRemoteViews.setTextViewTextSize(R.id.tv_num, TypedValue.COMPLEX_UNIT_SP, ratio)
        itemRemoteViews.setTextViewTextSize(R.id.tv_title, TypedValue.COMPLEX_UNIT_SP, ratio)

        itemRemoteViews.setTextViewText(R.id.tv_tag_name, bean.tag)
        // If AdEventLogger has no colour for the tag, the tag view is set to GONE, so it takes no
        // space in the row.
        val colorInt = AdEventLogger.getTagColor(bean.tag)
        if (colorInt != null) {
            itemRemoteViews.setInt(R.id.tv_tag_name, StringDecoder.decode(""), colorInt)
            itemRemoteViews.setViewVisibility(R.id.tv_tag_name, View.VISIBLE)
        } else {
            itemRemoteViews.setViewVisibility(R.id.tv_tag_name, View.GONE)
        }
        // position is zero-based, so positions 0 to 3, shown as 1 to 4, get the orange number. For
        // example, position 4 shows "5" in gray.
        if (position <= 3) {
            itemRemoteViews.setTextColor(R.id.tv_num, ContextCompat.getColor(context, R.color.widget_tag_orange_color))
        } else {
            itemRemoteViews.setTextColor(R.id.tv_num, ContextCompat.getColor(context, R.color.widget_tag_gray_color))
        }

        // The root's click-feedback drawable is set through a decoded method name on every build.
        itemRemoteViews.setInt(R.id.item_root_container, StringDecoder.decode(""), R.drawable.default_click_background);
        return itemRemoteViews
    }

    override fun getIconRes(): Int {
        return R.mipmap.ic_toutiao
    }

    override fun getWidgetName(): String {
        return StringDecoder.decode("")
    }

    override fun getSourceType(): Int {
        return 6
    }
}
