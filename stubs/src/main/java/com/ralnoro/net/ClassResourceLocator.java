// Stand-in for the platform's net: finds a resource by name relative to a class.
package com.ralnoro.net;

import java.net.URL;

public class ClassResourceLocator {
	private final String _name;
	private final Class _class;

	// A resource name separates its parts with "/"; a backslash in the given name is taken as one.
	public ClassResourceLocator(String name, Class relativeTo) { _name = name.replace('\\', '/'); _class = relativeTo; }
	/** The resource's URL (by the class, then by its class loader, then as a local file), else null. */
	public URL getResource() {
		URL u = _class.getResource(_name);
		if (u == null && _class.getClassLoader() != null) u = _class.getClassLoader().getResource(_name.startsWith("/") ? _name.substring(1) : _name);
		if (u == null) {
			java.io.File f = new java.io.File(_name);
			if (f.exists()) try { u = f.toURI().toURL(); } catch (java.net.MalformedURLException e) { }
		}
		return u;
	}
}
