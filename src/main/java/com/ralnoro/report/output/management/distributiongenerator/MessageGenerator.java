package com.ralnoro.report.output.management.distributiongenerator;

import com.ralnoro.report.output.management.metadata.MessageTemplate;
import com.ralnoro.report.output.management.metadata.MessageTemplateInterface;

/**
 * Creates the message of a distribution from its sender, subject and body.
 */
public class MessageGenerator implements MessageGeneratorInterface {

	public MessageTemplateInterface createMessage(String fromEmail, String fromName, String subject, String body) {
		// MessageTemplate takes the name before the address, which is the reverse of this method's
		// parameters.
		return new MessageTemplate(fromName, fromEmail, subject, body);
	}
}
