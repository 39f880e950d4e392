/*
 * Shows a medal table for a card with source type 888. Each item's title carries a JSON
 * OlympicsMedals record, which Gson parses in both the click path and the render path. Position 0
 * renders as a header row, and each later position renders as one country's rank, name and medal
 * counts. Parse failures are logged through ErrorLogger and not rethrown, so both methods still
 * return a result.
 */
package app.news.zhihu.widget

import android.content.Context
import android.content.Intent
import android.util.TypedValue
import android.widget.RemoteViews
import androidx.core.content.ContextCompat
import app.crypto2.StringDecoder
import app.log.ErrorLogger as Logger
import app.widget.catalog.WidgetStyles
import com.google.gson.Gson
import com.orange.widget.master.module.news.bean.NewsBean
import com.orange.widget.master.module.news.bean.OlympicsMedals
import com.orange.widget.master.widget.AppWidgetReceiver
import com.orange.widget.weibo.R

open class OlympicsCard() : BaseCard() {


    override fun getSourceType(): Int = 888

    override fun getIconRes(): Int = R.mipmap.ic_medal

    override fun getWidgetName(): String = StringDecoder.decode("")

    override fun isPaired(): Boolean = false

    override fun getClickIntent(context: Context, bean: NewsBean, position: Int): Intent {
        // This default stays in place when the title is null or fails to parse, since the
        // resulting exception is caught and only logged.
        var targetClass = StringDecoder.decode("")
        try {
            val medals = Gson().fromJson(bean.title, OlympicsMedals::class.java)
            // The link is a decoded prefix followed by the parsed countryid.
            targetClass = StringDecoder.decode("") + medals.countryid
        } catch (e: Exception) {
            Logger.error(e)
        }
        // The target argument is empty here; the country link travels in the third argument.
        return AppWidgetReceiver.createIntent(context, "", targetClass)
    }

    override fun getItemViews(context: Context, item: NewsBean, position: Int): RemoteViews {
        // Row 0 is the table header, the other rows hold one country each
        val views = RemoteViews(context.packageName,
                if (position == 0) R.layout.item_olympics_header else R.layout.item_olympics)
        try {
            // The header row is parsed too, so a malformed title there also skips all styling
            // below, leaving the layout defaults.
            val medals = Gson().fromJson(item.title, OlympicsMedals::class.java)
            if (position > 0) {
                views.setTextViewText(R.id.tv_index, medals.rank)
                views.setTextViewText(R.id.tv_name, medals.countryname)
                views.setTextViewText(R.id.tv_gold, medals.gold)
                // The columns map gold to tv_gold, silver to tv_score, bronze to tv_ob and the
                // total count to tv_summary.
                views.setTextViewText(R.id.tv_score, medals.silver)
                views.setTextViewText(R.id.tv_ob, medals.bronze)
                views.setTextViewText(R.id.tv_summary, medals.count)
            }

            with(WidgetStyles) {
                val tintColor = getTintColor(appWidgetId, WidgetStyles.textColor)
                val textSize = getTextSize(appWidgetId, 14f)

                views.setTextColor(R.id.tv_index, tintColor)
                views.setTextColor(R.id.tv_name, tintColor)
                views.setTextColor(R.id.tv_gold, tintColor)
                views.setTextColor(R.id.tv_score, tintColor)
                views.setTextColor(R.id.tv_ob, tintColor)
                views.setTextColor(R.id.tv_summary, tintColor)

                views.setTextViewTextSize(R.id.tv_index, TypedValue.COMPLEX_UNIT_SP, textSize)
                views.setTextViewTextSize(R.id.tv_name, TypedValue.COMPLEX_UNIT_SP, textSize)
                views.setTextViewTextSize(R.id.tv_gold, TypedValue.COMPLEX_UNIT_SP, textSize)
                views.setTextViewTextSize(R.id.tv_score, TypedValue.COMPLEX_UNIT_SP, textSize)
                views.setTextViewTextSize(R.id.tv_ob, TypedValue.COMPLEX_UNIT_SP, textSize)
                views.setTextViewTextSize(R.id.tv_summary, TypedValue.COMPLEX_UNIT_SP, textSize)
            }

            if (position != 0) {
                val indexColor = when {
                    // Rows 1 to 3 get the selected color, so the first three country rows stand
                    // out; the header keeps the tint.
                    position <= 3 -> ContextCompat.getColor(context, R.color.widget_tab_selected)
                    else -> ContextCompat.getColor(context, R.color.widget_tab_default)
                }
                views.setTextColor(R.id.tv_index, indexColor)
            }

            // Only country rows get the click background; the header row stays without it.
            if (position != 0) views.setInt(R.id.item, StringDecoder.decode(""), R.drawable.default_click_background)
        } catch (e: Exception) {
            Logger.error(e)
        }
        return views
    }
}
