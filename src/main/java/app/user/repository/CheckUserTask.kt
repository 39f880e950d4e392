/*
 * Loads the current user's info for the VIP screen and reports the outcome in a blocking dialog.
 * The outer run waits two seconds, then gives the load at most ten seconds. The load task calls
 * UserRepository.getInfo with the activity's user id and token, then switches to the main thread.
 * The dialog task closes the loading dialog and shows one of two BaseDialogs: on success, either
 * button finishes the activity; on failure, either button reloads it.
 */
package app.user.repository

import android.view.View
import app.crypto2.StringDecoder
import app.dialog.BaseDialog
import app.dialog.DialogCallbacks
import app.dialog.LoadingDialog
import com.orange.widget.master.module.user.VipActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class CheckUserTask(private val activity : VipActivity, private val dialog: LoadingDialog) {

    class CheckUserLoadTask(private val activity : VipActivity, private val dialog: LoadingDialog) {

        class CheckUserDialogTask(private val dialog: LoadingDialog, private val success : Boolean, private val activity : VipActivity) {
            fun run() {
                // The loading dialog is closed first, so it never stays on screen under the result
                // dialog.
                dialog.dismiss()
                if (success) {
                    val baseDialog = BaseDialog(activity)

                    baseDialog.setDialogTitle(StringDecoder.decode(""))
                    // The success message ends with the token UserRepository holds after getInfo
                    // has run.
                    baseDialog.setDialogMessage(StringDecoder.decode("") + UserRepository.getToken())
                    // Only the positive button is visible, but both callbacks are set, so every
                    // exit path does the same thing.
                    baseDialog.negativeVisibility = View.GONE
                    // With cancel turned off, the user can only leave by pressing the button,
                    // which always finishes or reloads the activity.
                    baseDialog.cancelable = false
                    baseDialog.callbacks = DialogCallbacks().apply {
                        onPositiveClick = {
                            activity.finish()
                        }
                        onNegativeClick = {
                            activity.finish()
                        }
                    }

                    baseDialog.show()
                } else {
                    val baseDialog = BaseDialog(activity)

                    baseDialog.setDialogTitle(StringDecoder.decode(""))
                    baseDialog.setDialogMessage(StringDecoder.decode(""))
                    baseDialog.negativeVisibility = View.GONE
                    baseDialog.cancelable = false
                    baseDialog.callbacks = DialogCallbacks().apply {
                        // On failure the screen is reloaded instead of closed, so the check can be
                        // tried again.
                        onPositiveClick = {
                            VipActivity.reload(activity)
                        }
                        onNegativeClick = {
                            VipActivity.reload(activity)
                        }
                    }

                    baseDialog.show()
                }
            }
        }

        suspend fun run() {
            // getInfo runs on the caller's dispatcher, and its Boolean result picks which dialog
            // is shown.
            val success = UserRepository.getInfo(activity.userId, activity.userToken, true)
            // The dialogs touch views, so they must be built on the main dispatcher.
            withContext(Dispatchers.Main) {
                CheckUserDialogTask(dialog, success, activity).run()
            }
        }

    }

    suspend fun run() {
        // The delay comes before withTimeout, so these two seconds do not count toward the
        // ten-second limit.
        delay(2000L)
        // If loading takes longer than 10000 ms, a TimeoutCancellationException reaches the caller
        // and no result dialog is shown here.
        kotlinx.coroutines.withTimeout(10000L) {
            CheckUserLoadTask(activity, dialog).run()
        }
    }

}
