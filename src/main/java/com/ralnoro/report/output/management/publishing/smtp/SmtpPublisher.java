/*
 * publish asks the generator for the XML, parses it and passes each Notification element to send.
 * send builds one multipart message and sends it with a mail session made from that notification's
 * own host and port attributes.
 */
package com.ralnoro.report.output.management.publishing.smtp;

import com.ralnoro.report.output.management.OutputManagementException;
import com.ralnoro.services.session.SessionContextInterface;

import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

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
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Sends the notifications of a generator by SMTP. Each Notification element of the generated
 * document (see Notification.xml) becomes one mail to its recipients: the message and any inline
 * report as the HTML body, report and image files as attachments (images with their file name as
 * content id, as the HTML refers to them).
 */
public class SmtpPublisher {

	public void publish(SessionContextInterface sessionContext, SmtpNotificationGeneratorInterface generator)
		throws OutputManagementException {
		String document = generator.generateNotifications();
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// With this parser feature on, a document that carries a DOCTYPE declaration fails to
			// parse, and publish ends with an exception.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Document doc = factory.newDocumentBuilder().parse(new InputSource(new StringReader(document)));
			NodeList notifications = doc.getElementsByTagName("Notification");
			// Notifications are sent one at a time in document order; if one fails, those before
			// it have already gone out and the rest are not sent.
			for (int i = 0; i < notifications.getLength(); i++) {
				send((Element) notifications.item(i));
			}
		} catch (Exception e) {
			throw new OutputManagementException(e, RB.getStringResource("SmtpPublisher.publish.exception.txt"));
		}
	}

	private void send(Element notification) throws MessagingException, java.io.UnsupportedEncodingException {
		List recipients = new ArrayList();
		NodeList addresses = notification.getElementsByTagName("EmailAddress");
		for (int i = 0; i < addresses.getLength(); i++) {
			// A missing attribute reads as an empty string, so blank or absent addresses are
			// dropped rather than rejected.
			String address = ((Element) addresses.item(i)).getAttribute("address").trim();
			if (address.length() > 0) {
				recipients.add(new InternetAddress(address));
			}
		}
		// A notification with no usable address sends nothing.
		if (recipients.isEmpty()) {
			return;
		}
		Properties properties = new Properties();
		properties.setProperty("mail.smtp.host", notification.getAttribute("mailHost"));
		String port = notification.getAttribute("port");
		// Without a port attribute, the mail session uses its default SMTP port.
		if (port.length() > 0) {
			properties.setProperty("mail.smtp.port", port);
		}
		MimeMessage message = new MimeMessage(Session.getInstance(properties));
		Element from = first(notification, "From");
		// Without a From address, no sender is set on the message.
		if (from != null && from.getAttribute("address").length() > 0) {
			String name = from.getAttribute("name"); // a sender with no name is written as the bare address
			message.setFrom(new InternetAddress(from.getAttribute("address"), name.length() > 0 ? name : null, "UTF-8"));
		}
		message.setRecipients(Message.RecipientType.TO, (InternetAddress[]) recipients.toArray(new InternetAddress[0]));
		message.setSubject(text(notification, "Subject"), "UTF-8");

		StringBuffer html = new StringBuffer("<html><head>");
		String styles = text(notification, "Styles");
		if (styles.length() > 0) {
			html.append("<style type=\"text/css\">").append(styles).append("</style>");
		}
		html.append("</head><body>").append(text(notification, "Body")).append(text(notification, "Report"))
			.append("</body></html>");
		MimeMultipart content = new MimeMultipart("related");
		MimeBodyPart body = new MimeBodyPart();
		// The mimeType attribute sets the body's content type; for text/html, this gives
		// text/html; charset=UTF-8.
		body.setContent(html.toString(), notification.getAttribute("mimeType") + "; charset=UTF-8");
		content.addBodyPart(body);
		NodeList attachments = notification.getElementsByTagName("Attachment");
		for (int i = 0; i < attachments.getLength(); i++) {
			Element attachment = (Element) attachments.item(i);
			File file = new File(attachment.getAttribute("path"));
			MimeBodyPart part = new MimeBodyPart();
			part.setDataHandler(new DataHandler(new FileDataSource(file)));
			part.setFileName(attachment.getAttribute("name"));
			if ("image".equals(attachment.getAttribute("type"))) {
				// The angle brackets make the value a Content-ID, so an HTML reference such as
				// cid:logo.gif finds the part for an image named logo.gif.
				part.setContentID("<" + attachment.getAttribute("name") + ">");
				part.setDisposition(MimeBodyPart.INLINE);
			} else {
				part.setDisposition(MimeBodyPart.ATTACHMENT);
			}
			content.addBodyPart(part);
		}
		message.setContent(content);
		Transport.send(message);
	}

	/**
	 * getElementsByTagName searches all descendants, so this returns the first match in document
	 * order, or null.
	 */
	private static Element first(Element parent, String name) {
		NodeList nodes = parent.getElementsByTagName(name);
		return nodes.getLength() > 0 ? (Element) nodes.item(0) : null;
	}

	/**
	 * An absent element gives an empty string, so a missing Styles, Body or Report simply adds
	 * nothing to the HTML.
	 */
	private static String text(Element parent, String name) {
		Element element = first(parent, name);
		return element == null ? "" : element.getTextContent();
	}
}
