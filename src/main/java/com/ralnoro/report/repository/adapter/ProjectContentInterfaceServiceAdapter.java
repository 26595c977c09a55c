/*
 * Exposes one project's content, identified by a path URL, as a ContentInterface by forwarding
 * delete, exists, get, renameTo and write to a ProjectContentServiceInterface, each time passing
 * the stored projectPathUrl ahead of the caller's names. Each forwarding method catches the
 * service's holder exceptions, logs them and rethrows a repository exception built from the
 * holder's message. Reads receive the whole file as a byte array and hand it back as an in-memory
 * stream. Writes buffer everything in memory and upload only when the caller closes the stream.
 * Equality and hashing depend only on projectPathUrl, not on which service instance is held.
 */
package com.ralnoro.report.repository.adapter;

import com.ralnoro.report.repository.ContentAlreadyExistsException;
import com.ralnoro.report.repository.ContentDirectoryException;
import com.ralnoro.report.repository.ContentException;
import com.ralnoro.report.repository.ContentFileException;
import com.ralnoro.report.repository.ContentInterface;
import com.ralnoro.report.repository.ContentMalformedNameException;
import com.ralnoro.report.repository.ContentNameNotFoundException;
import com.ralnoro.report.repository.RepositoryException;
import com.ralnoro.svcs.reportrepository.client.ProjectContentServiceInterface;
import com.ralnoro.svcs.reportrepository.client.domain.ContentExceptionHolder;
import com.ralnoro.svcs.reportrepository.client.domain.ContentFileExceptionHolder;
import com.ralnoro.svcs.reportrepository.client.domain.ContentMalformedNameExceptionHolder;
import com.ralnoro.svcs.reportrepository.client.domain.ContentNameNotFoundExceptionHolder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Implements the ContentInterface object by delegating to a ProjectContentServiceInterface.
 */
public class ProjectContentInterfaceServiceAdapter implements ContentInterface {

	/**
	 * Shared by all instances; every translated service failure is logged here at error level
	 * before the replacement exception is thrown.
	 */
	private static final Logger logger = Logger.getLogger(ProjectContentInterfaceServiceAdapter.class);

	/**
	 * The service that does the actual work; the delete, exists, get, renameTo and write methods
	 * reach it through this field.
	 */
	protected ProjectContentServiceInterface projectContentService;
	/**
	 * Path URL of the project whose content this adapter exposes; it is sent with every forwarded
	 * call and is the only input to equals and hashCode.
	 */
	protected String projectPathUrl;

	/**
	 * Stores both arguments as given, with no checks or copies.
	 */
	public ProjectContentInterfaceServiceAdapter(ProjectContentServiceInterface projectContentService,
			String projectPathUrl) {
		this.projectContentService = projectContentService;
		this.projectPathUrl = projectPathUrl;
	}

	public OutputStream add(String fileName) throws ContentFileException, ContentException,
    	ContentAlreadyExistsException {
    	throw new UnsupportedOperationException();
    }

	public String buildPath(String basePath, String subPath) {
    	throw new UnsupportedOperationException();
    }

	public void close() {
    	throw new UnsupportedOperationException();
    }

	public void copyTo(String oldName, String newName) throws ContentMalformedNameException,
    	ContentNameNotFoundException, ContentException {
    	throw new UnsupportedOperationException();
    }

	public void copyTo(String oldName, ContentInterface dest, String newName) throws ContentMalformedNameException,
    	ContentNameNotFoundException, ContentException {
    	throw new UnsupportedOperationException();
    }

	public void createDirectory(String newDirectoryName) throws ContentNameNotFoundException, ContentException,
    	ContentAlreadyExistsException, ContentDirectoryException {
    	throw new UnsupportedOperationException();
    }

