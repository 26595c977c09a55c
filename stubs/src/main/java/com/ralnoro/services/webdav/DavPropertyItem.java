// Stand-in for the platform's services.webdav: one WebDAV property of a resource.
package com.ralnoro.services.webdav;

import org.apache.jackrabbit.webdav.property.DavProperty;

public class DavPropertyItem {
	private final DavProperty<?> _property;

	public DavPropertyItem(DavProperty<?> p) { _property = p; }
	public DavProperty<?> getDavProperty() { return _property; }
}
