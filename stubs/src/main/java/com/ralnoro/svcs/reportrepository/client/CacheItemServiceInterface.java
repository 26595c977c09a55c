// Stand-in for the platform's svcs.reportrepository.client: the report repository web service (CacheItem).
package com.ralnoro.svcs.reportrepository.client;

import com.ralnoro.svcs.reportrepository.client.domain.AttributesType;
import com.ralnoro.svcs.reportrepository.client.domain.RepositoryExceptionHolder;
import com.ralnoro.svcs.reportrepository.client.domain.RepositoryIOExceptionHolder;
import com.ralnoro.svcs.reportrepository.client.domain.RepositoryLockedExceptionHolder;
import com.ralnoro.svcs.reportrepository.client.domain.RepositoryNotFoundExceptionHolder;
import com.ralnoro.svcs.reportrepository.client.domain.SecurityExceptionHolder;
import com.ralnoro.svcs.reportrepository.client.domain.UnsupportedOperationExceptionHolder;
import java.util.List;

public interface CacheItemServiceInterface {
	void delete(String p, String cache, String item) throws RepositoryExceptionHolder, RepositoryLockedExceptionHolder, SecurityExceptionHolder;
	Object getAttribute(String p, String cache, String item, String name) throws RepositoryExceptionHolder, RepositoryLockedExceptionHolder, RepositoryNotFoundExceptionHolder, SecurityExceptionHolder;
	List getAttributes(String p, String cache, String item) throws RepositoryExceptionHolder, RepositoryLockedExceptionHolder, RepositoryNotFoundExceptionHolder, SecurityExceptionHolder;
	byte[] getContent(String p, String cache, String item) throws RepositoryIOExceptionHolder, SecurityExceptionHolder;
	long getSizeOfContents(String p, String cache, String item) throws RepositoryExceptionHolder, UnsupportedOperationExceptionHolder;
	void lock(String p, String cache, String item) throws RepositoryExceptionHolder, RepositoryLockedExceptionHolder, SecurityExceptionHolder;
	void setAttribute(String p, String cache, String item, String name, Object value) throws RepositoryExceptionHolder, RepositoryLockedExceptionHolder, SecurityExceptionHolder;
	void setAttributes(String p, String cache, String item, AttributesType attrs) throws RepositoryExceptionHolder, RepositoryLockedExceptionHolder, SecurityExceptionHolder;
	void setContent(String p, String cache, String item, byte[] content) throws RepositoryIOExceptionHolder, SecurityExceptionHolder;
	void unlock(String p, String cache, String item) throws RepositoryExceptionHolder, RepositoryLockedExceptionHolder, SecurityExceptionHolder;
}
