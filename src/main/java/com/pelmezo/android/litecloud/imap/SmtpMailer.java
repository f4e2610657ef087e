/*
 * Sends mail over SMTP for one account with JavaMail. connect builds a Session and SMTPTransport
 * from the account's host, port and security mode, and logs in with either a password or an OAuth
 * access token. sendEmail then builds an HTML message, with optional file attachments, and sends
 * it on that transport. connect must succeed before sendEmail, which returns false while the
 * transport is missing or closed, and before disconnect. Each connect call replaces the session
 * and transport; connect failures propagate as exceptions, while sendEmail reports messaging
 * failures through its result.
 */
package com.pelmezo.android.litecloud.imap;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.pelmezo.android.litecloud.MailTimeApplication;
import com.pelmezo.android.litecloud.events.ProviderNotSupportedException;
import com.pelmezo.android.litecloud.localmodel.EnvelopeContacts;
import com.pelmezo.android.litecloud.localmodel.account.BaseAccount;
import com.pelmezo.android.litecloud.localmodel.account.GmailAccount;
import com.pelmezo.android.litecloud.localmodel.account.OauthAccount;
import com.pelmezo.android.litecloud.localmodel.account.OutlookAccount;
import com.pelmezo.android.litecloud.localmodel.account.PasswordAccount;
import com.pelmezo.android.litecloud.network.ServiceFactory;
import com.sun.mail.smtp.SMTPTransport;
import com.sun.mail.util.MailSSLSocketFactory;

import java.security.Security;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMultipart;

public final class SmtpMailer extends MailConnection {

    /**
     * The account whose settings and credentials connect reads; connect also marks it enabled
     * after a successful login.
     */
    protected final BaseAccount account2;

    /**
     * Created by connect; null until then.
     */
    protected SMTPTransport transport;

    /**
     * Created by connect and used by sendEmail to build MimeMessageWithId instances.
     */
    protected Session session;

    public SmtpMailer(BaseAccount account) {
        this.account2 = account;
    }

