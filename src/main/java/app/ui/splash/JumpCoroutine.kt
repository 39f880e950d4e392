/*
 * run suspends rather than blocks, so it must be called from inside a coroutine.
 */
package app.ui.splash

import com.orange.widget.master.activity.TransitActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * 延迟100毫秒后在主线程关闭TransitActivity。
 * @param activity TransitActivity
 */
class JumpCoroutine(private val activity: TransitActivity) {
    suspend fun run() {
        delay(100)
        // finish needs the main thread, but after the delay the coroutine may resume on whatever
        // dispatcher the caller used.
        withContext(Dispatchers.Main){
            activity.finish()
        }
    }
}
