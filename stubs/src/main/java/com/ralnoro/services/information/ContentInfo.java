// Stand-in for the platform's services.information: where the content of a folder tree is kept, and the credentials for it.
package com.ralnoro.services.information;

import java.io.Serializable;

public class ContentInfo implements Serializable {
	private final String _root, _path, _userId, _password;

	public ContentInfo(String root, String path, String userId, String password) { _root = root; _path = path; _userId = userId; _password = password; }
	public String getRoot() { return _root; }
	public String getPath() { return _path; }
	public String getUserId() { return _userId; }
	public String getPassword() { return _password; }
}
