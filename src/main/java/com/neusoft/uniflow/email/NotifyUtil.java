package com.neusoft.uniflow.email;

import com.neusoft.uniflow.util.Util;

import java.util.Date;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends the notification mails over SMTP; the server asks for a login when an account is set.
 */
public class NotifyUtil {

	/**
	 * True when the mail server takes a connection with the account.
	 */
	public static boolean isEmailServerRuning(String mailServer,
			String account, String pwd) throws Exception {
		Transport transport = getSession(mailServer, account).getTransport(
				"smtp");
		try {
			connect(transport, mailServer, account, pwd);
			return transport.isConnected();
		} catch (MessagingException e) {
			return false;
		} finally {
			transport.close();
		}
	}

	/**
	 * Sends one mail to the addresses in target (comma separated).
	 */
	public static void sendMail(String mailServer, String from, String target,
			String subject, String content, String account, String pwd)
			throws Exception {
		Session session = getSession(mailServer, account);
		MimeMessage message = new MimeMessage(session);
		message.setFrom(new InternetAddress(from));
		message.setRecipients(Message.RecipientType.TO, InternetAddress
				.parse(target));
		message.setSubject(subject, "UTF-8");
		message.setText(content, "UTF-8");
		message.setSentDate(new Date());
		Transport transport = session.getTransport("smtp");
		try {
			connect(transport, mailServer, account, pwd);
			transport.sendMessage(message, message.getAllRecipients());
		} finally {
			transport.close();
		}
	}

	/**
	 * The mail server is a host, or host:port where the server does not listen on SMTP's own port.
	 */
	private static void connect(Transport transport, String mailServer,
			String account, String pwd) throws MessagingException {
		int colon = mailServer.indexOf(':');
		transport.connect(colon < 0 ? mailServer : mailServer.substring(0, colon),
				colon < 0 ? -1 : Integer.parseInt(mailServer.substring(colon + 1)),
				getUser(account), pwd);
	}

	private static Session getSession(String mailServer, String account) {
		Properties props = new Properties();
		props.put("mail.smtp.host", mailServer);
		props.put("mail.smtp.auth", String.valueOf(getUser(account) != null));
		return Session.getInstance(props);
	}

	private static String getUser(String account) {
		return Util.isNullOrEmpty(account) ? null : account;
	}
}
