/*
 * Fetches a city's weather through a Retrofit client, maps the response into the app's
 * WeatherFullData model, caches it in MmkvStore and refreshes widgets that show that city.
 * getWeather returns the cached copy while its saved timestamp is under ten minutes old; otherwise
 * fetchFromServer calls the weather and rain endpoints, passes both responses to buildWeatherData,
 * then calls saveWeather and refreshCityWidgets in that order. The cache uses two keys per city
 * id, a JSON entry and a save-time entry, and loadWeather, saveWeather and isWeatherExpired must
 * build them the same way.
 */
package app.weather.city.listener

import com.google.gson.Gson
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import com.orange.widget.master.MainApplication
import com.orange.widget.master.module.weather.bean.AlarmData
import com.orange.widget.master.module.weather.bean.DayForecastData
import com.orange.widget.master.module.weather.bean.HourForecastData
import com.orange.widget.master.module.weather.bean.IndexData
import com.orange.widget.master.module.weather.bean.RainForecastData
import com.orange.widget.master.module.weather.bean.RainForecastResponse
import com.orange.widget.master.module.weather.bean.RainPercent
import com.orange.widget.master.module.weather.bean.RealTimeData
import com.orange.widget.master.module.weather.bean.WeatherFullData
import com.orange.widget.master.module.weather.bean.WeatherResponse
import com.orange.widget.master.module.weather.city.bean.CityItem
import com.orange.widget.weibo.R
import app.ui.dialog.AppWidgetUpdater
import app.common.utils.GsonHolder
import app.crypto2.StringDecoder
import app.net.QueryParamInterceptor
import app.storage.MmkvStore
import app.widget.catalog.WidgetCatalog
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import timber.log.Timber

/**
 * 天气数据仓库
 * 负责天气数据的获取与缓存
 * 
 * @property api 天气API接口实例
 */
object WeatherRepository {
    
    // 需要保留的生活指数类型
    private val LIVE_INDEX_KEY_1 = StringDecoder.decode("")
    /**
     * Together with the other LIVE_INDEX_KEY values, this forms the allow-list for life indexes in
     * buildWeatherData; only membership is tested, so their order has no effect.
     */
    private val LIVE_INDEX_KEY_2 = StringDecoder.decode("")
    private val LIVE_INDEX_KEY_3 = StringDecoder.decode("")
    private val LIVE_INDEX_KEY_4 = StringDecoder.decode("")
    private val LIVE_INDEX_KEY_5 = StringDecoder.decode("")
    private val LIVE_INDEX_KEY_6 = StringDecoder.decode("")
    private val LIVE_INDEX_KEY_7 = StringDecoder.decode("")
    private val LIVE_INDEX_KEY_8 = StringDecoder.decode("")
    private val LIVE_INDEX_KEY_9 = StringDecoder.decode("")
    

