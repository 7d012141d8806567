/*
 * Sends one HTML mail, with optional file attachments, through an SMTP server that requires login.
 * Each call reads the server and port from a properties file, builds a session whose authenticator
 * returns the caller's user and password, sets sender and recipients, then joins the HTML body and
 * one part per attachment into a multipart message and sends it.
 */
package com.briveren.esb.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Sends the ESB's notification mails through the SMTP server named in ./conf/mail.properties
 * (mail.server, mail.port).
 */
public class MailUtil {

	/**
	 * Sends an HTML mail from user, logging in with user/password. to, cc and bcc are comma-separated
	 * lists (empty for none); each path of attachments (may be null) is attached.
	 */
	public static void sendMailEsb(String user, String password, String to, String cc, String bcc, String subject,
			String content, String[] attachments) throws Exception {
		Properties mailProperties = new Properties();
		// The file is read again on every call, so edits apply to the next mail; a missing file
		// ends the call with an IOException before anything is sent.
		try (InputStream in = new FileInputStream("./conf/mail.properties")) {
			mailProperties.load(in);
		}
		Properties props = new Properties();
		// A missing mail.server or mail.port falls back to the fixed default; 25 is the standard
		// SMTP port.
		props.put("mail.smtp.host", mailProperties.getProperty("mail.server", "smtp.mailhost.example"));
		props.put("mail.smtp.port", mailProperties.getProperty("mail.port", "25"));
		props.put("mail.smtp.auth", "true");
		Session session = Session.getInstance(props, new Authenticator() {
			@Override
			protected PasswordAuthentication getPasswordAuthentication() {
				return new PasswordAuthentication(user, password);
			}
		});

		MimeMessage message = new MimeMessage(session);
		message.setFrom(new InternetAddress(user));
		// A malformed address in to makes InternetAddress.parse throw; cc and bcc are set only
		// when non-empty, so an empty string means no such recipients.
		message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to));
		if (cc != null && !cc.isEmpty())
			message.setRecipients(Message.RecipientType.CC, InternetAddress.parse(cc));
		if (bcc != null && !bcc.isEmpty())
			message.setRecipients(Message.RecipientType.BCC, InternetAddress.parse(bcc));
		message.setSubject(subject, "UTF-8");

		Multipart multipart = new MimeMultipart();
		MimeBodyPart body = new MimeBodyPart();
		body.setContent(content, "text/html; charset=UTF-8");
		multipart.addBodyPart(body);
		// attachFile names each part after its file; a path that cannot be read throws
		// IOException, and no mail is sent.
		if (attachments != null) {
			for (String path : attachments) {
				MimeBodyPart part = new MimeBodyPart();
				part.attachFile(new File(path));
				multipart.addBodyPart(part);
			}
		}
		message.setContent(multipart);
		// Any failure to connect or send reaches the caller as a MessagingException.
		Transport.send(message);
	}
}