    @Override
    public final void connect() throws Exception {
        try {
            // A zero DNS cache lifetime makes each lookup hit the resolver, so a changed mail
            // server address takes effect on the next connect. A failure to set it is caught and
            // ignored.
            Security.setProperty("networkaddress.cache.ttl" , "0");
        } catch (Exception e) {
            String logTag = MailTimeApplication.logTag;
        }
        try {
            // Also stops failed lookups from being cached.
            Security.setProperty("networkaddress.cache.negative.ttl" , "0");
        } catch (Exception e) {
            String logTag = MailTimeApplication.logTag;
        }
        // Only an authMethod of exactly "password" takes this branch; any other value, including
        // null, is handled as OAuth below.
        if (TextUtils.equals(account2.authMethod, "password")) {
            // Throws ClassCastException if the account is not a PasswordAccount despite its
            // authMethod.
            PasswordAccount account = (PasswordAccount) this.account2;

            // Modes 0 and 1 use SMTPS, 2 and 3 STARTTLS; 1 and 3 accept any server certificate
            Properties props = new Properties();
            if (account2.smtpSecurity == 0) {
                props.put("mail.smtps.host", account2.smtpHost);
                props.put("mail.smtps.auth", "true");
            } else if (account2.smtpSecurity == 2) {
                props.put("mail.smtp.host", account2.smtpHost);
                props.put("mail.smtp.auth", "true");
                props.put("mail.smtp.starttls.enable", "true");
            } else if (account2.smtpSecurity == 1) {
                props.put("mail.smtps.host", account2.smtpHost);
                props.put("mail.smtps.auth", "true");
                // ssl.trust "*" makes the SMTPS connection accept the server's certificate without
                // host verification.
                props.put("mail.smtps.ssl.trust", "*");
            } else if (account2.smtpSecurity == 3) {
                props.put("mail.smtp.host", account2.smtpHost);
                props.put("mail.smtp.auth", "true");
                props.put("mail.smtp.starttls.enable", "true");
                // STARTTLS has no ssl.trust entry here, so a factory that trusts all hosts is
                // installed instead.
                MailSSLSocketFactory sf = new MailSSLSocketFactory();
                sf.setTrustAllHosts(true);
                props.put("mail.smtp.ssl.socketFactory", sf);
            }

            // getInstance creates a new Session from these properties rather than sharing the
            // default one, so each account keeps its own settings.
            session = Session.getInstance(props);
            session.setDebug(MailTimeApplication.debug);

            // The protocol name picks which property prefix applies: "smtps" reads the
            // mail.smtps.* keys set for modes 0 and 1, and "smtp" reads mail.smtp.* for the
            // others.
            if (account2.smtpSecurity == 0 || account2.smtpSecurity == 1) {
                transport = (SMTPTransport) session.getTransport("smtps");
            } else {
                transport = (SMTPTransport) session.getTransport("smtp");
            }

            // Host and port pass through ServiceFactory.mailHost and mailPort before use; login
            // uses the account's SMTP user and password.
            transport.connect(ServiceFactory.mailHost(account2.smtpHost), ServiceFactory.mailPort(account2.smtpHost, account2.smtpPort),
                    account.getSmtpLoginUser(), account.getSmtpLoginPassword());

            // Reached only if connect did not throw, so the enabled flag records a successful
            // login.
            account2.setEnabled(true);
        } else {
            // Throws ClassCastException if an account that is not a password account is not an
            // OauthAccount either.
            OauthAccount account = (OauthAccount) this.account2;

            // The token has expired once its issue time plus its lifetime lies in the past
            if (((OauthAccount) account2).issuedAt
                    + ((OauthAccount) account2).expiresIn - System.currentTimeMillis() / 1000L < 0L) {
                // Only Gmail and Outlook accounts can refresh; any other OAuth account type ends
                // connect with an exception.
                if (account2 instanceof GmailAccount) {
                    ((GmailAccount) account2).refreshTokens(MailTimeApplication.getInstance().getApplicationContext());
                } else if (account2 instanceof OutlookAccount) {
                    ((OutlookAccount) account2).refreshTokens(MailTimeApplication.getInstance().getApplicationContext());
                } else {
                    // The exception is thrown and caught here only to print its stack trace; it is
                    // then rethrown out of connect, so no connection is attempted.
                    try {
                        throw new ProviderNotSupportedException();
                    } catch (ProviderNotSupportedException e) {
                        e.printStackTrace();
                        throw e;
                    }
                }
            }
            Properties props = new Properties();
            // Only modes 0 (implicit SSL) and 2 (STARTTLS) set a transport security option for
            // OAuth; other modes connect with neither.
            if (account2.smtpSecurity == 0) {
                props.put("mail.smtp.ssl.enable", "true");
            } else if (account2.smtpSecurity == 2) {
                props.put("mail.smtp.starttls.enable", "true");
            }
            // Restricting mechanisms to XOAUTH2 and disabling LOGIN and PLAIN makes the password
            // argument of connect go out as the OAuth access token.
            props.put("mail.smtp.auth.mechanisms", "XOAUTH2");
            props.put("mail.smtp.auth.login.disable", "true");
            props.put("mail.smtp.auth.plain.disable", "true");

            session = Session.getInstance(props);
            session.setDebug(MailTimeApplication.debug);

            // Always uses the "smtp" protocol here; implicit SSL comes from mail.smtp.ssl.enable
            // instead of the "smtps" protocol.
            transport = (SMTPTransport) session.getTransport("smtp");

            // Logs in with the email address as user and the current access token in the password
            // argument.
            transport.connect(ServiceFactory.mailHost(account2.smtpHost), ServiceFactory.mailPort(account2.smtpHost, account2.smtpPort),
                    account.email, account.accessToken);

            account2.setEnabled(true);
        }
    }

