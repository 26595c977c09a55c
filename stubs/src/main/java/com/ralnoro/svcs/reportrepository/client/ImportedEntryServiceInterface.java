// Stand-in for the platform's svcs.reportrepository.client: the report repository web service (ImportedEntry).
package com.ralnoro.svcs.reportrepository.client;

import com.ralnoro.svcs.reportrepository.client.domain.RepositoryExceptionHolder;
import com.ralnoro.svcs.reportrepository.client.domain.ServiceExceptionHolder;

public interface ImportedEntryServiceInterface {
	void deleteTransientData(String p) throws RepositoryExceptionHolder, ServiceExceptionHolder;
}
