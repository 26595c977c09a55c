package com.ralnoro.apps.citation.model.repository.adapter;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;

import java.rmi.RemoteException;
import java.util.List;

/**
 * Operations that apply to files and folders in a repository. Also operations
 * are private to this package, aimed toward the corresponding methods on
 * {@link CitationEntryInterface}, whose spec is a better reference over
 * component operations.
 * 
 * 
 */
class MetadataBasedReposOperation implements ReposOperationInterface {
	
	/**
	 * Constant indicating a folder, comes from PathUrl catalog type field.
	 */
	private static final String FOLDER = "Folder";
	
	/**
	 * Constant indicating a report, comes from PathUrl catalog type field.
	 */
	private static final String REPORT = "Report";
	
	/**
	 * Suffix to specify Path URL (qualify path.)
	 */
	
	private static final String FOLDER_TYPE = "(Folder)";
	
	/**
	 * Repository all operations are performed on.
	 */
	private RepositoryInterface _repository;

	
	/**
	 * A null repository fails right away, so every later method can use _repository without
	 * checking.
	 */
	MetadataBasedReposOperation(RepositoryInterface repository) throws CitationRepositoryException {
		_repository = repository;
		if (_repository == null) {
			throw new CitationRepositoryException(
					CitationRepositoryException.BAD_PARAMETER, "repository has not been set for stored process");
		}
	}
	
	
	/**
	 * Renames the metadata object in place and returns a URL built from its name and type, e.g.
	 * "New(Report)" under the same parent.
	 */
	public CitationUrl rename(CitationUrl srcUrl, String newName) throws CitationRepositoryException {
		//Verify the src file or directory is not currently locked.
		verifyWritePermission(srcUrl);
		
		// Only a rename to the same base name is rejected here; a clash with a different sibling
		// is not checked.
		if (srcUrl.getFileNameWOExtension().equals(newName)) {
		    throw new CitationRepositoryException(CitationRepositoryException.ALREADY_EXISTS, 
		            "object by this name already exists");
		}
		MetadataInterface md = getMetadataObject(srcUrl);
		String renamedObjectName = null;
		if (md != null) {
			try {
				md.setName(newName);
				// Name and type are read back from the object, so the returned URL reflects what
				// the repository stored.
				renamedObjectName = new StringBuffer().append(md.getName()).append("(").append(md.getType()).append(")").toString();
			} catch (RemoteException e) {
				throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, e,                             
								 "rename operation for " + srcUrl);
			} 
		} else {
			throw new CitationRepositoryException(CitationRepositoryException.NOT_FOUND, "rename operation for " + srcUrl);
		}
		
		//Have to create a new path url that matches the new name of the
		//object. Get the name of the renamed object, append
		//it to the parent url, and return that.
		CitationUrl rval = new CitationUrl(srcUrl.getParent(), renamedObjectName);
		
