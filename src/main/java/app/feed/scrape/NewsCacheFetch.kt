/*
 * Fetches a hot-news list for one numbered source, serving a stored copy when the repository says
 * it is still fresh and otherwise pulling from the network. `fetch` either returns the cached list
 * unchanged, or picks a branch by `sourceType`. A branch may call a `NewsRepository` helper, read
 * a JSON endpoint over `HttpURLConnection`, or scrape a page with Jsoup. Any non-empty result is
 * written to `MmkvStore` with a timestamp, keyed per source, so a later call can reuse it.
 * Failures are logged through Timber and show up as an empty or shorter list, never as a thrown
 * exception.
 */
package app.feed.scrape

import app.common.TextCodec
import app.crypto2.StringDecoder
import app.storage.MmkvStore
import com.google.gson.Gson
import com.orange.widget.master.module.news.bean.BilibiliHotResponse
import com.orange.widget.master.module.news.bean.DouYinHotNewsResponse
import com.orange.widget.master.module.news.bean.NewsBean
import com.orange.widget.master.module.news.bean.TouTiaoResponse
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import org.jsoup.Jsoup
import timber.log.Timber
import org.json.JSONObject

/**
 * 新闻数据获取器 — 从各来源拉取热搜列表
 */
class NewsCacheFetch(private val sourceType: Int, private val forceRefresh: Boolean) {

