package app.setting

import app.net.ApiClient
import app.storage.MmkvStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * The app's remote settings (/getSetting2): fetched at most once an hour unless forced, kept in MMKV.
 */
object SettingRepository {

    private const val KEY_TIME = "setting_time"
    private const val KEY_LATE_VER = "setting_late_ver"
    private const val KEY_TEXT = "setting_text"
    private const val REFRESH_INTERVAL = 60 * 60 * 1000L

    private val api: SettingApi by lazy { ApiClient.createService(SettingApi::class.java) }

    /** Whether the settings are older than the refresh interval (or were never fetched). */
    fun shouldRefreshSetting(): Boolean =
        System.currentTimeMillis() - MmkvStore.getLong(KEY_TIME, 0L) > REFRESH_INTERVAL

    suspend fun updateSetting(force: Boolean) = withContext(Dispatchers.IO) {
        if (!force && !shouldRefreshSetting()) return@withContext
        // the attempt counts as a refresh, so a failing server doesn't reopen the splash over and over
        MmkvStore.putLong(KEY_TIME, System.currentTimeMillis())
        try {
            val setting = api.fetchSetting().await()
            MmkvStore.putInt(KEY_LATE_VER, setting.lateVer)
            MmkvStore.putString(KEY_TEXT, setting.text)
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    fun getSavedLateVer(): Int = MmkvStore.getInt(KEY_LATE_VER, 0)

    fun getSavedText(): String = MmkvStore.getString(KEY_TEXT, "")
}
