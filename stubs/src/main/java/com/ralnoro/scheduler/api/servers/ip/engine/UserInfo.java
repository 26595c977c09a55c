// Stand-in for the platform's scheduler.api.servers.ip.engine: the user a scheduler request is made for.
package com.ralnoro.scheduler.api.servers.ip.engine;

public class UserInfo {
	private final String _name;

	public UserInfo(String name) { _name = name; }
	public String getName() { return _name; }
}
