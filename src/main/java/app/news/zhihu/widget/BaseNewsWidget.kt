/*
 * Turns the cached items of one news source into home-screen list rows, with a shared title bar
 * used as the header and the footer. getItemCount and createItemView read
 * `NewsRepository.getCachedNews(getSourceType())`. When isPaired() is true, two items share one
 * row. Otherwise each item gets its own row. Header and footer both come from buildViews, and each
 * is shown only when a per-widget MmkvStore flag, keyed by appWidgetId, allows it. isRefreshable
 * asks the repository whether the source is due for a reload and fetches it on the IO dispatcher.
 */
package app.news.zhihu.widget

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.util.TypedValue
import android.view.View
import android.widget.RemoteViews
import app.crypto2.StringDecoder
import app.feed.scrape.NewsRepository
import app.storage.MmkvStore
import app.ui.base.AbstractListWidget
import app.log.ErrorLogger
import app.text.StringAppender
import app.widget.catalog.WidgetStyles
import com.orange.widget.master.MainApplication
import com.orange.widget.master.module.main.MainActivity
import com.orange.widget.master.module.news.bean.NewsBean
import com.orange.widget.master.widget.AppWidgetReceiver
import com.orange.widget.weibo.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

abstract class BaseNewsWidget : AbstractListWidget() {

    /**
     * Drawable resource that buildViews puts in iv_icon of the header and footer bar.
     */
    abstract fun getIconRes(): Int

    /**
     * Returns the bar built with isHeader false, or null to leave the footer out. The flag
     * defaults to false, so a widget with no stored preference has no footer.
     */
    @SuppressLint("SimpleDateFormat")
    override fun createFooter(context: Context): RemoteViews? {
        val isHeader = false
        val prefKey = StringDecoder.decode("") + appWidgetId
        val shouldShowFooter = MmkvStore.isEnabled(prefKey, false)
        return if (shouldShowFooter) {
            buildViews(context, isHeader)
        } else {
            null
        }
    }

    /**
     * Same as createFooter, but it builds with isHeader true and the flag defaults to true, so the
     * header shows unless it is turned off.
     */
    @SuppressLint("SimpleDateFormat")
    override fun createHeader(context: Context): RemoteViews? {
        val isHeader = true
        val prefKey = StringDecoder.decode("") + appWidgetId
        val shouldShowHeader = MmkvStore.isEnabled(prefKey, true)
        return if (shouldShowHeader) {
            buildViews(context, isHeader)
        } else {
            null
        }
    }

    /**
     * Gives the row count for the list adapter, computed from a fresh read of the cache rather
     * than a stored size.
     */
    override fun getItemCount(): Int {
        val list = NewsRepository
            .getCachedNews(getSourceType())
            .toMutableList()

        // When the flag read with default false is set, the last cached item is left out of the
        // count. The emptiness check keeps removeLast away from an empty list.
        if (list.isNotEmpty()) {
            val prefKey = StringDecoder.decode("") + appWidgetId
            val shouldShowFooter = MmkvStore.isEnabled(prefKey, false)
            if (shouldShowFooter) {
                try {
                    list.removeLast()
                } catch (e: Exception) {
                    ErrorLogger.log(e)
                }
            }
        }

        // In paired mode the count is rounded up because two items share a row: 7 items give 7 / 2
        // = 3, plus 1 for the odd remainder, so 4 rows.
        return if (isPaired()) {
            val displayRows = list.size % 2
            val totalRows = list.size / 2
            if (displayRows != 0) totalRows + 1 else totalRows
        } else {
            list.size
        }
    }

