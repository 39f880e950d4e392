/*
 * Runs WeatherFullFetch for its city on Dispatchers.IO.
 */
package app.weather.city.listener

import com.orange.widget.master.module.weather.bean.WeatherFullData
import com.orange.widget.master.module.weather.city.bean.CityItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class WeatherServerFetch (private val item: CityItem) {


    /**
     * 从服务器获取天气数据
     * @return 天气数据对象或null
     */
    suspend fun fetchWeather(): WeatherFullData?{
        return withContext(Dispatchers.IO) {
            // Passing the withContext scope makes both async requests its children, so withContext
            // returns only after they finish.
            WeatherFullFetch(item).run(this)
        }
    }


}
