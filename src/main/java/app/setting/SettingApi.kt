package app.setting

import com.orange.widget.master.module.setting.bean.SettingResponse
import kotlinx.coroutines.Deferred
import retrofit2.http.GET

/**
 * Retrofit registry — endpoint to fetch setting.
 */
interface SettingApi {
    @GET("/getSetting2")
    fun fetchSetting(): Deferred<SettingResponse>
}