		return rval;
	}

	/**
	 * Copies into destDirUrl, which must not already carry the "(Folder)" suffix, since one is
	 * appended here.
	 */
	public CitationUrl copy(CitationUrl srcUrl, CitationUrl destDirUrl)  throws CitationRepositoryException {
		verifyWritePermission(destDirUrl);
		
		// The "(Folder)" suffix turns the path into a typed folder path URL so the lookup resolves
		// the folder itself.
		CitationUrl folderDestDirUrl = new CitationUrl(new StringBuffer().append(destDirUrl).append("(Folder)").toString());
		checkForDuplicateInDirectory(srcUrl, folderDestDirUrl);
		
		MetadataInterface destDir = getMetadataObject(folderDestDirUrl);
		MetadataInterface src = getMetadataObject(srcUrl);
		
		// A missing source or destination is reported as NOT_FOUND.
		String copiedObjectName = null;
		if (destDir != null && src != null) {
			MetadataInterface copiedObject = null;
			try {
				// checkForDuplicateInDirectory has already confirmed the type is Folder, so this
				// cast holds.
				FolderInterface destinationFolder = (FolderInterface) destDir;
				copiedObject = src.copyTo(destinationFolder, src.getName());
				if (copiedObject == null) {
					throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, 
									 "copy operation for " + srcUrl);	
				}
				// The copied object and the folder are both updated so the new entry is stored in
				// the repository.
				copiedObject.update();
				destinationFolder.update();
				copiedObjectName = new StringBuffer().append(copiedObject.getName()).append("(").append(copiedObject.getType()).append(")").toString();
			} catch (ServiceException e) {
				throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, e, 
								 "copy operation for " + srcUrl);		
			} catch (RemoteException e) {
				throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, e,                             
								 "copy operation for " + srcUrl);
			} 
		} else {
			throw new CitationRepositoryException(CitationRepositoryException.NOT_FOUND, "copy operation for " + srcUrl);
		}
		
		//Have to create a new path url that matches destination once object has
		//been copied. 
		CitationUrl rval = new CitationUrl(folderDestDirUrl, copiedObjectName);
		
		return rval;
	}

	/**
	 * List operations are not supported by this adapter; the call always fails with
	 * REPOSITORY_WRONG_TYPE.
	 */
	public List copy (List srcUrls,
			 		  CitationUrl destDirUrl) throws CitationRepositoryException, CitationRepositoryMultiException {
		throw new CitationRepositoryException(CitationRepositoryException.REPOSITORY_WRONG_TYPE, 
											 "copy 'list' not supported for this class");
	}
	
	/**
	 * Both the source and the destination need write permission, because the source's old folder
	 * and the new folder are both changed.
	 */
	public CitationUrl move(CitationUrl srcUrl, CitationUrl destDirUrl) throws CitationRepositoryException {
		//Verify the src file or directory is not currently locked.
		verifyWritePermission(srcUrl);
		verifyWritePermission(destDirUrl);
		
		// The "(Folder)" suffix turns the path into a typed folder path URL so the lookup resolves
		// the folder itself.
		CitationUrl folderDestDirUrl = new CitationUrl(new StringBuffer().append(destDirUrl).append("(Folder)").toString());
		checkForDuplicateInDirectory(srcUrl, folderDestDirUrl);
		
		MetadataInterface destDir = getMetadataObject(folderDestDirUrl);
		MetadataInterface src = getMetadataObject(srcUrl);
		
		// A missing source or destination is reported as NOT_FOUND.
		String movedObjectName = null;
		if (destDir != null && src != null) {
			try {
				List parents = src.getParents();
				// An object with no parent folder is not moved, yet a URL under the destination is
				// still returned.
				if (parents.size() > 0) {
					//There should only be one folder associated to a report or dir, get the 
					//first in the list.
					FolderInterface immediateParent = (FolderInterface) parents.get(0);
					// checkForDuplicateInDirectory has already confirmed the type is Folder, so
					// this cast holds.
					FolderInterface destinationFolder = (FolderInterface) destDir;
					
					//TODO We run the risk of having a report in two or more folders if
					//immediateParent.removeItem() fails, but destinationFolder.addItem()
					//succeeds.
					immediateParent.removeItem(src);
					// The removal is saved before the add, so a failure after this line leaves the
					// object in neither folder.
					immediateParent.update();
				
					destinationFolder.addItem(src);
					destinationFolder.update();
				}
				//TODO can we get the object name from src now? ATM, just appending the old object name
				//to the destDirectoryUrl
				movedObjectName = new StringBuffer().append(src.getName()).append("(").append(src.getType()).append(")").toString();
				
			} catch (ServiceException e) {
				throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, e, 
												 "move operation for " + srcUrl);		
			} catch (RemoteException e) {
				throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, e,                             
								 "move operation for " + srcUrl);
			} 
		} else {
			throw new CitationRepositoryException(CitationRepositoryException.NOT_FOUND, "move operation for " + srcUrl);
		}
		
		//Have to create a new path url that matches destination once object has
		//been moved. 
		CitationUrl rval = new CitationUrl(folderDestDirUrl, movedObjectName);
		
		return rval;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.ralnoro.apps.citation.model.repository.adapter.ReposOperationInterface#move(java.util.List, com.ralnoro.apps.citation.model.repository.adapter.CitationUrl)
	 */
	public List move(List srcUrls,
					 CitationUrl destDirUrl) throws CitationRepositoryException, CitationRepositoryMultiException {
		// List operations are not supported by this adapter; the call always fails with
		// REPOSITORY_WRONG_TYPE.
		throw new CitationRepositoryException(CitationRepositoryException.REPOSITORY_WRONG_TYPE, 
									 "move 'list' not supported for this class");
	}
	
	/**
	 * Deleting a URL that resolves to no object does nothing and raises no error.
	 */
	public void delete(CitationUrl url) 
			throws CitationRepositoryException {
		//Verify the src file or directory is not currently locked.
		verifyWritePermission(url);

		MetadataInterface md = getMetadataObject(url);
		
		if (md != null) {
			try {
				md.delete();
			} catch (ServiceException e) {
				throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, e, 
												 "delete operation for " + url);		
			} catch (RemoteException e) {
				throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, e,                             
												 "delete operation for " + url);
			} 
		}

	}
	
	/*
	 * (non-Javadoc)
	 * @see com.ralnoro.apps.citation.model.repository.adapter.ReposOperationInterface#delete(java.util.List)
	 */
	public List delete(List urls) throws CitationRepositoryException, CitationRepositoryMultiException {
		// List operations are not supported by this adapter; the call always fails with
		// REPOSITORY_WRONG_TYPE.
		throw new CitationRepositoryException(CitationRepositoryException.REPOSITORY_WRONG_TYPE, 
				 "delete 'list' not supported for this class");
	}
	
	/**
	 * Check if the file or folder for this instance is currently locked and throw a 
	 * CitationRepositoryException if it is. This method will verify that the user
	 * has write permissions as well, and if not throw the exception.
	 * 
	 * @throws CitationRepositoryException
	 */
	private void verifyWritePermission(CitationUrl url) throws CitationRepositoryException {
		//Check if file is currently open by batch report.
		Util.verifyNoBatchSaveConflicts(url);

		// An entry that does not resolve passes this check; callers report NOT_FOUND later.
		MetadataInterface md = getMetadataObject(url);
		if (md != null) {
			try {
				// Both ReadMetadata and WriteMetadata are required; missing either one gives
				// NO_PERMISSION.
				if (!md.isAuthorized("ReadMetadata") || 
					!md.isAuthorized("WriteMetadata"))
					throw new CitationRepositoryException(CitationRepositoryException.NO_PERMISSION, 
						"checking write permission on " + url);
			} catch (ServiceException e) {
				// A failed authorization lookup is also treated as NO_PERMISSION.
				throw new CitationRepositoryException(CitationRepositoryException.NO_PERMISSION, 
						e, "checking write permission on " + url);		
			} catch (RemoteException e) {
				throw new CitationRepositoryException(CitationRepositoryException.NO_PERMISSION, 
						e, "checking write permission on " + url);		
			} 
		}
	}
	
	/**
	 * Returns null when the path does not resolve; callers turn that into NOT_FOUND.
	 */
	private MetadataInterface getMetadataObject(CitationUrl url) throws CitationRepositoryException {
		MetadataInterface md = null; 
		PathUrl pathUrl = url.toPathUrl();
		try {
			md = _repository.getObjectByPath(pathUrl);
		} catch (ServiceException e) {
			throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, e,
							 						"encountered while retrieving metadata object");
		} catch (RemoteException e) {
			throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, e,
						"encountered while retrieving metadata object");
		}
		return md;
	}
	
	/**
	 * Fails with NOT_FOUND, ENTRY_WRONG_TYPE or ALREADY_EXISTS before anything is changed.
	 */
	private void checkForDuplicateInDirectory(CitationUrl srcUrl, CitationUrl destDirUrl) throws CitationRepositoryException {
		MetadataInterface destDir = getMetadataObject(destDirUrl);
		if (destDir == null) {
			throw new CitationRepositoryException(CitationRepositoryException.NOT_FOUND, "destination directory" + destDirUrl);
		} else {
			try {
				if (destDir.getType().equals(FOLDER)) {
					FolderInterface folder = (FolderInterface) destDir;
					
					String srcUrlStr = srcUrl.toUrlStr();
					// The type comes from the first "(...)" in the source URL, e.g.
					// "a/b/X(Folder)" gives Folder; with no parentheses it defaults to Report.
					int index = srcUrlStr.indexOf("(");
					String type = REPORT;
					if (index > -1) {
						int index2 = srcUrlStr.indexOf(")");
						type = srcUrlStr.substring(index + 1, index2); 
					}
					// Looks up the same name and type in the destination, so a same-named item of
					// another type does not count as a duplicate.
					MetadataInterface md = folder.getItemByType(srcUrl.toUrlStrWOPathUrlType(), type);
					if (md != null) {
						throw new CitationRepositoryException(CitationRepositoryException.ALREADY_EXISTS,
								"entry of that name exists");
					}
				} else {
					throw new CitationRepositoryException(CitationRepositoryException.ENTRY_WRONG_TYPE,
							"destination is not a folder");
				}
			} catch (RemoteException e) {
				// The remote cause is not attached here and the text says move even when called
				// from copy.
				throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, 
					"move operation" + srcUrl);
			} catch (ServiceException e) {
				throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, 
					"move operation" + srcUrl);
			}
		}
	}
}
