// Stand-in for the platform's svcs.reportrepository.proxy: the client of the report repository web service; no web service is reachable from this stand-in, so none is made.
package com.ralnoro.svcs.reportrepository.proxy;

import com.ralnoro.services.ServiceException;
import com.ralnoro.svcs.commons.webservice.client.SecurityTokenServiceClient;
import com.ralnoro.svcs.reportrepository.client.RepositoryServiceInterface;
import com.ralnoro.svcs.reportrepository.client.domain.RepositoryExceptionHolder;
import com.ralnoro.svcs.reportrepository.client.domain.RepositoryNotFoundExceptionHolder;
import com.ralnoro.svcs.reportrepository.client.domain.SecurityExceptionHolder;

/**
 * The constructor always throws ServiceException, with the given URL in its message, so no
 * instance is ever made and the client argument is ignored, where the platform's client talks to
 * the report repository web service. Each repository method would throw IllegalStateException,
 * including hasReportRepositoryService, which gives no boolean answer here.
 */
public class RepositoryServiceInterfaceProxy implements RepositoryServiceInterface {
	public RepositoryServiceInterfaceProxy(String serviceURL, SecurityTokenServiceClient client) throws ServiceException {
		throw new ServiceException("The report repository web service at " + serviceURL + " cannot be reached from this stand-in.");
	}
	private static IllegalStateException unreachable() { return new IllegalStateException("no report repository web service"); }

	public void close(String repos) { throw unreachable(); }
	public String ensurePath(String repos, String path) throws RepositoryExceptionHolder { throw unreachable(); }
	public void ensureRepositoryContentExists(String repos) throws RepositoryExceptionHolder { throw unreachable(); }
	public void ensureRepositoryContentExists(String repos, String rootFolder) throws RepositoryExceptionHolder { throw unreachable(); }
	public String getDirectory(String repos, String path) throws RepositoryExceptionHolder, RepositoryNotFoundExceptionHolder, SecurityExceptionHolder { throw unreachable(); }
	public String getDirectoryFromName(String repos, String name) throws RepositoryExceptionHolder, RepositoryNotFoundExceptionHolder, SecurityExceptionHolder { throw unreachable(); }
	public String getEntry(String repos, String path) throws RepositoryExceptionHolder, RepositoryNotFoundExceptionHolder, SecurityExceptionHolder { throw unreachable(); }
	public String getHomeDirectory(String repos) throws RepositoryNotFoundExceptionHolder { throw unreachable(); }
	public String getName(String repos) { throw unreachable(); }
	public String getRepositoryId(String repos) { throw unreachable(); }
	public String getRootDirectory(String repos) throws RepositoryNotFoundExceptionHolder { throw unreachable(); }
	public boolean hasReportRepositoryService(String repos) { throw unreachable(); }
	public void refreshPathUrl(String repos, String oldPath, String change) throws RepositoryExceptionHolder { throw unreachable(); }
}
