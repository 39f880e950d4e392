/*
 * Builds the RemoteViews for a home-screen list widget of cached posts, using per-widget settings
 * and data from MmkvStore, which are keyed by a decoded prefix plus appWidgetId. createHeader
 * draws the themed header with its update time, refresh button and logo link. getItemCount reports
 * a single item, so createItemView packs the whole stored list into one view of up to 50 row
 * slots. isRefreshable decides whether a reload is due and runs WeiboCacheLoader on the IO
 * dispatcher. Both link paths pick a target package and a URI prefix from per-widget settings and
 * pass them to AppWidgetReceiver.createPendingIntent.
 */
package app.news.zhihu.widget

import android.app.PendingIntent
import android.content.Context
import android.graphics.Bitmap
import android.util.TypedValue
import android.view.View
import android.widget.RemoteViews
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.orange.widget.master.MainApplication
import app.crypto2.StringDecoder
import app.ui.base.AbstractListWidget
import app.feed.scrape.FeedRepository
import app.feed.scrape.WeiboCacheLoader
import app.weibo.repository.cache.WeiboCacheItem
import app.widget.catalog.WidgetStyles
import com.orange.widget.master.widget.AppWidgetReceiver
import com.orange.widget.weibo.R
import app.common.ViewUtils
import app.storage.MmkvStore
import app.text.StringAppender
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.log.ErrorLogger as Logger
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Fills the AbstractListWidget hooks. Every lookup goes through the inherited appWidgetId, so each
 * widget instance reads only its own settings and cached list.
 */
class WeiboListWidget : AbstractListWidget() {
    /**
     * Never returns null. Styling, texts and click intents are all set on one header layout, and
     * the caller receives that layout.
     */
    override fun createHeader(context: Context): RemoteViews? {
        val itemViews = RemoteViews(context.packageName, R.layout.weibo_list_header)
        val widgetStyles: WidgetStyles = WidgetStyles
        // The theme colour is used later as the header's tint, not as a text colour.
        val headerColor: Int = widgetStyles.getThemeColor(appWidgetId)

        // 背景样式
        val backgroundDrawable: Int = widgetStyles.getTopRadiusDrawable(appWidgetId)
        // The alpha comes from the widget's style settings, with 0.0f passed as the fallback
        // argument to toAlpha.
        val headerAlpha: Int = widgetStyles.toAlpha(appWidgetId, 0.0f)
        // Applies the top-rounded background drawable to the header view and tints that same view
        // with the theme colour.
        StringAppender.setBackgroundAndTint("", itemViews, R.id.header, backgroundDrawable, "", R.id.header, headerColor)
        itemViews.setInt(R.id.header, StringDecoder.decode(""), headerAlpha)

        // 标题文字样式
        itemViews.setTextViewText(R.id.zhihu_title, StringDecoder.decode(""))
        itemViews.setImageViewResource(R.id.zhihu_logo, R.mipmap.ic_weibo)
        val textColor: Int = widgetStyles.getWhiteColor(appWidgetId)
        // Title and update time share one size, read from the widget's style settings with a 14 sp
        // fallback, so the two always stay the same size.
        val textSize: Float = widgetStyles.getTextSize(appWidgetId, 14.0f)
        itemViews.setTextColor(R.id.zhihu_title, textColor)
        itemViews.setTextColor(R.id.update_time, textColor)
        itemViews.setTextViewTextSize(R.id.zhihu_title, TypedValue.COMPLEX_UNIT_SP, textSize)
        itemViews.setTextViewTextSize(R.id.update_time, TypedValue.COMPLEX_UNIT_SP, textSize)
        // The refresh icon takes the same colour as the header text, so it matches the title
        // whatever theme is chosen.
        itemViews.setInt(R.id.refresh, StringDecoder.decode(""), textColor)

        // 更新时间
        val updatedAt = MmkvStore.getLong(StringDecoder.decode("") + appWidgetId)
        // A value of 0 is treated as never updated, and a fixed placeholder text is shown instead
        // of a formatted date.
        if (updatedAt == 0L) {
            itemViews.setTextViewText(R.id.update_time, StringDecoder.decode(""))
        } else {
            // The date pattern is decoded at run time. Any exception while formatting is only
            // logged, and update_time then keeps whatever text the layout already had.
            try {
                itemViews.setTextViewText(R.id.update_time,
                    SimpleDateFormat(StringDecoder.decode("")).format(Date(updatedAt)))
            } catch (e: Exception) {
                Logger.error(e)
            }
        }

        // 刷新事件
        itemViews.setOnClickPendingIntent(R.id.refresh, AppWidgetReceiver.createRefreshPendingIntent(context, appWidgetId))

        // Logo
        FeedRepository.latestItem(appWidgetId)?.let {
            // The logo gets a click intent only when FeedRepository has a latest item. If it has
            // none, tapping the logo does nothing.
            itemViews.setOnClickPendingIntent(R.id.zhihu_logo, createClickIntent(context, it.meta.link))
        }

        return itemViews
    }

