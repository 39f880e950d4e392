/*
 * Downloads a profile page with Jsoup, pulls post blocks out of markup embedded in that page, and
 * turns each block into a WeiboCacheItem with author metadata, text, time, counts, images and an
 * optional retweet. The other methods read a widget's cached list from MmkvStore as Gson JSON and
 * report whether that cache needs a refresh. fetchItems keeps no state between calls. The cache
 * methods build their keys from a decoded prefix plus the widget id. Most parse failures are
 * logged or skipped rather than thrown, so callers usually get a partial or empty list.
 */
package app.feed.scrape

import android.net.Uri
import app.crypto2.StringDecoder
import app.storage.MmkvStore
import app.weibo.repository.cache.CacheFileInfo
import app.weibo.repository.cache.CachedWeiboList
import app.weibo.repository.cache.WeiboCacheItem
import app.weibo.repository.cache.WeiboMeta
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.jsoup.nodes.Document
import org.jsoup.nodes.Element
import org.jsoup.parser.HtmlTreeBuilder
import org.jsoup.parser.Parser
import org.jsoup.select.Evaluator
import org.jsoup.Jsoup
import org.jsoup.helper.Validate
import org.jsoup.select.Collector
import timber.log.Timber
import java.io.StringReader
import java.text.SimpleDateFormat
import java.util.LinkedList
import java.util.Locale
import java.util.UUID

object FeedRepository {

