// Stand-in for the platform's svcs.reportrepository.client: the report repository web service (ProjectContent).
package com.ralnoro.svcs.reportrepository.client;

import com.ralnoro.svcs.reportrepository.client.domain.ContentExceptionHolder;
import com.ralnoro.svcs.reportrepository.client.domain.ContentFileExceptionHolder;
import com.ralnoro.svcs.reportrepository.client.domain.ContentMalformedNameExceptionHolder;
import com.ralnoro.svcs.reportrepository.client.domain.ContentNameNotFoundExceptionHolder;

public interface ProjectContentServiceInterface {
	void delete(String p, String name) throws ContentExceptionHolder, ContentFileExceptionHolder, ContentNameNotFoundExceptionHolder;
	boolean exists(String p, String name) throws ContentExceptionHolder;
	byte[] get(String p, String name) throws ContentExceptionHolder, ContentFileExceptionHolder, ContentNameNotFoundExceptionHolder;
	void renameTo(String p, String oldName, String newName) throws ContentExceptionHolder, ContentMalformedNameExceptionHolder, ContentNameNotFoundExceptionHolder;
	void write(String p, String name, byte[] content) throws ContentExceptionHolder, ContentFileExceptionHolder, ContentNameNotFoundExceptionHolder;
}
