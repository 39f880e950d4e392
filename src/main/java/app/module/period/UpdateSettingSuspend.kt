/*
 * Refreshes settings through SettingRepository, then initializes the SDK on the main thread, all
 * inside a ten-second timeout. AdFlags.exposed records whether initialization succeeded.
 */
package app.module.period

import ads.banner.AdFlags
import app.crypto2.StringDecoder
import app.setting.SettingRepository
import com.orange.widget.master.MainApplication
import com.zh.pocket.PocketSdk
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import timber.log.Timber

object UpdateSettingSuspend {

    /**
     * 刷新配置
     */
    suspend fun run() {
        // If the work runs past 10000 ms, withTimeout cancels it and throws
        // TimeoutCancellationException to the caller.
        withTimeout(10 * 1000L) {
            SettingRepository.updateSetting(false)
            withContext(Dispatchers.Main) {
                val context = MainApplication.getInstance()
                // Any exception from initialization sets exposed to false, and PhotoWidgetConfig
                // checks this flag before it loads a banner.
                AdFlags.exposed = try {
                    PocketSdk.initSDK(
                        context.applicationContext,
                        StringDecoder.decode(""),
                        StringDecoder.decode("")
                    )
                    true
                } catch (e: Exception) {
                    Timber.e(e)
                    false
                }
            }

        }
    }

}