    /**
     * Builds the intent that opens a post's link. The header logo and each row's logo both call
     * it.
     */
    fun createClickIntent(context: Context, link: String?): PendingIntent {
        // The target package comes from a per-widget setting with a default value. Three known
        // values each map to their own package, and any other value falls back to a default
        // package.
        val packageName =
            when (MmkvStore.getString(StringDecoder.decode("") + appWidgetId,
                StringDecoder.decode("")
            )) {
                StringDecoder.decode("") -> StringDecoder.decode("")
                StringDecoder.decode("") -> StringDecoder.decode("")
                StringDecoder.decode("") -> StringDecoder.decode("")
                else -> StringDecoder.decode("")
            }

        // A second per-widget setting chooses one of two URI prefixes, and the link is appended to
        // it. A null link is concatenated as the text "null".
        val uri =
            if (MmkvStore.getString(StringDecoder.decode("") + appWidgetId,
                    StringDecoder.decode("")
            ) == StringDecoder.decode("")) {
                StringDecoder.decode("") + link
            } else {
                StringDecoder.decode("") + link
            }

        return AppWidgetReceiver.createPendingIntent(context, packageName, uri)
    }

    override fun createFooter(context: Context): RemoteViews? {
        return null
    }

    /**
     * The whole list is drawn by createItemView as one item, so the host list shows exactly one
     * entry.
     */
    override fun getItemCount(): Int {
        return 1
    }

