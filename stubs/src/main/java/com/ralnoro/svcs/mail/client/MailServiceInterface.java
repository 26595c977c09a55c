// Stand-in for the platform's svcs.mail.client: sends mail.
package com.ralnoro.svcs.mail.client;

public interface MailServiceInterface {
	void send(Mail mail);
}
