// Stand-in for the platform's svcs.reportrepository.client: the report repository web service (CacheSet).
package com.ralnoro.svcs.reportrepository.client;

import com.ralnoro.svcs.reportrepository.client.domain.RepositoryDuplicateNameExceptionHolder;
import com.ralnoro.svcs.reportrepository.client.domain.RepositoryExceptionHolder;
import com.ralnoro.svcs.reportrepository.client.domain.RepositoryIllegalNameExceptionHolder;
import com.ralnoro.svcs.reportrepository.client.domain.RepositoryLockedExceptionHolder;
import java.util.List;

public interface CacheSetServiceInterface {
	void createCache(String p, String cache) throws RepositoryDuplicateNameExceptionHolder, RepositoryExceptionHolder, RepositoryIllegalNameExceptionHolder, RepositoryLockedExceptionHolder;
	boolean existsCache(String p, String cache) throws RepositoryExceptionHolder;
	List listCaches(String p) throws RepositoryExceptionHolder;
}
