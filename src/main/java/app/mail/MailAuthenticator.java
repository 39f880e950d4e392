/*
 * Supplies a JavaMail session with the user name and password stored in an EmailMessage whenever
 * the session asks for credentials. The MailSender argument is not kept.
 */
package app.mail;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

public class MailAuthenticator extends Authenticator {
    public final EmailMessage settings;

    public MailAuthenticator(MailSender mailSender, EmailMessage settings) {
        super();
        this.settings = settings;
    }

    @Override
    public PasswordAuthentication getPasswordAuthentication() {
        return new PasswordAuthentication(settings.userName, settings.password);
    }
}
