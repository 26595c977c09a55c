// Stand-in for the platform's graphics.map (chart library): the connection settings of a map service; no map server is reached here.
package com.ralnoro.graphics.map;

import java.util.HashMap;

public class ESRIConnection {
	private String _server;
	private String _domain;
	private String _userId;
	private String _password;
	private String _mapServiceName;

	public void setConnectionProperties(String server, String domain, String userId, String password) {
		_server = server;
		_domain = domain;
		_userId = userId;
		_password = password;
	}

	public String getServer() { return _server; }
	public String getDomain() { return _domain; }
	public String getUserId() { return _userId; }
	public String getMapServiceName() { return _mapServiceName; }
	public void setMapServiceName(String name) { _mapServiceName = name; }

	/** The visibility of the map service's layers: needs the map server, which is not reached here. */
	public HashMap getLayerVisibilities(HashMap levelToLayerMap) { throw new UnsupportedOperationException("no map server: layers of " + _mapServiceName); }
}
