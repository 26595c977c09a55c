package com.ralnoro.report.repository;

import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.storedprocess.metadata.StoredProcessInterface;

import java.io.InputStream;
import java.io.OutputStream;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * UNIMPLEMENTED ENTRY CLASS FOR OMR stored processes
 */

class OMRSPEntry extends OMREntry {
	private static final Logger log = Logger.getLogger(OMRSPEntry.class);

	/**
	 * Constructor for an OMRSPEntry; not supported, always throws
	 * 
	 */
	public OMRSPEntry(String entryName, OMRID omrRepositoryId,
			ContentInterface content) throws RepositoryException,
			RemoteException {
		// The superclass is built and the call logged before the throw, so this constructor never
		// yields a usable entry.
		super(omrRepositoryId);
		log.debug(RBUtil.getStringResource(
				"OMRSPEntryConstructor1called.notrans", entryName));
		throw new RepositoryException(RBUtil
				.getStringResource("OMRSPEntrynoConst.txt"));
	}

	public OMRSPEntry(MetadataInterface entryObject, OMRID omrRepositoryId,
			ContentInterface content) throws RepositoryException,
			RemoteException {
		super(omrRepositoryId);

		log.debug(RBUtil.getStringResource(
				"OMRSPEntryConstructor2called.notrans", entryObject));
		// Only stored process metadata is accepted. Anything else fails with an unchecked
		// IllegalArgumentException rather than the declared RepositoryException.
		if (entryObject instanceof StoredProcessInterface) {
			setMetadataObject(entryObject);
			this.myContent = content;
		} else {
			throw new IllegalArgumentException(RBUtil
					.getStringResource("OMRSPEntryMetadataNotSP.txt"));
		}
	}

	/**
	 * Reading content data is not supported for this entry
	 * 
	 * @return null
	 * @throws RepositoryIOException
	 *             if an I/O error occurs
	 * @throws SecurityException
	 */
	public InputStream getInputStream() throws RepositoryIOException,
			SecurityException {
		// Callers get null rather than an exception and must check for it before reading.
		return null;
	}

	/**
	 * Writing content data is not supported for this entry
	 * 
	 * @return null
	 * @throws RepositoryIOException
	 *             if an I/O error occurs
	 * @throws SecurityException
	 */
	public OutputStream getOutputStream() throws RepositoryIOException,
			SecurityException {
		return null;
	}

	/**
	 * Generations are not supported for this entry
	 * 
	 * @param generation
	 *            the generation
	 * @return null
	 * @throws RepositoryNotFoundException
	 *             if a containing repository entry does not exist
	 * @throws SecurityException
	 */
	public EntryInterface getGeneration(long generation)
			throws RepositoryNotFoundException, SecurityException {
		return null;
	}

	/**
	 * Generations are not supported for this entry; does nothing
	 * 
	 * @param generationIncrement
	 *            value to add to the current generation number
	 * @throws SecurityException
	 */
	public void age(long generationIncrement) throws SecurityException {
	}

	/**
	 * Determines whether this entry is empty
	 * 
	 * @return true
	 * @throws RepositoryException
	 *             if a container access error occurs
	 */
	public boolean isEmpty() throws RepositoryException {
		// This is a constant. It does not inspect the metadata object or the content.
		return true;
	}

	/**
	 * Renaming is not supported for this entry; always throws
	 * 
	 * @param newName
	 *            the new name or location of this repository entry
	 * @throws RepositoryIllegalNameException
	 * @throws RepositoryDuplicateNameException
	 * @throws RepositoryLockedException
	 * @throws RepositoryException
	 *             always
	 * @throws SecurityException
	 */
	public void renameTo(String newName) throws RepositoryIllegalNameException,
			RepositoryDuplicateNameException, RepositoryLockedException,
			RepositoryException, SecurityException {
		throw new RepositoryException(RBUtil
				.getStringResource("OMRSPEntryrenameTo.txt"));
	}

	/**
	 * Moving is not supported for this entry; always throws
	 * 
	 * @param destEntry
	 *            the destination entry
	 * @throws RepositoryIllegalNameException
	 * @throws RepositoryNotFoundException
	 * @throws RepositoryDuplicateNameException
	 * @throws RepositoryLockedException
	 * @throws RepositoryException
	 *             always
	 * @throws SecurityException
	 */
	public void moveTo(EntryInterface destEntry)
			throws RepositoryIllegalNameException,
			RepositoryNotFoundException, RepositoryDuplicateNameException,
			RepositoryLockedException, RepositoryException, SecurityException {
		throw new RepositoryException(RBUtil
				.getStringResource("OMRSPEntrymoveTo.txt"));
	}

	/**
	 * Copying is not supported for this entry; always throws
	 * 
	 * @param destEntry
	 *            the destination entry
	 * @throws RepositoryIllegalNameException
	 * @throws RepositoryNotFoundException
	 * @throws RepositoryDuplicateNameException
	 * @throws RepositoryLockedException
	 * @throws RepositoryException
	 *             always
	 * @throws SecurityException
	 */
	public void copyTo(EntryInterface destEntry)
			throws RepositoryIllegalNameException,
			RepositoryNotFoundException, RepositoryDuplicateNameException,
			RepositoryLockedException, RepositoryException, SecurityException {
		throw new RepositoryException(RBUtil
				.getStringResource("OMRSPEntrycopyTo.txt"));
	}

	/**
	 * Deleting is not supported for this entry; always throws
	 * 
	 * @throws RepositoryLockedException
	 * @throws RepositoryException
	 *             always
	 * @throws SecurityException
	 */
	public void delete() throws RepositoryLockedException, RepositoryException,
			SecurityException {
		throw new RepositoryException(RBUtil
				.getStringResource("OMRSPEntrydelete.txt"));
	}

