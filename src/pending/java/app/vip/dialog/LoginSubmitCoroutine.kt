package app.vip.dialog

import app.common.ViewUtils.showDialogMessage
import app.crypto2.StringDecoder
import app.user.repository.Login
import app.user.repository.UserRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun LoginSubmitCoroutine(phoneNumber: String, code: String,dialog: LoginDialog) {
        val message = withContext(Dispatchers.IO) { Login(phoneNumber, code) }
        showDialogMessage(dialog,message)
        val isloggedIn = UserRepository.isLoggedIn()
        if (isloggedIn) {
            dialog.dismiss()
        } else {
            // 登录失败时恢复按钮状态
            withContext(Dispatchers.Main) {

                dialog.binding.checkbox.apply {
                    text = StringDecoder.decode("rdjs146g")
                    isEnabled = true
                }

                dialog.binding.label.apply {
                    isEnabled = true
                }
            }
        }

}
