/*
 * Opens the VIP purchase screen as a callable action, passing one boolean extra set to true and
 * starting it in a new task.
 */
package app.setting

import android.content.Intent
import app.crypto2.StringDecoder
import com.orange.widget.master.module.setting.WidgetSettingActivity
import com.orange.widget.master.module.user.VipActivity

class VipLaunchAction(private val activity: WidgetSettingActivity) : () -> Unit {
    override fun invoke() {
        val purchase = Intent(activity, VipActivity::class.java).putExtra(StringDecoder.decode(""), true)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        activity.startActivity(purchase)
    }
}
