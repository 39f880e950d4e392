/*
 * Returns up to ten feed items for one widget: when the cache is not stale and not empty, items
 * come from FeedRepository as they are. Otherwise items are fetched from a profile URL read from
 * MmkvStore. Each fetched item's avatar and up to nine images are replaced by
 * ImageUtils.downloadImage results. The list is then stored as Gson JSON together with a
 * timestamp, under keys ending in appWidgetId.
 */
package app.feed.scrape

import app.common.utils.ImageUtils
import app.crypto2.StringDecoder
import app.weibo.repository.cache.WeiboCacheItem
import app.storage.MmkvStore
import com.google.gson.Gson
import com.orange.widget.master.MainApplication
import app.log.ErrorLogger as ExceptionLogger

/**
 * 微博列表缓存加载器
 *
 * 核心职责：从本地缓存加载微博数据，缓存不可用时重新抓取并持久化缓存。
 *
 * 缓存策略：
 * - 若缓存有效且不为空，直接返回本地缓存数据
 * - 否则重新抓取数据
 * - 抓取成功后，下载微博内的图片到本地，并更新缓存及时间戳
 */
class WeiboCacheLoader(private val appWidgetId: Int) {

    /**
     * 加载指定页的微博缓存
     *
     * 优先读取缓存，无效时再抓取。
     * 数据加载流程：检查缓存 → 抓取 → 图片下载 → 更新缓存。
     *
     * @return 微博缓存项列表
     */
    suspend fun load(): ArrayList<WeiboCacheItem> {
        val items = ArrayList<WeiboCacheItem>()

        // 第一步：尝试读取有效缓存
        val cachedItems = if (!FeedRepository.isStale(appWidgetId))
            // A stale cache or an empty cache both lead to a fresh fetch.
            FeedRepository.loadCached(appWidgetId)
        else
            arrayListOf()

        if (cachedItems.isNotEmpty()) {
            items.addAll(cachedItems)
        } else {
            // 第二步：缓存不可用，重新加载
            val profileUrlKey = StringDecoder.decode("") + appWidgetId
            val profileUrl = MmkvStore.getString(profileUrlKey, "")

            // 抓取微博列表
            val fetchedItems = FeedRepository.fetchItems(profileUrl)
            if (fetchedItems.isEmpty()) {
                // An empty fetch returns an empty list and writes nothing to MmkvStore.
                return items
            }

            // 裁剪结果：最多保留 10 条记录
            if (fetchedItems.size > 10) {
                // subList is a view of fetchedItems, so it is copied before clear(). For 15
                // fetched items, indices 0 to 9 are kept.
                val limitedList = ArrayList<WeiboCacheItem>(fetchedItems.subList(0, 10))
                fetchedItems.clear()
                fetchedItems.addAll(limitedList)
            }
            items.addAll(fetchedItems)

            // 第三步：下载微博附图到本地
            for (item in items) {
                // If a download throws, the error is logged, the original URL stays and the loop
                // continues.
                try {
                    // 下载图片并替换为下载结果
                    item.meta.imageUrl = ImageUtils.downloadImage(
                        MainApplication.getAppContext(),
                        item.meta.imageUrl
                    )
                } catch (e: java.lang.Exception) {
                    ExceptionLogger.log(e)
                }

                // 最多保留 9 条配图
                val images = item.cache.images
                if (images.size > 9) {
                    // For 12 images, the first nine are kept. They are copied first for the same
                    // subList reason as above.
                    val limitedImageList = ArrayList<String>(images.subList(0, 9))
                    images.clear()
                    images.addAll(limitedImageList)
                }

                // 下载配图到本地
                for (i in images.indices) {
                    try {
                        // images is the same list held by item.cache, so each replacement is
                        // serialized below.
                        images[i] = ImageUtils.downloadImage(
                            MainApplication.getAppContext(),
                            images[i]
                        )
                    } catch (e: java.lang.Exception) {
                        ExceptionLogger.log(e)
                    }
                }
            }

            // 第四步：缓存结果，并记录当前时间戳
            val dataKey = StringDecoder.decode("") + appWidgetId
            // Serialization runs after all downloads, so the stored JSON holds the download
            // results.
            MmkvStore.putString(dataKey, Gson().toJson(items))

            val timestampKey = StringDecoder.decode("") + appWidgetId
            MmkvStore.putLong(timestampKey, System.currentTimeMillis())
        }

        return items
    }
}
