// Stand-in for the platform's services.deployment: service definitions read from a local file (the file is kept; it may name the metadata file with a line or attribute ralnoro.metadata.file=path).
package com.ralnoro.services.deployment;

import java.net.URL;
import java.util.Set;

public class URLMetadataSource implements MetadataSourceInterface {
	private final URL _url;
	private final String _component;
	private final Set _services;

	public URLMetadataSource(URL url) throws com.ralnoro.services.InitializationException { this(url, null, null); }
	/** Refused when the file the URL names cannot be read. */
	public URLMetadataSource(URL url, String softwareComponent, Set services) throws com.ralnoro.services.InitializationException {
		try (java.io.InputStream in = url.openStream()) { } catch (java.io.IOException e) { throw new com.ralnoro.services.InitializationException(e, "cannot read " + url); } _url = url; _component = softwareComponent; _services = services; }
	public URL getURL() { return _url; }
	public void destroy() { }
}
