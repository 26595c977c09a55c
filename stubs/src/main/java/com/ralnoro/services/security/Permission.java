// Stand-in for the platform's services.security: a permission (grant or deny of a named right) for an owner.
package com.ralnoro.services.security;

public class Permission implements PermissionInterface, java.io.Serializable {
	private final String _type, _name;
	private final Object _owner;

	public Permission(String type, String name, Object owner) { _type = type; _name = name; _owner = owner; }
	public String getType() { return _type; }
	public String getName() { return _name; }
	public Object getOwner() { return _owner; }
}
