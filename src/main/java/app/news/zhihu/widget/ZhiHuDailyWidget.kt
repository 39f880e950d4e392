/*
 * Builds the home-screen widget views for one news feed, using repository source 8 and blocking
 * Glide loads for thumbnails. The refresh check and position 0 share two stored boolean flags:
 * isRefreshable reports true when either flag is set, and getItemViews reads both, clears them,
 * and then either steps the flipper or rebuilds it. When no flag is set, the flipper is rebuilt
 * from a JSON list carried in the first item's title, and every other position becomes one plain
 * row. The click targets for the flipper entries and the rows come from getClickIntent, which
 * returns an intent built by AppWidgetReceiver.createIntent.
 */
package app.news.zhihu.widget

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.util.TypedValue.COMPLEX_UNIT_SP
import android.view.View
import android.widget.RemoteViews
import app.storage.MmkvStore
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import app.common.ViewUtils.dpToPx
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.crypto2.StringDecoder
import app.image.rounded.RoundedCornersTransformation
import app.feed.scrape.NewsRepository
import com.orange.widget.master.module.news.bean.NewsBean
import app.widget.catalog.WidgetStyles
import com.orange.widget.master.widget.AppWidgetReceiver
import com.orange.widget.weibo.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.log.catch

open class ZhiHuDailyWidget : BaseNewsWidget() {

    override fun getWidgetName(): String = StringDecoder.decode("")

    override fun getIconRes(): Int = R.mipmap.ic_zhihu_daily

    override fun isPaired(): Boolean = false

    /**
     * The repository calls in checkDataSetChanged pass their own literal 8, so changing this value
     * does not change which source is checked or loaded.
     */
    override fun getSourceType(): Int = 8

    override suspend fun isRefreshable(): Boolean = checkDataSetChanged(this)

    /**
     * If no reload is due, the result is decided by the flags alone. If a reload is due, the
     * result is true only when the load returns at least one item, so an empty load counts as no
     * change.
     */
    private suspend fun checkDataSetChanged(widget: ZhiHuDailyWidget): Boolean {
        if (!NewsRepository.shouldRefresh(8)) {
            // no reload due: only a pending flip counts as a change
            val left = MmkvStore.isEnabled(StringDecoder.decode(""), false)
            val right = MmkvStore.isEnabled(StringDecoder.decode(""), false)
            // Reading the flags here leaves them set, so they are still there for getItemViews to
            // act on and clear.
            return left || right
        }
        // The load runs on Dispatchers.IO, and the suspend call waits for the list before
        // isNotEmpty is checked.
        return withContext(Dispatchers.IO) {
            NewsRepository.loadNewsAsync(8)
        }.isNotEmpty()
    }

