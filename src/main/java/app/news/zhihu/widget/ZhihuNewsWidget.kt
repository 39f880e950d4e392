/*
 * A single-column list widget for source type 3. It gives BaseNewsWidget a name, an icon and a
 * source, and defines each item row and its tap intent. getClickIntent picks an action from a
 * per-widget stored click type. It then builds the extra text from a prefix, picked by a second
 * per-widget setting, plus the item title, and hands both to AppWidgetReceiver.createIntent.
 * getItemViews shows a one-based rank, the title and an optional subtitle, styled with the
 * widget's text color and size.
 */
package app.news.zhihu.widget

import android.content.Context
import android.content.Intent
import android.util.TypedValue
import android.view.View
import android.widget.RemoteViews
import androidx.core.content.ContextCompat
import app.crypto2.StringDecoder
import app.storage.MmkvStore
import app.widget.catalog.WidgetStyles
import com.orange.widget.master.module.news.bean.NewsBean
import com.orange.widget.master.widget.AppWidgetReceiver
import com.orange.widget.weibo.R

/**
 * 知乎热榜列表插件
 */
open class ZhihuNewsWidget : BaseNewsWidget() {
    override fun getWidgetName(): String {
        return StringDecoder.decode("")
    }

    override fun getIconRes(): Int {
        return R.mipmap.ic_zhihu
    }

    override fun getSourceType(): Int {
        return 3
    }

    override fun isPaired(): Boolean {
        return false
    }

    override fun getClickIntent(context: Context, news: NewsBean, position: Int): Intent {
        val key = StringDecoder.decode("")
        val defaultClick = StringDecoder.decode("")
        val clickPrefKey = key + appWidgetId
        val clickType = MmkvStore.getString(clickPrefKey, defaultClick)

        // Two stored click-type values each map to their own action, and any other value falls to
        // the else branch.
        val action = when (clickType) {
            StringDecoder.decode("") -> StringDecoder.decode("")
            StringDecoder.decode("") -> StringDecoder.decode("")
            else -> StringDecoder.decode("")
        }

        val search = StringDecoder.decode("")
        val openSearch = StringDecoder.decode("")
        val searchPrefKey = search + appWidgetId
        val openSearchResult = MmkvStore.getString(searchPrefKey, openSearch)

        // Both branches append the title, so the extra text differs only in which prefix the
        // search setting selects.
        val searchActionSatisfied = if (openSearchResult == StringDecoder.decode("")) {
            StringDecoder.decode("") + news.title
        } else {
            StringDecoder.decode("") + news.title
        }

        return AppWidgetReceiver.createIntent(context, action, searchActionSatisfied)
    }

    override fun getItemViews(
        context: Context,
        news: NewsBean,
        position: Int
    ): RemoteViews {
        val views = RemoteViews(context.packageName, R.layout.widget_card_card_item).apply {
            val rankResId = R.id.tv_rank
            // Rank is one-based: position 0 shows 1.
            val rankValue = (position + 1).toString()
            setTextViewText(rankResId, rankValue)

            val titleResId = R.id.tv_title
            val titleValue = news.title
            setTextViewText(titleResId, titleValue)

            val subtitleResId = R.id.tv_subtitle
            val subtitleValue = news.subTitle
            setTextViewText(subtitleResId, subtitleValue)

            // The subtitle is hidden when it is empty or equals a fixed string, so such rows show
            // the title alone.
            val isSubtitleEmpty = news.subTitle.isEmpty()
            val isSubtitleFakeGone = news.subTitle == StringDecoder.decode("")
            if (isSubtitleEmpty || isSubtitleFakeGone) {
                setViewVisibility(R.id.tv_subtitle, View.GONE)
            } else {
                setViewVisibility(R.id.tv_subtitle, View.VISIBLE)
            }

            val textColor = WidgetStyles.getTintColor(appWidgetId, WidgetStyles.textColor)
            val textSize = WidgetStyles.getTextSize(appWidgetId, 14f)

            setTextColor(R.id.tv_title, textColor)
            setTextColor(R.id.tv_subtitle, textColor)

            setTextViewTextSize(R.id.tv_rank, TypedValue.COMPLEX_UNIT_SP, textSize)
            setTextViewTextSize(R.id.tv_title, TypedValue.COMPLEX_UNIT_SP, textSize)
            setTextViewTextSize(R.id.tv_subtitle, TypedValue.COMPLEX_UNIT_SP, textSize)

            // position <= 3 covers positions 0 to 3, so ranks 1 through 4 get the top color and
            // rank 5 onward gets the other.
            if (position <= 3) {
                val colorId = R.color.widget_news_rank_top
                val color = ContextCompat.getColor(context, colorId)
                setTextColor(R.id.tv_rank, color)
            } else {
                val colorId = R.color.widget_news_rank_others
                val color = ContextCompat.getColor(context, colorId)
                setTextColor(R.id.tv_rank, color)
            }

            // Sets the click background drawable on the row container through a setter call by
            // name, passing a resource id.
            setInt(R.id.ll_news_container, StringDecoder.decode(""), R.drawable.default_click_background)
        }

        return views
    }

}
