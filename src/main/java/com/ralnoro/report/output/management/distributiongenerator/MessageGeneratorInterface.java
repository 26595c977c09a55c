/*
 * Declares one factory method that turns a sender address, sender name, subject and body into a
 * message template.
 */
package com.ralnoro.report.output.management.distributiongenerator;

import com.ralnoro.report.output.management.metadata.MessageTemplateInterface;

/**
 * Creates the message of a distribution.
 */
public interface MessageGeneratorInterface {

	public MessageTemplateInterface createMessage(String fromEmail, String fromName, String subject, String body);
}
