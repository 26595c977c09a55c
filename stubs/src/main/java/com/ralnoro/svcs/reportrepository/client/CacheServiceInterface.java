// Stand-in for the platform's svcs.reportrepository.client: the report repository web service (Cache).
package com.ralnoro.svcs.reportrepository.client;

import com.ralnoro.svcs.reportrepository.client.domain.RepositoryDuplicateNameExceptionHolder;
import com.ralnoro.svcs.reportrepository.client.domain.RepositoryExceptionHolder;
import com.ralnoro.svcs.reportrepository.client.domain.RepositoryIllegalNameExceptionHolder;
import java.util.List;

public interface CacheServiceInterface {
	void createCacheItem(String p, String cache, String item) throws RepositoryDuplicateNameExceptionHolder, RepositoryExceptionHolder, RepositoryIllegalNameExceptionHolder;
	void delete(String p, String cache) throws RepositoryExceptionHolder;
	boolean existsCacheItem(String p, String cache, String item) throws RepositoryExceptionHolder;
	List listCacheItems(String p, String cache) throws RepositoryExceptionHolder;
}
