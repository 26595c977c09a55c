package com.ralnoro.apps.citation.view.beans.fileoperation;

import com.ralnoro.apps.citation.model.repository.adapter.CitationDirectoryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.ReportDescription;
import com.ralnoro.apps.citation.util.CommonUtils;

import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import com.ralnoro.apps.citation.util.Log;

public class RenameFileFormBean extends AbstractOverwriteFileOperationFormBean {

	private String _newName = null;

	private String _newDescription = null;

	private String _fileDescription = null;

	/**
	 * Sole constructor.
	 */
	public RenameFileFormBean() {
		super();
	}

	/**
	 * Returns the value of the <code>newName</code> property.
	 * 
	 * @return String the value of the <code>newName</code> property
	 * @see #setNewName
	 */
	public String getNewName() {

		return (_newName);
	}

	/**
	 * Sets the value of the <code>newName</code> property.
	 * 
	 * @param strNewName the new value for the <code>newName</code> property.
	 * @see #getNewName
	 */
	public void setNewName(String strNewName) {

		// Trimming happens only for non-empty input; null and "" are stored unchanged.
		if (strNewName != null && strNewName.length() > 0) {
			strNewName = strNewName.trim();
		}
		_newName = strNewName;
	}

	/**
	 * Sets the value of the <code>newDescription</code> property.
	 * 
	 * @param newDescription the new value for the <code>newDescription</code> property.
	 * @see #getNewDescription
	 */
	public void setNewDescription(String newDescription) {

		_newDescription = newDescription;
	}

	/**
	 * Returns the value of the <code>newDescription</code> property.
	 * 
	 * @return String the value of the <code>newDescription</code> property
	 * @see #setNewDescription
	 */
	public String getNewDescription() {

		return (_newDescription);
	}

	public String getFileDescription() {

		return _fileDescription;
	}

	public void setFileDescription(String description) {

		_fileDescription = description;
	}

	/**
	 * Gives a file's new name the extension of its current name unless the new name already ends
	 * with it. For example "old.srx" renamed to "new" gives "new.srx", while "new.srx" stays
	 * unchanged. Folders, and current names without a dot, keep newName exactly as typed.
	 * currentName and newName must be non-null.
	 */
	private static String ensureFileExtensionForNewName(String currentName, String newName, boolean isFolder) {

		String retName = newName;
		if (!isFolder) {
			String ext = "";
			int dotIndex = currentName.lastIndexOf('.');
			if (dotIndex != -1) {
				// The extension is taken from the last dot, so "a.b.srx" yields ".srx".
				ext = currentName.substring(dotIndex);
			}
			if (!retName.endsWith(ext)) {
				retName = retName + ext;
			}
		}
		return retName;

	}

	/**
	 * Renames the specified file or folder in the given repository; for a folder the description is updated as well.
	 * 
	 * @return an instance of {@link FileOperationResult FileOperationResult}
	 * @exception IllegalStateException if this instance has not been properly initialized with all the information it needs to perform this operation.
	 * @see FileOperationResult
	 */
	protected FileOperationResult _doFundamentalOperation(CitationRepositoryInterface repository) {

		getLog().log(Log.DEBUG, "Entering _doFundamentalOperation...");
		FileOperationResult outResult;
		CitationUrl[] fileToRenameUrls;

		try {
			// A URL that can't be built means the bean holds a bad fileUrl, so it is raised as
			// IllegalStateException with the repository exception as its cause instead of being
			// returned as an operation failure.
			fileToRenameUrls = generateFileCitationUrls(repository);
		}
		catch (CitationRepositoryException exc) {
			StringBuffer logMsg = new StringBuffer("Could not construct a syntactically valid ").append("url from the given fileUrl(").append(getFileUrl()).append(")\n");
			getLog().log(Log.INFO, logMsg.toString(), exc);
			IllegalStateException ise = new IllegalStateException();
			ise.initCause(exc);
			throw ise;
		}

		String newFileNameWithExtension = ensureFileExtensionForNewName(getFileName(), getNewName(), isFolder());

		try {
			CitationUrl renamedFileUrl = new CitationUrl(getFileUrl());
			// Both branches report renamedFileUrl, so when the name is unchanged the result points
			// at the original URL and no rename call is made. The check compares the raw new name,
			// not the extension-completed one, so "a" against "a.srx" still calls rename with
			// "a.srx".
			if (!getFileName().equals(getNewName())) {
				renamedFileUrl = repository.rename(fileToRenameUrls[0], newFileNameWithExtension);
			}

			if (isFolder()) {
				// The folder is looked up at its post-rename URL; reading it at the old URL after
				// a rename would target an entry that no longer exists.
				CitationDirectoryInterface dirEntry = repository.getDirectory(renamedFileUrl, false);
				dirEntry.setDescription(getNewDescription());
			}
			outResult = new FileOperationResult(renamedFileUrl);
		}
		catch (CitationRepositoryException exc) {
			getLog().log(Log.INFO, "THIS IS NOT AN ERROR ===>\n", exc);
			// Repository failures during rename turn into a failed result carrying both a user
			// message and the reason code, so callers such as the overwrite path can branch on the
			// code.
			outResult = new FileOperationResult(transformRepositoryException(exc), exc.getReasonCode());
		}

		getLog().log(Log.DEBUG, "Exiting _doFundamentalOperation (bottom of method reached)...");
		return outResult;
	}