    /**
     * Returns an empty list if no attempt loads the page or nothing matches. A post whose parsing
     * throws is logged and dropped by itself, and the other posts are still returned.
     */
    fun fetchItems(profileUrl: String): LinkedList<WeiboCacheItem> {
        var feedDoc: Document? = null
        // Up to six attempts, each one with a longer timeout
        for (i in 0..5) {
            try {
                val connection = Jsoup.connect(profileUrl)
                // Most cookie values are a new random UUID on every attempt. One value joins a
                // UUID and the current epoch millis with a dot.
                connection.cookies(
                    mapOf(
                        StringDecoder.decode("") to UUID.randomUUID().toString(),
                        StringDecoder.decode("") to UUID.randomUUID().toString(),
                        StringDecoder.decode("") to UUID.randomUUID().toString(),
                        StringDecoder.decode("") to UUID.randomUUID().toString(),
                        StringDecoder.decode("") to StringDecoder.decode(""),
                        StringDecoder.decode("") to UUID.randomUUID().toString() + "." + System.currentTimeMillis(),
                        StringDecoder.decode("") to UUID.randomUUID().toString(),
                        StringDecoder.decode("") to UUID.randomUUID().toString()
                    )
                )
                // The timeout grows by 500 ms per attempt: attempt 0 waits 1500 ms and attempt 5
                // waits 4000 ms.
                connection.timeout(1500 + i * 500)
                // Any exception is swallowed, so feedDoc stays null and the loop tries again.
                feedDoc = connection.get()
            } catch (e: Exception) {
            }
            // Stops at the first loaded document, so later attempts run only after failures.
            if (feedDoc != null) break
        }

        // Null when every attempt failed or the selector matches nothing, and the steps below then
        // see an empty container list.
        val feedContainer = feedDoc?.let { it.selectFirst(StringDecoder.decode("")) }

        val containerWithFeeds = feedContainer?.run {
            // Collector walks the container and all its descendants. It keeps each non-Document
            // element whose inner HTML holds all three markers. An ancestor's HTML includes its
            // descendants' HTML, so nested elements can both match, and each match is parsed
            // separately below.
            Collector.collect(Evaluator.AllElements(), this).filter {
                it !is Document && it.html().let { html ->
                    html.contains(StringDecoder.decode("")) &&
                        html.contains(StringDecoder.decode("")) &&
                        html.contains(StringDecoder.decode(""))
                }
            }
        } ?: mutableListOf<Element>()

        val feedEls = LinkedList<Element>()
        val feedImgEls = LinkedList<Element>()
        var avatarUrl = ""

        containerWithFeeds.forEach { containerEl ->
            val containerHtml = containerEl.html().run {
                // The slice starts at the first marker and drops the last three characters. The
                // replacements then run in order, so a later one sees the output of the earlier
                // ones.
                substring(indexOf(StringDecoder.decode("")), length - 3)
            }.replace(StringDecoder.decode(""), "")
                .replace(StringDecoder.decode(""), "")
                .replace(StringDecoder.decode(""), "")
                .replace(StringDecoder.decode(""), StringDecoder.decode(""))
                .replace(StringDecoder.decode(""), StringDecoder.decode(""))

            // Each container gets a new tree builder and becomes a separate document. The base URI
            // is empty, so relative attribute values are not resolved against any URL.
            val treeBuilder = HtmlTreeBuilder()
            val doc = Parser(treeBuilder).parseInput(StringReader(containerHtml), "")

            val containerJParts = doc.getElementsByTag(StringDecoder.decode(""))
            containerJParts.forEach {
                // avatarUrl is overwritten for every matching element across all containers, so
                // the last match wins. It stays empty if nothing matches.
                if (it.hasAttr(StringDecoder.decode("")) && it.hasAttr(StringDecoder.decode(""))) {
                    avatarUrl = it.attr(StringDecoder.decode("")).run {
                        replace(StringDecoder.decode(""), StringDecoder.decode(""))
                    }
                }
            }

            // Posts and stat blocks are appended in document order across all containers. The loop
            // below pairs them only by position.
            feedEls.addAll(doc.getElementsByClass(StringDecoder.decode("")))
            feedImgEls.addAll(doc.getElementsByClass(StringDecoder.decode("")))
        }

        val items = LinkedList<WeiboCacheItem>()

        // feedEls and feedImgEls are parallel lists, matched by index
        feedEls.forEachIndexed { index, feedEl ->
            try {
                // In each list, index 0 belongs to the post itself and index 1, when present, to
                // the post it reposts.
                val nameEls = feedEl.getElementsByClass(StringDecoder.decode(""))
                val timeEls = feedEl.getElementsByClass(StringDecoder.decode(""))
                val textEls = feedEl.getElementsByClass(StringDecoder.decode(""))

                val userName = nameEls[0].text().run {
                    replace(StringDecoder.decode(""), StringDecoder.decode(""))
                }

                // The timestamp comes from an attribute on the second child node of the first time
                // element. If that node is not an Element, the cast throws and the outer catch
                // drops the post.
                val time = SimpleDateFormat(StringDecoder.decode(""), Locale.CHINA).parse(
                    (timeEls[0].childNode(1) as Element).attr(StringDecoder.decode(""))
                )!!

                val linkTag = StringDecoder.decode("")
                // Rejects an empty tag name before it is used to build Evaluator.Tag.
                Validate.notEmpty(linkTag)
                // Takes the first matching tag in the time element's subtree, including the time
                // element itself.
                val link = Collector.collect(Evaluator.Tag(linkTag.trim()), timeEls[0])[0]
                    .attr(StringDecoder.decode(""))!!

                val text = textEls[0].text().run {
                    replace(StringDecoder.decode(""), StringDecoder.decode(""))
                }

                val images = ArrayList<String>()
                // For each matching element, only the first image tag is used. Its attribute is
                // rewritten, any suffix is trimmed and a decoded prefix is added.
                feedEl.getElementsByClass(StringDecoder.decode("")).forEach {
                    try {
                        val imageEls = it.getElementsByTag(StringDecoder.decode(""))
                        if (imageEls.size > 0) {
                            val image = imageEls[0].attributes().get(StringDecoder.decode(""))
                                .replace(StringDecoder.decode(""), StringDecoder.decode(""))
                                .removeSuffix(StringDecoder.decode(""))
                            images.add(StringDecoder.decode("") + image)
                        }
                    } catch (e: Exception) {
                        Timber.e(e)
                    }
                }
                // Here every descendant that carries both attributes adds an image. The
                // per-element try keeps one bad entry from dropping the whole post.
                feedEl.getElementsByClass(StringDecoder.decode("")).forEach { li ->
                    try {
                        val imageTag = StringDecoder.decode("")
                        Validate.notEmpty(imageTag)
                        Collector.collect(Evaluator.Tag(imageTag.trim()), li).forEach {
                            if (it.hasAttr(StringDecoder.decode("")) && it.hasAttr(StringDecoder.decode(""))) {
                                images.add(
                                    StringDecoder.decode("") + it.attributes().get(StringDecoder.decode(""))
                                        .replace(StringDecoder.decode(""), StringDecoder.decode(""))
                                        .removeSuffix(StringDecoder.decode(""))
                                )
                            }
                        }
                    } catch (e: Exception) {
                        Timber.e(e)
                    }
                }

                // If there are fewer stat blocks than posts, this index throws and the outer catch
                // drops the post.
                val feedImgEl = feedImgEls[index]
                val likeInfo = feedImgEl.getElementsByAttributeValue(StringDecoder.decode(""), StringDecoder.decode(""))
                val commentInfo = feedImgEl.getElementsByAttributeValue(StringDecoder.decode(""), StringDecoder.decode(""))
                val repostInfo = feedImgEl.getElementsByAttributeValue(StringDecoder.decode(""), StringDecoder.decode(""))

                // Each count is the text of the second matching tag. A missing tag or non-numeric
                // text is logged and becomes 0.
                val likeNum = try {
                    likeInfo[0].getElementsByTag(StringDecoder.decode(""))[1].text().toLong()
                } catch (e: Exception) {
                    Timber.e(e); 0L
                }
                val commentNum = try {
                    commentInfo[0].getElementsByTag(StringDecoder.decode(""))[1].text().toLong()
                } catch (e: Exception) {
                    Timber.e(e); 0L
                }
                val repostNum = try {
                    repostInfo[0].getElementsByTag(StringDecoder.decode(""))[1].text().toLong()
                } catch (e: Exception) {
                    Timber.e(e); 0L
                }

                // A retweet is built only when all three lists have a second entry.
                val hasRetweet = timeEls.size > 1 && nameEls.size > 1 && textEls.size > 1

                // Uses the last path segment of the profile URL. An empty path makes last() throw,
                // and the outer catch drops the post.
                val meta = WeiboMeta(
                    Uri.parse(profileUrl).pathSegments.last(),
                    link,
                    userName,
                    avatarUrl
                )
                val post = CachedWeiboList(
                    text,
                    time.time,
                    likeNum,
                    commentNum,
                    repostNum,
                    images
                )
                // The retweet time is stored as epoch millis from the same date pattern used for
                // the main post.
                val retweet = if (!hasRetweet)
                    null
                else CacheFileInfo(
                    nameEls[1].text().run {
                        replace(StringDecoder.decode(""), StringDecoder.decode(""))
                    },
                    textEls[1].text().run {
                        replace(StringDecoder.decode(""), StringDecoder.decode(""))
                    }.run {
                        replace(StringDecoder.decode(""), "")
                    },
                    SimpleDateFormat(StringDecoder.decode(""), Locale.CHINA).parse(
                        (timeEls[1].childNode(1) as Element).attr(StringDecoder.decode(""))
                    )!!.time
                )
                // Each item is stamped with the fetch time rather than the post time.
                items.add(
                    WeiboCacheItem(
                        meta,
                        post,
                        retweet,
                        System.currentTimeMillis()
                    )
                )
            } catch (e: Exception) {
                Timber.e(e)
            }
        }
        return items
    }