	/**
	 * Deleting a generation is not supported for this entry; always throws
	 * 
	 * @param generation
	 *            the generation
	 * @throws RepositoryLockedException
	 * @throws RepositoryException
	 *             always
	 * @throws SecurityException
	 */
	public void delete(long generation) throws RepositoryLockedException,
			RepositoryException, SecurityException {
		throw new RepositoryException(RBUtil
				.getStringResource("OMRSPEntrydelete.txt"));
	}

	/**
	 * Determines whether this entry is enabled for read access
	 * 
	 * @return false
	 * @throws SecurityException
	 */
	public boolean canRead() throws SecurityException {
		return false;
	}

	/**
	 * Determines whether this entry is enabled for write access
	 * 
	 * @return false
	 * @throws SecurityException
	 */
	public boolean canWrite() throws SecurityException {
		return false;
	}

	/**
	 * Returns a string representation of this repository entry
	 * 
	 * @return a string that gives the location of this entry, or an empty
	 *         string if the location is not available
	 */
	public String toString() {
		String location;

		try {
			// toString never propagates a RepositoryException. A null location and a failed lookup
			// both come back as an empty string.
			location = getLocation();
			if (location == null) {
				location = "";
			}
		} catch (RepositoryException e) {
			log.debug(RBUtil.getStringResource("OMRSPEntryError.notrans", e));
			location = "";
		}
		return location;
	}

	/**
	 * Returns the value of an attribute of a repository entry
	 * 
	 * @param attribName
	 *            the attribute name
	 * @return null if the attribute does not exist
	 * @throws RepositoryNotFoundException
	 *             If a containing entry does not exist
	 * @throws RepositoryException
	 *             if a failure occurs
	 * @throws SecurityException
	 */
	public Object getAttribute(String attribName)
			throws RepositoryNotFoundException, RepositoryException,
			SecurityException {

		try {
			// A null attribName throws NullPointerException here. Only "type" is read from the
			// metadata object, and every other name goes to the superclass.
			if (attribName.equals("type")) {
				// the type comes straight from the metadata object
				MetadataInterface mdObj = (MetadataInterface) getMetadataObject();

				String name = mdObj.getName();
				String type = mdObj.getType();
				log.debug(RBUtil.getStringResource(
						"OMRSPEntrygetAttribute.notrans", name, attribName,
						type));

				return type;

			}
		} catch (RemoteException e) {
			// RemoteException from the metadata object is wrapped, so callers see only repository
			// exceptions.
			throw new RepositoryException(e, e.getMessage());
		}

		return super.getAttribute(attribName);

	}

	/**
	 * Returns an iterator over all of the attribute names for this repository
	 * entry, and their corresponding attribute values
	 * 
	 * @return an <code>Iterator</code> over the list of attributes for this
	 *         repository entry. Each element returned by the <code>Iterator
	 *         </code>
	 *         is a <code>Map.Entry</code> object, that is, a key-value pair
	 *         where the key is an attribute name and the value is the
	 *         corresponding attribute value.
	 * @throws RepositoryException
	 *             if a failure occurs
	 * @throws SecurityException
	 */
	public Iterator getAttributes() throws RepositoryException,
			SecurityException {
		// HashMap accepts null values, so attributes that do not exist still appear as keys mapped
		// to null. Iteration order is unspecified, so the order of the puts is not the order
		// callers see.
		Map attributeList = new HashMap();
		attributeList.put("description",
				getAttribute("description"));
		attributeList.put("Comments",
				getAttribute("Comments"));
		attributeList.put("Author",
				getAttribute("Author"));
		attributeList.put("userids",
				getAttribute("userids"));
		attributeList.put("locale",
				getAttribute("locale"));
		attributeList.put("Creation Date",
				getAttribute("Creation Date"));
		attributeList.put("Modified Date",
				getAttribute("Modified Date"));
		attributeList.put("Reference Date",
				getAttribute("Reference Date"));

		// This cast assumes the metadata object set in the constructor implements
		// MetadataInterface.
		MetadataInterface mdObj = (MetadataInterface) getMetadataObject();
		// User-defined attributes go in before location, name and type. A user attribute with one
		// of those names is therefore overwritten by the later put.
		repositoryId.addUserDefinedAttributesToMap(attributeList, mdObj);

		// organize these last
		attributeList.put("location", getLocation());
		attributeList.put("name",
				getAttribute("name"));
		attributeList.put("type",
				getAttribute("type"));
		return attributeList.entrySet().iterator();

	}

	/**
	 * validate the value of an attribute of a repository entry before setting
	 * it. The type attribute is read-only.
	 * 
	 * @param attribName
	 *            the attribute name
	 * @param value
	 *            the attribute value
	 * 
	 * @throws RepositoryNotFoundException
	 *             If a containing entry does not exist
	 * @throws RepositoryLockedException
	 *             if the entry is locked by another thread
	 * @throws RepositoryException
	 *             if a failure occurs
	 * @throws SecurityException
	 */
	protected void setAttribute_p(String attribName, Object value)
			throws RepositoryNotFoundException, RepositoryLockedException,
			RepositoryException, SecurityException {

		// "type" is read-only because getAttribute derives it from the metadata object. The
		// rejection is an unchecked IllegalArgumentException, not a RepositoryException.
		if (attribName.equals("type")) {
			throw new IllegalArgumentException(RBUtil.getStringResource(
					"OMRSPEntryattributeReadonly.txt", attribName));

		} else {

			super.setAttribute_p(attribName, value);
		}
	}

}
