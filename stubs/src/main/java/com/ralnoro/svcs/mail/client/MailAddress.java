// Stand-in for the platform's svcs.mail.client: a mail address with an optional display name.
package com.ralnoro.svcs.mail.client;

public class MailAddress implements java.io.Serializable {
	private final String _address, _name;

	public MailAddress(String address, String name) { _address = address; _name = name; }
	public String getAddress() { return _address; }
	public String getName() { return _name; }
	public String toString() { return _name == null ? _address : _name + " <" + _address + ">"; }
}