    /**
     * Returns the cached item with the largest createdAt, or null when the cache is empty or
     * unreadable.
     */
    fun latestItem(widgetId: Int) =
        loadCached(widgetId).maxByOrNull { it.cache.createdAt }

    /**
     * Returns an empty list when the stored string is empty or Gson throws while parsing it.
     */
    fun loadCached(widgetId: Int): List<WeiboCacheItem> {
        var items = ArrayList<WeiboCacheItem>()
        val json = MmkvStore.getString(StringDecoder.decode("") + widgetId)
        if (json.isNotEmpty()) {
            try {
                // FeedListType carries the generic element type, so Gson builds WeiboCacheItem
                // objects instead of untyped maps.
                items = Gson().fromJson(json, FeedListType().type)
            } catch (e: Exception) {
                Timber.e(e)
            }
        }
        return items
    }

    /**
     * Reports stale when more than 60000 ms have passed since the stored timestamp, or when the
     * cached JSON string is empty. For example, a timestamp 61 s old is stale even if cached data
     * exists.
     */
    fun isStale(widgetId: Int): Boolean {
        val lastUpdate = MmkvStore.getLong(StringDecoder.decode("") + widgetId)
        return System.currentTimeMillis() - lastUpdate > 60000L ||
            MmkvStore.getString(StringDecoder.decode("") + widgetId).isEmpty()
    }

    /**
     * The anonymous-style subclass keeps List<WeiboCacheItem> available at runtime for Gson.
     */
    class FeedListType : TypeToken<List<WeiboCacheItem>>()
}
