// Stand-in for the platform's services.security: an application action and whether the user is granted it.
package com.ralnoro.services.security;

public class ApplicationAuthorization implements java.io.Serializable {
	private final String _name, _actionIdentifier;
	private final boolean _granted;

	public ApplicationAuthorization(String name, String actionIdentifier, boolean granted) { _name = name; _actionIdentifier = actionIdentifier; _granted = granted; }
	public String getName() { return _name; }
	public String getActionIdentifier() { return _actionIdentifier; }
	public boolean isGranted() { return _granted; }
}
