// Stand-in for the platform's services.information: the definition of a metadata server connection.
package com.ralnoro.services.information;

import java.io.Serializable;

public class ServerDef implements Serializable {
	private String _name, _description, _protocol, _host, _port, _domain;
	private boolean _auto;

	public ServerDef(String name, String protocol, String host, String port) { _name = name; _protocol = protocol; _host = host; _port = port; }
	public String getName() { return _name; }
	public String getDescription() { return _description; }
	public void setDescription(String d) { _description = d; }
	public String getProtocol() { return _protocol; }
	public String getHost() { return _host; }
	public String getPort() { return _port; }
	public String getDomain() { return _domain; }
	public void setDomain(String domain) { _domain = domain; }
	public boolean getAuto() { return _auto; }
	public void setAuto(boolean auto) { _auto = auto; }
	public String toString() { return "ServerDef[" + _name + "," + _protocol + "://" + _host + ":" + _port + "]"; }
}
