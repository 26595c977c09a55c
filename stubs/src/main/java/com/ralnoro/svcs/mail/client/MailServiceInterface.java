// Stand-in for the platform's svcs.mail.client: an interface the project calls.
package com.ralnoro.svcs.mail.client;

public interface MailServiceInterface {
}
