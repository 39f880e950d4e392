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
import org.jsoup.parser.TreeBuilder
import org.jsoup.select.Evaluator
import util.TaskQueue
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
                val connection = TaskQueue.connect(weiboId) as HttpConnection
                connection.b(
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
                connection.e(1500 + i * 500)
                feedDoc = connection.d()
            } catch (e: Exception) {
            }
            if (feedDoc != null) break
        }

        val feedContainer = feedDoc?.let { it.U(StringDecoder.decode(""), it) }

        val containerWithFeeds = feedContainer?.run {
            TaskQueue.collect(Evaluator.AllElements(), this).filter {
                it !is Document && it.M().let { html ->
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
            val containerHtml = containerEl.M().run {
                substring(indexOf(StringDecoder.decode("")), length - 3)
            }.replace(StringDecoder.decode(""), "")
                .replace(StringDecoder.decode(""), "")
                .replace(StringDecoder.decode(""), "")
                .replace(StringDecoder.decode(""), StringDecoder.decode(""))
                .replace(StringDecoder.decode(""), StringDecoder.decode(""))

            val treeBuilder: TreeBuilder = HtmlTreeBuilder()
            val doc = treeBuilder.d(StringReader(containerHtml), "", Parser(treeBuilder))

            val containerJParts = doc.L(StringDecoder.decode(""))
            containerJParts.forEach {
                if (it.n(StringDecoder.decode("")) && it.n(StringDecoder.decode(""))) {
                    feedLastPosId = it.c(StringDecoder.decode("")).run {
                        replace(StringDecoder.decode(""), StringDecoder.decode(""))
                    }
                }
            }

            feedEls.addAll(doc.K(StringDecoder.decode("")))
            feedImgEls.addAll(doc.K(StringDecoder.decode("")))
        }

        val items = LinkedList<WeiboCacheItem>()

        // feedEls and feedImgEls are parallel lists, matched by index
        feedEls.forEachIndexed { index, feedEl ->
            try {
                val metaEls = feedEl.K(StringDecoder.decode(""))
                val metaShmidA = feedEl.K(StringDecoder.decode(""))
                val broadcastA = feedEl.K(StringDecoder.decode(""))

                val metaRefer = metaEls[0].S().run {
                    replace(StringDecoder.decode(""), StringDecoder.decode(""))
                }

                val time = SimpleDateFormat(StringDecoder.decode(""), Locale.CHINA).parse(
                    (metaShmidA[0].g(1) as Element).c(StringDecoder.decode(""))
                )!!

                val dcTag = StringDecoder.decode("")
                TaskQueue.notEmpty(dcTag)
                val dc = TaskQueue.collect(Evaluator.Tag(dcTag.trim()), metaShmidA[0])[0]
                    .c(StringDecoder.decode(""))!!

                val metaIllnessA = broadcastA[0].S().run {
                    replace(StringDecoder.decode(""), StringDecoder.decode(""))
                }

                val broadImages = ArrayList<String>()
                feedEl.K(StringDecoder.decode("")).forEach {
                    try {
                        val imageEls = it.L(StringDecoder.decode(""))
                        if (imageEls.size > 0) {
                            val image = imageEls[0].e().g(StringDecoder.decode(""))
                                .replace(StringDecoder.decode(""), StringDecoder.decode(""))
                                .removeSuffix(StringDecoder.decode(""))
                            broadImages.add(StringDecoder.decode("") + image)
                        }
                    } catch (e: Exception) {
                        m.a.a.d.c(e)
                    }
                }
                feedEl.K(StringDecoder.decode("")).forEach { li ->
                    try {
                        val imageTag = StringDecoder.decode("")
                        TaskQueue.notEmpty(imageTag)
                        TaskQueue.collect(Evaluator.Tag(imageTag.trim()), li).forEach {
                            if (it.n(StringDecoder.decode("")) && it.n(StringDecoder.decode(""))) {
                                broadImages.add(
                                    StringDecoder.decode("") + it.e().g(StringDecoder.decode(""))
                                        .replace(StringDecoder.decode(""), StringDecoder.decode(""))
                                        .removeSuffix(StringDecoder.decode(""))
                                )
                            }
                        }
                    } catch (e: Exception) {
                        m.a.a.d.c(e)
                    }
                }

                val feedImgEl = feedImgEls[index]
                val likeInfo = feedImgEl.J(StringDecoder.decode(""), StringDecoder.decode(""))
                val commentInfo = feedImgEl.J(StringDecoder.decode(""), StringDecoder.decode(""))
                val broadInfo = feedImgEl.J(StringDecoder.decode(""), StringDecoder.decode(""))

                val likeNum = try {
                    likeInfo[0].L(StringDecoder.decode(""))[1].S().toLong()
                } catch (e: Exception) {
                    m.a.a.d.c(e); 0L
                }
                val commentNum = try {
                    commentInfo[0].L(StringDecoder.decode(""))[1].S().toLong()
                } catch (e: Exception) {
                    m.a.a.d.c(e); 0L
                }
                val broadcastNum = try {
                    broadInfo[0].L(StringDecoder.decode(""))[1].S().toLong()
                } catch (e: Exception) {
                    m.a.a.d.c(e); 0L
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
                    metaEls[1].S().run {
                        replace(StringDecoder.decode(""), StringDecoder.decode(""))
                    },
                    broadcastA[1].S().run {
                        replace(StringDecoder.decode(""), StringDecoder.decode(""))
                    }.run {
                        replace(StringDecoder.decode(""), "")
                    },
                    SimpleDateFormat(StringDecoder.decode(""), Locale.CHINA).parse(
                        (metaShmidA[1].g(1) as Element).c(StringDecoder.decode(""))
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
                m.a.a.d.c(e)
            }
        }
        return items
    }

    fun latestItem(sourceType: Int) =
        loadCached(sourceType).maxByOrNull { it.feedInfo.date }

    fun loadCached(sourceType: Int): List<WeiboCacheItem> {
        var items = ArrayList<WeiboCacheItem>()
        val json = MmkvStore.getString(StringDecoder.decode("") + sourceType)
        if (json.isNotEmpty()) {
            try {
                items = Gson().fromJson(json, FeedListType().type)
            } catch (e: Exception) {
                m.a.a.d.c(e)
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
