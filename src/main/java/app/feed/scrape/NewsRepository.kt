/*
 * Loads news lists from several web sources, turns each into NewsBean rows, and serves them either
 * freshly fetched or from a per-source JSON cache in MmkvStore. loadNewsAsync is the entry point.
 * On the IO dispatcher it asks shouldRefresh, which checks a stored per-source timestamp against
 * an interval and checks whether cached JSON exists, then calls either NewsCacheFetch or
 * getCachedNews. Each fetch method catches its exceptions and logs them with Timber, so callers
 * get a partial or empty list rather than an error. Some fetchers pack a whole sub-list or a
 * serialized object into a NewsBean title, so readers must decode those rows with Gson.
 */
package app.feed.scrape

import app.crypto2.StringDecoder
import app.common.TextCodec
import app.common.utils.GsonHolder
import app.storage.MmkvStore
import com.google.gson.Gson
import com.orange.widget.master.module.news.bean.NewsBean
import com.orange.widget.master.module.news.bean.OlympicsRankBean
import com.orange.widget.master.module.news.bean.ZhihuDailyBean
import com.google.gson.reflect.TypeToken
import com.orange.widget.master.MainApplication
import com.orange.widget.weibo.R
import org.jsoup.Jsoup
import org.jsoup.internal.StringUtil
import org.jsoup.nodes.Element
import org.jsoup.nodes.TextNode
import timber.log.Timber
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

/**
 * 新闻仓库 + 爬虫
 */
object NewsRepository {

    private val TAG = StringDecoder.decode("")
    private val CACHE_KEY_PREFIX = StringDecoder.decode("")

    @JvmField
    val CACHE_TIME_KEY: String = StringDecoder.decode("")

    @JvmField
    val ENDPOINT: String = StringDecoder.decode("")

    @JvmField
    val NEWS_URL: String = StringDecoder.decode("")

    @JvmField
    val ZHIHU_DAILY_URL: String = StringDecoder.decode("")

    @JvmField
    val NEWS_PAGE_URL: String = StringDecoder.decode("")

    @JvmField
    val NEWS_LIST_URL: String = StringDecoder.decode("")

    @JvmField
    val NEWS_SEARCH_URL: String = StringDecoder.decode("")

    @JvmField
    val OLYMPICS_RANK_URL: String = StringDecoder.decode("")

    /**
     * A source whose hidden address comes back empty is this machine's replacement server
     * (the server_url setting) at news/<path>, one path per source.
     */
    fun sourceUrl(hidden: String, path: String): String =
        hidden.ifEmpty { MainApplication.getContext().getString(R.string.server_url) + "news/" + path }

    /**
     * 加载新闻 - 自动判断是否需要刷新
     */
    suspend fun loadNewsAsync(sourceType: Int, forceRefresh: Boolean = false): List<NewsBean> = withContext(Dispatchers.IO) {
        // 检查是否需要从服务器加载
        val shouldRefresh = if (forceRefresh) {
            // forceRefresh skips the timestamp and cache checks entirely.
            true
        } else {
            shouldRefresh(sourceType)
        }

        // Both branches return a List<NewsBean>, which becomes the result of withContext and so of
        // the suspend call.
        if (shouldRefresh) {
            // the fetch of each source type, which also writes the cache that getCachedNews reads
            NewsCacheFetch(sourceType, true).fetch()
        } else {
            // 从本地缓存加载
            getCachedNews(sourceType)
        }
    }

    /**
     * 获取缓存的新闻
     */
    fun getCachedNews(sourceType: Int): List<NewsBean> {
        // Starts empty, so a missing key or a parse failure both return an empty list instead of
        // null.
        var list = ArrayList<NewsBean>()
        val json = MmkvStore.getString(StringDecoder.decode("") + sourceType)
        if (json.isNotEmpty()) {
            try {
                // The TypeToken keeps the element type through erasure; Gson builds an ArrayList
                // for a List type, which matches the declared type of list.
                list = Gson().fromJson(
                    json,
                    object : TypeToken<List<NewsBean>>() {}.type
                )
            } catch (e: Exception) {
                Timber.e(e)
            }
        }
        return list
    }