    /**
     * Fills widget_card_text for either bar. isHeader only picks the rounded-corner drawable, so
     * the header and the footer look the same otherwise.
     */
    fun buildViews(context: Context, isHeader: Boolean): RemoteViews {
        val views = RemoteViews(context.packageName, R.layout.widget_card_text)

        val baseColor = WidgetStyles.getThemeColor(appWidgetId)

        val drawableResId = if (isHeader) {
            WidgetStyles.getTopRadiusDrawable(appWidgetId)
        } else {
            WidgetStyles.getBottomRadiusDrawable(appWidgetId)
        }
        val viewId = R.id.ll_container
        val tintViewId = R.id.ll_container
        val tintColor = baseColor
        // Per-widget alpha with a default of 0f, applied to the container through a named setter
        // on RemoteViews.
        val alphaValue = WidgetStyles.toAlpha(appWidgetId, 0f)
        StringAppender.setBackgroundAndTint("", views, viewId, drawableResId, "", tintViewId, tintColor)
        views.setInt(R.id.ll_container, StringDecoder.decode(""), alphaValue)

        // The bar title is a per-widget stored string that falls back to getWidgetName() when
        // nothing is stored.
        val key = StringDecoder.decode("") + appWidgetId
        val defaultValue = getWidgetName()
        val displayText = MmkvStore.getString(key, defaultValue)
        views.setTextViewText(R.id.tv_text, displayText)
        views.setImageViewResource(R.id.iv_icon, getIconRes())

        val primaryColor = WidgetStyles.getWhiteColor(appWidgetId)
        // Text size defaults to 14sp and is shared by the title and the date, just as the text
        // color is.
        val fontSize = WidgetStyles.getTextSize(appWidgetId, 14f)
        views.setTextColor(R.id.tv_text, primaryColor)
        views.setTextColor(R.id.tv_date, primaryColor)
        views.setTextViewTextSize(R.id.tv_text, TypedValue.COMPLEX_UNIT_SP, fontSize)
        views.setTextViewTextSize(R.id.tv_date, TypedValue.COMPLEX_UNIT_SP, fontSize)

        val iconTintViewId = R.id.iv_refresh
        // The refresh icon is tinted with the same color as the text, through a setter call by
        // name on the view.
        views.setInt(iconTintViewId, StringDecoder.decode(""), primaryColor)

        // The last-update time is keyed by source type, not by widget, so every widget of one
        // source shows the same time. A stored 0 means no update yet and shows fixed text instead.
        val timestampKey = StringDecoder.decode("") + getSourceType()
        val updateTimestamp = MmkvStore.getLong(timestampKey)
        val timestampView = R.id.tv_date

        if (updateTimestamp == 0L) {
            views.setTextViewText(timestampView, StringDecoder.decode(""))
        } else {
            if (widgetType == 219) {
                // Widget type 219 keeps its time as a stored string, which is re-formatted here
                try {
                    val oldPattern = StringDecoder.decode("")
                    val intermediateFormat = SimpleDateFormat(oldPattern, Locale.getDefault())

                    val timeKey = StringDecoder.decode("")
                    val timeString = MmkvStore.getString(timeKey)

                    // A stored string that does not match the pattern throws ParseException. The
                    // exception is logged, and this pass sets no date text.
                    val date = intermediateFormat.parse(timeString)

                    val outputPattern = StringDecoder.decode("")
                    val outputFormat = SimpleDateFormat(outputPattern, Locale.getDefault())
                    val formattedTime = outputFormat.format(date!!)

                    views.setTextViewText(timestampView, formattedTime)

                } catch (e: Exception) {
                    // Catch any parsing or date-time exceptions
                    ErrorLogger.log(e)
                }
            } else {
                try {
                    val outputPattern = StringDecoder.decode("")
                    val outputFormat = SimpleDateFormat(outputPattern, Locale.getDefault())
                    // The stored value is epoch milliseconds, formatted with the device's default
                    // locale.
                    val formattedTime = outputFormat.format(Date(updateTimestamp))

                    views.setTextViewText(timestampView, formattedTime)

                } catch (e: Exception) {
                    // Catch any formatting exceptions
                    ErrorLogger.log(e)
                }
            }
        }

        // The refresh icon sends a per-widget refresh through AppWidgetReceiver.
        val refreshIntent = AppWidgetReceiver.createRefreshPendingIntent(context, appWidgetId)
        views.setOnClickPendingIntent(R.id.iv_refresh, refreshIntent)

        // PendingIntent identity ignores extras, so a random request code gives each build its own
        // PendingIntent instead of matching an existing one that targets MainActivity.
        val requestCode = (Int.MIN_VALUE..Int.MAX_VALUE).random()
        val launchIntent = Intent(context, MainActivity::class.java).putExtra(StringDecoder.decode(""), 0)
        val pendingFlags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        val activityIntent = PendingIntent.getActivity(context, requestCode, launchIntent, pendingFlags)

        // The icon and the title both open the main activity.
        views.setOnClickPendingIntent(R.id.iv_icon, activityIntent)
        views.setOnClickPendingIntent(R.id.tv_text, activityIntent)

        return views
    }

