/*
 * Builds a Zhihu Daily widget card whose rows show a title, an optional subtitle and up to three
 * thumbnails whose URLs come from the bean's tag field. Each image is fetched synchronously
 * through loadBitmap during getItemViews, so building a row blocks until Glide finishes or fails.
 * A click opens an intent whose host depends on the widget's stored MmkvStore setting and whose
 * data is the bean's key.
 */
package app.news.zhihu.widget

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.util.TypedValue
import android.view.View
import android.widget.RemoteViews
import app.crypto2.StringDecoder.decode
import app.image.rounded.RoundedCornersTransformation
import app.log.logError
import app.storage.MmkvStore
import app.event.AdEventLogger.dp
import app.widget.catalog.WidgetStyles
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.orange.widget.master.module.news.bean.NewsBean
import com.orange.widget.master.widget.AppWidgetReceiver
import com.orange.widget.weibo.R

open class ZhihuDailyCard : BaseNewsWidget() {

    override fun getWidgetName(): String = decode("")

    override fun getIconRes(): Int = R.mipmap.ic_zhihu_daily

    override fun getClickIntent(context: Context, bean: NewsBean, position: Int): Intent {
        val type = MmkvStore.getString(decode("") + appWidgetId, decode(""))
        // Two decoded setting values each map to their own host, and any other stored value falls
        // through to the else host.
        val host = when (type) {
            decode("") -> decode("")
            decode("") -> decode("")
            else -> decode("")
        }
        return AppWidgetReceiver.createIntent(context, host, bean.key)
    }

    override fun getItemViews(context: Context, bean: NewsBean, position: Int): RemoteViews {
        return RemoteViews(context.packageName, R.layout.widget_news_zhihu_daily).apply {
            // The title is shown with a decoded prefix in front of it.
            setTextViewText(R.id.item_title, decode("") + bean.title)
            setTextViewText(R.id.subtitle, bean.subTitle)
            // The subtitle is hidden when it is empty or equal to one decoded placeholder value.
            setViewVisibility(
                R.id.subtitle,
                if (bean.subTitle.isNotEmpty() && bean.subTitle != decode("")
                ) View.VISIBLE
                else View.GONE
            )
            //加载设置
            val tintColor = WidgetStyles.getTintColor(appWidgetId, WidgetStyles.textColor)
            //加载设置
            val ratio = WidgetStyles.getTextSize(appWidgetId, 14f)
            setTextColor(R.id.item_title, tintColor)
            setTextColor(R.id.subtitle, tintColor)
            setTextViewTextSize(R.id.rank, TypedValue.COMPLEX_UNIT_SP, ratio)
            setTextViewTextSize(R.id.item_title, TypedValue.COMPLEX_UNIT_SP, ratio)
            setTextViewTextSize(R.id.subtitle, TypedValue.COMPLEX_UNIT_SP, ratio)
            // The image container starts hidden and becomes visible only when at least one of the
            // three bitmaps loads.
            setViewVisibility(R.id.img_container, View.GONE)
            // The tag holds image URLs separated by a decoded delimiter. String.split always
            // returns at least one element, so the first slot is always attempted, and an empty
            // tag gives a single empty URL.
            val images = bean.tag.split(decode(""))
            if (images.isNotEmpty()) {
                val bitmap = loadBitmap(context, images[0])
                if (bitmap != null) {
                    setImageViewBitmap(R.id.img_1, bitmap)
                    setViewVisibility(R.id.img_1, View.VISIBLE)
                    setViewVisibility(R.id.img_container, View.VISIBLE)
                }
                // On a failed load the slot gets the loading placeholder colour, but its
                // visibility is not changed here, so it keeps the layout's default.
                if (bitmap == null) {
                    setImageViewResource(R.id.img_1, R.color.placeholder_loading1)
                }
            }
            // Slots 2 and 3 are filled only when the tag has that many entries, and a tag with
            // five URLs still uses only the first three. For example, if only the second of two
            // URLs loads, img_2 and the container become visible while img_1 holds the
            // placeholder.
            if (images.size > 1) {
                val bitmap = loadBitmap(context, images[1])
                if (bitmap != null) {
                    setImageViewBitmap(R.id.img_2, bitmap)
                    setViewVisibility(R.id.img_2, View.VISIBLE)
                    setViewVisibility(R.id.img_container, View.VISIBLE)
                }
                if (bitmap == null) {
                    setImageViewResource(R.id.img_2, R.color.placeholder_loading1)
                }
            }
            if (images.size > 2) {
                val bitmap = loadBitmap(context, images[2])
                if (bitmap != null) {
                    setImageViewBitmap(R.id.img_3, bitmap)
                    setViewVisibility(R.id.img_3, View.VISIBLE)
                    setViewVisibility(R.id.img_container, View.VISIBLE)
                }
                if (bitmap == null) {
                    setImageViewResource(R.id.img_3, R.color.placeholder_loading1)
                }
            }
            setInt(
                R.id.layout_root,
                decode(""),
                R.drawable.default_click_background
            )
        }
    }

    /**
     * Loads a URL as a 48dp square bitmap with 5dp rounded corners and full disk caching. The call
     * to submit().get() blocks the calling thread until the load ends. Any exception is logged and
     * turned into null, which getItemViews treats as a missing image.
     */
    fun loadBitmap(context: Context, url: String): Bitmap? {
        val options = RequestOptions.bitmapTransform(
            RoundedCornersTransformation(context, 5.dp, 0, 0, 0, 15, 80f)
        ).diskCacheStrategy(DiskCacheStrategy.ALL)
        return try {
            Glide.with(context)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .apply(options)
                .load(Uri.parse(url))
                .submit(48.dp, 48.dp)
                .get()
        } catch (t: Exception) {
            t.logError()
            null
        }
    }

    override fun isPaired(): Boolean = false


    override fun getSourceType(): Int = 9


}
