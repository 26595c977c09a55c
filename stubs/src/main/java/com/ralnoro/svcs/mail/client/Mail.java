// Stand-in for the platform's svcs.mail.client: a mail message (from, to, subject, text).
package com.ralnoro.svcs.mail.client;

import java.util.ArrayList;
import java.util.List;

public class Mail implements java.io.Serializable {
	private String _from, _subject, _text;
	private final List<MailAddress> _to = new ArrayList<>();

	public Mail() { }
	/** The address, trimmed; refused (IllegalArgumentException) unless it has the form name@domain. */
	public static String validateAddress(String address) {
		String a = address == null ? "" : address.trim();
		if (!a.matches("[^@\\s<>]+@[^@\\s<>]+")) throw new IllegalArgumentException("not a mail address: " + address);
		return a;
	}
	public String getFrom() { return _from; }
	public void setFrom(String from) { _from = from; }
	public void setFromAddress(MailAddress a) { _from = a.getAddress(); }
	public String getSubject() { return _subject; }
	public void setSubject(String subject) { _subject = subject; }
	public String getTextMessage() { return _text; }
	public void setTextMessage(String text) { _text = text; }
	public void setTo(String to) { _to.clear(); _to.add(new MailAddress(to, null)); }
	public void setToAddresses(MailAddress[] to) { _to.clear(); for (MailAddress a : to) _to.add(a); }
	public List<MailAddress> getToAddresses() { return _to; }
}
