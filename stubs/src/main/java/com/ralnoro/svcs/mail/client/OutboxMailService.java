// Stand-in for the platform's svcs.mail.client: the mail service: writes each message as a .eml file into an outbox folder (nothing is sent over a network).
package com.ralnoro.svcs.mail.client;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Properties;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class OutboxMailService implements MailServiceInterface {
	public static final String OUTBOX_PROPERTY = "ralnoro.mail.outbox";
	private File _outbox;

	/** The outbox is the folder the system property ralnoro.mail.outbox names. */
	public OutboxMailService() { String p = System.getProperty(OUTBOX_PROPERTY); _outbox = p == null ? null : new File(p); }
	public OutboxMailService(File outbox) { _outbox = outbox; }
	public void setOutbox(String folder) { _outbox = new File(folder); }

	public void send(Mail mail) {
		if (_outbox == null) throw new IllegalStateException("no outbox folder: set the system property " + OUTBOX_PROPERTY);
		try {
			MimeMessage m = new MimeMessage(Session.getInstance(new Properties()));
			if (mail.getFrom() != null) m.setFrom(new InternetAddress(mail.getFrom()));
			for (MailAddress a : mail.getToAddresses()) m.addRecipient(Message.RecipientType.TO, new InternetAddress(a.getAddress(), a.getName()));
			m.setSubject(mail.getSubject(), "UTF-8");
			m.setText(mail.getTextMessage() == null ? "" : mail.getTextMessage(), "UTF-8");
			m.setSentDate(new Date());
			_outbox.mkdirs();
			File f = File.createTempFile("mail-" + System.currentTimeMillis() + "-", ".eml", _outbox);
			try (OutputStream out = new FileOutputStream(f)) { m.writeTo(out); }
		} catch (Exception e) {
			throw new IllegalStateException("cannot write the message into " + _outbox + ": " + e.getMessage(), e);
		}
	}
}