    /**
     * Gson converts the response bodies and CoroutineCallAdapterFactory lets the interface return
     * Deferred, which the callers must await. The logging interceptor is set to NONE, so it logs
     * nothing. The base URL falls back to the server_url resource when the decoded value is empty.
     */
    val api: WeatherApi = Retrofit.Builder()
        .client(
            OkHttpClient.Builder()
                .addInterceptor(HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.NONE })
                .addInterceptor(QueryParamInterceptor.instance)
                .build()
        )
        .baseUrl(StringDecoder.decode("").ifEmpty { MainApplication.getContext().getString(R.string.server_url) })
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(CoroutineCallAdapterFactory())
        .build().create(WeatherApi::class.java)
                     
    /**
     * 获取指定城市的天气数据
     * @param cityItem 城市信息
     * @return 天气数据，如果获取失败则返回null
     */
    suspend fun getWeather(cityItem: CityItem): WeatherFullData? {
        // withTimeout caps the cache check and the fetch at 10 seconds; if the limit is hit it
        // throws TimeoutCancellationException to the caller instead of returning null.
        return withTimeout(10000){
            withContext(Dispatchers.IO) {
                // 先尝试从缓存加载
                val cachedWeather = loadWeather(cityItem.cityId)
                    // 缓存存在且未超过10分钟时直接返回
                    if (cachedWeather != null && !isWeatherExpired(cityItem.cityId)) {
                        // A fresh cache hit returns without any network call, and the widgets are
                        // not refreshed.
                        return@withContext cachedWeather
                    }
                // 从服务器获取天气数据
               fetchFromServer(cityItem)
            }
        }

    }

    /**
     * 从服务器获取天气数据并解析、缓存
     */
    private suspend fun fetchFromServer(cityItem: CityItem):WeatherFullData? {
        return withTimeout(10000){
            withContext(Dispatchers.IO){
                // The weather call sits inside this try, so a network or parse failure ends in the
                // catch and returns null. The rain call is wrapped in its own runCatching, so a
                // rain failure only leaves the rain part null.
                try {
                    val cityId = cityItem.cityId
                    val bizId = StringDecoder.decode("")
                    val timestamp = StringDecoder.decode("")
                    val sign = StringDecoder.decode("")
                    
                    // 调用 API 获取天气数据
                    val response = api.getCityWeather(cityId, bizId, timestamp, sign).await()
                    // 调用 API 获取降雨数据（可选，失败时不带降雨数据）
                    val rainResponse = runCatching { api.getRainForecast("", "").await() }.getOrNull()

                    // 解析天气响应
                    if (response.code == 200) {
                        // 创建天气全部数据包
                        val weather = buildWeatherData(
                            cityItem,
                            response,
                            rainResponse
                        )

                        // Only a successfully built result is cached and pushed to widgets. The
                        // cache write happens before the widget refresh.
                        if (weather != null) {
                            // 保存到缓存
                            saveWeather(weather)
                            // 通知 Widget 更新
                            refreshCityWidgets(cityItem)
                        }
                        return@withContext weather
                    } else {
                        // A non-200 code returns null without touching the cache, so any older
                        // cached copy stays in place.
                        return@withContext null
                    }

                } catch (e: Exception) {
                    // Any other exception, such as an IO or conversion error from await, is logged
                    // and turned into null.
                    Timber.e(e)
                    return@withContext  null
                }
            }
        }
    }

    /**
     * 构建天气全部数据包
     * 将解析后的数据组合成 WeatherFullData 对象
     * 
     * @param cityItem 城市信息
     * @param response 天气API响应
     * @param rainResponse 降雨预报响应
     * @return 完整的天气数据对象，如果构建失败则返回null
     */
    fun buildWeatherData(
        cityItem: CityItem,
        response: WeatherResponse,
        rainResponse: RainForecastResponse?
    ): WeatherFullData? {
        // The code is checked here as well, so callers that pass a response directly still get
        // null for a non-200 reply.
        if (response.code != 200) {
            return null
        }
        
        // The whole mapping sits in one try, so an exception while reading any nested field, the
        // rain part included, makes the function return null.
        return try {
            // 更新城市信息
            cityItem.cityId = response.value.city.cityId.toString() // 城市ID
            // These assignments change the caller's CityItem in place, before any later step can
            // fail. saveWeather then keys the cache by this server-supplied id, which may differ
            // from the id that getWeather looked up.
            cityItem.city = response.value.city.tcname //城市名称
            cityItem.region = response.value.city.name // 地区名称

            // 解析 AQI（空气质量指数）
            val aqi = response.value.pm25.aqi
            
            // 解析 PM2.5（细颗粒物浓度）
            val pm25 = response.value.pm25.pm25
            
            // 名称匹配的概览项取其值（转小写并去掉后缀），多项匹配时以最后一项为准
            var overallValue = ""
            response.value.sunRisesDownOverall.correlationOveralls.forEach { overall ->
                if (overall.name.contains(StringDecoder.decode(""))) {
                    overallValue = overall.value.lowercase(Locale.getDefault()).removeSuffix(StringDecoder.decode(""))
                }
            }
            
            // 解析实时天气数据
            val realtimeData = response.value.realtime
            // The arguments are positional, so they must follow RealTimeData's constructor order.
            // Swapping two arguments of the same type would still compile.
            val real  = RealTimeData(
                realtimeData.temp,                                   // 温度
                realtimeData.tempDifference,                         // 温差
                realtimeData.sendibleTemp,                           // 体感温度
                realtimeData.weather,                                // 天气描述
                realtimeData.img,                                    // 图标代码
                response.value.sunRisesDownOverall.weatherDesc,      // 天气概述
                realtimeData.wd,                                     // 风向
                realtimeData.ws,                                     // 风力
                realtimeData.sun_rise_time,                          // 日出
                realtimeData.sun_down_time,                          // 日落
                aqi,                                                 // 空气质量指数
                pm25,                                                // pm2.5浓度
                realtimeData.sd,                                     // 湿度
                overallValue,                                        // 匹配的概览值
                realtimeData.time                                    // 更新时间
            )

            // 处理小时预报列表
            val hourly = ArrayList<HourForecastData>().apply {
                // The hours are copied in the server's order. An empty source list gives an empty
                // list, not null.
                response.value.weatherHourlys.forEach { weatherHourly ->
                    add(
                        HourForecastData(
                            hour = weatherHourly.hour,
                            temp = weatherHourly.temp,
                            weather = weatherHourly.weather,
                            weatherCode = weatherHourly.img
                        )
                    )
                }
            }

            // 处理天气预报列表
            val daily = ArrayList<DayForecastData>().apply {
                // The days keep the server's order, and each day carries separate day and night
                // icon codes.
                response.value.fullWeathers.forEach { dayWeather ->
                    add(
                        DayForecastData(
                            date = dayWeather.date,              // 日期
                            week = dayWeather.week,         // 星期
                            highTemp = dayWeather.temp_day_c,        // 白天气温
                            lowTemp = dayWeather.temp_night_c,       // 夜间气温
                            weather = dayWeather.weather,        // 天气类型
                            weatherCode = dayWeather.img,               // 图标代码
                            weatherNightCode = dayWeather.night_img,    // 夜间图标
                            aqi = dayWeather.aqi                 // 空气质量指数
                        )
                    )
                }
            }

            // 处理预警信息列表
            val alarmData = ArrayList<AlarmData>().apply {
                // removeSuffix changes a name only when it ends with the decoded suffix; other
                // names are kept unchanged.
                response.value.alarms.forEach { alarm ->
                    add(
                        AlarmData(
                            name = alarm.name.removeSuffix(StringDecoder.decode("")),
                            level = alarm.level,            // 预警等级
                            info = alarm.content,    // 预警描述
                            time = alarm.pub_time           // 发布时间
                        )
                    )
                }
            }

            // 处理生活指数
            val liveIndex = ArrayList<IndexData>().apply {
                // 定义生活指数类型列表
                val liveIndexKeys = listOf(
                    LIVE_INDEX_KEY_1, LIVE_INDEX_KEY_2, LIVE_INDEX_KEY_3,
                    LIVE_INDEX_KEY_4, LIVE_INDEX_KEY_5, LIVE_INDEX_KEY_6,
                    LIVE_INDEX_KEY_7, LIVE_INDEX_KEY_8, LIVE_INDEX_KEY_9
                )

                // The indexes are copied in server order, with no deduplication, so a repeated
                // allowed type appears twice.
                val indexList = response.value.indexes
                
                // 过滤出需要的生活指数项，并转换为 IndexData 对象
                for (realLife in indexList) {
                    // 检查当前生活指数项的类型是否在列表中
                    val liveIndexType = realLife.liveIndexType
                    // An index whose type is not one of the nine keys, or is null, is skipped.
                    // After this check liveIndexType is smart-cast to non-null for the
                    // constructor.
                    if (!liveIndexKeys.contains(liveIndexType) || liveIndexType == null) continue
                    val indexData = IndexData(
                        liveIndexType,     // 指数类型
                        realLife.name,     // 名称
                        realLife.level,    // 等级
                        realLife.content   // 建议
                    )
                    add(indexData) // 将生成的对象收集到列表中
                }
            }



            // A null rainResponse gives null rainForecasts. A non-null response is mapped without
            // checking its code, so a missing data.sfc path throws and fails the whole build.
            val rainData = rainResponse?.let { response ->
                // 将 API 返回的 Percent 列表映射为 App 内部的 RainPercent 列表
                val rain5MinuteData = response.value.data.sfc.percent.mapTo(ArrayList()) { percent ->
                    RainPercent(
                        desc = percent.desc,
                        percent = percent.percent
                    )
                }
                // The banner text and the list of mapped percentage entries make up the rain
                // forecast.
                RainForecastData(
                    response.value.data.sfc.banner,
                    rain5MinuteData
                )
            }


            // 组装完整天气数据
            val weatherData = WeatherFullData(
                cityItem = cityItem,
                realTime = real,
                hourForecasts = hourly,
                dayForecasts = daily,
                alarms = alarmData,
                indexes = liveIndex,
                rainForecasts = rainData
            )
            
            weatherData // 返回构建好的 weatherData 对象
        } catch (e: Exception) {
            // After a failure the caller's cityItem keeps the fields already copied from the
            // response.
            Timber.e(e)
            null
        }
    }

    /**
     * 检查缓存的天气数据是否过期
     * @param cityId 城市ID
     * @param maxAgeMs 最大缓存时间（毫秒），默认10分钟
     * @return true表示缓存已过期或不存在，false表示缓存有效
     */
    fun isWeatherExpired(cityId: String, maxAgeMs: Long = 10 * 60 * 1000L): Boolean {
        // Age is now minus the saved time. Saved at T, at T+9 minutes the age is 540000, which is
        // not over 600000, so the cache is still valid; at T+11 minutes the age is 660000, so it
        // has expired. A stored value of 0 reads as expired, and a saved time later than now gives
        // a negative age, which counts as valid.
        val timestamp = MmkvStore.getLong(StringDecoder.decode("") + cityId + StringDecoder.decode(""))
        return System.currentTimeMillis() - timestamp > maxAgeMs
    }

    /**
     * 从缓存加载天气数据
     * @param cityId 城市ID
     * @return 天气数据，如果不存在或解析失败则返回null
     */
    fun loadWeather(cityId: String): WeatherFullData? {
        // This key must match the one in saveWeather: the prefix plus the city id, with no suffix.
        val json = MmkvStore.getString(StringDecoder.decode("") + cityId)
        // An empty string skips parsing and returns null, which getWeather treats as a cache miss.
        return if (json.isNotEmpty()) {
            try {
                GsonHolder.gson.fromJson(json, WeatherFullData::class.java)
            } catch (e: Exception) {
                Timber.e(e)
                // Corrupt JSON is logged and treated as a miss, so the next call goes to the
                // server and overwrites it.
                null
            }
        } else null
    }
    
    /**
     * 保存天气数据到缓存
     * @param weatherData 要保存的天气数据
     */
    fun saveWeather(weatherData: WeatherFullData) {
        // 将天气数据转换为JSON并保存到MMKV缓存中
        val json = GsonHolder.gson.toJson(weatherData)
        // The JSON is written before the timestamp, so both keys exist once this returns. Both use
        // the city id that buildWeatherData set from the response.
        MmkvStore.putString(StringDecoder.decode("") + weatherData.cityItem.cityId, json)
        
        // 记录保存时间戳，用于判断缓存是否过期
        MmkvStore.putLong(StringDecoder.decode("") + weatherData.cityItem.cityId + StringDecoder.decode(""), System.currentTimeMillis())
    }

    /**
     * 刷新所有显示指定城市的小组件
     */
    fun refreshCityWidgets(cityItem: CityItem) {
        // Only the ids that WidgetCatalog.filterIdsByList returns for WidgetCatalog.basicIds are
        // checked.
        val widgetIds = WidgetCatalog.filterIdsByList(MainApplication.getContext(), WidgetCatalog.basicIds)
        
        for (appWidgetId in widgetIds) {
            // Each widget stores its own CityItem as JSON under a key built from the widget id.
            val json = MmkvStore.getString(StringDecoder.decode("") + appWidgetId, "")
            val gson = Gson()
            // A missing or unparseable entry gives null, and a null city never matches, so that
            // widget is skipped.
            val widgetCity = if (json.isNotEmpty()) try {
                gson.fromJson(
                    json,
                    CityItem::class.java
                )
            } catch (e: Exception) {
                Timber.e(e)
                null
            } else null
            
            // 找到显示该城市的widget，通过AppWidgetUpdater刷新它
            if (widgetCity?.cityId == cityItem.cityId) {
                // Cities are matched by cityId alone, so every widget showing this city is
                // refreshed, not just the first one.
                AppWidgetUpdater.refreshWidget(
                    MainApplication.getContext(),
                    appWidgetId
                )
            }
        }
    }

}
