/*
 * Renders a widget with a single body item for the latest feed entry that FeedRepository holds for
 * this appWidgetId. Above it sits a header with title, logo, last-cache time and a refresh button.
 * createHeader and createItemView each call latestItem on their own, so with no data the header is
 * null and the body stays on the loading layout. isRefreshable reloads through WeiboCacheLoader on
 * the IO dispatcher once the stored timestamp is older than a minute. Click actions and URIs for
 * the header, logo and body all come from per-widget MmkvStore settings.
 */
package app.news.zhihu.widget

import android.content.Context
import android.content.Intent
import android.text.format.DateUtils
import android.util.TypedValue
import android.view.View
import android.widget.RemoteViews
import androidx.core.content.ContextCompat
import app.common.ViewUtils.decodeSampledBitmap
import app.download3.CoroutineUtils
import app.feed.scrape.WeiboCacheLoader
import app.log.ErrorLogger as Logger
import app.storage.MmkvStore
import app.feed.scrape.FeedRepository
import app.text.StringAppender
import com.orange.widget.master.MainApplication
import app.crypto2.StringDecoder
import app.ui.base.AbstractListWidget
import app.widget.catalog.WidgetStyles
import com.orange.widget.master.widget.AppWidgetReceiver
import com.orange.widget.weibo.R
import kotlinx.coroutines.Dispatchers
import java.text.SimpleDateFormat
import java.util.Date

class WeiboWidgetBase : AbstractListWidget() {
    /**
     * There is always exactly one body row, holding the whole latest post.
     */
    override fun getItemCount(): Int {
        return 1
    }

    override fun createHeader(context: Context): RemoteViews? {

        // With no cached item the header is skipped entirely by returning null.
        val itemData = FeedRepository.latestItem(appWidgetId) ?: return null

        val remoteViews = RemoteViews(context.packageName, R.layout.timeline_itemtracker_header)

        val headColor = WidgetStyles.getThemeColor(appWidgetId)
        val backgroundRes = WidgetStyles.getTopRadiusDrawable(appWidgetId)
        val backgroundAlpha = WidgetStyles.toAlpha(appWidgetId, 0F)

        StringAppender.setBackgroundAndTint(
                "",
                remoteViews,
                R.id.ll_container,
                backgroundRes,
                "",
                R.id.ll_container,
                headColor
        )
        remoteViews.setInt(
                R.id.ll_container,
                StringDecoder.decode(""),
                backgroundAlpha
        )

        remoteViews.setTextViewText(R.id.tv_name, itemData.meta.title)
        remoteViews.setImageViewBitmap(R.id.iv_head_logo, decodeSampledBitmap(itemData.meta.imageUrl, 4, true))

        val color = WidgetStyles.getWhiteColor(appWidgetId)
        val ratio = WidgetStyles.getTextSize(appWidgetId, 14F)
        remoteViews.setTextColor(R.id.tv_name, color);
        remoteViews.setTextColor(R.id.tv_header_time, color);
        remoteViews.setTextViewTextSize(R.id.tv_name, TypedValue.COMPLEX_UNIT_SP, ratio);
        remoteViews.setTextViewTextSize(R.id.tv_header_time, TypedValue.COMPLEX_UNIT_SP, ratio);
        remoteViews.setInt(R.id.iv_refresh_header, StringDecoder.decode(""), color);

        val lastCacheMillis = MmkvStore.getLong(StringDecoder.decode("") + appWidgetId)
        // A stored 0 counts as never cached, so the header shows fixed decoded text instead of a
        // time.
        if (lastCacheMillis == 0L) {
            remoteViews.setTextViewText(R.id.tv_header_time, StringDecoder.decode(""))
        } else {
            // If building the formatter or formatting throws, the error is logged and the time
            // view keeps its layout text.
            try {
                val dateFormat = SimpleDateFormat(StringDecoder.decode(""))
                remoteViews.setTextViewText(
                        R.id.tv_header_time,
                        dateFormat.format(Date(lastCacheMillis))
                )
            } catch (e: Exception) {
                Logger.error(e)
            }
        }

        // The refresh icon gets a direct PendingIntent for this widget id, while the logo uses a
        // fill-in intent built by buildClickIntent.
        remoteViews.setOnClickPendingIntent(
                R.id.iv_refresh_header,
                AppWidgetReceiver.createRefreshPendingIntent(context, appWidgetId)
        )

        remoteViews.setOnClickFillInIntent(
                R.id.iv_head_logo,
                buildClickIntent(context, itemData.meta.id)
        )

        return remoteViews
    }

    override fun createFooter(context: Context): RemoteViews? {
        return null
    }