    @Override
    public final void disconnect() {
        // Requires connect to have created the transport; a close failure is only printed.
        try {
            transport.close();
        } catch (MessagingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final boolean isConnected() {
        // False when connect has not created a transport yet, or when the transport reports it is
        // not connected.
        return !(transport == null || !transport.isConnected());
    }

    /**
     * Send email to recipients.
     * @param subject The subject text; nothing is sent when it is empty.
     * @param content The email's main content, in HTML format.
     * @param attachments Paths of the files to attach, or null for none.
     * @param contacts Sender and recipients of the email.
     * @param inReplyTo Original message-id, set as References header when attachments are given.
     * @param messageId Value of the Message-ID header.
     * @return If the email was successfully sent to the recipients.
     */
    public final boolean sendEmail(String subject, String content, @Nullable List<String> attachments,
                             @NonNull EnvelopeContacts contacts, String inReplyTo, String messageId) {
        // Stays false when the subject is empty, so such a call sends nothing and returns false
        // without an exception.
        boolean sendMessage = false;
        if (!isConnected()) {
            return false;
        }
        try {
            // Using MimeMessageWithId makes saveChanges keep the caller's messageId as the
            // Message-ID header.
            Message message = new MimeMessageWithId(session, messageId);
            {
                // The false argument turns off strict RFC 822 parsing of the formatted sender; a
                // parse failure is an AddressException, a MessagingException, so sendEmail returns
                // false.
                InternetAddress from = new InternetAddress(
                        contacts.formatContacts("FROM", true), false);
                message.setFrom(from);
            }

            // Each recipient type is set only when its list is non-empty; the formatted string is
            // parsed non-strictly into an address array.
            if (contacts.mToList.size() > 0) {
                InternetAddress[] to = InternetAddress.parse(contacts.formatContacts("TO", true), false);
                message.setRecipients(Message.RecipientType.TO, to);
            }

            if (contacts.mCcList.size() > 0) {
                String cc_strings = contacts.formatContacts("CC", true);
                InternetAddress[] cc = InternetAddress.parse(cc_strings, false);
                message.setRecipients(Message.RecipientType.CC, cc);
            }

            if (contacts.mBccList.size() > 0) {
                String bcc_strings = contacts.formatContacts("BCC", true);
                InternetAddress[] bcc = InternetAddress.parse(bcc_strings, false);
                message.setRecipients(Message.RecipientType.BCC, bcc);
            }

            if (!TextUtils.isEmpty(subject)) {
                message.setSubject(subject);
                // A non-null attachment list, even an empty one, produces a multipart body and
                // adds the References and Message-ID headers.
                if (attachments != null) {
                    BodyPart messageBodyPart = new MimeBodyPart();

                    // Empty content aborts without sending, in both the multipart branch and the
                    // plain branch.
                    if (TextUtils.isEmpty(content)) {
                        return false;
                    }

                    messageBodyPart.setContent(content, "text/html; charset=utf-8");

                    Multipart multipart = new MimeMultipart();

                    multipart.addBodyPart(messageBodyPart);

                    for (String path: attachments) {
                        String baseFileName;
                        // The attachment name is the last path segment: "/sdcard/docs/report.pdf"
                        // gives "report.pdf". split drops trailing empty strings, so "a/b/" gives
                        // "b".
                        if (path.contains("/")) {
                            baseFileName = path.split("/")[path.split("/").length - 1];
                        } else {
                            baseFileName = path;
                        }
                        BodyPart attachmentBodyPart = new MimeBodyPart();

                        // FileDataSource refers to the file by path, so its contents are read when
                        // the message is written out for sending.
                        DataSource source = new FileDataSource(path);
                        attachmentBodyPart.setDataHandler(new DataHandler(source));

                        attachmentBodyPart.setFileName(baseFileName);

                        multipart.addBodyPart(attachmentBodyPart);
                    }

                    // Put parts in message
                    message.setContent(multipart);

                    // The References header is set only in the attachment branch; plain HTML
                    // messages carry none.
                    message.addHeader("References", inReplyTo);
                    // saveChanges below calls updateMessageID, whose setHeader replaces this added
                    // value with the same messageId, leaving one header.
                    message.addHeader("Message-ID", messageId);
                } else {
                    if (TextUtils.isEmpty(content)) {
                        return false;
                    }
                    message.setContent(content, "text/html; charset=utf-8");
                }
                message.setSentDate(new Date());
                // Finalizes headers, including the Message-ID, before the transport writes the
                // message.
                message.saveChanges();

                // getAllRecipients merges TO, CC and BCC, so every listed address is passed to the
                // transport as a recipient.
                transport.sendMessage(message, message.getAllRecipients());
                sendMessage = true;
            }
        } catch (MessagingException e) {
            e.printStackTrace();
            return false;
        }
        return sendMessage;
    }

    /**
     * Applies the same DNS cache settings as the start of connect, with the same error handling,
     * but opens no connection.
     */
    private static void getSmtp() {
        try {
            Security.setProperty("networkaddress.cache.ttl" , "0");
        } catch (Exception e) {
            String logTag = MailTimeApplication.logTag;
        }
        try {
            Security.setProperty("networkaddress.cache.negative.ttl" , "0");
        } catch (Exception e) {
            String logTag = MailTimeApplication.logTag;
        }
    }
}
