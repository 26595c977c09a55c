// Stand-in for the platform's svcs.reportrepository.proxy: the client of the report repository web service; no web service is reachable from this stand-in, so none is made.
package com.ralnoro.svcs.reportrepository.proxy;

import com.ralnoro.services.ServiceException;
import com.ralnoro.svcs.commons.webservice.client.SecurityTokenServiceClient;
import com.ralnoro.svcs.reportrepository.client.CacheItemServiceInterface;
import com.ralnoro.svcs.reportrepository.client.domain.AttributesType;
import com.ralnoro.svcs.reportrepository.client.domain.RepositoryExceptionHolder;
import com.ralnoro.svcs.reportrepository.client.domain.RepositoryIOExceptionHolder;
import com.ralnoro.svcs.reportrepository.client.domain.RepositoryLockedExceptionHolder;
import com.ralnoro.svcs.reportrepository.client.domain.RepositoryNotFoundExceptionHolder;
import com.ralnoro.svcs.reportrepository.client.domain.SecurityExceptionHolder;
import com.ralnoro.svcs.reportrepository.client.domain.UnsupportedOperationExceptionHolder;
import java.util.List;

/**
 * The constructor always throws ServiceException, with the given URL in its message, so no
 * instance is ever made and the client argument is ignored, where the platform's client talks to
 * the report repository web service. Each cache item method, from delete through unlock, would
 * throw IllegalStateException rather than do its work or raise one of its declared repository
 * faults.
 */
public class CacheItemServiceInterfaceProxy implements CacheItemServiceInterface {
	public CacheItemServiceInterfaceProxy(String serviceURL, SecurityTokenServiceClient client) throws ServiceException {
		throw new ServiceException("The report repository web service at " + serviceURL + " cannot be reached from this stand-in.");
	}
	private static IllegalStateException unreachable() { return new IllegalStateException("no report repository web service"); }

	public void delete(String p, String cache, String item) throws RepositoryExceptionHolder, RepositoryLockedExceptionHolder, SecurityExceptionHolder { throw unreachable(); }
	public Object getAttribute(String p, String cache, String item, String name) throws RepositoryExceptionHolder, RepositoryLockedExceptionHolder, RepositoryNotFoundExceptionHolder, SecurityExceptionHolder { throw unreachable(); }
	public List getAttributes(String p, String cache, String item) throws RepositoryExceptionHolder, RepositoryLockedExceptionHolder, RepositoryNotFoundExceptionHolder, SecurityExceptionHolder { throw unreachable(); }
	public byte[] getContent(String p, String cache, String item) throws RepositoryIOExceptionHolder, SecurityExceptionHolder { throw unreachable(); }
	public long getSizeOfContents(String p, String cache, String item) throws RepositoryExceptionHolder, UnsupportedOperationExceptionHolder { throw unreachable(); }
	public void lock(String p, String cache, String item) throws RepositoryExceptionHolder, RepositoryLockedExceptionHolder, SecurityExceptionHolder { throw unreachable(); }
	public void setAttribute(String p, String cache, String item, String name, Object value) throws RepositoryExceptionHolder, RepositoryLockedExceptionHolder, SecurityExceptionHolder { throw unreachable(); }
	public void setAttributes(String p, String cache, String item, AttributesType attrs) throws RepositoryExceptionHolder, RepositoryLockedExceptionHolder, SecurityExceptionHolder { throw unreachable(); }
	public void setContent(String p, String cache, String item, byte[] content) throws RepositoryIOExceptionHolder, SecurityExceptionHolder { throw unreachable(); }
	public void unlock(String p, String cache, String item) throws RepositoryExceptionHolder, RepositoryLockedExceptionHolder, SecurityExceptionHolder { throw unreachable(); }
}