    /**
     * Returns a new list on every call, never null; it is empty when the cache is empty and the
     * source yields nothing or is unknown.
     */
    suspend fun fetch(): ArrayList<NewsBean> {
        val results = ArrayList<NewsBean>()
        val repo: NewsRepository = NewsRepository
        // 缓存未过期且不强制刷新时优先使用缓存
        val cached: Collection<NewsBean> =
            if (!repo.shouldRefresh(sourceType) && !forceRefresh) repo.getCachedNews(sourceType)
            else ArrayList()
        // A non-empty cached list short-circuits the network entirely, and the stored timestamp is
        // left untouched.
        if (cached.isNotEmpty()) { results.addAll(cached); return results }
        // An unmatched `sourceType` gives null, which skips the cache write and returns an empty
        // list.
        val hotList: Collection<NewsBean>? = when (sourceType) {
            0 -> repo.fetchFromEndpoint(repo.sourceUrl(StringDecoder.decode(""), "0"))
            1 -> repo.fetchFromEndpoint(repo.sourceUrl(StringDecoder.decode(""), "1"))
            2 -> {
                val list = ArrayList<NewsBean>()
                try {
                    // Only an HTTP 200 body is parsed; any other status leaves the list empty.
                    // `readLine` drops line breaks, so the body is joined into one string, which a
                    // JSON parser accepts.
                    val connection = URL(repo.sourceUrl(NewsRepository.ENDPOINT, "2")).openConnection() as HttpURLConnection
                    connection.requestMethod = StringDecoder.decode(""); connection.connect()
                    if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                        val br = BufferedReader(InputStreamReader(connection.inputStream, TextCodec.decode("")))
                        val sb = StringBuilder(); var ln = br.readLine()
                        while (ln != null) { sb.append(ln); ln = br.readLine() }
                        val json = sb.toString().trim()
                        // This separate catch covers parsing, so a malformed body is logged here
                        // while connection errors go to the outer catch.
                        try { val response = Gson().fromJson(json, BilibiliHotResponse::class.java)
                            // A nonzero code or empty data yields an empty list, and only the
                            // first element of `data` is read.
                            if (response.code == 0 && response.data.isNotEmpty()) {
                                for (item in response.data[0].data.list)
                                    list.add(NewsBean(item.show_name, key = item.keyword))
                            }
                        } catch (e: Exception) { Timber.e(e) }
                    }
                } catch (e: Exception) { Timber.e(e) }; list
            }
            3 -> {
                val list = ArrayList<NewsBean>()
                try {
                    // The timeout is in milliseconds, so 10000 allows ten seconds for the
                    // connection and read.
                    val connection = Jsoup.connect(repo.sourceUrl(NewsRepository.NEWS_URL, "3"))
                    connection.timeout(10000)
                    for (el in (connection.get().getElementsByClass(StringDecoder.decode("")))) {
                        // Each element has its own catch, so an element missing a child class
                        // throws on `[0]` and is skipped while the rest are kept.
                        try { val titleEl = el.getElementsByClass(StringDecoder.decode(""))[0]
                            list.add(NewsBean(titleEl.text(), el.getElementsByClass(StringDecoder.decode(""))[0].text()))
                        } catch (e: Exception) { Timber.e(e) }
                    }
                } catch (e: Exception) { Timber.e(e) }; list
            }
            4 -> {
                val list = ArrayList<NewsBean>()
                try {
                    val connection = Jsoup.connect(repo.sourceUrl(NewsRepository.NEWS_PAGE_URL, "4"))
                    // 在请求对象上设置请求头
                    connection.request().header(StringDecoder.decode(""), StringDecoder.decode(""))
                    connection.timeout(10000)
                    // With no per-element catch, one malformed element ends the loop, keeping the
                    // items added before it.
                    for (el in connection.get().getElementsByClass(StringDecoder.decode(""))) {
                        val title = el.getElementsByClass(StringDecoder.decode(""))[0].text()
                        val hot = el.getElementsByClass(StringDecoder.decode(""))[0].text()
                        val label = el.getElementsByClass(StringDecoder.decode(""))[0].text()
                        // A non-numeric heat text falls back to 0, so "12345" gives 12345 while
                        // text with any non-digit gives 0.
                        list.add(NewsBean(title, tag = label, heat = hot.toIntOrNull() ?: 0))
                    }
                } catch (e: Exception) { Timber.e(e) }; list
            }
            5 -> {
                val list = ArrayList<NewsBean>()
                try {
                    val connection = URL(repo.sourceUrl(NewsRepository.NEWS_LIST_URL, "5")).openConnection() as HttpURLConnection
                    connection.requestMethod = StringDecoder.decode(""); connection.connect()
                    if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                        val br = BufferedReader(InputStreamReader(connection.inputStream, TextCodec.decode("")))
                        val sb = StringBuilder(); var ln = br.readLine()
                        while (ln != null) { sb.append(ln); ln = br.readLine() }
                        val json = sb.toString().trim()
                        try { val response = Gson().fromJson(json, DouYinHotNewsResponse::class.java)
                            // Any exception in this loop ends it at that item, and earlier items
                            // stay in the list because the list lives outside the try.
                            for (item in response.data.word_list)
                                list.add(NewsBean(item.word, key = item.group_id, heat = item.hot_value))
                        } catch (e: Exception) { Timber.e(e) }
                    }
                } catch (e: Exception) { Timber.e(e) }; list
            }
            6 -> {
                val list = ArrayList<NewsBean>()
                try {
                    val connection = URL(repo.sourceUrl(NewsRepository.NEWS_SEARCH_URL, "6")).openConnection() as HttpURLConnection
                    connection.requestMethod = StringDecoder.decode(""); connection.connect()
                    if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                        val br = BufferedReader(InputStreamReader(connection.inputStream, TextCodec.decode("")))
                        val sb = StringBuilder(); var ln = br.readLine()
                        while (ln != null) { sb.append(ln); ln = br.readLine() }
                        val json = sb.toString().trim()
                        try { val response = Gson().fromJson(json, TouTiaoResponse::class.java)
                            // Entries are added only when the status equals the decoded value;
                            // otherwise the list stays empty.
                            if (response.status == StringDecoder.decode(""))
                                for (item in response.data)
                                    list.add(NewsBean(item.title, heat = item.hotValue.toInt(),
                                        key = item.clusterId,
                                        tag = when (item.label) {
                                            StringDecoder.decode("") -> StringDecoder.decode("")
                                            StringDecoder.decode("") -> StringDecoder.decode("")
                                            else -> ""
                                        }))
                        } catch (e: Exception) { Timber.e(e) }
                    }
                } catch (e: Exception) { Timber.e(e) }; list
            }
            7 -> {
                val list = ArrayList<NewsBean>()
                try {
                    val connection = Jsoup.connect(repo.sourceUrl(StringDecoder.decode(""), "7"))
                    connection.timeout(10000)
                    // The page is read as raw HTML because the data sits in an embedded JSON
                    // block, not in markup.
                    var raw = connection.get().html()
                    // 从页面源码中截取内嵌的 JSON 数据
                    raw = raw.split(StringDecoder.decode(""))[1].split(StringDecoder.decode(""))[0]
                    raw = raw.split(StringDecoder.decode(""))[1]
                    val root = JSONObject(raw).getJSONObject(StringDecoder.decode("")).getJSONObject(StringDecoder.decode(""))
                    val arr = root.getJSONArray(StringDecoder.decode(""))
                    // Each array entry supplies a title and two more strings from nested objects,
                    // and the second string has a decoded substring removed.
                    if (arr.length() > 0) for (i in 0 until arr.length()) {
                        val entry = arr.getJSONObject(i).getJSONObject(StringDecoder.decode(""))
                        list.add(NewsBean(entry.getJSONObject(StringDecoder.decode("")).getString(StringDecoder.decode("")),
                            entry.getJSONObject(StringDecoder.decode("")).getString(StringDecoder.decode("")).replace(StringDecoder.decode(""), ""),
                            entry.getJSONObject(StringDecoder.decode("")).getString(StringDecoder.decode(""))))
                    }
                } catch (e: Exception) { Timber.e(e) }; list
            }
            // Sources 8, 9 and 888 are delegated whole to the repository.
            8 -> repo.fetchZhihuStory()
            9 -> repo.fetchStoriesByKeyword()
            888 -> repo.fetchOlympicsMedals()
            else -> null
        }
        // 拉取成功后写入缓存及缓存时间
        if (!hotList.isNullOrEmpty()) {
            // The key is a fixed prefix plus the source number, so each source keeps its own
            // entry. The timestamp is stored under a parallel key after the list.
            MmkvStore.putString(StringDecoder.decode("") + sourceType, Gson().toJson(hotList))
            MmkvStore.putLong(StringDecoder.decode("") + sourceType, System.currentTimeMillis())
            results.addAll(hotList)
        }
        return results
    }
}
