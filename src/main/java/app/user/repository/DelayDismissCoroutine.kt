package app.user.repository

import android.view.Gravity
import android.view.View
import app.common.ViewUtils
import app.crypto2.StringDecoder
import app.dialog.LoadingDialog
import app.vip.dialog.LoginDialog
import com.orange.widget.master.module.user.VipActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlin.coroutines.Continuation

//初始化协程
internal class DelayDismissCoroutine(
    private val activity: VipActivity,
    private val dialog: LoadingDialog,
    completion: Continuation<*>? = null
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = run()

    suspend fun run() {
        withTimeout(10000) {
            withContext(Dispatchers.IO) {
                UserRepository.order(activity.userId, activity.userToken, activity.vipItem!!.type)
            }.run {
                //切换到主线程
                withContext(Dispatchers.Main) {
                    dialog.dismiss()
                }
                if (0 == code && data.isNotEmpty()) {
                    Thread(PayRunnable(activity, data)).start()
                } else {
                    withContext(Dispatchers.Main) {
                        ViewUtils.showToast(activity, msg)
                        if (msg == StringDecoder.decode("")) {
                            UserRepository.logout()
                            LoginDialog(activity).apply {
                                setDialogTitle(StringDecoder.decode(""))
                                negativeVisibility = View.VISIBLE
                                setPositiveButtonText(StringDecoder.decode(""))
                                cancelable = false
                                windowGravity = Gravity.CENTER
                                setOnDismissListener(LoginDismissListener(this))
                                show()
                            }
                        }
                    }
                }
            }
        }
    }
}
