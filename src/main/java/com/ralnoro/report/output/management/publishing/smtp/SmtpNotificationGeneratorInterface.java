package com.ralnoro.report.output.management.publishing.smtp;

import com.ralnoro.report.output.management.OutputManagementException;

/**
 * Generates the mail notifications that deliver output, as a notifications XML document.
 */
public interface SmtpNotificationGeneratorInterface {

	/**
	 * Returns the whole notifications document as one string; SmtpPublisher parses it and sends
	 * one mail per Notification element.
	 */
	public String generateNotifications() throws OutputManagementException;
}
