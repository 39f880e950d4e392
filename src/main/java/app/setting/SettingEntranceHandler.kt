/*
 * Turns entrance numbers from the settings screen into actions: opening screens, copying stored
 * values, showing login or logout dialogs, checking for updates, starting or stopping a foreground
 * service, and switching widget components on or off. As an AdCallback, it receives taps through
 * onOpen and switch changes through onToggle, each identified by an entrance number. Work that
 * touches the UI goes through the SettingFragment passed in as host, which supplies startActivity,
 * copyToClipboard, refreshSettingItems and the lifecycleScope used by the update check. Stored
 * values come from MmkvStore and text and keys come from StringDecoder, so the handler keeps no
 * state of its own beyond host.
 */
package app.setting

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.orange.widget.master.MainApplication
import com.orange.widget.master.base.BaseAppCompatActivity
import com.orange.widget.master.module.report.ReportActivity
import com.orange.widget.master.module.user.VipActivity
import com.orange.widget.master.widget.ForegroundServices
import com.orange.widget.master.widget.oppo.ColorOsAppWidget1
import com.orange.widget.master.widget.oppo.ColorOsAppWidget2
import com.orange.widget.master.widget.oppo.ColorOsAppWidget3
import com.orange.widget.master.widget.oppo.ColorOsAppWidget4
import com.orange.widget.master.widget.oppo.ColorOsAppWidget5
import com.orange.widget.master.widget.oppo.ColorOsAppWidget6
import com.orange.widget.master.widget.oppo.ColorOsAppWidget7
import com.orange.widget.master.widget.oppo.ColorOsAppWidget8
import com.orange.widget.master.widget.oppo.ColorOsAppWidget9
import com.orange.widget.master.widget.oppo.ColorOsAppWidget10
import com.orange.widget.master.widget.oppo.ColorOsAppWidget11
import com.orange.widget.master.widget.oppo.ColorOsAppWidget12
import com.orange.widget.master.widget.oppo.ColorOsAppWidget13
import com.orange.widget.master.widget.oppo.ColorOsAppWidget14
import com.orange.widget.master.widget.oppo.ColorOsAppWidget15
import com.orange.widget.master.widget.oppo.ColorOsAppWidget16
import com.orange.widget.master.widget.oppo.ColorOsAppWidget17
import com.orange.widget.master.widget.oppo.ColorOsAppWidget18
import com.orange.widget.master.widget.oppo.ColorOsAppWidget19
import com.orange.widget.master.widget.oppo.ColorOsAppWidget20
import com.orange.widget.master.widget.oppo.ColorOsAppWidget21
import com.orange.widget.master.widget.oppo.ColorOsAppWidget22
import com.orange.widget.master.widget.oppo.ColorOsAppWidget23
import com.orange.widget.master.widget.oppo.ColorOsAppWidget24
import com.orange.widget.master.widget.oppo.ColorOsAppWidget25
import com.orange.widget.master.widget.oppo.ColorOsAppWidget26
import com.orange.widget.master.widget.oppo.ColorOsAppWidget27
import com.orange.widget.master.widget.oppo.ColorOsAppWidget28
import com.orange.widget.master.widget.oppo.ColorOsAppWidget29
import com.orange.widget.master.widget.oppo.ColorOsAppWidget30
import com.umeng.analytics.MobclickAgent
import app.common.ViewUtils
import app.crypto2.StringDecoder
import app.dialog.BaseDialog
import app.dialog.DialogCallbacks
import app.storage.MmkvStore
import app.ui.cards.AdCallback
import app.user.repository.UserRepository
import app.vip.dialog.LoginDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Holds only the fragment it acts for. Fragment.startActivity throws if the fragment is not
 * attached to an activity, so these callbacks are expected to arrive while the settings screen is
 * showing.
 */
class SettingEntranceHandler(val host: SettingFragment) : AdCallback {

