/*
 * Reloads the logged-in user's info from stored credentials inside a ten-second timeout. It
 * returns early when no user is logged in or when either stored value is empty.
 */
package app.module.period

import app.crypto2.StringDecoder
import app.storage.MmkvStore
import app.user.repository.UserRepository
import kotlinx.coroutines.withTimeout
import timber.log.Timber

object UpdateUserInfoSuspend {

    /**
     * 刷新用户信息
     */
    suspend fun run() {
        withTimeout(10 * 1000L) {
            // 刷新用户信息
            if (!UserRepository.isLoggedIn()) {
                return@withTimeout
            }
            val account = MmkvStore.getString(StringDecoder.decode(""))
            val password = MmkvStore.getString(StringDecoder.decode(""))
            if (account.isEmpty() || password.isEmpty()) {
                return@withTimeout
            }
            // The result is only logged here and is not kept.
            val info = UserRepository.getInfo(account, password, false)
            Timber.d(StringDecoder.decode("") + info)
        }
    }

}
