// Stand-in for the platform's svcs.reportrepository.proxy: the client of the report repository web service; no web service is reachable from this stand-in, so none is made.
package com.ralnoro.svcs.reportrepository.proxy;

import com.ralnoro.services.ServiceException;
import com.ralnoro.svcs.commons.webservice.client.SecurityTokenServiceClient;
import com.ralnoro.svcs.reportrepository.client.EntryServiceInterface;
import com.ralnoro.svcs.reportrepository.client.domain.AttributesType;
import com.ralnoro.svcs.reportrepository.client.domain.IllegalArgumentExceptionHolder;
import com.ralnoro.svcs.reportrepository.client.domain.RepositoryDuplicateNameExceptionHolder;
import com.ralnoro.svcs.reportrepository.client.domain.RepositoryExceptionHolder;
import com.ralnoro.svcs.reportrepository.client.domain.RepositoryIOExceptionHolder;
import com.ralnoro.svcs.reportrepository.client.domain.RepositoryIllegalNameExceptionHolder;
import com.ralnoro.svcs.reportrepository.client.domain.RepositoryLockedExceptionHolder;
import com.ralnoro.svcs.reportrepository.client.domain.RepositoryNotFoundExceptionHolder;
import com.ralnoro.svcs.reportrepository.client.domain.SecurityExceptionHolder;
import com.ralnoro.svcs.reportrepository.client.domain.UnsupportedOperationExceptionHolder;
import java.util.List;

/**
 * The constructor always throws ServiceException, with the given URL in its message, so no
 * instance is ever made and the client argument is ignored, where the platform's client talks to
 * the report repository web service. Each entry method would throw IllegalStateException, so no
 * content, attribute or size is ever read or written, including through setContentWithOption.
 */
public class EntryServiceInterfaceProxy implements EntryServiceInterface {
	public EntryServiceInterfaceProxy(String serviceURL, SecurityTokenServiceClient client) throws ServiceException {
		throw new ServiceException("The report repository web service at " + serviceURL + " cannot be reached from this stand-in.");
	}
	private static IllegalStateException unreachable() { return new IllegalStateException("no report repository web service"); }

	public void delete(String p) throws RepositoryExceptionHolder, RepositoryLockedExceptionHolder, SecurityExceptionHolder { throw unreachable(); }
	public void deleteContent(String p) throws RepositoryExceptionHolder, RepositoryLockedExceptionHolder, SecurityExceptionHolder { throw unreachable(); }
	public boolean entryExists(String p, String name) throws RepositoryExceptionHolder, RepositoryIllegalNameExceptionHolder, SecurityExceptionHolder { throw unreachable(); }
	public Object getAttribute(String p, String name) throws RepositoryExceptionHolder, RepositoryNotFoundExceptionHolder, SecurityExceptionHolder { throw unreachable(); }
	public List getAttributes(String p) throws RepositoryExceptionHolder, SecurityExceptionHolder { throw unreachable(); }
	public byte[] getContent(String p) throws RepositoryIOExceptionHolder, SecurityExceptionHolder { throw unreachable(); }
	public String getName(String p) { throw unreachable(); }
	public String getParentEntry(String p) throws RepositoryExceptionHolder, RepositoryNotFoundExceptionHolder, SecurityExceptionHolder { throw unreachable(); }
	public long getSizeOfContent(String p) throws RepositoryExceptionHolder, UnsupportedOperationExceptionHolder { throw unreachable(); }
	public boolean isDirectory(String p) { throw unreachable(); }
	public boolean isEmpty(String p) throws RepositoryExceptionHolder { throw unreachable(); }
	public void renameTo(String p, String name) throws IllegalArgumentExceptionHolder, RepositoryDuplicateNameExceptionHolder, RepositoryExceptionHolder, RepositoryIllegalNameExceptionHolder, RepositoryLockedExceptionHolder, SecurityExceptionHolder { throw unreachable(); }
	public void setAttribute(String p, String name, Object value) throws IllegalArgumentExceptionHolder, RepositoryExceptionHolder, RepositoryLockedExceptionHolder, SecurityExceptionHolder { throw unreachable(); }
	public void setAttributes(String p, AttributesType attrs) throws IllegalArgumentExceptionHolder, RepositoryExceptionHolder, RepositoryLockedExceptionHolder, SecurityExceptionHolder { throw unreachable(); }
	public void setContent(String p, byte[] content) throws RepositoryIOExceptionHolder, SecurityExceptionHolder { throw unreachable(); }
	public void setContentWithOption(String p, byte[] content, boolean deleteCaches) throws RepositoryIOExceptionHolder, SecurityExceptionHolder { throw unreachable(); }
}
