// Stand-in for the platform's services.security: a permission (grant or deny of a named right) on a metadata object.
package com.ralnoro.services.security;

public interface PermissionInterface {
	String getType();
	String getName();
	Object getOwner();
}
