package app.feed.scrape

import app.crypto2.StringDecoder
import app.common.TextCodec
import app.common.utils.GsonHolder
import app.storage.MmkvStore
import com.google.gson.Gson
import com.orange.widget.master.module.news.bean.NewsBean
import com.orange.widget.master.module.news.bean.OlympicsRankBean
import com.orange.widget.master.module.news.bean.ZhihuDailyBean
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
     * 加载新闻 - 自动判断是否需要刷新
     */
    suspend fun loadNewsAsync(position: Int, forceRefresh: Boolean = false): List<NewsBean> = withContext(Dispatchers.IO) {
        // 检查是否需要从服务器加载
        val shouldRefresh = if (forceRefresh) {
            true
        } else {
            shouldRefresh(position)
        }

        if (shouldRefresh) {
            when (position) {
                9 -> fetchZhihuStory()
                10 -> fetchOlympicsMedals()
                else -> fetchFromEndpoint(getCategoryTitle(position))
            }
        } else {
            // 从本地缓存加载
            getCachedNews(position)
        }
    }

    /**
     * 获取缓存的新闻
     */
    fun getCachedNews(position: Int): List<NewsBean> {
        var list = ArrayList<NewsBean>()
        val json = MmkvStore.getString(StringDecoder.decode("") + position)
        if (json.isNotEmpty()) {
            try {
                list = Gson().fromJson(
                    json,
                    object : e.l.c.c.a<List<NewsBean>>() {}.b
                )
            } catch (e: Exception) {
                m.a.a.d.c(e)
            }
        }
        return list
    }

    /**
     * 从网页表格爬取新闻，第一行为表头，跳过
     */
    private fun fetchFromEndpoint(url: String): ArrayList<NewsBean> {
        val result = arrayListOf<NewsBean>()

        try {
            try {
                val call = j.s.d(url) as k.a.f.c
                call.e(10000)
                val res = call.d()

                val rows = res.R(StringDecoder.decode(""))[0].R(StringDecoder.decode(""))
                for (index in 1 until rows.size) {
                    val cells = rows[index].R(StringDecoder.decode(""))
                    try {
                        val nodes = cells[1].i()
                        val title = (nodes[1] as k.a.h.h_2).S()
                        val label = cells[2].S()
                        val link = if (label == StringDecoder.decode("")) {
                            nodes[1].e().g(StringDecoder.decode("")).removePrefix(StringDecoder.decode(""))
                        } else {
                            nodes[1].e().g(StringDecoder.decode("")).removePrefix(StringDecoder.decode(""))
                        }
                        val countText = if (nodes.size > 3) {
                            (nodes[3].i()[0] as k.a.h.o).E()
                        } else {
                            ""
                        }
                        val count = countText.toIntOrNull() ?: 0

                        result.add(
                            NewsBean(
                                title = title,
                                date = link,
                                url = label,
                                id = count
                            )
                        )
                    } catch (e: Exception) {
                        m.a.a.d.c(e)
                    }
                }
            } catch (e: Exception) {
                m.a.a.d.c(e)
            }
        } catch (e: Exception) {
            m.a.a.d.c(e)
        }

        return result
    }

    /**
     * 爬取赛事金牌排行榜
     */
    private fun fetchOlympicsMedals(): List<NewsBean> {
        val result = arrayListOf(
            NewsBean(title = "", date = "", url = "", id = 0) // 标题项
        )
        try {
            val url = URL(OLYMPICS_RANK_URL).openConnection() as HttpURLConnection
            url.requestMethod = StringDecoder.decode("")
            url.connect()
            if (url.responseCode == 200) {
                val inputStream = url.inputStream
                val reader = BufferedReader(InputStreamReader(inputStream, TextCodec.decode("")))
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
                            val entity = NewsBean(title = jsonString, date = "", url = "", id = 0)
                            result.add(entity)
                        }
                    }

                } catch (e: Exception) {
                    m.a.a.d.c(e)
                }
            }
        }catch (e: Exception){
            m.a.a.d.c(e)
        }
        return result
    }

    /**
     * 爬取知乎日报
     */
    fun fetchZhihuStory(): List<NewsBean> {
        val result = arrayListOf<NewsBean>()
        try {
            val url = URL(ZHIHU_DAILY_URL).openConnection() as HttpURLConnection
            url.requestMethod = StringDecoder.decode("")
            url.connect()
            if (url.responseCode == 200) {
                val inputStream = url.inputStream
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
                    bean.top_stories.forEach {
                        var imgSrc = ""
                        try {
                            val call = j.s.d(it.url) as k.a.f.c
                            call.e(10000)
                            val doc = call.d()
                            val element = doc.K(StringDecoder.decode(""))
                                .get(0)
                                .R(StringDecoder.decode(""))
                                .get(0)
                            imgSrc = element.c(StringDecoder.decode(""))
                        } catch (e: Exception) {
                            m.a.a.d.c(e)
                        }
                        val story = NewsBean(it.title, it.hint, imgSrc, it.image, it.id)
                        hotList.add(story)
                    }
                    val list = GsonHolder.getGson().toJson(hotList)
                    val dailyBean = NewsBean(list,"","","",0)
                    result.add(dailyBean)
                    bean.stories.forEach {
                        var imgSrc = ""
                        try {
                            val call = j.s.d(it.url) as k.a.f.c
                            call.e(10000)
                            val doc = call.d()
                            val download = doc.K(StringDecoder.decode(""))
                                .get(0)
                                .R(StringDecoder.decode(""))
                                .get(0).c(StringDecoder.decode(""))
                            imgSrc = download
                        } catch (e: Exception) {
                            m.a.a.d.c(e)
                        }
                        var imgUrl = ""
                        if (it.images.isNotEmpty() ){
                            imgUrl = it.images[0]
                        }
                        val news = NewsBean(it.title,it.hint,imgSrc,imgUrl,it.id)
                        result.add(news)
                    }
                    MmkvStore.putString(StringDecoder.decode(""),bean.date)
                } catch (e: Exception) {
                    m.a.a.d.c(e)
                }

            }
        } catch (e: Exception) {
            m.a.a.d.c(e)
        }
        return result
    }

    /**
     * 按关键词搜索知乎日报中包含指定关键字的文章
     */
    fun fetchStoriesByKeyword(): List<NewsBean> {
        val result = arrayListOf<NewsBean>()
        try {
            val url = URL(ZHIHU_DAILY_URL).openConnection() as HttpURLConnection
            url.requestMethod = StringDecoder.decode("")
            url.connect()
            if (url.responseCode == 200) {
                val inputStream = url.inputStream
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
                                val call = j.s.d(it.url) as k.a.f.c
                                call.e(10000)
                                val doc = call.d()
                                val data = doc.K(StringDecoder.decode(""))
                                for (it in data){
                                    val time = it.K(StringDecoder.decode(""))[0].S()
                                    val title = it.K(StringDecoder.decode(""))[0].S()
                                    val tags = it.K(StringDecoder.decode(""))
                                    val tagFlow = k.a.g.b.b()
                                    for (tag in tags){
                                        if (tagFlow.isNotEmpty()){
                                            tagFlow.append(" ")
                                        }
                                        tagFlow.append(tag.S())
                                    }
                                    val tagStr = k.a.g.b.g(tagFlow)
                                    val labels = it.K(StringDecoder.decode(""))
                                    var hotSearch = ""
                                    for (label in labels){
                                        hotSearch += label.R(StringDecoder.decode(""))[0].c(StringDecoder.decode("")) + StringDecoder.decode("")
                                    }
                                    val repository = it.K(StringDecoder.decode(""))[0].R(StringDecoder.decode(""))[0].c(StringDecoder.decode(""))
                                    hotSearch = hotSearch.removeSuffix(StringDecoder.decode(""))
                                    // 去掉最后一个字符
                                    val category = "@${title.removeRange(title.length - 1, title.length)}" + StringDecoder.decode("") + tagStr
                                    val newsBean = NewsBean(time,category,repository,hotSearch,0)
                                    result.add(newsBean)
                                }
                                MmkvStore.putString(StringDecoder.decode(""),bean.date)
                            }catch (e: Exception){
                                m.a.a.d.c(e)
                            }
                        }
                    }

                } catch (e: Exception) {
                    m.a.a.d.c(e)
                }

            }
        } catch (e: Exception) {
            m.a.a.d.c(e)
        }

        return result
    }

    /**
     * 获取分类标题
     */
    fun getCategoryTitle(position: Int): String {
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
    fun shouldRefresh(position: Int): Boolean {
        val lastUpdateTime = MmkvStore.getLong(StringDecoder.decode("") + position)
        val refreshInterval = when (position) {
            9 -> 600000 // 10分钟
            8 -> 600000 // 10分钟
            else -> 60000
        }

        val now = System.currentTimeMillis()
        return now - lastUpdateTime > refreshInterval ||
            MmkvStore.getString(StringDecoder.decode("") + position).isEmpty()
    }
}
