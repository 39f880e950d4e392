package app.mail;

import f.b.x;

public class MailAuthenticator extends f.b.c {
    public final EmailMessage settings;

    public MailAuthenticator(MailSender mailSender, EmailMessage settings) {
        super();
        this.settings = settings;
    }

    @Override
    public x getPasswordAuthentication() {
        return new x(settings.userName, settings.password);
    }
}
