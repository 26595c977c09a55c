// Stand-in for the platform's services.webdav: the name of a WebDAV property.
package com.ralnoro.services.webdav;

import org.apache.jackrabbit.webdav.property.DavProperty;

public class PropertyName {
	private final String _name;

	public PropertyName(String name) { _name = name; }
	public PropertyName(DavProperty<?> p) { _name = p.getName().getName(); }
	public String toPropertyNameString() { return _name; }
	public String toString() { return _name; }
}
