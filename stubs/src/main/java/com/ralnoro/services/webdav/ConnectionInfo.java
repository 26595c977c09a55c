// Stand-in for the platform's services.webdav: where a WebDAV resource is and the credentials for it.
package com.ralnoro.services.webdav;

public class ConnectionInfo {
	private final String _url, _user, _password;

	public ConnectionInfo(String url, String user, String password) { _url = url; _user = user; _password = password; }
	public String getURL() { return _url; }
	public String getUserId() { return _user; }
	public String getPassword() { return _password; }
}