    /**
     * The position argument is ignored, because the single item holds every post.
     */
    override fun createItemView(position: Int): RemoteViews? {
        val context: Context = MainApplication.getInstance()
        val widgetId = appWidgetId
        var list = ArrayList<WeiboCacheItem>()
        // Reads the cached list as JSON for this widget.
        val json = MmkvStore.getString(StringDecoder.decode("") + widgetId)
        if (json.isNotEmpty()) {
            // If parsing fails, the error is logged and the list stays empty, so a corrupt cache
            // renders an empty view instead of crashing.
            try {
                list = Gson().fromJson(json, FeedRepository.FeedListType().type)
            } catch (e: Exception) {
                Logger.error(e)
            }
        }
        var i = 0
        val itemViews = RemoteViews(context.packageName, R.layout.list_item)
        val color: Int = ContextCompat.getColor(context, R.color.colorPrimary)
        // With an empty list, the bare list_item layout is returned with no rows added. Slots the
        // loop does not reach keep the visibility set in the layout.
        if (!list.isEmpty()) {
            val first = list.first()
            // One logo bitmap is decoded from the first post's image URL and reused on every row,
            // so each row shows the first post's image.
            val logo: Bitmap = ViewUtils.decodeSampledBitmap(first.meta.imageUrl, 4, true)
            for (cacheItem in list) {
                // Index 0 to 49 maps to slots item1 to item50. From the 51st post on, continue
                // skips the post, so at most 50 rows are drawn.
                when (i++) {
                    0 -> R.id.item1
                    1 -> R.id.item2
                    2 -> R.id.item3
                    3 -> R.id.item4
                    4 -> R.id.item5
                    5 -> R.id.item6
                    6 -> R.id.item7
                    7 -> R.id.item8
                    8 -> R.id.item9
                    9 -> R.id.item10
                    10 -> R.id.item11
                    11 -> R.id.item12
                    12 -> R.id.item13
                    13 -> R.id.item14
                    14 -> R.id.item15
                    15 -> R.id.item16
                    16 -> R.id.item17
                    17 -> R.id.item18
                    18 -> R.id.item19
                    19 -> R.id.item20
                    20 -> R.id.item21
                    21 -> R.id.item22
                    22 -> R.id.item23
                    23 -> R.id.item24
                    24 -> R.id.item25
                    25 -> R.id.item26
                    26 -> R.id.item27
                    27 -> R.id.item28
                    28 -> R.id.item29
                    29 -> R.id.item30
                    30 -> R.id.item31
                    31 -> R.id.item32
                    32 -> R.id.item33
                    33 -> R.id.item34
                    34 -> R.id.item35
                    35 -> R.id.item36
                    36 -> R.id.item37
                    37 -> R.id.item38
                    38 -> R.id.item39
                    39 -> R.id.item40
                    40 -> R.id.item41
                    41 -> R.id.item42
                    42 -> R.id.item43
                    43 -> R.id.item44
                    44 -> R.id.item45
                    45 -> R.id.item46
                    46 -> R.id.item47
                    47 -> R.id.item48
                    48 -> R.id.item49
                    49 -> R.id.item50

                    else -> continue
                }.let { id ->
                    itemViews.setViewVisibility(id, View.VISIBLE)
                    // Each slot is cleared before a new row is added, so rebuilding the view does
                    // not stack duplicate rows in one slot.
                    itemViews.removeAllViews(id)

                    // Posts with imageInfo use the layout that has an extra text1 line. Posts
                    // without it use the plain layout.
                    val itemLayoutId =
                            if (cacheItem.imageInfo != null) R.layout.weibo_item_with_info else R.layout.weibo_item
                    val listItem = RemoteViews(context.packageName, itemLayoutId)
                    val widgetStyles: WidgetStyles = WidgetStyles
                    val textColor: Int = widgetStyles.getTintColor(widgetId, color)
                    // Row text uses a 13 sp default size. The tint colour falls back to
                    // colorPrimary.
                    val textSize: Float = widgetStyles.getTextSize(widgetId, 13.0f)
                    if (cacheItem.imageInfo != null) {
                        // text1 shows the name and value joined by a colon, for example "a:b".
                        listItem.setTextViewText(R.id.text1,
                            cacheItem.imageInfo.name + ":" + cacheItem.imageInfo.value)
                        listItem.setTextColor(R.id.text1, textColor)
                        listItem.setTextViewTextSize(R.id.text1, TypedValue.COMPLEX_UNIT_SP, textSize)
                    }
                    listItem.setTextViewText(R.id.zhihu_title, cacheItem.meta.title)
                    listItem.setImageViewBitmap(R.id.zhihu_logo, logo)
                    listItem.setTextViewText(R.id.update_time,
                        SimpleDateFormat(StringDecoder.decode("")).format(cacheItem.cache.createdAt))
                    listItem.setTextColor(R.id.zhihu_title, textColor)
                    listItem.setTextColor(R.id.update_time, textColor)
                    listItem.setTextViewTextSize(R.id.zhihu_title, TypedValue.COMPLEX_UNIT_SP, textSize)
                    // The time is drawn 2 sp smaller than the other text, for example 11 sp when
                    // the size is 13 sp.
                    listItem.setTextViewTextSize(R.id.update_time, TypedValue.COMPLEX_UNIT_SP, textSize - 2)
                    listItem.setTextViewText(R.id.hot_answer, cacheItem.cache.text)
                    listItem.setTextColor(R.id.hot_answer, textColor)
                    listItem.setTextViewTextSize(R.id.hot_answer, TypedValue.COMPLEX_UNIT_SP, textSize)

                    // Images sit in rows of three. The first row shows for 1 or more images, the
                    // second for more than 3, and the third for more than 6. For example, 5 images
                    // show the first two rows.
                    listItem.setViewVisibility(R.id.image_card, if (cacheItem.cache.images.size > 0) View.VISIBLE else View.GONE)
                    listItem.setViewVisibility(
                        R.id.image_card1, if (cacheItem.cache.images.size > 3) View.VISIBLE else View.GONE)
                    listItem.setViewVisibility(
                        R.id.image_card2, if (cacheItem.cache.images.size > 6) View.VISIBLE else View.GONE)
                    // Only the first nine image URLs get an image view. Any later URLs match no
                    // branch and are skipped. Each image is decoded as the view is built.
                    var j = 0
                    for (imageUrl in cacheItem.cache.images) {
                        when (j++) {
                            0 -> {
                                listItem.setImageViewBitmap(
                                     R.id.image_card_i1, ViewUtils.decodeSampledBitmap(imageUrl, 4, false))
                            }
                            1 -> {
                                listItem.setImageViewBitmap(
                                    R.id.image_card_i2, ViewUtils.decodeSampledBitmap(imageUrl, 4, false))
                            }
                            2 -> {
                                listItem.setImageViewBitmap(
                                   R.id.image_card_i3, ViewUtils.decodeSampledBitmap(imageUrl, 4, false))
                            }
                            3 -> {
                                listItem.setImageViewBitmap(
                                   R.id.image_card_i4, ViewUtils.decodeSampledBitmap(imageUrl, 4, false))
                            }
                            4 -> {
                                listItem.setImageViewBitmap(
                                  R.id.image_card_i5, ViewUtils.decodeSampledBitmap(imageUrl, 4, false))
                            }
                            5 -> {
                                listItem.setImageViewBitmap(
                                  R.id.image_card_i6, ViewUtils.decodeSampledBitmap(imageUrl, 4, false))
                            }
                            6 -> {
                                listItem.setImageViewBitmap(
                                   R.id.image_card_i7, ViewUtils.decodeSampledBitmap(imageUrl, 4, false))
                            }
                            7 -> {
                                listItem.setImageViewBitmap(
                                    R.id.image_card_i8, ViewUtils.decodeSampledBitmap(imageUrl, 4, false))
                            }
                            8 -> {
                                listItem.setImageViewBitmap(
                                   R.id.image_card_i9, ViewUtils.decodeSampledBitmap(imageUrl, 4, false))
                            }
                        }
                    }
                    // Same package choice as in createClickIntent, repeated here for the favorite
                    // button.
                    val packageName: String =
                        when (MmkvStore.getString(StringDecoder.decode("")
                                + widgetId,
                                StringDecoder.decode(""))) {
                            StringDecoder.decode("") -> StringDecoder.decode("")
                            StringDecoder.decode("") -> StringDecoder.decode("")
                            StringDecoder.decode("") -> StringDecoder.decode("")
                            else -> StringDecoder.decode("")
                        }
                    // Like createClickIntent, but the post id is appended instead of the link.
                    val uri: String =
                        if (MmkvStore.getString(StringDecoder.decode("")
                                + widgetId,
                                StringDecoder.decode("")
                        ) == StringDecoder.decode("")) {
                            StringDecoder.decode("") + cacheItem.meta.id
                        } else {
                            StringDecoder.decode("") + cacheItem.meta.id
                        }
                    listItem.setOnClickPendingIntent(R.id.favorite,
                        AppWidgetReceiver.createPendingIntent(context, packageName, uri))
                    // The row logo opens the post's link through createClickIntent, which is
                    // separate from the favorite target built above.
                    listItem.setOnClickPendingIntent(R.id.zhihu_logo,
                        createClickIntent(context, cacheItem.meta.link))
                    // The finished row is nested into its slot in the outer view.
                    itemViews.addView(id, listItem)
                }
            }
        }
        return itemViews
    }

    /**
     * Decides whether a reload is due, and runs the reload itself. It returns true only when new
     * data was loaded.
     */
    override suspend fun isRefreshable(): Boolean {
        val updatedAt = MmkvStore.getLong(StringDecoder.decode("") + appWidgetId)
        // With no stored timestamp, updatedAt is 0, so elapsed equals the current epoch time and
        // the check passes at once.
        val elapsed = System.currentTimeMillis() - updatedAt
        // A reload runs once more than 60000 ms (one minute) have passed, or when the stored
        // string is empty.
        if (elapsed > 60000L
            || MmkvStore.getString(StringDecoder.decode("")
                + appWidgetId).isEmpty()) {
            // WeiboCacheLoader.load runs on the IO dispatcher, so the calling coroutine is not
            // blocked during the load.
            val items = withContext(Dispatchers.IO) {
                WeiboCacheLoader(appWidgetId).load()
            }
            // An empty load result reports false, so no refresh is signalled.
            return items.isNotEmpty()
        }
        // Inside the one-minute window with data already stored, no load runs at all.
        return false
    }
}