    override fun getItemViews(context: Context, item: NewsBean, position: Int): RemoteViews {
        if (position == 0) {
            val homeView = RemoteViews(context.packageName, R.layout.widget_news_list)

            // Both flags are read before they are cleared below, so a set flag affects only this
            // one render of position 0.
            val flipAdvance = MmkvStore.isEnabled(StringDecoder.decode(""), false)
            val flipBackup = MmkvStore.isEnabled(StringDecoder.decode(""), false)

            MmkvStore.putBoolean(StringDecoder.decode(""), false)
            MmkvStore.putBoolean(StringDecoder.decode(""), false)

            // If both flags are set, the advance wins: showNext runs and showPrevious is skipped.
            // In either flip branch, the flip is the only action added to homeView; no children
            // are removed or added.
            if (flipAdvance) {
                homeView.showNext(R.id.flipper)
            } else if (flipBackup) {
                homeView.showPrevious(R.id.flipper)
            } else {
                // Any exception here leaves homeView with only the actions added before it and
                // passes the exception to catch(). For example, an exception while building the
                // third entry keeps the first two entries and skips the rest, including the click
                // intents below.
                try {
                    // the first item's title holds the whole list as JSON
                    val newsCategories =
                        Gson().fromJson<List<NewsBean>>(item.title, NewsListToken().type)
                    // Clearing first stops the children from an earlier render from piling up
                    // alongside the new ones.
                    homeView.removeAllViews(R.id.flipper)
                    homeView.setInt(R.id.flipper, StringDecoder.decode(""), 8000)

                    // Each parsed entry adds one child to the flipper, and an empty list leaves
                    // the flipper empty.
                    newsCategories.forEach {
                        val remoteView = RemoteViews(context.packageName, R.layout.item_news_flip)
                        remoteView.setTextViewText(R.id.newsTitle, it.title)
                        remoteView.setTextViewText(R.id.newsContent, it.subTitle)

                        remoteView.setViewVisibility(
                            R.id.newsContent,
                            if (it.subTitle.isEmpty() || it.subTitle == StringDecoder.decode(""))
                            View.GONE else View.VISIBLE
                        )

                        // widget design
                        val ratio = WidgetStyles.getTextSize(appWidgetId, 14f)
                        // Flipper text is always white, unlike the rows, which use the widget's
                        // tint colour.
                        remoteView.setTextColor(R.id.newsTitle, Color.WHITE)
                        remoteView.setTextColor(R.id.newsContent, Color.WHITE)
                        // One size, taken from WidgetStyles with a fallback of 14f, is applied to
                        // all three text views.
                        remoteView.setTextViewTextSize(R.id.itemTitle, COMPLEX_UNIT_SP, ratio)
                        remoteView.setTextViewTextSize(R.id.newsTitle, COMPLEX_UNIT_SP, ratio)
                        remoteView.setTextViewTextSize(R.id.newsContent, COMPLEX_UNIT_SP, ratio)

                        val mainOptions = RequestOptions().transform(
                            RoundedCornersTransformation(
                                context, dpToPx(5),
                                0, 0, 0, 15, 80f
                            )
                        ).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)

                        // submit(...).get() blocks the calling thread until the 60dp bitmap
                        // arrives. Any exception gives null, and the placeholder is shown below.
                        val figure: Bitmap? = try {
                            Glide.with(context).asBitmap().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                .apply(mainOptions).load(Uri.parse(it.tag)).submit(dpToPx(60), dpToPx(60)).get()
                        } catch (ex: Exception) {
                            ex.catch()
                            null
                        }

                        if (figure != null) {
                            remoteView.setImageViewBitmap(R.id.newsImage, figure)
                        } else {
                            remoteView.setImageViewResource(
                                R.id.newsImage,
                                R.drawable.default_placeholder
                            )
                        }

                        // Here position is always 0. The action and extra are copied out of the
                        // returned intent and packed into a fill-in intent. If either extra is
                        // missing, !! throws into the outer catch, which drops the remaining
                        // entries.
                        val intentInfo = getClickIntent(context, it, position)
                        val action = intentInfo.getStringExtra(StringDecoder.decode(""))!!
                        val extra = intentInfo.getStringExtra(StringDecoder.decode(""))!!
                        val fillInIntent = AppWidgetReceiver.createIntent(context, action, extra)
                        remoteView.setOnClickFillInIntent(R.id.itemView, fillInIntent)
                        homeView.addView(R.id.flipper, remoteView)
                    }

                    // mainView and backView get fill-in intents that both carry appWidgetId and
                    // true, each pair under its own decoded keys.
                    homeView.setOnClickFillInIntent(
                        R.id.mainView,
                        Intent().putExtra(StringDecoder.decode(""), appWidgetId)
                            .putExtra(StringDecoder.decode(""), true)
                    )
                    homeView.setOnClickFillInIntent(
                        R.id.backView,
                        Intent().putExtra(StringDecoder.decode(""), appWidgetId)
                            .putExtra(StringDecoder.decode(""), true)
                    )
                } catch (ex: Exception) {
                    ex.catch()
                }
            }
            return homeView
        } else {
            // Every position other than 0 is rendered as one row, built from the item itself
            // rather than from parsed JSON.
            val remoteView = RemoteViews(context.packageName, R.layout.widget_news_item)
            remoteView.setTextViewText(R.id.newsTitle, item.title)
            remoteView.setTextViewText(R.id.newsContent, item.subTitle)
            remoteView.setViewVisibility(
                R.id.newsContent,
                if (item.subTitle.isEmpty() || item.subTitle == StringDecoder.decode(""))
                    View.GONE else View.VISIBLE
            )

            // widget design
            val tintColor = WidgetStyles.getTintColor(appWidgetId, WidgetStyles.textColor)
            val ratio = WidgetStyles.getTextSize(appWidgetId, 14f)

            // The row colour comes from WidgetStyles for this appWidgetId, with
            // WidgetStyles.textColor passed as the fallback.
            remoteView.setTextColor(R.id.newsTitle, tintColor)
            remoteView.setTextColor(R.id.newsContent, tintColor)
            remoteView.setTextViewTextSize(R.id.itemTitle, COMPLEX_UNIT_SP, ratio)
            remoteView.setTextViewTextSize(R.id.newsTitle, COMPLEX_UNIT_SP, ratio)
            remoteView.setTextViewTextSize(R.id.newsContent, COMPLEX_UNIT_SP, ratio)

            val optionSetting = RequestOptions().transform(
                RoundedCornersTransformation(
                    context, dpToPx(5),
                    0, 0, 0, 15, 80f
                )
            ).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)

            val figure: Bitmap? = try {
                val requestBuilder =
                    Glide.with(context).asBitmap().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .apply(optionSetting).load(Uri.parse(item.tag))

                // The same 60dp square target is used as for the flipper thumbnails, and dpToPx
                // converts it to pixels.
                val sizePx = dpToPx(60)
                requestBuilder.submit(sizePx, sizePx).get()
            } catch (ex: Exception) {
                ex.catch()
                null
            }

            if (figure != null) {
                remoteView.setImageViewBitmap(R.id.newsImage, figure)
            } else {
                remoteView.setImageViewResource(
                    R.id.newsImage,
                    R.drawable.default_placeholder
                )
            }
            // Applies the click-background drawable to itemView through an int setter whose method
            // name is a decoded string.
            remoteView.setInt(
                R.id.itemView,
                StringDecoder.decode(""),
                R.drawable.default_click_background
            )
            return remoteView
        }
    }

    /**
     * The stored mode is looked up under a key ending in appWidgetId, so each widget instance
     * keeps its own mode. If the subtitle contains a decoded marker, the stored mode is
     * overridden. The mode then selects one of three intent keys, and it selects either a
     * heat-based value or item.key.
     */
    override fun getClickIntent(context: Context, item: NewsBean, position: Int): Intent {
        var mode = MmkvStore.getString(StringDecoder.decode("") + this.appWidgetId, StringDecoder.decode(""))

        if (item.subTitle.contains(StringDecoder.decode(""))) {
            mode = StringDecoder.decode("")
        }
        val key = if (mode == StringDecoder.decode("")) {
            StringDecoder.decode("")
        } else if (mode == StringDecoder.decode("")) {
            StringDecoder.decode("")
        } else {
            StringDecoder.decode("")
        }
        val value = if (mode == StringDecoder.decode("")) {
            StringDecoder.decode("") + item.heat
        } else {
            item.key
        }
        return AppWidgetReceiver.createIntent(context, key, value)
    }

    /**
     * Subclassing TypeToken keeps the List<NewsBean> element type at runtime, so Gson builds
     * NewsBean objects instead of generic maps.
     */
    class NewsListToken : TypeToken<List<NewsBean>>()
}
