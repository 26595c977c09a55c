// Stand-in for the platform's svcs.registry.client: what a service registry is asked for (name and end point kind).
package com.ralnoro.svcs.registry.client;

public class ServiceParameters implements java.io.Serializable {
	private final String _name;
	private final ServiceType _type;
	private String _url;

	public ServiceParameters(String name, ServiceType type) { _name = name; _type = type; }
	public String getName() { return _name; }
	public ServiceType getType() { return _type; }
	public String getUrl() { return _url; }
	public void setUrl(String url) { _url = url; }
}
