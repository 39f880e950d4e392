package app.mail

import com.orange.widget.master.MainApplication
import com.orange.widget.weibo.R

/**
 * One mail for [MailSender]: the SMTP server, the account and the message. The server defaults to
 * the mail_host / mail_port setting, as the code's own SMTP settings are hidden.
 */
class EmailMessage {
    @JvmField var host: String = MainApplication.getContext().getString(R.string.mail_host)
    @JvmField var port: String = MainApplication.getContext().getString(R.string.mail_port)
    @JvmField var authEnabled: Boolean = false
    @JvmField var userName: String = ""
    @JvmField var password: String = ""
    @JvmField var fromAddress: String = ""
    @JvmField var toAddress: String = ""
    @JvmField var subject: String = ""
    @JvmField var content: String = ""
    var html: Boolean = false
    var cc: String = ""
    var bcc: String = ""
    var replyTo: String = ""

    // the names the receipt mail's caller sets
    var mailServerHost: String by this::host
    var mailServerPort: String by this::port
    var validate: Boolean by this::authEnabled
}
