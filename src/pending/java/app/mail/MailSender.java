package app.mail;

import app.common.TextCodec;

import f.a.d_2;
import f.a.h_2;
import f.b.f0;
import f.b.l0;
import f.b.n;
import f.b.p0.f_2;
import f.b.p0.i_2;
import f.b.p0.j_2;
import f.b.p0.k_2;
import f.b.r;

import java.io.File;
import java.util.List;
import java.util.Properties;

public class MailSender {
    public boolean send(final EmailMessage settings, List<File> attachments) {
        Properties properties = new Properties();
        properties.put(TextCodec.decode(""), settings.host);
        properties.put(TextCodec.decode(""), settings.port);
        String sociTrucks = TextCodec.decode(settings.authEnabled ? "" : "");
        properties.put(TextCodec.decode(""), sociTrucks);
        f0 session = null;
        j_2 mailMessage = null;
        try {
            MailAuthenticator authenticator = new MailAuthenticator(this, settings);
            session = new f0(properties, authenticator);
            mailMessage = new j_2(session);

            mailMessage.setFrom(new f_2(settings.fromAddress));
            f_2 toAddress = new f_2(settings.toAddress);
            mailMessage.setRecipient(n.a.b, toAddress);
            mailMessage.setSubject(settings.subject);
            i_2 bodyText = new i_2();
            bodyText.setContent(settings.content, TextCodec.decode(""));
            k_2 multiPart = new k_2();
            multiPart.a(bodyText);

            for (File attachment : attachments) {
                i_2 filePart = new i_2();
                h_2 dataSource = new h_2(attachment);
                d_2 dataHandler = new d_2(dataSource);
                filePart.setDataHandler(dataHandler);
                String name = dataHandler.g();
                filePart.setFileName(f.b.p0.n.h(name));
                multiPart.a(filePart);
                String subType = TextCodec.decode("");
                synchronized (multiPart) {
                    f.b.p0.d_2 contentType = new f.b.p0.d_2(multiPart.b);
                    contentType.b = subType;
                    multiPart.b = contentType.toString();
                }
            }
            mailMessage.setContent(multiPart);
            mailMessage.saveChanges();
        } catch (Exception ew) {
            ew.printStackTrace();
        }
        boolean succeeded = false;
        try {
            l0.send(mailMessage);
            succeeded = true;
        } catch (r e) {
            e.printStackTrace();
        }
        return succeeded;
    }
}
