// Stand-in for the platform's svcs.reportrepository.client: the report repository web service (RepositoryFactory).
package com.ralnoro.svcs.reportrepository.client;

import com.ralnoro.svcs.reportrepository.client.domain.RepositoryExceptionHolder;
import java.util.List;

public interface RepositoryFactoryServiceInterface {
	void clearCache();
	String getCacheStatus();
	List getReportRepositories() throws RepositoryExceptionHolder;
}
