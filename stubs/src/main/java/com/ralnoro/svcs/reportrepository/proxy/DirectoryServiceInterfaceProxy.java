// Stand-in for the platform's svcs.reportrepository.proxy: the client of the report repository web service; no web service is reachable from this stand-in, so none is made.
package com.ralnoro.svcs.reportrepository.proxy;

import com.ralnoro.services.ServiceException;
import com.ralnoro.svcs.commons.webservice.client.SecurityTokenServiceClient;
import com.ralnoro.svcs.reportrepository.client.DirectoryServiceInterface;
import com.ralnoro.svcs.reportrepository.client.domain.IllegalArgumentExceptionHolder;
import com.ralnoro.svcs.reportrepository.client.domain.RepositoryCreateExceptionHolder;
import com.ralnoro.svcs.reportrepository.client.domain.RepositoryDeleteExceptionHolder;
import com.ralnoro.svcs.reportrepository.client.domain.RepositoryDuplicateNameExceptionHolder;
import com.ralnoro.svcs.reportrepository.client.domain.RepositoryExceptionHolder;
import com.ralnoro.svcs.reportrepository.client.domain.RepositoryIllegalNameExceptionHolder;
import com.ralnoro.svcs.reportrepository.client.domain.RepositoryLockedExceptionHolder;
import com.ralnoro.svcs.reportrepository.client.domain.RepositoryNotDirectoryExceptionHolder;
import com.ralnoro.svcs.reportrepository.client.domain.RepositoryNotFoundExceptionHolder;
import com.ralnoro.svcs.reportrepository.client.domain.SecurityExceptionHolder;

/**
 * The constructor always throws ServiceException, with the given URL in its message, so no
 * instance is ever made and the client argument is ignored, where the platform's client talks to
 * the report repository web service. Each directory method would throw IllegalStateException, even
 * getName and isDirectory, which declare no repository fault.
 */
public class DirectoryServiceInterfaceProxy implements DirectoryServiceInterface {
	public DirectoryServiceInterfaceProxy(String serviceURL, SecurityTokenServiceClient client) throws ServiceException {
		throw new ServiceException("The report repository web service at " + serviceURL + " cannot be reached from this stand-in.");
	}
	private static IllegalStateException unreachable() { return new IllegalStateException("no report repository web service"); }

	public String createDirectory(String p, String name) throws IllegalArgumentExceptionHolder, RepositoryCreateExceptionHolder, RepositoryDuplicateNameExceptionHolder, RepositoryExceptionHolder, RepositoryIllegalNameExceptionHolder, RepositoryLockedExceptionHolder, SecurityExceptionHolder { throw unreachable(); }
	public String createEntry(String p, String name) throws IllegalArgumentExceptionHolder, RepositoryDuplicateNameExceptionHolder, RepositoryExceptionHolder, RepositoryIllegalNameExceptionHolder, RepositoryLockedExceptionHolder, RepositoryNotDirectoryExceptionHolder, SecurityExceptionHolder { throw unreachable(); }
	public void delete(String p) throws RepositoryExceptionHolder, RepositoryLockedExceptionHolder, SecurityExceptionHolder { throw unreachable(); }
	public void deleteWithNoFilter(String p) throws RepositoryDeleteExceptionHolder, RepositoryExceptionHolder { throw unreachable(); }
	public boolean entryExists(String p, String name) throws RepositoryExceptionHolder, RepositoryIllegalNameExceptionHolder, SecurityExceptionHolder { throw unreachable(); }
	public String getDirectory(String p, String name) throws RepositoryExceptionHolder, RepositoryNotFoundExceptionHolder, SecurityExceptionHolder { throw unreachable(); }
	public String getEntry(String p, String name) throws RepositoryExceptionHolder, RepositoryIllegalNameExceptionHolder, RepositoryNotFoundExceptionHolder, SecurityExceptionHolder { throw unreachable(); }
	public String getName(String p) { throw unreachable(); }
	public boolean isDirectory(String p) { throw unreachable(); }
	public void moveTo(String p, String to) throws RepositoryDuplicateNameExceptionHolder, RepositoryExceptionHolder, RepositoryIllegalNameExceptionHolder, RepositoryLockedExceptionHolder, SecurityExceptionHolder { throw unreachable(); }
	public void renameTo(String p, String name) throws IllegalArgumentExceptionHolder, RepositoryDuplicateNameExceptionHolder, RepositoryExceptionHolder, RepositoryIllegalNameExceptionHolder, RepositoryLockedExceptionHolder, SecurityExceptionHolder { throw unreachable(); }
}
