// Stand-in for the platform's services.webdav: the WebDAV properties read from a resource.
package com.ralnoro.services.webdav;

import java.util.ArrayList;
import java.util.List;

public class DavPropertyResult {
	private final List<DavPropertyItem> _items = new ArrayList<>();

	public List<DavPropertyItem> getDavProperties() { return _items; }
}
