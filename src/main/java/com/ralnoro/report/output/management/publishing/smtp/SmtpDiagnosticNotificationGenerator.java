/*
 * Supplies a diagnostic email to the base generator: the recipient's addresses, the template body
 * rendered as HTML, and empty report, styles and attachments. The base generateNotifications calls
 * these hooks and emits one Notification entry per address.
 */
package com.ralnoro.report.output.management.publishing.smtp;

import com.ralnoro.report.output.management.OutputManagementException;
import com.ralnoro.report.output.management.metadata.MessageTemplateInterface;
import com.ralnoro.report.output.management.publishing.Recipient;
import com.ralnoro.report.output.management.util.HtmlUtil;
import com.ralnoro.report.output.management.util.XmlUtil;

/**
 * Smtp diagnostic notification generator.
 */
public class SmtpDiagnosticNotificationGenerator extends AbstractSmtpNotificationGenerator {

	public SmtpDiagnosticNotificationGenerator(MessageTemplateInterface messageTemplate, Recipient recipient) {
		super(messageTemplate);				
		_recipient = recipient;		
	}

	protected String getReport() {		
		return "";
	}

	/**
	 * The body is formatted as HTML with the "mailStyle" style name, then wrapped in CDATA so its
	 * markup survives insertion into the XML document.
	 */
	protected String getMessage() throws OutputManagementException {		
		return XmlUtil.tagAsCData(HtmlUtil.formatAsHtml(getMessageTemplate().getBody(), "mailStyle"));		
	}

	protected String getStyles() {		
		return "";
	}

	protected String [] getEmailAddresses() {
		return _recipient.getAddresses();
	}	

	protected String getAttachments() {
		return "";
	}

	/**
	 * Matches the HTML body built by getMessage.
	 */
	protected String getMimeType() {		
		return "text/html";
	}

	private final Recipient _recipient;	
}