    /**
     * The holders are checked in a fixed order, each mapped to the repository exception of the
     * same name. Only the holder's message is carried over, so the holder's own stack trace
     * appears only in the log.
     */
    public void delete(String fileName) throws ContentNameNotFoundException, ContentFileException, ContentException {
    	try {
    		this.projectContentService.delete(this.projectPathUrl, fileName);
    	} catch (ContentNameNotFoundExceptionHolder ise) {
    		logger.error(ise);
    		throw new ContentNameNotFoundException(ise.getExceptionType().getMessage());
    	} catch (ContentFileExceptionHolder ise) {
    		logger.error(ise);
    		throw new ContentFileException(ise.getExceptionType().getMessage());
    	} catch (ContentExceptionHolder ise) {
    		logger.error(ise);
    		throw new ContentException(ise.getExceptionType().getMessage());
    	}
    }

    public void deleteTree(String fileName) throws ContentNameNotFoundException, ContentFileException, ContentException {
    	throw new UnsupportedOperationException();
    }

	/**
	 * The boolean comes straight from the service for this project and name; only the general
	 * content holder is translated.
	 */
	public boolean exists(String name) throws ContentException {
		try {
			return this.projectContentService.exists(this.projectPathUrl, name);
		} catch (ContentExceptionHolder ise) {
			logger.error(ise);
    		throw new ContentException(ise.getExceptionType().getMessage());
    	}
	}

	/**
	 * The service returns the whole file as one byte array, so memory use grows with file size.
	 * Wrapping it in a ByteArrayInputStream means the caller's close releases nothing on the
	 * service side.
	 */
	public InputStream get(String fileName) throws ContentNameNotFoundException, ContentFileException, ContentException {
    	byte[] contents;
		try {
			contents = this.projectContentService.get(this.projectPathUrl, fileName);
			return new ByteArrayInputStream(contents);
		} catch (ContentNameNotFoundExceptionHolder ise) {
			logger.error(ise);
    		throw new ContentNameNotFoundException(ise.getExceptionType().getMessage());
		} catch (ContentFileExceptionHolder ise) {
			logger.error(ise);
    		throw new ContentFileException(ise.getExceptionType().getMessage());
		} catch (ContentExceptionHolder ise) {
			logger.error(ise);
    		throw new ContentException(ise.getExceptionType().getMessage());
		}
    }

	public ContentInterface getParent() throws ContentException, RepositoryException {
    	throw new UnsupportedOperationException();
    }

	public String getPassword(String password) {
    	throw new UnsupportedOperationException();
    }

	public String getPathSeparator() {
    	throw new UnsupportedOperationException();
    }

    public String getRootPath() {
    	throw new UnsupportedOperationException();
    }

	public long getSizeInBytes(String name) throws ContentException {
    	throw new UnsupportedOperationException();
    }

	public String getUserName(String userName) {
    	throw new UnsupportedOperationException();
    }

	public boolean isDirectory(String directoryName) {
    	throw new UnsupportedOperationException();
    }

	public List list(String directoryName) throws ContentNameNotFoundException, ContentException,
			ContentDirectoryException {
    	throw new UnsupportedOperationException();
    }

	public void moveTo(String oldName, String newName) throws ContentMalformedNameException,
			ContentNameNotFoundException, ContentException {
    	throw new UnsupportedOperationException();
    }

	public void moveTo(String oldName, ContentInterface dest, String newName) throws ContentMalformedNameException,
			ContentNameNotFoundException, ContentException {
    	throw new UnsupportedOperationException();
    }

	/**
	 * The service gets both names relative to the project path. Here the middle mapping covers
	 * malformed names rather than file errors as in delete and get.
	 */
	public void renameTo(String oldName, String newName) throws ContentMalformedNameException,
			ContentNameNotFoundException, ContentException {
		try {
			this.projectContentService.renameTo(this.projectPathUrl, oldName, newName);
		} catch (ContentNameNotFoundExceptionHolder ise) {
			logger.error(ise);
    		throw new ContentNameNotFoundException(ise.getExceptionType().getMessage());
		} catch (ContentMalformedNameExceptionHolder ise) {
			logger.error(ise);
    		throw new ContentMalformedNameException(ise.getExceptionType().getMessage());
		} catch (ContentExceptionHolder ise) {
			logger.error(ise);
    		throw new ContentException(ise.getExceptionType().getMessage());
		}
	}

