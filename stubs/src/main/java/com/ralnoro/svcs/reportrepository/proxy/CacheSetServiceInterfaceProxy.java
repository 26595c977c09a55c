// Stand-in for the platform's svcs.reportrepository.proxy: the client of the report repository web service; no web service is reachable from this stand-in, so none is made.
package com.ralnoro.svcs.reportrepository.proxy;

import com.ralnoro.services.ServiceException;
import com.ralnoro.svcs.commons.webservice.client.SecurityTokenServiceClient;
import com.ralnoro.svcs.reportrepository.client.CacheSetServiceInterface;
import com.ralnoro.svcs.reportrepository.client.domain.RepositoryDuplicateNameExceptionHolder;
import com.ralnoro.svcs.reportrepository.client.domain.RepositoryExceptionHolder;
import com.ralnoro.svcs.reportrepository.client.domain.RepositoryIllegalNameExceptionHolder;
import com.ralnoro.svcs.reportrepository.client.domain.RepositoryLockedExceptionHolder;
import java.util.List;

/**
 * Construction always throws ServiceException naming the URL, so no instance exists and the client
 * is ignored. Each method would throw IllegalStateException rather than reach the web service or
 * raise its declared faults.
 */
public class CacheSetServiceInterfaceProxy implements CacheSetServiceInterface {
	public CacheSetServiceInterfaceProxy(String serviceURL, SecurityTokenServiceClient client) throws ServiceException {
		throw new ServiceException("The report repository web service at " + serviceURL + " cannot be reached from this stand-in.");
	}
	private static IllegalStateException unreachable() { return new IllegalStateException("no report repository web service"); }

	public void createCache(String p, String cache) throws RepositoryDuplicateNameExceptionHolder, RepositoryExceptionHolder, RepositoryIllegalNameExceptionHolder, RepositoryLockedExceptionHolder { throw unreachable(); }
	public boolean existsCache(String p, String cache) throws RepositoryExceptionHolder { throw unreachable(); }
	public List listCaches(String p) throws RepositoryExceptionHolder { throw unreachable(); }
}
