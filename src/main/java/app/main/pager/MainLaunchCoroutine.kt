/*
 * At launch, checks whether the user is logged in and, if a stored user id and token exist,
 * refreshes user info. All of this is bounded by a ten-second timeout, and each outcome is
 * reported with a toast posted on the main thread. MainLaunchCoroutine wraps the same work as a
 * suspend function of CoroutineScope so it can be launched directly.
 */
package app.main.pager

import app.common.ViewUtils
import app.crypto2.StringDecoder
import app.storage.MmkvStore
import app.user.repository.UserRepository
import com.orange.widget.master.module.main.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import timber.log.Timber
import kotlin.coroutines.Continuation

/**
 * 启动初始协程
 * 检查登录状态并刷新用户信息
 */
suspend fun MainActivity.mainLaunchCoroutine(activity: MainActivity) {
    try {
        // After 10000 ms the block is cancelled and null is returned instead of an exception, so a
        // timeout skips the final toast without reaching the catch.
        withTimeoutOrNull(10000) {
            if (!UserRepository.isLoggedIn()) {
                withContext(Dispatchers.Main) {
                    ViewUtils.showToast(activity, StringDecoder.decode(""))
                }
                // This leaves only the timeout block, so neither the refresh nor the final toast
                // runs.
                return@withTimeoutOrNull
            }

            val userId = MmkvStore.getString(StringDecoder.decode(""))
            val token = MmkvStore.getString(StringDecoder.decode(""))
            // Both values must be nonempty before getInfo is called; otherwise the refresh is
            // skipped but the success toast still shows.
            if( userId.isNotEmpty() && token.isNotEmpty()) {
                val result = UserRepository.getInfo(userId, token, false)

                // 记录请求结果
                Timber.d(StringDecoder.decode("")+result)
            }
            
            // 切换到主线程
            withContext(Dispatchers.Main) {
                // 显示Toast
                ViewUtils.showToast(activity, StringDecoder.decode(""))
            }
        }
    } catch (e: Exception) {
        // Failures from the login check, getInfo or the toast calls end up here and are logged,
        // followed by an error toast.
        Timber.e(e)
        
        withContext(Dispatchers.Main) {
            ViewUtils.showToast(activity, StringDecoder.decode(""))
        }
    }
}

/**
 * The same as a coroutine block, in the form the title bar's refresh button launches it.
 */
class MainLaunchCoroutine(private val activity: MainActivity, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope is ignored, and the activity is passed both as receiver and as argument.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        activity.mainLaunchCoroutine(activity)
    }
}
