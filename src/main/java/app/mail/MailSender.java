/*
 * Builds a multipart MIME message from an EmailMessage's addresses, subject and body plus a list
 * of files, and sends it with JavaMail's Transport. The Session is configured from the message's
 * host, port and auth setting, and MailAuthenticator reads credentials from the same EmailMessage.
 * Returns whether Transport.send completed.
 */
package app.mail;

import app.common.TextCodec;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

import java.io.File;
import java.util.List;
import java.util.Properties;

public class MailSender {
    public boolean send(final EmailMessage settings, List<File> attachments) {
        Properties properties = new Properties();
        properties.put(TextCodec.decode(""), settings.host);
        properties.put(TextCodec.decode(""), settings.port);
        // One of two decoded values is chosen according to authEnabled.
        String authValue = TextCodec.decode(settings.authEnabled ? "" : "");
        properties.put(TextCodec.decode(""), authValue);
        Session session = null;
        MimeMessage mailMessage = null;
        try {
            // The authenticator reads userName and password from settings only when the session
            // authenticates.
            MailAuthenticator authenticator = new MailAuthenticator(this, settings);
            session = Session.getInstance(properties, authenticator);
            mailMessage = new MimeMessage(session);

            mailMessage.setFrom(new InternetAddress(settings.fromAddress));
            InternetAddress toAddress = new InternetAddress(settings.toAddress);
            mailMessage.setRecipient(Message.RecipientType.TO, toAddress);
            mailMessage.setSubject(settings.subject);
            MimeBodyPart bodyText = new MimeBodyPart();
            bodyText.setContent(settings.content, TextCodec.decode(""));
            MimeMultipart multiPart = new MimeMultipart();
            multiPart.addBodyPart(bodyText);

            // Each file becomes its own body part after the text part; an empty list sends the
            // text alone.
            for (File attachment : attachments) {
                MimeBodyPart filePart = new MimeBodyPart();
                FileDataSource dataSource = new FileDataSource(attachment);
                DataHandler dataHandler = new DataHandler(dataSource);
                filePart.setDataHandler(dataHandler);
                String name = dataHandler.getName();
                // encodeText encodes non-ASCII file names so they fit in MIME headers.
                filePart.setFileName(MimeUtility.encodeText(name));
                multiPart.addBodyPart(filePart);
                String subType = TextCodec.decode("");
                // Every attachment sets the same decoded subtype; with no attachments the
                // multipart keeps its default subtype.
                multiPart.setSubType(subType);
            }
            mailMessage.setContent(multiPart);
            // saveChanges updates headers such as Content-Type to match the content set above.
            mailMessage.saveChanges();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // succeeded becomes true only after Transport.send returns, so any MessagingException
        // yields false.
        boolean succeeded = false;
        try {
            Transport.send(mailMessage);
            succeeded = true;
        } catch (MessagingException e) {
            e.printStackTrace();
        }
        return succeeded;
    }
}