    /**
     * Handles a tap on an entrance. Entrances 0, 2, 3, 5, 6 and 10 have actions; any other number,
     * including negatives, falls into the empty else and does nothing.
     */
    override fun onOpen(activity: Activity, entrance: Int) {
        if (entrance == 0) {
            // Entrance 0 is checked before the when and has no case in it, so it reaches the empty
            // else and opening VipActivity is its only effect.
            host.startActivity(Intent(activity, VipActivity::class.java))
        }
        when (entrance) {
            2 -> {
                // The URL is a decoded prefix plus this suffix. The stored value read next is used
                // only if no activity can open the URL.
                val urlSuffix: String = StringDecoder.decode("")
                val password: String = MmkvStore.getString(StringDecoder.decode(""))
                val browserIntent = Intent()
                browserIntent.data =
                    Uri.parse(StringDecoder.decode("")+urlSuffix)
                // startActivity throws, for example ActivityNotFoundException, when nothing
                // resolves this intent. The catch then shows a short toast and copies the stored
                // value to the clipboard, so the user still gets it.
                try {
                    host.startActivity(browserIntent)
                } catch (e: Exception) {
                    Toast.makeText(host.context, StringDecoder.decode(""), Toast.LENGTH_SHORT).show()
                    host.copyToClipboard(password)
                }
            }
            3 -> {
                // Copies a stored value to the clipboard, then records an analytics event with
                // MobclickAgent. The event uses the application context, so it does not depend on
                // the activity passed in.
                host.copyToClipboard(MmkvStore.getString(StringDecoder.decode("")))
                MobclickAgent.onEvent(MainApplication.getContext(), StringDecoder.decode(""))
            }
            // Logged-out users get a login dialog. Logged-in users get a confirmation dialog whose
            // positive button logs them out.
            5 -> if (!UserRepository.isLoggedIn()) {
                val loginDialog = LoginDialog(activity)
                loginDialog.setDialogTitle(StringDecoder.decode(""))
                loginDialog.negativeVisibility = View.VISIBLE
                loginDialog.setPositiveButtonText(StringDecoder.decode(""))
                loginDialog.cancelable = false
                loginDialog.windowGravity = Gravity.CENTER
                // The dismiss listener receives both this dialog and the host fragment.
                loginDialog.setOnDismissListener(SettingDismissListener(loginDialog, host))
                loginDialog.show()
            } else {
                // The message starts as one decoded text and is replaced by another when the user
                // is VIP, so the confirmation differs by membership.
                var dialogText: String = StringDecoder.decode("")
                if (UserRepository.isVip()) {
                    dialogText = StringDecoder.decode("")
                }
                val baseDialog = BaseDialog(activity)
                baseDialog.setDialogTitle(StringDecoder.decode(""))
                baseDialog.setDialogMessage(dialogText)
                baseDialog.negativeVisibility = View.VISIBLE
                val dialogCallbacks = DialogCallbacks()
                // Logout runs before the list refresh, so refreshSettingItems reads the logged-out
                // state. Reversing the two calls would redraw the items with the old login data.
                dialogCallbacks.onPositiveClick = {
                    UserRepository.logout()
                    host.refreshSettingItems()
                }
                baseDialog.callbacks = dialogCallbacks
                baseDialog.show()
            }
            // Runs in the fragment's lifecycleScope, so the check is cancelled when that lifecycle
            // is destroyed. The coroutine suspends on updateSetting(true), so getSavedLateVer is
            // read only after that call finishes.
            6 -> host.lifecycleScope.launch {
                SettingRepository.updateSetting(true)
                // The saved version must be strictly greater than 231. For example, a saved 232
                // shows the update dialog, while 231 or anything lower shows the toast below.
                if (231 < SettingRepository.getSavedLateVer()) {
                    // Because the cast uses as?, a host activity of any other type makes this a
                    // no-op and no dialog appears.
                    withContext(Dispatchers.Main) {
                        (activity as? BaseAppCompatActivity<*>)?.showUpdateDialog()
                    }
                } else
                    withContext(Dispatchers.Main) {
                        ViewUtils.showToast(activity, StringDecoder.decode(""))
                    }
            }
            // Like VipActivity, ReportActivity is started through the fragment rather than through
            // the activity argument.
            10 -> host.startActivity(Intent(activity, ReportActivity::class.java))
            else -> {
            }
        }
    }

