package app.weather.city.listener

import com.orange.widget.master.module.weather.bean.RainForecastResponse
import com.orange.widget.master.module.weather.bean.WeatherResponse
import kotlinx.coroutines.Deferred
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * 天气接口定义
 */
interface WeatherApi {

    /**
     * 通过城市ID获取天气信息
     * @param cityId 城市ID
     * @param bizId 业务ID
     * @param timestamp 时间戳
     * @param sign 签名验证
     */
    @GET("v9/weather/city")
    fun getCityWeather(
        @Query(value = "cityId") cityId: String,
        @Query(value = "bizId") bizId: String,
        @Query(value = "timestamp") timestamp: String,
        @Query(value = "sign") sign: String
    ): Deferred<WeatherResponse>

    /**
     * 通过经纬度及地址获取天气信息
     * @param lat 纬度
     * @param lon 经度
     * @param country 国家
     * @param province 省份
     * @param city 城市
     * @param region 区域
     * @param street 街道
     * @param bizId 业务ID
     * @param timestamp 时间戳
     * @param sign 签名验证
     */
    @GET("v9/weather/citylbs")
    fun getWeatherByLocation(
        @Query(value = "lat") lat: String,
        @Query(value = "lon") lon: String,
        @Query(value = "country") country: String,
        @Query(value = "province") province: String,
        @Query(value = "city") city: String,
        @Query(value = "region") region: String,
        @Query(value = "street") street: String,
        @Query(value = "bizId") bizId: String,
        @Query(value = "timestamp") timestamp: String,
        @Query(value = "sign") sign: String
    ): Deferred<WeatherResponse>

    /**
     * 获取降雨预报
     * @param lat 纬度
     * @param lon 经度
     */
    @GET("huafeng/nowcasting")
    fun getRainForecast(
        @Query(value = "lat") lat: String,
        @Query(value = "lon") lon: String
    ): Deferred<RainForecastResponse>

}
