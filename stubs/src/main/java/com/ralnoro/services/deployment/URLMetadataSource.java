// Stand-in for the platform's services.deployment: service definitions read from a local file (the file is kept; it may name the metadata file with a line or attribute ralnoro.metadata.file=path).
package com.ralnoro.services.deployment;

import java.net.URL;
import java.util.Set;

public class URLMetadataSource implements MetadataSourceInterface {
	private final URL _url;
	private final String _component;
	private final Set _services;

	public URLMetadataSource(URL url) { this(url, null, null); }
	public URLMetadataSource(URL url, String softwareComponent, Set services) { _url = url; _component = softwareComponent; _services = services; }
	public URL getURL() { return _url; }
	public String getSoftwareComponentName() { return _component; }
	public Set getServiceNames() { return _services; }
	public void destroy() { }
}
