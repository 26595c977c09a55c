// Stand-in for the platform's svcs.reportrepository.client: the report repository web service (Directory).
package com.ralnoro.svcs.reportrepository.client;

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

public interface DirectoryServiceInterface {
	String createDirectory(String p, String name) throws IllegalArgumentExceptionHolder, RepositoryCreateExceptionHolder, RepositoryDuplicateNameExceptionHolder, RepositoryExceptionHolder, RepositoryIllegalNameExceptionHolder, RepositoryLockedExceptionHolder, SecurityExceptionHolder;
	String createEntry(String p, String name) throws IllegalArgumentExceptionHolder, RepositoryDuplicateNameExceptionHolder, RepositoryExceptionHolder, RepositoryIllegalNameExceptionHolder, RepositoryLockedExceptionHolder, RepositoryNotDirectoryExceptionHolder, SecurityExceptionHolder;
	void delete(String p) throws RepositoryExceptionHolder, RepositoryLockedExceptionHolder, SecurityExceptionHolder;
	void deleteWithNoFilter(String p) throws RepositoryDeleteExceptionHolder, RepositoryExceptionHolder;
	boolean entryExists(String p, String name) throws RepositoryExceptionHolder, RepositoryIllegalNameExceptionHolder, SecurityExceptionHolder;
	String getDirectory(String p, String name) throws RepositoryExceptionHolder, RepositoryNotFoundExceptionHolder, SecurityExceptionHolder;
	String getEntry(String p, String name) throws RepositoryExceptionHolder, RepositoryIllegalNameExceptionHolder, RepositoryNotFoundExceptionHolder, SecurityExceptionHolder;
	String getName(String p);
	boolean isDirectory(String p);
	void moveTo(String p, String to) throws RepositoryDuplicateNameExceptionHolder, RepositoryExceptionHolder, RepositoryIllegalNameExceptionHolder, RepositoryLockedExceptionHolder, SecurityExceptionHolder;
	void renameTo(String p, String name) throws IllegalArgumentExceptionHolder, RepositoryDuplicateNameExceptionHolder, RepositoryExceptionHolder, RepositoryIllegalNameExceptionHolder, RepositoryLockedExceptionHolder, SecurityExceptionHolder;
}