    /**
     * Handles switch changes. Only entrances 1 and 11 act, through two independent ifs; every
     * other entrance is ignored.
     */
    override fun onToggle(activity: Activity, entrance: Int, enabled: Boolean) {
        if (entrance == 1) {
            // Both start and stop use the application context, so they do not depend on the passed
            // activity. A true value starts ForegroundServices and a false value stops it with
            // stopService.
            if (enabled) {
                ForegroundServices.start(MainApplication.getContext())
            } else {
                val context = MainApplication.getContext()
                context.stopService(Intent(context, ForegroundServices::class.java))
            }
        }
        if (entrance == 11){
            val context = MainApplication.getContext()
            // An exception from a decode, the store read or any setComponentEnabledSetting call
            // ends the sequence at that point. Components already changed keep their new state,
            // later ones keep their old state, and the exception is swallowed without a message.
            try {
                // The new state comes from a stored flag, which defaults to false when unset, and
                // not from the enabled argument. A true flag enables all 30 components below and a
                // false flag disables them.
                val status = if ( MmkvStore.isEnabled(StringDecoder.decode(""), false)) {
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                } else {
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                }
                val packageManager = context.packageManager
                val cn1 = ComponentName(context, ColorOsAppWidget1::class.java)
                // DONT_KILL_APP keeps the app process running while each component's state
                // changes. The components are changed one at a time, in order from 1 to 30.
                packageManager.setComponentEnabledSetting(cn1, status, PackageManager.DONT_KILL_APP)
                val cn2 = ComponentName(context, ColorOsAppWidget2::class.java)
                packageManager.setComponentEnabledSetting(cn2, status, PackageManager.DONT_KILL_APP)
                val cn3 = ComponentName(context, ColorOsAppWidget3::class.java)
                packageManager.setComponentEnabledSetting(cn3, status, PackageManager.DONT_KILL_APP)
                val cn4 = ComponentName(context, ColorOsAppWidget4::class.java)
                packageManager.setComponentEnabledSetting(cn4, status, PackageManager.DONT_KILL_APP)
                val cn5 = ComponentName(context, ColorOsAppWidget5::class.java)
                packageManager.setComponentEnabledSetting(cn5, status, PackageManager.DONT_KILL_APP)
                val cn6 = ComponentName(context, ColorOsAppWidget6::class.java)
                packageManager.setComponentEnabledSetting(cn6, status, PackageManager.DONT_KILL_APP)
                val cn7 = ComponentName(context, ColorOsAppWidget7::class.java)
                packageManager.setComponentEnabledSetting(cn7, status, PackageManager.DONT_KILL_APP)
                val cn8 = ComponentName(context, ColorOsAppWidget8::class.java)
                packageManager.setComponentEnabledSetting(cn8, status, PackageManager.DONT_KILL_APP)
                val cn9 = ComponentName(context, ColorOsAppWidget9::class.java)
                packageManager.setComponentEnabledSetting(cn9, status, PackageManager.DONT_KILL_APP)
                val cn10 = ComponentName(context, ColorOsAppWidget10::class.java)
                packageManager.setComponentEnabledSetting(cn10, status, PackageManager.DONT_KILL_APP)
                val cn11 = ComponentName(context, ColorOsAppWidget11::class.java)
                packageManager.setComponentEnabledSetting(cn11, status, PackageManager.DONT_KILL_APP)
                val cn12 = ComponentName(context, ColorOsAppWidget12::class.java)
                packageManager.setComponentEnabledSetting(cn12, status, PackageManager.DONT_KILL_APP)
                val cn13 = ComponentName(context, ColorOsAppWidget13::class.java)
                packageManager.setComponentEnabledSetting(cn13, status, PackageManager.DONT_KILL_APP)
                val cn14 = ComponentName(context, ColorOsAppWidget14::class.java)
                packageManager.setComponentEnabledSetting(cn14, status, PackageManager.DONT_KILL_APP)
                val cn15 = ComponentName(context, ColorOsAppWidget15::class.java)
                packageManager.setComponentEnabledSetting(cn15, status, PackageManager.DONT_KILL_APP)
                val cn16 = ComponentName(context, ColorOsAppWidget16::class.java)
                packageManager.setComponentEnabledSetting(cn16, status, PackageManager.DONT_KILL_APP)
                val cn17 = ComponentName(context, ColorOsAppWidget17::class.java)
                packageManager.setComponentEnabledSetting(cn17, status, PackageManager.DONT_KILL_APP)
                val cn18 = ComponentName(context, ColorOsAppWidget18::class.java)
                packageManager.setComponentEnabledSetting(cn18, status, PackageManager.DONT_KILL_APP)
                val cn19 = ComponentName(context, ColorOsAppWidget19::class.java)
                packageManager.setComponentEnabledSetting(cn19, status, PackageManager.DONT_KILL_APP)
                val cn20 = ComponentName(context, ColorOsAppWidget20::class.java)
                packageManager.setComponentEnabledSetting(cn20, status, PackageManager.DONT_KILL_APP)
                val cn21 = ComponentName(context, ColorOsAppWidget21::class.java)
                packageManager.setComponentEnabledSetting(cn21, status, PackageManager.DONT_KILL_APP)
                val cn22 = ComponentName(context, ColorOsAppWidget22::class.java)
                packageManager.setComponentEnabledSetting(cn22, status, PackageManager.DONT_KILL_APP)
                val cn23 = ComponentName(context, ColorOsAppWidget23::class.java)
                packageManager.setComponentEnabledSetting(cn23, status, PackageManager.DONT_KILL_APP)
                val cn24 = ComponentName(context, ColorOsAppWidget24::class.java)
                packageManager.setComponentEnabledSetting(cn24, status, PackageManager.DONT_KILL_APP)
                val cn25 = ComponentName(context, ColorOsAppWidget25::class.java)
                packageManager.setComponentEnabledSetting(cn25, status, PackageManager.DONT_KILL_APP)
                val cn26 = ComponentName(context, ColorOsAppWidget26::class.java)
                packageManager.setComponentEnabledSetting(cn26, status, PackageManager.DONT_KILL_APP)
                val cn27 = ComponentName(context, ColorOsAppWidget27::class.java)
                packageManager.setComponentEnabledSetting(cn27, status, PackageManager.DONT_KILL_APP)
                val cn28 = ComponentName(context, ColorOsAppWidget28::class.java)
                packageManager.setComponentEnabledSetting(cn28, status, PackageManager.DONT_KILL_APP)
                val cn29 = ComponentName(context, ColorOsAppWidget29::class.java)
                packageManager.setComponentEnabledSetting(cn29, status, PackageManager.DONT_KILL_APP)
                val cn30 = ComponentName(context, ColorOsAppWidget30::class.java)
                packageManager.setComponentEnabledSetting(cn30, status, PackageManager.DONT_KILL_APP)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * The remaining AdCallback events (message, failure, progress and count) are accepted and
     * ignored here for every entrance.
     */
    override fun onMessage(activity: Activity, entrance: Int, message: String) {
    }

    override fun onFailure(activity: Activity, entrance: Int, message: String) {
    }

    override fun onProgress(activity: Activity, entrance: Int, progress: Float) {
    }

    override fun onCount(activity: Activity, entrance: Int, count: Int) {
    }
}
