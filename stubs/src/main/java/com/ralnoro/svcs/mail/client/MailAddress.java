// Stand-in for the platform's svcs.mail.client: TODO.
package com.ralnoro.svcs.mail.client;

public class MailAddress {
}
