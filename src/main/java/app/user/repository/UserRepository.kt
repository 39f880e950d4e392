/*
 * Runs UserApi calls on Dispatchers.IO and copies the login state into MmkvStore, so the
 * synchronous getters read what login and getInfo last wrote. The network functions log any
 * failure and return a fallback value instead of throwing.
 */
package app.user.repository

import app.crypto2.StringDecoder
import app.log.ErrorLogger as ExceptionLogger
import app.net.ApiClient
import app.storage.MmkvStore
import com.orange.widget.master.module.user.bean.OrderResponse
import com.orange.widget.master.module.user.bean.VipSettingResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object UserRepository {

    private val api: UserApi = ApiClient.createService(UserApi::class.java)

    suspend fun login(phone: String, smsCode: String) = withContext(Dispatchers.IO) {
        try {
            api.login(phone, smsCode).await().let {
                // A login counts only with code 0 or 1 and a non-empty token. Otherwise nothing is
                // stored, and a decoded message is returned in place of the server's msg.
                if ((it.code == 0 || it.code == 1) && it.token.isNotEmpty()) {
                    MmkvStore.putString(StringDecoder.decode(""), phone)
                    MmkvStore.putString(StringDecoder.decode(""), it.token)
                    MmkvStore.putBoolean(StringDecoder.decode(""), true)
                    MmkvStore.putBoolean(StringDecoder.decode(""), it.vip)
                    MmkvStore.putString(StringDecoder.decode(""), it.expire)
                    it.msg
                } else {
                    StringDecoder.decode("")
                }
            }
        } catch (e: Exception) {
            ExceptionLogger.log(e)
            StringDecoder.decode("")
        }
    }

    suspend fun getInfo(phone: String, token: String, force: Boolean) = withContext(Dispatchers.IO) {
        // Skip the refresh if the info was fetched within the last hour
        if (!force && System.currentTimeMillis() - MmkvStore.getLong(StringDecoder.decode("")) < 60 * 60 * 1000L) {
            return@withContext true
        }
        try {
            api.getInfo(phone, token).await().let {
                if (it.code == 1) {
                    MmkvStore.putBoolean(StringDecoder.decode(""), true)
                    MmkvStore.putString(StringDecoder.decode(""), it.token)
                    MmkvStore.putString(StringDecoder.decode(""), it.expire)
                    MmkvStore.putBoolean(StringDecoder.decode(""), it.vip)
                    // Storing the fetch time here is what turns on the one-hour skip above. Failed
                    // calls leave it unchanged, so the next call tries again.
                    MmkvStore.putLong(StringDecoder.decode(""), System.currentTimeMillis())
                    true
                } else {
                    false
                }
            }
        } catch (e: Exception) {
            ExceptionLogger.log(e)
            false
        }
    }

    suspend fun order(phone: String, token: String, type: String) = withContext(Dispatchers.IO) {
        try {
            api.getOrder(phone, token, type).await()
        } catch (e: Exception) {
            ExceptionLogger.log(e)
            // Built here with code -99, so callers get an OrderResponse to check rather than an
            // exception.
            OrderResponse(-99, StringDecoder.decode(""), "")
        }
    }

    suspend fun getVipSetting() = withContext(Dispatchers.IO) {
        try {
            api.getVipSetting().await()
        } catch (e: Exception) {
            ExceptionLogger.log(e)
            VipSettingResponse()
        }
    }

    /**
     * Writes empty strings, false flags and a zero timestamp over the values that login and
     * getInfo store.
     */
    fun logout() {
        MmkvStore.putString(StringDecoder.decode(""), "")
        MmkvStore.putString(StringDecoder.decode(""), "")
        MmkvStore.putBoolean(StringDecoder.decode(""), false)
        MmkvStore.putBoolean(StringDecoder.decode(""), false)
        MmkvStore.putString(StringDecoder.decode(""), StringDecoder.decode(""))
        MmkvStore.putLong(StringDecoder.decode(""), 0L)
    }

    fun getToken(): String = MmkvStore.getString(StringDecoder.decode(""))

    fun isLoggedIn(): Boolean = MmkvStore.getBoolean(StringDecoder.decode(""), false)

    /**
     * Needs the login flag as well as the VIP flag, so a stored VIP value counts only while logged
     * in.
     */
    fun isVip(): Boolean = isLoggedIn() && MmkvStore.getBoolean(StringDecoder.decode(""), false)
}
