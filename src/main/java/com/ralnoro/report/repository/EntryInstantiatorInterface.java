package com.ralnoro.report.repository;

import com.ralnoro.services.information.metadata.MetadataInterface;

/**
 * Creates and retrieves entries of a particular type. It is used as an
 * argument to the directory's createEntry(...) and getEntry(...).
 * <p>It also performs exists and creation functions.</p>
 */
public interface EntryInstantiatorInterface {

	/**
	 * create makes a new entry. get wraps metadata that already exists. Both return OMREntry.
	 */
	OMREntry create(String name,
				  OMRID omrId,
				  ContentInterface content
	) throws RepositoryException;

	OMREntry get(
				   String name,
				   MetadataInterface metadata,
				   OMRID omrId,
				   ContentInterface content
	)
			throws RepositoryException;


	String getImportFileName();

	boolean entryExists(String name,
						EntryInstantiatorInterface instantiator
	)
			throws RepositoryIllegalNameException,
			RepositoryException,
			SecurityException;

	/**
	 * Tells whether this instantiator handles the given type, so getEntry can pick the right
	 * entry.
	 */
	boolean isValidType(String type
	);

	boolean isValidEntry();

}
