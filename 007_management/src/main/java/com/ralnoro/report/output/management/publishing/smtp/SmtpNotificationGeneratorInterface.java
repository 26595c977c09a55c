package com.ralnoro.report.output.management.publishing.smtp;

/**
 * Generates the mail notifications that deliver output.
 */
public interface SmtpNotificationGeneratorInterface {
}
