// Stand-in for the platform's svcs.reportrepository.client.domain: a user (name and login id) sent to the report repository web service.
package com.ralnoro.svcs.reportrepository.client.domain;

public class UserIdType implements java.io.Serializable {
	private String _name, _loginId;

	public String getName() { return _name; }
	public void setName(String name) { _name = name; }
	public String getLoginId() { return _loginId; }
	public void setLoginId(String id) { _loginId = id; }
}
