// Stand-in for the platform's svcs.reportrepository.proxy: the client of the report repository web service; no web service is reachable from this stand-in, so none is made.
package com.ralnoro.svcs.reportrepository.proxy;

import com.ralnoro.services.ServiceException;
import com.ralnoro.svcs.commons.webservice.client.SecurityTokenServiceClient;
import com.ralnoro.svcs.reportrepository.client.ProjectContentServiceInterface;
import com.ralnoro.svcs.reportrepository.client.domain.ContentExceptionHolder;
import com.ralnoro.svcs.reportrepository.client.domain.ContentFileExceptionHolder;
import com.ralnoro.svcs.reportrepository.client.domain.ContentMalformedNameExceptionHolder;
import com.ralnoro.svcs.reportrepository.client.domain.ContentNameNotFoundExceptionHolder;

/**
 * Construction always throws ServiceException naming the URL, so no instance exists and the client
 * is ignored. Each content method would throw IllegalStateException, not a content fault.
 */
public class ProjectContentServiceInterfaceProxy implements ProjectContentServiceInterface {
	public ProjectContentServiceInterfaceProxy(String serviceURL, SecurityTokenServiceClient client) throws ServiceException {
		throw new ServiceException("The report repository web service at " + serviceURL + " cannot be reached from this stand-in.");
	}
	private static IllegalStateException unreachable() { return new IllegalStateException("no report repository web service"); }

	public void delete(String p, String name) throws ContentExceptionHolder, ContentFileExceptionHolder, ContentNameNotFoundExceptionHolder { throw unreachable(); }
	public boolean exists(String p, String name) throws ContentExceptionHolder { throw unreachable(); }
	public byte[] get(String p, String name) throws ContentExceptionHolder, ContentFileExceptionHolder, ContentNameNotFoundExceptionHolder { throw unreachable(); }
	public void renameTo(String p, String oldName, String newName) throws ContentExceptionHolder, ContentMalformedNameExceptionHolder, ContentNameNotFoundExceptionHolder { throw unreachable(); }
	public void write(String p, String name, byte[] content) throws ContentExceptionHolder, ContentFileExceptionHolder, ContentNameNotFoundExceptionHolder { throw unreachable(); }
}