    /**
     * Starts from the loading layout and returns it untouched when there is no item. When
     * imageInfo exists, the layout is swapped for the with-author variant before any view is set,
     * so no earlier setters are lost.
     */
    override fun createItemView(position: Int): RemoteViews {
        val context = MainApplication.getInstance()
        val itemData = FeedRepository.latestItem(appWidgetId)
        var remoteViews = RemoteViews(context.packageName, R.layout.card_weibo_permanent_loading)

        if (itemData != null) {
            val defaultColor = ContextCompat.getColor(context, R.color.weibo_item_default_textColor)
            val color = WidgetStyles.getTintColor(appWidgetId, defaultColor)
            val ratio = WidgetStyles.getTextSize(appWidgetId, 13F)
            // The author line is name and value joined by a colon, for example "A:B".
            if (itemData.imageInfo != null) {
                remoteViews = RemoteViews(context.packageName, R.layout.card_weibo_item_with_author_permanent_loading)
                remoteViews.setTextViewText(R.id.tv_author, itemData.imageInfo.name + ":" + itemData.imageInfo.value)
                remoteViews.setTextColor(R.id.tv_author, color)
                remoteViews.setTextViewTextSize(R.id.tv_author, TypedValue.COMPLEX_UNIT_SP, ratio)
            }
            remoteViews.setTextViewText(R.id.tv_message, itemData.cache.text)
            remoteViews.setTextColor(R.id.tv_message, color)
            remoteViews.setTextViewTextSize(R.id.tv_message, TypedValue.COMPLEX_UNIT_SP, ratio)

            // Images sit in rows of three. Row 1 shows with at least 1 image, row 2 with at least
            // 4 and row 3 with at least 7. For example, 5 images show rows 1 and 2, and only iv_1
            // to iv_5 get bitmaps.
            remoteViews.setViewVisibility(R.id.iv_layout_1, if (itemData.cache.images.size > 0) View.VISIBLE else View.GONE)
            remoteViews.setViewVisibility(R.id.iv_layout_2, if (itemData.cache.images.size > 3) View.VISIBLE else View.GONE)
            remoteViews.setViewVisibility(R.id.iv_layout_3, if (itemData.cache.images.size > 6) View.VISIBLE else View.GONE)

            // Indexes past 8 map to -1 and are skipped, so at most nine images are drawn.
            for ((index, imageUrl) in itemData.cache.images.withIndex()) {
                val imageViewId = when (index) {
                    0 -> R.id.iv_1
                    1 -> R.id.iv_2
                    2 -> R.id.iv_3
                    3 -> R.id.iv_4
                    4 -> R.id.iv_5
                    5 -> R.id.iv_6
                    6 -> R.id.iv_7
                    7 -> R.id.iv_8
                    8 -> R.id.iv_9
                    else -> -1
                }
                if (imageViewId != -1) {
                    remoteViews.setImageViewBitmap(imageViewId, decodeSampledBitmap(imageUrl, 4, false))
                }
            }

            // One setting selects among three decoded actions plus a default. A second setting
            // picks the prefix placed before meta.link, and the result becomes the fill-in intent
            // for ll_header.
            val intentAction = when (MmkvStore.getString(StringDecoder.decode("") + appWidgetId, StringDecoder.decode(""))) {
                StringDecoder.decode("") -> StringDecoder.decode("")
                StringDecoder.decode("") -> StringDecoder.decode("")
                StringDecoder.decode("") -> StringDecoder.decode("")
                else -> StringDecoder.decode("")
            }
            val uri = if (MmkvStore.getString(StringDecoder.decode("") + appWidgetId, StringDecoder.decode("")) == StringDecoder.decode("")) {
                StringDecoder.decode("") + itemData.meta.link
            } else {
                StringDecoder.decode("") + itemData.meta.link
            }
            remoteViews.setOnClickFillInIntent(R.id.ll_header, AppWidgetReceiver.createIntent(context, intentAction, uri))

            remoteViews.setOnClickFillInIntent(
                    R.id.iv_head_logo,
                    buildClickIntent(context, itemData.meta.id)
            )
        }

        return remoteViews
    }

    /**
     * Returns true only when a reload ran and produced items. For example, with the cache 30 s old
     * and the stored string non-empty, it returns false without loading; at 90 s old it loads.
     */
    override suspend fun isRefreshable(): Boolean {
        val lastCacheMillis = MmkvStore.getLong(StringDecoder.decode("") + appWidgetId)
        val systemTime = System.currentTimeMillis()
        val elapsedTime = systemTime - lastCacheMillis
        // Reload only when the cache is older than a minute or the stored value is empty
        if (elapsedTime > DateUtils.MINUTE_IN_MILLIS || (MmkvStore.getString(StringDecoder.decode("") + appWidgetId).length == 0)) {
            // The loader runs on Dispatchers.IO through CoroutineUtils.withContext, and this
            // suspend call waits for it to finish.
            val items = CoroutineUtils.withContext(Dispatchers.IO) {
                WeiboCacheLoader(appWidgetId).load()
            }
            return items.isNotEmpty()
        }
        return false
    }

    /**
     * Uses the same action and prefix choice as the body click, but wraps the given uri, here
     * meta.id. A null uri is concatenated as the text "null".
     */
    fun buildClickIntent(context: Context, uri: String?): Intent {
        val uriRandom = (Int.MIN_VALUE..Int.MAX_VALUE).random()
        val defaultClickIntentType = MmkvStore.getString(StringDecoder.decode("") + appWidgetId, StringDecoder.decode(""))
        val intentAction = when (defaultClickIntentType) {
            StringDecoder.decode("") -> StringDecoder.decode("")
            StringDecoder.decode("") -> StringDecoder.decode("")
            StringDecoder.decode("") -> StringDecoder.decode("")
            else -> StringDecoder.decode("")
        }
        val dataUri = if (MmkvStore.getString(
                        StringDecoder.decode("") + appWidgetId,
                        StringDecoder.decode("")
                ) == StringDecoder.decode("")
        ) {
            StringDecoder.decode("") + uri
        } else {
            StringDecoder.decode("") + uri
        }
        return AppWidgetReceiver.createIntent(context, intentAction, dataUri)
    }
}