    /**
     * 从网页表格爬取新闻，第一行为表头，跳过
     */
    fun fetchFromEndpoint(url: String): ArrayList<NewsBean> {
        // Collects rows here so that rows parsed before a failure are still returned.
        val result = arrayListOf<NewsBean>()

        try {
            try {
                val call = Jsoup.connect(url)
                call.timeout(10000)
                val res = call.get()

                // Only the first element matched by the outer selector is read; if nothing
                // matches, [0] throws and the catch returns an empty list.
                val rows = res.select(StringDecoder.decode(""))[0].select(StringDecoder.decode(""))
                // Starting at 1 skips the header row, so a table holding only its header yields an
                // empty list.
                for (index in 1 until rows.size) {
                    val cells = rows[index].select(StringDecoder.decode(""))
                    // A per-row try means a malformed row is logged and dropped while later rows
                    // are still read.
                    try {
                        val nodes = cells[1].childNodes()
                        val title = (nodes[1] as Element).text()
                        val label = cells[2].text()
                        // The label text decides which attribute read and prefix removal builds
                        // the key stored for the row.
                        val link = if (label == StringDecoder.decode("")) {
                            nodes[1].attributes().get(StringDecoder.decode("")).removePrefix(StringDecoder.decode(""))
                        } else {
                            nodes[1].attributes().get(StringDecoder.decode("")).removePrefix(StringDecoder.decode(""))
                        }
                        // The heat text is read only when the title cell has more than three child
                        // nodes; otherwise it is empty.
                        val countText = if (nodes.size > 3) {
                            (nodes[3].childNodes()[0] as TextNode).text()
                        } else {
                            ""
                        }
                        // Non-numeric text such as "1.2k", or an empty string, makes toIntOrNull
                        // return null, so heat becomes 0.
                        val count = countText.toIntOrNull() ?: 0

                        result.add(
                            NewsBean(
                                title = title,
                                key = link,
                                tag = label,
                                heat = count
                            )
                        )
                    } catch (e: Exception) {
                        Timber.e(e)
                    }
                }
            } catch (e: Exception) {
                Timber.e(e)
            }
        } catch (e: Exception) {
            Timber.e(e)
        }

        return result
    }

    /**
     * 爬取赛事金牌排行榜
     */
    fun fetchOlympicsMedals(): List<NewsBean> {
        // The blank first row is always present, so a failed request returns one row and N medals
        // return N + 1 rows.
        val result = arrayListOf(
            NewsBean(title = "", key = "", tag = "", heat = 0) // 标题项
        )
        try {
            // The fallback path "888" is the same number that getCategoryTitle maps for this
            // source.
            val connection = URL(sourceUrl(OLYMPICS_RANK_URL, "888")).openConnection() as HttpURLConnection
            connection.requestMethod = StringDecoder.decode("")
            connection.connect()
            // Any status other than 200 skips parsing and leaves only the blank first row.
            if (connection.responseCode == 200) {
                val inputStream = connection.inputStream
                val reader = BufferedReader(InputStreamReader(inputStream, TextCodec.decode("")))
                // readLine drops line breaks, so the lines are joined with no separator; JSON
                // parses the same either way.
                var line: String? = reader.readLine()
                val builder = StringBuilder()
                while (line != null) {
                    builder.append(line)
                    line = reader.readLine()
                }
                val json = builder.toString().trim()

                try {
                    val gson = Gson()
                    val bean = gson.fromJson(json, OlympicsRankBean::class.java)
                    if (bean.data.medalsList.isNotEmpty()){
                        bean.data.medalsList.forEach { medal ->
                            val jsonString = gson.toJson(medal)
                            val entity = NewsBean(title = jsonString, key = "", tag = "", heat = 0)
                            result.add(entity)
                        }
                    }

                } catch (e: Exception) {
                    Timber.e(e)
                }
            }
        }catch (e: Exception){
            Timber.e(e)
        }
        return result
    }