	protected FileOperationResult _doOverwriteOperation(CitationRepositoryInterface repository) {

		getLog().log(Log.DEBUG, "Entering _doOverwriteOperation...");

		// First, delete the existing entry which has the same name
		// as this file (or folder) ...
		DeleteFileFormBean deleteExistingFileForm = new DeleteFileFormBean();
		String newFileNameWithExtension = ensureFileExtensionForNewName(getFileName(), getNewName(), isFolder());
		// The file we want to delete (if it exists) is the one
		// having a name equal to this file's new name and residing
		// in the same folder as this file.

		CitationUrl newFileUrl;
		try {
			CitationUrl origFileUrl = new CitationUrl(getFileUrl());
			// The entry to clear is the sibling that carries the new name, built from the current
			// entry's parent folder plus the extension-completed new name.
			newFileUrl = new CitationUrl(origFileUrl.getParent(), newFileNameWithExtension);
		}
		catch (CitationRepositoryException urlExc) {
			return new FileOperationResult(transformRepositoryException(urlExc), urlExc.getReasonCode());
		}
		deleteExistingFileForm.setFileUrl(newFileUrl.toUrlStr());

		FileOperationResult outResult = deleteExistingFileForm.doFileOperation(repository);
		// It is possible that there was no existing file in the way
		// anyway (reason code 3). If that was indeed the case, then the
		// rename should go ahead. On the other hand, the operation should
		// fail if the reason code indicates a valid error because the
		// existing entry could not be deleted.
		if (outResult.getOperationSuccessful() || outResult.getReasonCodeForError() == 3) {
			outResult = _doFundamentalOperation(repository);
		}

		getLog().log(Log.DEBUG, "Exiting _doOverwriteOperation...");
		return outResult;
	}

	/**
	 * Custom validation which verifies if the new file name or folder name is valid or not.
	 */
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {

		ActionErrors errors = new ActionErrors();
		// The same errors instance is stored on the request before it is filled, so anything added
		// below is visible through that attribute too.
		request.setAttribute("sas_wrs_web_errors", errors);
		// Add all errors from the superclass validation.
		ActionErrors initialErrors = super.validate(mapping, request);
		Iterator initialErrorProperties = initialErrors.properties();
		String currProperty;
		Iterator errorsIterator;
		ActionMessage currError;
		while (initialErrorProperties.hasNext()) {
			currProperty = (String) initialErrorProperties.next();
			errorsIterator = initialErrors.get(currProperty);
			while (errorsIterator.hasNext()) {
				currError = (ActionMessage) errorsIterator.next();
				errors.add(currProperty, currError);
			}
		}

		// Superclass errors stop validation early, so the name checks run only on input that
		// passed the base checks.
		if (!errors.isEmpty()) {
			return errors;
		}

		String strNewFileName = getNewName();
		String currentFileName = getFileName();
		if (CommonUtils.isEmpty(strNewFileName)) {
			// Unlikely ...
			errors.add("newName", new ActionMessage("error.fileOperation.rename.newName.required.txt"));
			return errors;
		}

		String newFileNameWithExtension = ensureFileExtensionForNewName(currentFileName, strNewFileName, isFolder());

		// A file whose completed name equals its current name counts as an unchanged rename. A
		// folder counts as unchanged only if its description is also unchanged. For folders
		// getNewDescription() must be non-null here.
		if (newFileNameWithExtension.equals(currentFileName) && (!isFolder() || getNewDescription().equals(_fileDescription))) {
			errors.add("newNameSameAsCurrent", new ActionMessage("error.fileOperation.rename.newNameSameAsCurrent.txt"));
			return errors;
		}

		try {
			// The raw typed name is validated, not the one with the extension added.
			ReportDescription.validateReportName(strNewFileName);
		}
		catch (IllegalArgumentException exc) {
			getLog().log(Log.INFO, exc);
			// Assert: strNewFileName contained an illegal character.
			String msgKey = isFolder() ? "error.folder.illegalCharacters.fmt.txt" : "error.file.illegalCharacters.fmt.txt";
			// The message argument lists the characters shown to the user as not allowed in names.
			ActionMessage error = new ActionMessage(msgKey, "\\\\ / : * ? \" < > | @ # &");
			errors.add("newName", error);
		}

		return errors;

	}