    abstract fun getSourceType(): Int

    abstract fun getWidgetName(): String

    abstract fun isPaired(): Boolean

    /**
     * Builds the row for one item. position is the item's index in the cached list, which in
     * paired mode is 2 × row or 2 × row + 1.
     */
    abstract fun getItemViews(context: Context, news: NewsBean, position: Int): RemoteViews

    /**
     * Fill-in intent merged into the list's click template when that row or cell is tapped.
     */
    abstract fun getClickIntent(context: Context, news: NewsBean, position: Int): Intent

    /**
     * In unpaired mode, position maps straight to the cached list. If the list has shrunk since
     * the count was taken, the last item is reused. If the list is empty, widget_empty_item is
     * shown.
     */
    override fun createItemView(position: Int): RemoteViews {

        if (!isPaired()) {

            val items = NewsRepository.getCachedNews(getSourceType()).toMutableList()
            val context = MainApplication.getInstance()
            val news = if (items.size > position) {
                items[position]
            } else {
                items.lastOrNull()
            }

            val rv = if (news != null) {
                getItemViews(context, news, position).also { rv ->
                    val id = R.id.ll_news_container
                    val intent = getClickIntent(context, news, position)
                    rv.setOnClickFillInIntent(id, intent)
                }
            } else {
                RemoteViews(context.packageName, R.layout.widget_empty_item)
            }

            return rv
        } else {
            val context = MainApplication.getInstance()
            val items = NewsRepository.getCachedNews(getSourceType()).toMutableList()

            // In paired mode the last item is dropped under a flag read with default false, the
            // same rule getItemCount applies, so row positions match the count.
            if (items.isNotEmpty()) {
                val prefKey = StringDecoder.decode("") + appWidgetId
                if (MmkvStore.isEnabled(prefKey, false)) {
                    try {
                        items.removeLast()
                    } catch (e: Exception) {
                        ErrorLogger.log(e)
                    }
                }
            }

            val rv = RemoteViews(context.packageName, R.layout.widget_paired_item)
            // Row r shows items 2r and 2r + 1. For example, with 5 items row 2 reads index 4, and
            // index 5 is out of range, so its right cell is empty.
            val index = position * 2
            val leftNews = items[index]
            val rightNews = if (items.size > index + 1) {
                items[index + 1]
            } else {
                null
            }

            val leftViews = getItemViews(context, leftNews, index)
            val leftContainerId = R.id.ll_container_1
            val leftIntent = getClickIntent(context, leftNews, index)
            rv.setOnClickFillInIntent(leftContainerId, leftIntent)

            // Clearing the cell first leaves only the item views added here inside the container.
            rv.removeAllViews(R.id.ll_container_1)
            rv.addView(R.id.ll_container_1, leftViews)
            rv.setViewVisibility(R.id.ll_container_1, View.VISIBLE)

            if (isPaired() && rightNews != null) {
                val rightViews = getItemViews(context, rightNews, index + 1)
                val rightContainerId = R.id.ll_container_2
                val rightIntent = getClickIntent(context, rightNews, index + 1)
                rv.setOnClickFillInIntent(rightContainerId, rightIntent)

                rv.removeAllViews(R.id.ll_container_2)
                rv.addView(R.id.ll_container_2, rightViews)
                rv.setViewVisibility(R.id.ll_container_2, View.VISIBLE)
            }

            // When there is no right item, the second cell is emptied but stays visible as a blank
            // slot.
            if (isPaired() && rightNews == null) {
                rv.removeAllViews(R.id.ll_container_2)
                rv.setViewVisibility(R.id.ll_container_2, View.VISIBLE)
            }

            return rv
        }

    }

    /**
     * Returns true only when the repository reports the source as due and the reload on
     * Dispatchers.IO returns a non-empty list. A due source that loads nothing reports false.
     */
    private suspend fun checkDataSetChanged(): Boolean {
        val widgetRepository = NewsRepository
        val needsRefresh = widgetRepository.shouldRefresh(getSourceType())
        if (!needsRefresh) {
            return false
        }
        val list = withContext(Dispatchers.IO) {
            widgetRepository.loadNewsAsync(getSourceType())
        }
        return list.isNotEmpty()
    }

    /**
     * The refresh decision depends wholly on checkDataSetChanged.
     */
    override suspend fun isRefreshable(): Boolean {
        return checkDataSetChanged()
    }
}