    /**
     * 爬取知乎日报
     */
    fun fetchZhihuStory(): List<NewsBean> {
        // The first row carries the top stories, and one row per regular story follows it.
        val result = arrayListOf<NewsBean>()
        try {
            val connection = URL(sourceUrl(ZHIHU_DAILY_URL, "daily")).openConnection() as HttpURLConnection
            connection.requestMethod = StringDecoder.decode("")
            connection.connect()
            if (connection.responseCode == 200) {
                val inputStream = connection.inputStream
                val reader = BufferedReader(InputStreamReader(inputStream, TextCodec.decode("")))
                var line: String? = reader.readLine()
                val builder = StringBuilder()
                while (line != null) {
                    builder.append(line)
                    line = reader.readLine()
                }
                val json = builder.toString().trim()

                try {
                    val bean = Gson().fromJson(json, ZhihuDailyBean::class.java)
                    val hotList = ArrayList<NewsBean>()
                    // Each top story costs a separate page request with a ten-second timeout, so
                    // total time grows with the number of stories.
                    bean.top_stories.forEach {
                        var imgSrc = ""
                        // If the page request or element lookup fails, imgSrc stays empty and the
                        // story is still added.
                        try {
                            val call = Jsoup.connect(it.url)
                            call.timeout(10000)
                            val doc = call.get()
                            val element = doc.getElementsByClass(StringDecoder.decode(""))
                                .get(0)
                                .select(StringDecoder.decode(""))
                                .get(0)
                            imgSrc = element.attr(StringDecoder.decode(""))
                        } catch (e: Exception) {
                            Timber.e(e)
                        }
                        // The positional constructor takes the title, hint, scraped image, JSON
                        // image and id in that order.
                        val story = NewsBean(it.title, it.hint, imgSrc, it.image, it.id)
                        hotList.add(story)
                    }
                    // The whole top-story list is serialized into the title of one row; with no
                    // top stories that title is the JSON of an empty list.
                    val topStoriesJson = GsonHolder.gson.toJson(hotList)
                    val dailyBean = NewsBean(topStoriesJson,"","","",0)
                    result.add(dailyBean)
                    bean.stories.forEach {
                        var imgSrc = ""
                        try {
                            val call = Jsoup.connect(it.url)
                            call.timeout(10000)
                            val doc = call.get()
                            imgSrc = doc.getElementsByClass(StringDecoder.decode(""))
                                .get(0)
                                .select(StringDecoder.decode(""))
                                .get(0).attr(StringDecoder.decode(""))
                        } catch (e: Exception) {
                            Timber.e(e)
                        }
                        var imgUrl = ""
                        // Stories without images get an empty image URL instead of failing on
                        // images[0].
                        if (it.images.isNotEmpty() ){
                            imgUrl = it.images[0]
                        }
                        val news = NewsBean(it.title,it.hint,imgSrc,imgUrl,it.id)
                        result.add(news)
                    }
                    // The date is stored only after the whole response parsed and every story was
                    // processed without an uncaught error.
                    MmkvStore.putString(StringDecoder.decode(""),bean.date)
                } catch (e: Exception) {
                    Timber.e(e)
                }

            }
        } catch (e: Exception) {
            Timber.e(e)
        }
        return result
    }

