package com.ralnoro.report.output.management.metadata;

/**
 * The message sent with burst output: sender, subject and body.
 */
public interface MessageTemplateInterface {

	public String getBody();

	/**
	 * The address; getFromName gives the display name.
	 */
	public String getFromEmail();

	public String getFromName();

	public String getSubject();

	public void setBody(String body);

	public void setFromEmail(String fromEmail);

	public void setFromName(String fromName);

	public void setSubject(String subject);
}
