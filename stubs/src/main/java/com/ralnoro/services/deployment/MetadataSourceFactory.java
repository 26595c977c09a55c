// Stand-in for the platform's services.deployment: makes metadata sources from properties.
package com.ralnoro.services.deployment;

import java.io.File;
import java.net.MalformedURLException;
import java.util.Properties;

public class MetadataSourceFactory {
	/** From the property "url" (or "file") naming the service definitions, else from the metadata server the omr_* properties name (its services deployed). */
	public static MetadataSourceInterface newMetadataSource(Properties p) throws com.ralnoro.services.ServiceException {
		String url = p.getProperty("url");
		if (url == null && p.getProperty("file") != null) url = new File(p.getProperty("file")).toURI().toString();
		if (url == null && p.getProperty("omr_host") != null) { // the server's services are deployed into the default discovery service
			MetadataSourceInterface s = new OMRMetadataSource(p.getProperty("omr_host"), p.getProperty("omr_port"), p.getProperty("omr_user"),
				p.getProperty("omr_password"), p.getProperty("omr_repository"), p.getProperty("software_component"), null);
			ServiceLoader.deployServices(s, com.ralnoro.services.discovery.DiscoveryService.defaultInstance());
			return s;
		}
		if (url == null) throw new IllegalArgumentException("no url or file property names the service definitions");
		try {
			return new URLMetadataSource(new java.net.URL(url));
		} catch (MalformedURLException e) {
			throw new IllegalArgumentException("not a url: " + url, e);
		}
	}
	public static MetadataSourceInterface newMetadataSource(Properties p, Environment env) throws com.ralnoro.services.ServiceException { return newMetadataSource(p); }
}