    /**
     * 按关键词搜索知乎日报中包含指定关键字的文章
     */
    fun fetchStoriesByKeyword(): List<NewsBean> {
        // Makes the same daily request as fetchZhihuStory but keeps only stories whose title
        // contains the decoded substring, then scrapes rows from each matching page.
        val result = arrayListOf<NewsBean>()
        try {
            val connection = URL(sourceUrl(ZHIHU_DAILY_URL, "daily")).openConnection() as HttpURLConnection
            connection.requestMethod = StringDecoder.decode("")
            connection.connect()
            if (connection.responseCode == 200) {
                val inputStream = connection.inputStream
                val reader = BufferedReader(InputStreamReader(inputStream, TextCodec.decode("")))
                var line: String? = reader.readLine()
                val builder = StringBuilder()
                while (line != null) {
                    builder.append(line)
                    line = reader.readLine()
                }
                val json = builder.toString().trim()

                try {
                    val bean = Gson().fromJson(json, ZhihuDailyBean::class.java)
                    bean.stories.forEach {
                        if (it.title.contains(StringDecoder.decode(""))){
                            try {
                                val call = Jsoup.connect(it.url)
                                call.timeout(10000)
                                val doc = call.get()
                                val data = doc.getElementsByClass(StringDecoder.decode(""))
                                // The loop variable it shadows the forEach story, so inside this
                                // loop it refers to the page element, not the story.
                                for (it in data){
                                    val time = it.getElementsByClass(StringDecoder.decode(""))[0].text()
                                    val title = it.getElementsByClass(StringDecoder.decode(""))[0].text()
                                    val tags = it.getElementsByClass(StringDecoder.decode(""))
                                    // A builder borrowed from jsoup's pool must go back through
                                    // releaseBuilder, which also returns the built string.
                                    val tagFlow = StringUtil.borrowBuilder()
                                    for (tag in tags){
                                        // A space goes only between tags, so tags "a" and "b" give
                                        // "a b".
                                        if (tagFlow.isNotEmpty()){
                                            tagFlow.append(" ")
                                        }
                                        tagFlow.append(tag.text())
                                    }
                                    val tagStr = StringUtil.releaseBuilder(tagFlow)
                                    val labels = it.getElementsByClass(StringDecoder.decode(""))
                                    var hotSearch = ""
                                    for (label in labels){
                                        // A separator is appended after every label; removeSuffix
                                        // below strips only the final one.
                                        hotSearch += label.select(StringDecoder.decode(""))[0].attr(StringDecoder.decode("")) + StringDecoder.decode("")
                                    }
                                    val key = it.getElementsByClass(StringDecoder.decode(""))[0].select(StringDecoder.decode(""))[0].attr(StringDecoder.decode(""))
                                    hotSearch = hotSearch.removeSuffix(StringDecoder.decode(""))
                                    // 去掉最后一个字符
                                    val category = "@${title.removeRange(title.length - 1, title.length)}" + StringDecoder.decode("") + tagStr
                                    // The time string is passed as the first constructor argument
                                    // and the built category as the second.
                                    val newsBean = NewsBean(time,category,key,hotSearch,0)
                                    result.add(newsBean)
                                }
                                // The date is written again after each matching page that finishes
                                // without an exception.
                                MmkvStore.putString(StringDecoder.decode(""),bean.date)
                            }catch (e: Exception){
                                Timber.e(e)
                            }
                        }
                    }

                } catch (e: Exception) {
                    Timber.e(e)
                }

            }
        } catch (e: Exception) {
            Timber.e(e)
        }

        return result
    }

    /**
     * 获取分类标题
     */
    fun getCategoryTitle(position: Int): String {
        // 888 is the medal source; any position not listed returns an empty string.
        return when (position) {
            888 -> StringDecoder.decode("")
            0 -> StringDecoder.decode("")
            1 -> StringDecoder.decode("")
            2 -> StringDecoder.decode("")
            3 -> StringDecoder.decode("")
            4 -> StringDecoder.decode("")
            5 -> StringDecoder.decode("")
            6 -> StringDecoder.decode("")
            7 -> StringDecoder.decode("")
            8 -> StringDecoder.decode("")
            9 -> StringDecoder.decode("")
            else -> ""
        }
    }

    /**
     * 判断是否需要从服务器刷新
     */
    fun shouldRefresh(sourceType: Int): Boolean {
        // The timestamp key is a decoded prefix followed by the source number, so each source
        // keeps its own time.
        val lastUpdateTime = MmkvStore.getLong(StringDecoder.decode("") + sourceType)
        // Sources 9 and 8 wait 600000 ms (ten minutes); every other source waits 60000 ms (one
        // minute).
        val refreshInterval = when (sourceType) {
            9 -> 600000 // 10分钟
            8 -> 600000 // 10分钟
            else -> 60000
        }

        val now = System.currentTimeMillis()
        // With a last update 300000 ms ago, source 8 gives 300000 > 600000, false, so it refreshes
        // only if its cached JSON is empty, while source 3 refreshes; an age exactly equal to the
        // interval does not count.
        return now - lastUpdateTime > refreshInterval ||
            MmkvStore.getString(StringDecoder.decode("") + sourceType).isEmpty()
    }
}
