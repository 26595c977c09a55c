// Stand-in for the platform's svcs.reportrepository.proxy: the client of the report repository web service; no web service is reachable from this stand-in, so none is made.
package com.ralnoro.svcs.reportrepository.proxy;

import com.ralnoro.services.ServiceException;
import com.ralnoro.svcs.commons.webservice.client.SecurityTokenServiceClient;
import com.ralnoro.svcs.reportrepository.client.ImportedEntryServiceInterface;
import com.ralnoro.svcs.reportrepository.client.domain.RepositoryExceptionHolder;
import com.ralnoro.svcs.reportrepository.client.domain.ServiceExceptionHolder;

public class ImportedEntryServiceInterfaceProxy implements ImportedEntryServiceInterface {
	public ImportedEntryServiceInterfaceProxy(String serviceURL, SecurityTokenServiceClient client) throws ServiceException {
		throw new ServiceException("The report repository web service at " + serviceURL + " cannot be reached from this stand-in.");
	}
	private static IllegalStateException unreachable() { return new IllegalStateException("no report repository web service"); }

	public void deleteTransientData(String p) throws RepositoryExceptionHolder, ServiceExceptionHolder { throw unreachable(); }
}
