/*
 * Timer task that counts ticks against an ExpressActivity, posting a page reload on the UI thread
 * for each of ten ticks, then posting the ad runnable and calling stopPolling.
 */
package app.express

import com.orange.widget.master.module.express.ExpressActivity
import java.util.TimerTask

// 管理页面刷新次数的定时任务
class ExpressPollTask(private val activity: ExpressActivity) : TimerTask() {
    override fun run() {
        activity.run {
            if (pollCount >= 10) {
                runOnUiThread(ExpressShowAdRunnable(this))
                stopPolling()
            } else {
                pollCount++
                runOnUiThread(ExpressReloadRunnable(this))
            }
        }
    }
}
