// Stand-in for the platform's services.information: the definition of a repository (where its server is and what it is called).
package com.ralnoro.services.information;

import java.io.Serializable;

public class RepositoryDef implements Serializable {
	private String _name, _description, _host, _port, _domain, _repository, _protocol;
	private boolean _auto;

	public RepositoryDef(String host, String port, String domain, String repository, String protocol) {
		_host = host; _port = port; _domain = domain; _repository = repository; _protocol = protocol; _name = repository;
	}
	public String getName() { return _name; }
	public void setName(String name) { _name = name; }
	public String getDescription() { return _description; }
	public void setDescription(String d) { _description = d; }
	public String getHost() { return _host; }
	public String getPort() { return _port; }
	public String getDomain() { return _domain; }
	public String getRepository() { return _repository; }
	public String getProtocol() { return _protocol; }
	public boolean getAuto() { return _auto; }
	public void setAuto(boolean auto) { _auto = auto; }
	public String toString() { return "RepositoryDef[" + _name + "," + _protocol + "://" + _host + ":" + _port + "/" + _repository + "]"; }
}
