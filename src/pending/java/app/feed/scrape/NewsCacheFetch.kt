package app.feed.scrape

import app.common.TextCodec
import app.crypto2.StringDecoder
import app.storage.MmkvStore
import com.google.gson.Gson
import com.orange.widget.master.module.news.bean.BilibiliHotResponse
import com.orange.widget.master.module.news.bean.DouYinHotNewsResponse
import com.orange.widget.master.module.news.bean.NewsBean
import com.orange.widget.master.module.news.bean.TouTiaoResponse
import j.s
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import k.a.f.c
import org.json.JSONObject

/**
 * 新闻数据获取器 — 从各来源拉取热搜列表
 */
class NewsCacheFetch(private val sourceType: Int, private val forceRefresh: Boolean) {

    suspend fun fetch(): ArrayList<NewsBean> {
        val results = ArrayList<NewsBean>()
        val repo: NewsRepository = NewsRepository
        // 缓存未过期且不强制刷新时优先使用缓存
        val cached: Collection<NewsBean> =
            if (!repo.shouldRefresh(sourceType) && !forceRefresh) repo.getCachedNews(sourceType)
            else ArrayList()
        if (cached.isNotEmpty()) { results.addAll(cached); return results }
        val hotList: Collection<NewsBean>? = when (sourceType) {
            0 -> repo.fetchHtmlNews(StringDecoder.decode(""))
            1 -> repo.fetchHtmlNews(StringDecoder.decode(""))
            2 -> {
                val list = ArrayList<NewsBean>()
                try {
                    val resp = URL(NewsRepository.rankCacheKey).openConnection() as HttpURLConnection
                    resp.requestMethod = StringDecoder.decode(""); resp.connect()
                    if (resp.responseCode == HttpURLConnection.HTTP_OK) {
                        val br = BufferedReader(InputStreamReader(resp.inputStream, TextCodec.decode("")))
                        val sb = StringBuilder(); var ln = br.readLine()
                        while (ln != null) { sb.append(ln); ln = br.readLine() }
                        val json = sb.toString().trim()
                        try { val r = Gson().fromJson(json, BilibiliHotResponse::class.java)
                            if (r.code == 0 && r.data.isNotEmpty()) {
                                for (item in r.data[0].data.list)
                                    list.add(NewsBean(item.show_name, group_id = item.keyword))
                            }
                        } catch (e: Exception) { m.a.a.d.c(e) }
                    }
                } catch (e: Exception) { m.a.a.d.c(e) }; list
            }
            3 -> {
                val list = ArrayList<NewsBean>()
                try {
                    val resp = s.d(NewsRepository.dailyCacheKey) as c
                    resp.e(10000)
                    for (el in (resp.d().K(StringDecoder.decode("")))) {
                        try { val obj = el.K(StringDecoder.decode(""))[0]
                            list.add(NewsBean(obj.S(), el.K(StringDecoder.decode(""))[0].S()))
                        } catch (e: Exception) { m.a.a.d.c(e) }
                    }
                } catch (e: Exception) { m.a.a.d.c(e) }; list
            }
            4 -> {
                val list = ArrayList<NewsBean>()
                try {
                    val resp = s.d(NewsRepository.dailyTopStoriesKey) as c
                    // 在请求对象上设置请求头
                    (resp.a_4 as c.b).f(StringDecoder.decode(""), StringDecoder.decode(""))
                    resp.e(10000)
                    for (el in resp.d().K(StringDecoder.decode(""))) {
                        val title = el.K(StringDecoder.decode(""))[0].S()
                        val hot = el.K(StringDecoder.decode(""))[0].S()
                        val label = el.K(StringDecoder.decode(""))[0].S()
                        list.add(NewsBean(title, label = label, hot_value = hot.toIntOrNull() ?: 0))
                    }
                } catch (e: Exception) { m.a.a.d.c(e) }; list
            }
            5 -> {
                val list = ArrayList<NewsBean>()
                try {
                    val resp = URL(NewsRepository.categoryKey).openConnection() as HttpURLConnection
                    resp.requestMethod = StringDecoder.decode(""); resp.connect()
                    if (resp.responseCode == HttpURLConnection.HTTP_OK) {
                        val br = BufferedReader(InputStreamReader(resp.inputStream, TextCodec.decode("")))
                        val sb = StringBuilder(); var ln = br.readLine()
                        while (ln != null) { sb.append(ln); ln = br.readLine() }
                        val json = sb.toString().trim()
                        try { val r = Gson().fromJson(json, DouYinHotNewsResponse::class.java)
                            for (item in r.data.word_list)
                                list.add(NewsBean(item.word, group_id = item.group_id, hot_value = item.hot_value))
                        } catch (e: Exception) { m.a.a.d.c(e) }
                    }
                } catch (e: Exception) { m.a.a.d.c(e) }; list
            }
            6 -> {
                val list = ArrayList<NewsBean>()
                try {
                    val resp = URL(NewsRepository.refreshKey).openConnection() as HttpURLConnection
                    resp.requestMethod = StringDecoder.decode(""); resp.connect()
                    if (resp.responseCode == HttpURLConnection.HTTP_OK) {
                        val br = BufferedReader(InputStreamReader(resp.inputStream, TextCodec.decode("")))
                        val sb = StringBuilder(); var ln = br.readLine()
                        while (ln != null) { sb.append(ln); ln = br.readLine() }
                        val json = sb.toString().trim()
                        try { val r = Gson().fromJson(json, TouTiaoResponse::class.java)
                            if (r.status == StringDecoder.decode(""))
                                for (item in r.data)
                                    list.add(NewsBean(item.title, hot_value = item.hotValue.toInt(),
                                        group_id = item.clusterId,
                                        label = when (item.label) {
                                            StringDecoder.decode("") -> StringDecoder.decode("")
                                            StringDecoder.decode("") -> StringDecoder.decode("")
                                            else -> ""
                                        }))
                        } catch (e: Exception) { m.a.a.d.c(e) }
                    }
                } catch (e: Exception) { m.a.a.d.c(e) }; list
            }
            7 -> {
                val list = ArrayList<NewsBean>()
                try {
                    val resp = s.d(NewsRepository.dailyStoriesKey) as c
                    resp.e(10000)
                    var raw = resp.d().M()
                    // 从页面源码中截取内嵌的 JSON 数据
                    raw = raw.split(StringDecoder.decode(""))[1].split(StringDecoder.decode(""))[0]
                    raw = raw.split(StringDecoder.decode(""))[1]
                    val root = JSONObject(raw).getJSONObject(StringDecoder.decode("")).getJSONObject(StringDecoder.decode(""))
                    val arr = root.getJSONArray(StringDecoder.decode(""))
                    if (arr.length() > 0) for (i in 0 until arr.length()) {
                        val ent = arr.getJSONObject(i).getJSONObject(StringDecoder.decode(""))
                        list.add(NewsBean(ent.getJSONObject(StringDecoder.decode("")).getString(StringDecoder.decode("")),
                            ent.getJSONObject(StringDecoder.decode("")).getString(StringDecoder.decode("")).replace(StringDecoder.decode(""), ""),
                            ent.getJSONObject(StringDecoder.decode("")).getString(StringDecoder.decode(""))))
                    }
                } catch (e: Exception) { m.a.a.d.c(e) }; list
            }
            8 -> repo.fetchZhihuDaily()
            9 -> repo.fetchStoriesByKeyword()
            888 -> repo.fetchOlympicsMedals()
            else -> null
        }
        // 拉取成功后写入缓存及缓存时间
        if (!hotList.isNullOrEmpty()) {
            MmkvStore.putString(StringDecoder.decode("") + sourceType, Gson().toJson(hotList))
            MmkvStore.putLong(StringDecoder.decode("") + sourceType, System.currentTimeMillis())
            results.addAll(hotList)
        }
        return results
    }
}
