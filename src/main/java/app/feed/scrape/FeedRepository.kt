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
import org.jsoup.helper.HttpConnection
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

    fun fetchItems(weiboId: String): LinkedList<WeiboCacheItem> {
        var feedDoc: Document? = null
        // Up to six attempts, each one with a longer timeout
        for (i in 0..5) {
            try {
                val connection = Jsoup.connect(weiboId) as HttpConnection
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
                connection.timeout(1500 + i * 500)
                feedDoc = connection.get()
            } catch (e: Exception) {
            }
            if (feedDoc != null) break
        }

        val feedContainer = feedDoc?.let { it.selectFirst(StringDecoder.decode("")) }

        val containerWithFeeds = feedContainer?.run {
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
        var feedLastPosId = ""

        containerWithFeeds.forEach { containerEl ->
            val containerHtml = containerEl.html().run {
                substring(indexOf(StringDecoder.decode("")), length - 3)
            }.replace(StringDecoder.decode(""), "")
                .replace(StringDecoder.decode(""), "")
                .replace(StringDecoder.decode(""), "")
                .replace(StringDecoder.decode(""), StringDecoder.decode(""))
                .replace(StringDecoder.decode(""), StringDecoder.decode(""))

            val treeBuilder = HtmlTreeBuilder()
            val doc = Parser(treeBuilder).parseInput(StringReader(containerHtml), "")

            val containerJParts = doc.getElementsByTag(StringDecoder.decode(""))
            containerJParts.forEach {
                if (it.hasAttr(StringDecoder.decode("")) && it.hasAttr(StringDecoder.decode(""))) {
                    feedLastPosId = it.attr(StringDecoder.decode("")).run {
                        replace(StringDecoder.decode(""), StringDecoder.decode(""))
                    }
                }
            }

            feedEls.addAll(doc.getElementsByClass(StringDecoder.decode("")))
            feedImgEls.addAll(doc.getElementsByClass(StringDecoder.decode("")))
        }

        val items = LinkedList<WeiboCacheItem>()

        // feedEls and feedImgEls are parallel lists, matched by index
        feedEls.forEachIndexed { index, feedEl ->
            try {
                val metaEls = feedEl.getElementsByClass(StringDecoder.decode(""))
                val metaShmidA = feedEl.getElementsByClass(StringDecoder.decode(""))
                val broadcastA = feedEl.getElementsByClass(StringDecoder.decode(""))

                val metaRefer = metaEls[0].text().run {
                    replace(StringDecoder.decode(""), StringDecoder.decode(""))
                }

                val time = SimpleDateFormat(StringDecoder.decode(""), Locale.CHINA).parse(
                    (metaShmidA[0].childNode(1) as Element).attr(StringDecoder.decode(""))
                )!!

                val dcTag = StringDecoder.decode("")
                Validate.notEmpty(dcTag)
                val dc = Collector.collect(Evaluator.Tag(dcTag.trim()), metaShmidA[0])[0]
                    .attr(StringDecoder.decode(""))!!

                val metaIllnessA = broadcastA[0].text().run {
                    replace(StringDecoder.decode(""), StringDecoder.decode(""))
                }

                val broadImages = ArrayList<String>()
                feedEl.getElementsByClass(StringDecoder.decode("")).forEach {
                    try {
                        val imageEls = it.getElementsByTag(StringDecoder.decode(""))
                        if (imageEls.size > 0) {
                            val image = imageEls[0].attributes().get(StringDecoder.decode(""))
                                .replace(StringDecoder.decode(""), StringDecoder.decode(""))
                                .removeSuffix(StringDecoder.decode(""))
                            broadImages.add(StringDecoder.decode("") + image)
                        }
                    } catch (e: Exception) {
                        Timber.e(e)
                    }
                }
                feedEl.getElementsByClass(StringDecoder.decode("")).forEach { li ->
                    try {
                        val imageTag = StringDecoder.decode("")
                        Validate.notEmpty(imageTag)
                        Collector.collect(Evaluator.Tag(imageTag.trim()), li).forEach {
                            if (it.hasAttr(StringDecoder.decode("")) && it.hasAttr(StringDecoder.decode(""))) {
                                broadImages.add(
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

                val feedImgEl = feedImgEls[index]
                val likeInfo = feedImgEl.getElementsByAttributeValue(StringDecoder.decode(""), StringDecoder.decode(""))
                val commentInfo = feedImgEl.getElementsByAttributeValue(StringDecoder.decode(""), StringDecoder.decode(""))
                val broadInfo = feedImgEl.getElementsByAttributeValue(StringDecoder.decode(""), StringDecoder.decode(""))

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
                val broadcastNum = try {
                    broadInfo[0].getElementsByTag(StringDecoder.decode(""))[1].text().toLong()
                } catch (e: Exception) {
                    Timber.e(e); 0L
                }

                val hasBroadcast = metaShmidA.size > 1 && metaEls.size > 1 && broadcastA.size > 1

                val meta = WeiboMeta(
                    Uri.parse(weiboId).pathSegments.last(),
                    dc,
                    metaRefer,
                    feedLastPosId
                )
                val feedInfo = CachedWeiboList(
                    metaIllnessA,
                    time.time,
                    likeNum,
                    commentNum,
                    broadcastNum,
                    broadImages
                )
                val weiboImageList = if (!hasBroadcast)
                    null
                else CacheFileInfo(
                    metaEls[1].text().run {
                        replace(StringDecoder.decode(""), StringDecoder.decode(""))
                    },
                    broadcastA[1].text().run {
                        replace(StringDecoder.decode(""), StringDecoder.decode(""))
                    }.run {
                        replace(StringDecoder.decode(""), "")
                    },
                    SimpleDateFormat(StringDecoder.decode(""), Locale.CHINA).parse(
                        (metaShmidA[1].childNode(1) as Element).attr(StringDecoder.decode(""))
                    )!!.time
                )
                items.add(
                    WeiboCacheItem(
                        meta,
                        feedInfo,
                        weiboImageList,
                        System.currentTimeMillis()
                    )
                )
            } catch (e: Exception) {
                Timber.e(e)
            }
        }
        return items
    }

    fun latestItem(sourceType: Int) =
        loadCached(sourceType).maxByOrNull { it.cache.createdAt }

    fun loadCached(sourceType: Int): List<WeiboCacheItem> {
        var items = ArrayList<WeiboCacheItem>()
        val json = MmkvStore.getString(StringDecoder.decode("") + sourceType)
        if (json.isNotEmpty()) {
            try {
                items = Gson().fromJson(json, FeedListType().type)
            } catch (e: Exception) {
                Timber.e(e)
            }
        }
        return items
    }

    fun isStale(sourceType: Int): Boolean {
        val lastUpdate = MmkvStore.getLong(StringDecoder.decode("") + sourceType)
        return System.currentTimeMillis() - lastUpdate > 60000L ||
            MmkvStore.getString(StringDecoder.decode("") + sourceType).isEmpty()
    }

    class FeedListType : TypeToken<List<WeiboCacheItem>>()
}
