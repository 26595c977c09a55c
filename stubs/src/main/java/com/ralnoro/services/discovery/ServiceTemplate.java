// Stand-in for the platform's services.discovery: what a wanted service must implement.
package com.ralnoro.services.discovery;

import java.io.Serializable;

public class ServiceTemplate implements Serializable {
	private final Class[] _interfaces;

	public ServiceTemplate(Class[] interfaces, Object attributes) { this(interfaces); }
	public ServiceTemplate(Class[] interfaces) { _interfaces = interfaces == null ? new Class[0] : interfaces; }
	public Class[] getInterfaces() { return _interfaces; }
	/** True when the service implements every interface of the template. */
	public boolean matches(Object service) {
		for (Class c : _interfaces) if (!c.isInstance(service)) return false;
		return true;
	}
}
