// Stand-in for the platform's svcs.reportrepository.client: the report repository web service (Repository).
package com.ralnoro.svcs.reportrepository.client;

import com.ralnoro.svcs.reportrepository.client.domain.RepositoryExceptionHolder;
import com.ralnoro.svcs.reportrepository.client.domain.RepositoryNotFoundExceptionHolder;
import com.ralnoro.svcs.reportrepository.client.domain.SecurityExceptionHolder;

public interface RepositoryServiceInterface {
	void close(String repos);
	String ensurePath(String repos, String path) throws RepositoryExceptionHolder;
	void ensureRepositoryContentExists(String repos) throws RepositoryExceptionHolder;
	void ensureRepositoryContentExists(String repos, String rootFolder) throws RepositoryExceptionHolder;
	String getDirectory(String repos, String path) throws RepositoryExceptionHolder, RepositoryNotFoundExceptionHolder, SecurityExceptionHolder;
	String getDirectoryFromName(String repos, String name) throws RepositoryExceptionHolder, RepositoryNotFoundExceptionHolder, SecurityExceptionHolder;
	String getEntry(String repos, String path) throws RepositoryExceptionHolder, RepositoryNotFoundExceptionHolder, SecurityExceptionHolder;
	String getHomeDirectory(String repos) throws RepositoryNotFoundExceptionHolder;
	String getName(String repos);
	String getRepositoryId(String repos);
	String getRootDirectory(String repos) throws RepositoryNotFoundExceptionHolder;
	boolean hasReportRepositoryService(String repos);
	void refreshPathUrl(String repos, String oldPath, String change) throws RepositoryExceptionHolder;
}
