package app.user.repository

import android.os.Build
import app.crypto2.StringDecoder
import app.mail.EmailMessage
import app.mail.MailSender
import app.setting.SettingRepository
import app.storage.MmkvStore
import com.orange.widget.master.module.user.VipActivity
import java.io.File
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import timber.log.Timber

@Suppress("all")
internal class SendEmailCoroutine(private val activity: VipActivity) {
    /**
     * 发送邮件
     */
    @Suppress("all")
    suspend fun run() {
        try {
            val smtpHost = MmkvStore.getString(StringDecoder.decode(""), "")
            val smtpPort = MmkvStore.getString(StringDecoder.decode(""), "")
            val account = SettingRepository.getSavedText()
            val password = MmkvStore.getString(StringDecoder.decode(""), "")
            val adminMail = MmkvStore.getString(StringDecoder.decode(""), "")
            val body = StringBuilder()
                .append(StringDecoder.decode(""))
                .append(activity.vipItem?.fee)
                .append(StringDecoder.decode(""))
                .append(StringDecoder.decode(""))
                .append(MmkvStore.getString(StringDecoder.decode(""), ""))
                .append(StringDecoder.decode(""))
                .append(StringDecoder.decode(""))
                .append(UserRepository.getToken())
                .append(StringDecoder.decode(""))
                .append(StringDecoder.decode(""))
                .append(StringDecoder.decode(""))
                .append(Build.BRAND)
                .append(StringDecoder.decode(""))
                .append(StringDecoder.decode(""))
                .append(Build.MODEL)
                .append(StringDecoder.decode(""))
                .append(StringDecoder.decode(""))
                .append(Build.VERSION.SDK_INT)
                .append(StringDecoder.decode(""))
                .toString()
            val subject = StringDecoder.decode("")
            suspendCoroutine<Boolean> { continuation ->
                val message = EmailMessage()
                message.mailServerHost = smtpHost
                message.mailServerPort = smtpPort
                message.validate = true
                message.userName = account
                message.password = password
                message.fromAddress = account
                message.toAddress = adminMail
                message.subject = subject
                message.content = body
                MailSender().apply {
                    try {
                        continuation.resume(send(message, emptyList<File>()))
                    } catch (e: Exception) {
                        e.printStackTrace()
                        continuation.resume(false)
                    }
                }
            }
        } catch (e: Exception) {
            Timber.d(e)
        }
    }
}
