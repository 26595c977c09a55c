// Stand-in for the platform's svcs.reportrepository.client: the report repository web service (Entry).
package com.ralnoro.svcs.reportrepository.client;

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

public interface EntryServiceInterface {
	void delete(String p) throws RepositoryExceptionHolder, RepositoryLockedExceptionHolder, SecurityExceptionHolder;
	void deleteContent(String p) throws RepositoryExceptionHolder, RepositoryLockedExceptionHolder, SecurityExceptionHolder;
	boolean entryExists(String p, String name) throws RepositoryExceptionHolder, RepositoryIllegalNameExceptionHolder, SecurityExceptionHolder;
	Object getAttribute(String p, String name) throws RepositoryExceptionHolder, RepositoryNotFoundExceptionHolder, SecurityExceptionHolder;
	List getAttributes(String p) throws RepositoryExceptionHolder, SecurityExceptionHolder;
	byte[] getContent(String p) throws RepositoryIOExceptionHolder, SecurityExceptionHolder;
	String getName(String p);
	String getParentEntry(String p) throws RepositoryExceptionHolder, RepositoryNotFoundExceptionHolder, SecurityExceptionHolder;
	long getSizeOfContent(String p) throws RepositoryExceptionHolder, UnsupportedOperationExceptionHolder;
	boolean isDirectory(String p);
	boolean isEmpty(String p) throws RepositoryExceptionHolder;
	void renameTo(String p, String name) throws IllegalArgumentExceptionHolder, RepositoryDuplicateNameExceptionHolder, RepositoryExceptionHolder, RepositoryIllegalNameExceptionHolder, RepositoryLockedExceptionHolder, SecurityExceptionHolder;
	void setAttribute(String p, String name, Object value) throws IllegalArgumentExceptionHolder, RepositoryExceptionHolder, RepositoryLockedExceptionHolder, SecurityExceptionHolder;
	void setAttributes(String p, AttributesType attrs) throws IllegalArgumentExceptionHolder, RepositoryExceptionHolder, RepositoryLockedExceptionHolder, SecurityExceptionHolder;
	void setContent(String p, byte[] content) throws RepositoryIOExceptionHolder, SecurityExceptionHolder;
	void setContentWithOption(String p, byte[] content, boolean deleteCaches) throws RepositoryIOExceptionHolder, SecurityExceptionHolder;
}
