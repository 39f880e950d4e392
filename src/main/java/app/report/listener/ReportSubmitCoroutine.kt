/*
 * Emails a user report as HTML with attached files, then shows the outcome on the report screen.
 * submitReport reads the addresses from MmkvStore and SettingRepository and sends through
 * MailSender. It then switches to the main thread to dismiss the dialog, show a toast and, only on
 * success, finish ReportActivity. ReportSubmitCoroutine runs the same call as a suspend block.
 */
package app.report.listener

import app.common.ViewUtils
import app.crypto2.StringDecoder
import app.dialog.LoadingDialog
import app.mail.EmailMessage
import app.mail.MailSender
import app.setting.SettingRepository
import app.storage.MmkvStore
import com.orange.widget.master.module.report.ReportActivity
import java.io.File
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun submitReport(
    content: String,
    files: ArrayList<File>,
    loadingDialog: LoadingDialog,
    reportActivity: ReportActivity
) {
    val senderEmail = MmkvStore.getString(StringDecoder.decode(""), "")
    val username = MmkvStore.getString(StringDecoder.decode(""), "")
    // The saved text is used as both the To address and the Reply-To address below.
    val recipientEmail = SettingRepository.getSavedText()
    val ccEmail = MmkvStore.getString(StringDecoder.decode(""), "")
    val bccEmail = MmkvStore.getString(StringDecoder.decode(""), "")
    val subject = StringDecoder.decode("")

    val message = EmailMessage()
    message.fromAddress = senderEmail
    message.userName = username
    message.html = true
    message.toAddress = recipientEmail
    message.cc = ccEmail
    message.replyTo = recipientEmail
    message.bcc = bccEmail
    message.subject = subject
    message.content = content

    val sender = MailSender()
    val sendSuccess: Boolean

    // Any exception while sending counts as a failure, so the dialog is still dismissed and a
    // toast is still shown.
    sendSuccess = try {
        sender.send(message, files)
    } catch (e: Exception) {
        e.printStackTrace()
        false
    }

    // Dismissing the dialog, showing the toast and finishing all touch views, so they run on Main
    // whatever dispatcher the send ran on.
    withContext(
        Dispatchers.Main
    ) {
        loadingDialog.dismiss()
        ViewUtils.showToast(
            reportActivity,
            if (sendSuccess) {
                StringDecoder.decode("")
            } else {
                StringDecoder.decode("")
            })
        // On failure the activity stays open.
        if (sendSuccess) {
            reportActivity.finish()
        }
    }
}

/**
 * The same as a coroutine block, in the form the submit button launches it.
 */
class ReportSubmitCoroutine(
    private val content: String,
    private val files: ArrayList<File>,
    private val loadingDialog: LoadingDialog,
    private val reportActivity: ReportActivity,
    completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    /**
     * Runs submitReport with the values captured at construction.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        submitReport(content, files, loadingDialog, reportActivity)
    }
}
