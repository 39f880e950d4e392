/*
 * Logs in with a phone number and code on the IO dispatcher, then shows the returned message in
 * the dialog. A logged-in state closes the dialog, while anything else re-enables its buttons on
 * the main thread. LoginSubmitCoroutine wraps the call as a suspend lambda that runs on the main
 * dispatcher.
 */
package app.vip.dialog

import app.common.ViewUtils.showDialogMessage
import app.crypto2.StringDecoder
import app.user.repository.UserRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

suspend fun loginSubmitCoroutine(phoneNumber: String, code: String,dialog: LoginDialog) {
        val message = withContext(Dispatchers.IO) { UserRepository.login(phoneNumber, code) }
        showDialogMessage(dialog,message)
        // Success is read from the repository's state after the call, not from the returned
        // message.
        val isloggedIn = UserRepository.isLoggedIn()
        if (isloggedIn) {
            dialog.dismiss()
        } else {
            // 登录失败时恢复按钮状态
            withContext(Dispatchers.Main) {

                dialog.binding.positiveButton.apply {
                    // Restores the positive button's label for another try.
                    text = StringDecoder.decode("rdjs146g")
                    isEnabled = true
                }

                dialog.binding.negativeButton.apply {
                    isEnabled = true
                }
            }
        }

}

/**
 * The same as a coroutine block, in the form the submit button launches it; the dialog's views are touched
 * on the main thread.
 */
class LoginSubmitCoroutine(
    private val phoneNumber: String,
    private val code: String,
    private val dialog: LoginDialog,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    /**
     * Runs the whole call on Main, so the message and the dismiss happen on the main thread.
     */
    override suspend fun invoke(scope: CoroutineScope) = withContext(Dispatchers.Main) {
        loginSubmitCoroutine(phoneNumber, code, dialog)
    }
}