	/**
	 * Converts an instance of <code>CitationRepositoryException</code> into an instance of <code>ActionMessage</code>.
	 * 
	 * @param repositoryException an instance of <code>CitationRepositoryException</code>.
	 * @return an instance of <code>ActionMessage</code> with the appropriate message keys set.
	 */
	protected ActionMessage transformRepositoryException(CitationRepositoryException repositoryException) {

		int reasonCode = repositoryException.getReasonCode();
		ActionMessage error;
		switch (reasonCode) {
			case CitationRepositoryException.NEED_IMPL:
				error = new ActionMessage("error.fileOperation.notYetImplemented.txt");
				break;
			case CitationRepositoryException.NOT_FOUND:
				error = new ActionMessage("error.fileOperation.entry.missing.txt");
				break;
			case CitationRepositoryException.ALREADY_EXISTS:
				// The message key depends on whether the entry is a folder or a report, and the
				// current name is passed without its extension.
				error = new ActionMessage("error.fileOperation.rename.overwriteExisting." + (isFolder() ? "folder" : "report") + ".txt", getFileNameWOExtension());
				break;
			case CitationRepositoryException.NO_PERMISSION:
				error = new ActionMessage("error.fileOperation.noPermission.txt");
				break;
			case CitationRepositoryException.NO_PERMISSION_DIR:
				error = new ActionMessage("error.fileOperation.noPermission.folder.txt");
				break;
			case CitationRepositoryException.FOLDER_DELETE_FAIL:
				error = new ActionMessage("error.folder.delete.partial.txt");
				break;
			case CitationRepositoryException.FILE_CURRENTLY_OPEN:
				// A code 16 block is logged before the generic in-use message is built.
				logBlockedAction(repositoryException, "error.fileoperation.renameblocked.fmt.txt");
				error = new ActionMessage("error.fileOperation.inUse.txt");
				break;
			case CitationRepositoryException.NO_PERMISSION_ROOT_DIR:
				error = new ActionMessage("error.fileOperation.noPermission.rootFolder.txt");
				break;
			default:
				// Any other reason code is reported as a general failure
				error = new ActionMessage("error.fileOperation.failed.txt");

		}
		return error;
	}

	/**
	 * Returns a <code>String</code> representation of this object. This is a lengthy description but useful when debugging.
	 * 
	 * @return a <code>String</code> representation of this object.
	 * @see Object#toString
	 */
	public String toString() {

		StringBuffer outStr = new StringBuffer(300);
		outStr.append("\n").append(this.getClass().getName()).append(" Content dump:").append("\n--------------------------------------").append("\n\t").append("fileName = ")
				.append(this.getFileName()).append("\n\t").append("fileUrl = ").append(this.getFileUrl()).append("\n\t").append("newFileName = ").append(this.getNewName())
				.append("\n\t").append("isFolder = ").append(this.isFolder()).append("\n\t").append("overwriteExisting = ").append(this.isOverwriteExisting())
				.append("\n--------------------------------------");
		return outStr.toString();
	}
}
