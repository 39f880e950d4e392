/*
 * Fetches weather for one CityItem, builds a WeatherFullData from the responses, caches it and
 * refreshes that city's widgets. A location city sends its coordinates and address fields and
 * fetches a rain forecast in parallel; any other city sends only its cityId. Each request carries
 * a value made by ApiClient.joinAndHash over a parameter list. Any exception is logged and gives
 * null.
 */
package app.weather.city.listener

import app.crypto2.StringDecoder
import app.net.ApiClient
import com.orange.widget.master.module.weather.bean.WeatherFullData
import com.orange.widget.master.module.weather.city.bean.CityItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import timber.log.Timber

class WeatherFullFetch (private val item: CityItem) {


    /**
     * 从服务器获取完整天气数据
     * @param scope 协程作用域
     * @return 天气数据对象或null
     */
    suspend fun run(scope: CoroutineScope): WeatherFullData? {
        // Read once so the timestamp sent as an argument equals the one inside the signed list.
        val currentTime = System.currentTimeMillis()

        return try {
            val weatherData = if (item.isLocationCity) {
                // 定位城市：使用位置API
                val signParams = arrayListOf(
                    item.lat,             //纬度
                    item.lon,             //经度
                    item.country,         //国家
                    item.province,        //省份
                    item.city,            //城市
                    item.region,          //区县
                    item.street,          //街道
                    StringDecoder.decode(""),
                    currentTime.toString(),  //当前时间
                    StringDecoder.decode("")
                )
                // The signed list repeats the request arguments in the same order, plus one
                // trailing decoded string, so changing either means changing both.
                val weatherDeferred = scope.async {
                    WeatherRepository.api.getWeatherByLocation(
                        item.lat,
                        item.lon,
                        item.country,
                        item.province,
                        item.city,
                        item.region,
                        item.street,
                        StringDecoder.decode(""),
                        currentTime.toString(),
                        ApiClient.joinAndHash(
                            signParams
                        )
                    )
                }
                // Started before anything is awaited, so both requests run concurrently in the
                // caller's scope.
                val rainForecastDeferred = scope.async {
                    WeatherRepository.api.getRainForecast(
                        item.lat,
                        item.lon)
                }

                // 等待所有请求完成
                val weatherResponse = weatherDeferred.await()
                val rainResponse = rainForecastDeferred.await()

                // 处理数据
                val weather = weatherResponse.await()
                // Only the rain result's await is wrapped: a failed rain forecast gives null rain,
                // while a failed weather call reaches the catch below.
                val rain = runCatching { rainResponse.await() }.getOrNull()
                WeatherRepository.buildWeatherData(
                    item,
                    weather,
                    rain
                )

            } else {
                // 普通城市：使用城市ID API
                val signParams = arrayListOf(
                    item.cityId,          //城市id
                    StringDecoder.decode(""),
                    currentTime.toString(),  //当前时间
                    StringDecoder.decode("")
                )
                // No rain request on this path, so buildWeatherData gets null rain.
                val weatherResponse = WeatherRepository.api.getCityWeather(
                    item.cityId,
                    StringDecoder.decode(""),
                    currentTime.toString(),
                    ApiClient.joinAndHash(
                        signParams
                    )
                )
                val weather = weatherResponse.await()
                WeatherRepository.buildWeatherData(
                    item,
                    weather,
                    null
                )


            }

            // 保存缓存并返回数据
            weatherData?.let {
                // Reached only when buildWeatherData returns non-null; the cache is saved before
                // this item's widgets are refreshed.
                WeatherRepository.saveWeather(it)
                WeatherRepository.refreshCityWidgets(item)
            }
            weatherData

        } catch (e: Exception) {
            // CancellationException is an Exception, so a cancelled fetch also ends here and
            // returns null.
            Timber.e(e)
            null
        }
    }
}