	public OutputStream update(String fileName) throws ContentNameNotFoundException, ContentFileException,
			ContentException {
		throw new UnsupportedOperationException();
	}

    /**
     * Bytes pile up in a ByteArrayOutputStream and nothing reaches the service until close is
     * called. A caller that never closes the stream therefore uploads nothing. Because close may
     * only throw IOException, service holders are wrapped in unchecked RuntimeException with the
     * holder's message, not in the checked types this method declares.
     */
    public OutputStream write(final String fileName) throws ContentFileException, ContentNameNotFoundException,
			ContentException {

        return new ByteArrayOutputStream(){
            // intercept the close to get the bytes
            public void close() throws IOException {
                // toByteArray copies the whole buffer, so writing 3 bytes and then 2 bytes uploads
                // one 5-byte array in a single service call. Each call to close repeats the
                // upload, since no flag records that it already happened.
                try {
                	// upload the bytes
                	ProjectContentInterfaceServiceAdapter.this.projectContentService
							.write(ProjectContentInterfaceServiceAdapter.this.projectPathUrl, fileName,
									this.toByteArray());
				} catch (ContentNameNotFoundExceptionHolder ise) {
					logger.error(ise);
		    		throw new RuntimeException(ise.getExceptionType().getMessage());
        		} catch (ContentFileExceptionHolder ise) {
					logger.error(ise);
        			throw new RuntimeException(ise.getExceptionType().getMessage());
        		} catch (ContentExceptionHolder ise) {
					logger.error(ise);
        			throw new RuntimeException(ise.getExceptionType().getMessage());
        		}
            }
        };
    }

	@Override
	public int hashCode() {
		// With a non-null path the hash is the path string's hash; with a null path it falls back
		// to Object's identity hash.
		if (this.projectPathUrl != null) {
			return this.projectPathUrl.hashCode();
		}
		return super.hashCode();
	}

	@Override
	public boolean equals(final Object obj) {
		// Exact class comparison rather than instanceof means a subclass instance never equals a
		// plain adapter, even with the same path. The service reference is not compared at all.
		if (ProjectContentInterfaceServiceAdapter.this == obj) {
			return true;
		}
		if ((obj == null) || (this.getClass() != obj.getClass())) {
			return false;
		}
		final ProjectContentInterfaceServiceAdapter ciAdapterOther = (ProjectContentInterfaceServiceAdapter) obj;
		return stringEquals(this.projectPathUrl, ciAdapterOther.projectPathUrl);
	}

	/**
	 * Compares strings while allowing null: two nulls are equal, one null against a value is not,
	 * otherwise String.equals decides. For example (null, null) gives true and (null, "a") gives
	 * false.
	 */
	protected boolean stringEquals(final String str1, final String str2) {
		if (str1 != null) {
			return str1.equals(str2);
		}
		return ((str2 == null) ? true : false);
	}

	public String getAttribute(String name, String attrName) throws ContentException {
		// nothing to do here. Just return.
		return null;
	}

	public Map getAttributes(String name) throws ContentException {
		// nothing to do here. Just return.
		return null;
	}

	public void setAttribute(String name, String attrName, String attrValue) throws ContentException {
		// nothing to do here. Just return.
		return;
	}

	public void setAttributes(String name, Map attributes) throws ContentException {
    	// nothing to do here. Just return.
		return;
	}

	public void lock(String name) throws ContentException {
		// nothing to do here. Just return.
		return;
	}

	public void unlock(String name) throws ContentException {
    	// nothing to do here. Just return.
		return;
	}

}
