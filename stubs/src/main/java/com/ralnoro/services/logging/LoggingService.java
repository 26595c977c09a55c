// Stand-in for the platform's services.logging: the in-process logging service over log4j.
package com.ralnoro.services.logging;

import com.ralnoro.services.ServiceState;
import com.ralnoro.services.session.SessionContextInterface;
import org.apache.log4j.PropertyConfigurator;
import org.apache.log4j.xml.DOMConfigurator;

public class LoggingService implements LoggingServiceInterface {
	private static String configurationURL;

	/** Configures log4j from the file or URL given (XML or properties). */
	public static void setConfigurationURL(String url) {
		configurationURL = url;
		if (url == null) return;
		try {
			java.net.URL u = url.contains(":/") ? new java.net.URL(url) : new java.io.File(url).toURI().toURL();
			if (url.toLowerCase().endsWith(".xml")) DOMConfigurator.configure(u); else PropertyConfigurator.configure(u);
		} catch (java.net.MalformedURLException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	public LoggerInterface getLogger(String context) { return new Log4jLogger(context); }
	public LoggerInterface getLogger(String context, SessionContextInterface session) {
		LoggerInterface l = new Log4jLogger(context);
		l.setSessionContext(session);
		return l;
	}
	public short getServiceState() { return ServiceState.STATE_ACTIVE; }
}
