/*
 * Refreshes one city's weather under a 12 s cap. It fetches from the server only when the
 * repository reports the cached weather expired, then renders the result on the main thread. The
 * pull-to-refresh spinner is stopped on each path that does not throw, and exceptions are caught,
 * logged and shown as a toast.
 */
package app.weather.city.listener.wrapper

import app.common.ViewUtils
import app.crypto2.StringDecoder
import app.weather.city.listener.WeatherRepository
import app.weather.city.listener.WeatherServerFetch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull
import timber.log.Timber

class GetWeatherCoroutine(private val fragment: WeatherDetailFragment) {

    /**
     * The inner 10 s fetch limit is shorter than this cap, so a slow fetch usually ends as null
     * rather than throwing here.
     */
    suspend fun invokeSuspend() = withTimeout(12000) {
        try {
            when {
                WeatherRepository.isWeatherExpired(fragment.pageData.city.cityId) -> {
                    // Any null result, including one from a fetch over 10 s, stops the spinner and
                    // returns without rendering.
                    val data = withTimeoutOrNull(10000) {
                        WeatherServerFetch(fragment.pageData.city).fetchWeather()
                    } ?: return@withTimeout fragment.binding!!.refreshLayout.refreshComplete()

                    // Rendering and the spinner stop switch to the main dispatcher.
                    withContext(Dispatchers.Main) {
                        fragment.renderWeather(data)
                        fragment.binding!!.refreshLayout.refreshComplete()
                    }

                }
                else -> {
                    fragment.binding!!.refreshLayout.refreshComplete()
                }
            }
        } catch (e: Exception) {
            // With a null activity no toast is shown, but the error is still logged.
            fragment.activity?.apply {
                ViewUtils.showToast(this, StringDecoder.decode(""))
            }
            Timber.e(e)
        }
    }
}
