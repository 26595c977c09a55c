package com.ralnoro.apps.citation.model.repository.adapter;

import com.ralnoro.apps.citation.model.repository.reportinfo.ReportHints;
import com.ralnoro.apps.citation.model.user.KeyUserActionLog;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.report.render.data.ApplicationDataEncoder;
import com.ralnoro.report.repository.CacheFilter;
import com.ralnoro.report.repository.CacheInterface;
import com.ralnoro.report.repository.CacheItemInterface;
import com.ralnoro.report.repository.CacheSetInterface;
import com.ralnoro.report.repository.DirectoryInterface;
import com.ralnoro.report.repository.EntryAttributes;
import com.ralnoro.report.repository.EntryInterface;
import com.ralnoro.report.repository.RepositoryException;
import com.ralnoro.report.repository.UrlChangeCode;
import com.ralnoro.services.information.metadata.IdentityInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.publicobject.Responsibility;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * RRBasedCitationFile Represents a CitationFile which can now only represent
 * files which have report contents.
 * <p>
 *
 * This class will honor the following properties:
 * <ul>
 * <li>wrs.file.writeDependsOnlyOnMetadataPermission This controls how we
 * decide if we have Write permission. When true, only the metadata write
 * permission is used. If false, then the read-only setting of the
 * ReportDescription is also checked, unless we are the owner of the file.
 * <li>wrs.file.editorBecomesAuthor Whether the user who saves the file becomes
 * its author.
 * </ul>
 */
class RRBasedCitationFile extends RRBasedCitationEntry implements CitationFileInterface {

	// When true, canWrite() relies only on the metadata write permission;
	// otherwise the read-only flag and the ownership of the file are checked too.
	private static final boolean WRITE_DEPENDS_ONLY_ON_METADATA_PERMISSION;
	static {
		WRITE_DEPENDS_ONLY_ON_METADATA_PERMISSION = PropertyHelper.getPropertyAsBool(
				"wrs.file.writeDependsOnlyOnMetadataPermission", true);
	}

	/**
	 * This can be used to indicate if a user who updates the metadata will become
	 * the author. If false, then only in cases where no author is set, will a
	 * non-public user become the author. Default is false.
	 */
	private static final boolean EDITOR_BECOMES_AUTHOR;
	static {
		EDITOR_BECOMES_AUTHOR = PropertyHelper.getPropertyAsBool("wrs.file.editorBecomesAuthor",
				false);
	}

	public static final String K_DATA_TYPE = "EmbeddedDataType";

	public static final String K_READ_ONLY = "RS_ReadOnly";

	/** Application data attribute for report hints. */
	private static final String REPORT_HINTS_KEY = "WRS_Hints";

	/** @see #iAmTheOwner() */
	private transient Boolean _iAmTheOwner;

	/**
	 * Cached version of the file size; 0 when not known.
	 */
	private transient long _cachedFileSize;

	/** Possible roles. */
	private static final String OWNER_ROLE = "owner";
	private static final String AUTHOR_ROLE = "author";

	/** Cache name to hold the batch (embedded data) report. */
	static final String BATCH = "Batch";

	/** Cache name to hold thumbnail data (WRS Report Thumbnails). */
	static final String THUMBNAIL = "ThumbNail";

	/** Cache item name for thumbnail data. */
	static final String THUMB1 = "Thumb1";

	// -------------------------------------------------------------

	/**
	 * Constructor that takes the relativeName below the given directory.
	 *
	 * @param mustCreate
	 *            if <code>true</code>, this file must be created. If false, it
	 *            must exist.
	 */
	RRBasedCitationFile(RRBasedCitationDirectory dirAboveMe, String relativeName, boolean mustCreate)
			throws CitationRepositoryException {
		super(dirAboveMe, relativeName);
		getLog().log(Log.DEBUG, "Constructor(1) ", this, " (dirAboveMe[", dirAboveMe, "], relativeName["
				, relativeName, "])");
		validateExistsAsFile(mustCreate);
	}

	/**
	 * This is called when trying to get a sub entry of a directory from an
	 * already known real entry. Validate that this is a good one.
	 */
	RRBasedCitationFile(RRBasedCitationDirectory dirAboveMe, EntryInterface myRealEntry)
			throws CitationRepositoryException {
		super(dirAboveMe, myRealEntry);
		getLog().log(Log.DEBUG, "Constructor() ", this);
		validateExistsAsFile(false); // false means 'must exist' 
	}

	/**
	 * Constructor that wraps an existing real entry, which must not be a
	 * directory.
	 */
	RRBasedCitationFile(SessionScopeManager session, EntryInterface realEntry)
			throws CitationRepositoryException {
		super(session, realEntry);
		if (realEntry instanceof DirectoryInterface) {
			String msg = getL10N().getString("wrs.model.repository.adapter.excEntryWrongTypeExpectedFile.txt");
			throw new CitationRepositoryException(CitationRepositoryException.ENTRY_WRONG_TYPE, msg);
		}
	}

	/**
	 * This is the other version of the constructor which is used when we already
	 * know the repository and the url.
	 *
	 * @param mustCreate
	 *            if <code>true</code>, this file must be created. If false, it
	 *            must exist.
	 */
	RRBasedCitationFile(CitationRepositoryInterface repos, CitationUrl url, boolean mustCreate)
			throws CitationRepositoryException {
		super(repos, url);
		getLog().log(Log.DEBUG, "Constructor(2) ", this, ", url [", url, "]");
		validateExistsAsFile(mustCreate);
	}

	/**
	 * Validate we were given a URL that points to an existing file, or create
	 * it when asked to. If not possible, we throw a CitationRepositoryException.
	 *
	 * @param create
	 *            if false, the file must exist. If true, the file must not
	 *            exist yet and is created.
	 * @throws CitationRepositoryException
	 *             the underlying impl entry MUST be a file and not a directory
	 */
	private void validateExistsAsFile(boolean create) throws CitationRepositoryException {
		// The cancel check runs before any repository access, so a cancelled request touches
		// nothing.
		throwIfCancelled("getFile");
		EntryInterface realEntry;
		try {
			realEntry = getRealEntry();
			// With create set, an existing entry is an error: this constructor path refuses to
			// overwrite.
			if (create) {
				// Caller wanted us to create it, not get it
				String msg = getL10N().processFormat("wrs.model.repository.adapter.refuseOverwrite.fmt.txt"
						, getUrl());
				throw new CitationRepositoryException(CitationRepositoryException.ALREADY_EXISTS, msg);
			}
		} catch (CitationRepositoryException e1) {
			// Reason code 4 is the refusal raised just above when the entry already exists; it is
			// rethrown so it is not taken for a failed lookup and turned into a create attempt.
			if (e1.getReasonCode() == CitationRepositoryException.ALREADY_EXISTS) {
				throw e1; // context of create, above
			}
			// Any other failure to get the real entry means the file could not be found; when it
			// had to exist, that is reported with reason code 3.
			if (!create) {
				String msg = getL10N().processFormat("wrs.model.repository.adapter.cannotFind.fmt.txt", getUrl());
				throw new CitationRepositoryException(CitationRepositoryException.NOT_FOUND, msg);
			}
			// Need to try to create it, as we could not find it.
			try {
				// Creation goes through the parent directory: resolve its URL, get it through the
				// repository, and ask its real entry to create a child with this entry's name.
				String parentUrlStr = getParentUrl();
				CitationUrl parentUrl = new CitationUrl(parentUrlStr);
				ensure92Url(parentUrl);

				// The create flag is true on this path, so it is passed on to getDirectory for the
				// parent as well.
				RRBasedCitationDirectory parent = (RRBasedCitationDirectory) ((RRBasedCitationRepository) getRepos()).getDirectory(
						parentUrl, create);
				DirectoryInterface parentImpl = (DirectoryInterface) parent.getRealEntry();
				realEntry = parentImpl.createEntry(getName());
				// The new entry is attached to this object before noteCreation() and the log call,
				// which read its state.
				setRealEntry(realEntry);
				noteCreation();
				getLog().log(Log.INFO, "Just created file [", getUrl());
			} catch (Exception e2) {
				String msg;
				// A public user gets its own message, since failing to find or create is then
				// likely a matter of not being signed in.
				if (getSessionManager().isPublicUser()) {
					msg = getL10N().processFormat(
							"wrs.model.repository.adapter.cannotFindNorCreateForPublicUser.fmt.txt",
							getUrl());
				} else {
					msg = getL10N().processFormat(
							"wrs.model.repository.adapter.cannotFindNorCreate.fmt.txt",
							getUrl());
				}
				throw new CitationRepositoryException(CitationRepositoryException.NOT_FOUND
						, e2, msg);
			}
		}
		// Reached both when the entry was found and when it was just created; a directory at this
		// URL is refused with reason code 6.
		if (realEntry.isDirectory()) {
			throw new CitationRepositoryException(CitationRepositoryException.ENTRY_WRONG_TYPE
					, realEntryToUrl(realEntry) + " exists but is a directory");
		}
	}

	public String toString() {
		return "File: " + super.toString();
	}

	// -------------------------------------------------------------

	/**
	 * Override to return <code>false</code>.
	 */
	public boolean isDirectory() {
		return false;
	}

	/**
	 * Return an inputstream which the caller is responsible to close.
	 */
	public InputStream getInputStream() throws CitationRepositoryException {
		throwIfCancelled("getFile (getInputStream)");
		InputStream rval;
		synchronized (getLock()) {
			try {
				rval = getRealEntry().getInputStream();
			} catch (Exception e) {
				String msg = getL10N().processFormat("wrs.model.repository.adapter.couldNotRead.fmt.txt", getUrl());
				throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED
						, e, msg);
			}
		}
		return rval;
	}

	/**
	 * Get the output stream directly for updating the contents of this object.
	 * Use with care, as this object may be synchronized with viewers.
	 *
	 * @return the outputstream, which the caller should close.
	 */
	public OutputStream getOutputStream() throws CitationRepositoryException {
		// Cancellation and write permission are checked before anything is logged or any cache is
		// touched.
		throwIfCancelled("saveFile (getOutputStream)");
		verifyWritePermission();
		// The content is about to be rewritten, so the cached size is reset to 0 ("not known") and
		// is fetched again on the next getSizeOfContent().
		_cachedFileSize = 0;
		getCreateDeleteLog().log(Log.INFO, "CREATE: ", getUrl());
		KeyUserActionLog.instance().logReportOperation(getSessionManager(), getCitationUrl(),
				3);
		OutputStream rval;
		synchronized (getLock()) {
			try {
				EntryInterface realEntry = getRealEntry();
				logMaybeWStackTrace(Log.INFO, "Preparing to WRITE file: ");
				// Caches for this URL are updated before the output stream is handed out, so they
				// do not outlive the old content.
				getRepos().updateCaches(getCitationUrl(), true
						, 4);

				rval = realEntry.getOutputStream();
			} catch (CitationRepositoryException e) {
				throw e;
			} catch (Exception e) {
				String msg = getL10N().processFormat("wrs.model.repository.adapter.couldNotWrite.fmt.txt", getUrl());
				CitationRepositoryException cre = new CitationRepositoryException(
						CitationRepositoryException.OPERATION_FAILED, e, msg);
				getLog().log(Log.ERROR, "getOutputStream() unexpected: ", cre);
				throw cre;
			}
		}
		return rval;
	}

	/**
	 * Return the ReportDescription held in the repository's report description
	 * cache.
	 *
	 * @see #getReportDescriptionInternal()
	 */
	public ReportDescription getReportDescription() throws CitationRepositoryException {
		ReportDescription reportDescription;
		// The description comes from the repository's shared cache and is not rebuilt here;
		// getReportDescriptionInternal() is the method that reads the entry.
		synchronized (getLock()) {
			reportDescription = getRepos().getReportDescriptionCache().getReportDescription(
					getCitationUrl());
		}
		return reportDescription;
	}

	/**
	 * Create a new ReportDescription object from the repository entry and return
	 * it.
	 *
	 * @see #getReportDescription()
	 */
	ReportDescription getReportDescriptionInternal() throws CitationRepositoryException {
		ReportDescription rval;
		synchronized (getLock()) {

			rval = new ReportDescription();
			EntryInterface realEntry = getRealEntry();

			try {
				// getAttribute() swallows exceptions and returns null, so a missing or unreadable
				// attribute leaves that field null and does not abort the read.
				rval.setType(getAttribute(realEntry, EntryAttributes.TYPE));

				rval.setUrl(getUrl(), true);
				// The author is trimmed so that surrounding blanks do not reach the description;
				// null stays null.
				rval.setAuthor(safeTrim((String) getAttribute(realEntry, EntryAttributes.AUTHOR)));
				rval.setDescription((String) getAttribute(realEntry, EntryAttributes.DESCRIPTION));

				// Update description within our citationUrl, so that viewers
				// can get the description from our URL
				getCitationUrl().setDescription(rval.getDescription());

				rval.setKeywords(realEntry.getKeywords());

				// Pick up max versions as well, through the Cache interface.
				int maxVersions = realEntry.getCacheSetInterface().getMaxNumberOfVersions();
				rval.setArchiveMaxVersions(maxVersions);

				try {
					// A stored process is never read-only, whatever RS_ReadOnly holds.
					if (getCitationUrl().isStoredProcess()) {
						rval.setReadOnly(false);
					} else {
						// A missing RS_ReadOnly attribute counts as false.
						rval.setReadOnly(CommonUtils.asBool((String) getAttribute(realEntry, K_READ_ONLY)
								, false));
					}
				} catch (IllegalArgumentException e) {
					// RS_ReadOnly attribute could not be interpreted.
					rval.setReadOnly(false);
				}

				// pick up extra report info
				String currentHints = realEntry.getApplicationData(REPORT_HINTS_KEY);
				// Hints are parsed only when the XML is non-empty; otherwise the description keeps
				// no hints.
				if (CommonUtils.isNotEmpty(currentHints)) {
					ReportHints hints = ReportHints.createFromXml(getSessionManager(),
							currentHints);
					rval.setReportHints(hints);
					Log log = getLog();
					// createFromXml may return null, so the hints are only logged when present and
					// when level 20000 is enabled.
					if (hints != null && log.willLog(Log.INFO)) {
						log.log(Log.INFO, "Loading report hints for (", rval.getReportName(),
								"), hasPromptsWODefault (",
								hints.getHasPromptsWithoutDefaults(getSessionManager()), ").");
						log.log(Log.DEBUG, "...full hints object is (", hints, ").");
					}
				}

			} catch (CitationRepositoryException e) {
				throw e;
			} catch (Exception e) {
				String msg = getL10N().getString(
						"wrs.model.repository.adapter.failedReadingFromRepository.txt");
				throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED
						, e, msg);
			}
		}
		return rval;
	}

	private static String safeTrim(String s) {
		return (s == null ? null : s.trim());
	}

	/**
	 * Write the changed parts of the report description to the repository entry.
	 *
	 * @see com.ralnoro.apps.citation.model.repository.adapter.CitationFileInterface#updateMetadata(com.ralnoro.apps.citation.model.repository.reportinfo.ReportDescription)
	 */
	public void updateMetadata(ReportDescription reportDescription)
			throws CitationRepositoryException {
		synchronized (getLock()) {
			// Permission is checked under the lock, before any attribute is read or changed.
			verifyWritePermission();
			boolean needManualArchivePDF = false;
			EntryInterface realEntry = getRealEntry();

			try {
				// Build up an attribute map of the items we need to change.
				Map attributesToSet = new HashMap();

				// Set "current user" as the author if needed
				if (EDITOR_BECOMES_AUTHOR) {
					String me = ((BaseRepository) getRepos()).getUserNameInRepos();
					if (CommonUtils.isNotEmpty(me)
							&& !me.equalsIgnoreCase((String) getAttribute(realEntry, EntryAttributes.AUTHOR))) {
						attributesToSet.put(EntryAttributes.AUTHOR, "##CURRENT USER##");
					}
				} else {
					// only change author if unset and we are an authenticated user
					String origAuthor = (String) getAttribute(realEntry, EntryAttributes.AUTHOR);
					// Without it, an author is set only when there is none yet and the session is
					// not the public user.
					if (origAuthor == null && !getSessionManager().isPublicUser()) {
						attributesToSet.put(EntryAttributes.AUTHOR, "##CURRENT USER##");
					}
				}

				String newDescription = reportDescription.getDescription();
				// A null description leaves the stored description alone.
				if (newDescription != null
						&& !newDescription.equals(getAttribute(realEntry, EntryAttributes.DESCRIPTION))) {
					attributesToSet.put(EntryAttributes.DESCRIPTION, newDescription);
				}

				// Update description within our citationUrl, so that viewers
				// can get the description from our URL
				getCitationUrl().setDescription(newDescription);

				// KEYS
				List newKeywords = new ArrayList(reportDescription.getKeywords());
				List oldKeywords = toList(realEntry.getKeywords());
				if (!newKeywords.equals(oldKeywords)) {
					attributesToSet.put(EntryAttributes.KEYWORDS, newKeywords);
				}

				// Max ArchivedVersions
				int currentNumVersions = realEntry.getCacheSetInterface().getMaxNumberOfVersions();
				// The maximum version count is set on the cache set at once, not through the
				// attribute map.
				if (currentNumVersions != reportDescription.getArchiveMaxVersions()) {
					realEntry.getCacheSetInterface().setMaxNumberOfVersions(
							reportDescription.getArchiveMaxVersions());

					// See if we have to manually archive the cached PDF data
					needManualArchivePDF = (currentNumVersions == 0
							// Turned off
							&& reportDescription.getArchiveMaxVersions() > 0); // Now turned on
				}

				// Correct /set the REPORT TYPE
				String newType = reportDescription.getType();
				String oldType = (String) getAttribute(realEntry, EntryAttributes.TYPE);
				// An empty type is only logged with a stack trace and the stored type is kept.
				if (newType.equals("")) {
					getLog().logShortStackTrace(Log.INFO,
							"Updating metadata to repository file w/ no type... probably an error");
				} else if (!newType.equals(oldType)) {
					attributesToSet.put(EntryAttributes.TYPE, newType);
				}

				boolean needPermissionChange = false;

				// Read-only is stored as "true" only when requested and the session may show the
				// read-only checkbox; otherwise "false" is stored.
				String newReadOnly = (reportDescription.isReadOnly()
						&& getSessionManager().getCapabilities().isReadOnlyCheckboxAllowed()
								? "true" : "false");
				String oldReadOnly = null;
				try {
					oldReadOnly = (String) getAttribute(realEntry, K_READ_ONLY);
				} catch (RuntimeException e) {
					// ignore
				}
				// A missing or unreadable RS_ReadOnly counts as "" here, so the first save always
				// writes the flag and resets security.
				if (!newReadOnly.equalsIgnoreCase(nonNull(oldReadOnly))) {
					attributesToSet.put(K_READ_ONLY, newReadOnly);
					needPermissionChange = true;
				}

				// Commit all changes
				if (attributesToSet.isEmpty()) {
					getLog().log(Log.DEBUG, this, "Updating metadata: NO CHANGES needed.");
				} else {
					getLog().log(Log.DEBUG, this, "Updating metadata: ", attributesToSet);
					realEntry.setAttributes(attributesToSet);
				}

				// Now handle READ ONLY
				if (needPermissionChange) {
					updateMetadataSecurity(reportDescription);
				}

			} catch (Exception e) {
				String msg = getL10N().getString(
						"wrs.model.repository.adapter.failedWritingToRepository.txt");
				throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED
						, e, msg);
			}

			// refresh the cache
			getRepos().getReportDescriptionCache().putReportDescription(
					getCitationUrl(),
					getReportDescriptionInternal() //populate cache for future access
					);

			getLog().log(Log.INFO, "Just updated report metadata: ", reportDescription);

			// Archiving runs last, after the cache refresh, and its failures are only logged.
			if (needManualArchivePDF) {
				maybeManuallyArchivePDF(realEntry);
			}
		}
	}

	/**
	 * Archive the PDFs of the batch cache, if there is one.
	 */
	private void maybeManuallyArchivePDF(EntryInterface realEntry) {
		try {
			CacheSetInterface cacheSet = realEntry.getCacheSetInterface();
			if (!cacheSet.exists(BATCH)) {
				return;
			}

			// Use the last modified date as an approximation of the archive date.
			long assumedDate = getLastModifiedDate();
			cacheSet.archivePDFs(BATCH, new Date(assumedDate));

		} catch (Exception e) {
			// Need to not throw anything, as this is 'extra' processing
			getLog().log(Log.WARN, "Ignoring...", e);
		}
	}

	/**
	 * Update the metadata related to what are called the 'report hints'. The
	 * remaining portion of the ReportDescription shall be ignored.
	 */
	public void updateMetadataReportHints(ReportDescription reportDescription)
			throws CitationRepositoryException {
		Log log = getLog();
		synchronized (getLock()) {
			verifyWritePermission();
			EntryInterface realEntry = getRealEntry();
			boolean changeMade = false;
			ReportHints reportHints = reportDescription.getReportHints();

			try {
				// Only if there's a change, should we be issuing setApplicationData(...) call
				String currentHints = realEntry.getApplicationData(REPORT_HINTS_KEY);
				// Null hints clear stored hints, but only when some are stored; the data is
				// written only when it actually changes.
				if (reportHints == null) {
					if (CommonUtils.isNotEmpty(currentHints)) {
						changeMade = true;
						realEntry.setApplicationData(REPORT_HINTS_KEY, null);
					}
				} else {
					String newHintsStr = reportHints.toXmlForm(getSessionManager());

					if (!newHintsStr.equals(currentHints)) {
						changeMade = true;
						// xml=true, base64=false
						realEntry.setApplicationData(REPORT_HINTS_KEY, newHintsStr, true, false);
					}
				}
			} catch (RepositoryException e) {
				String msg = getL10N().getString("wrs.generalException.ignoringUnexpectedException.txt");
				log.log(Log.WARN, msg, e);
			}

			// The cached description is dropped and not refilled, so the next read rebuilds it
			// from the entry.
			if (changeMade) {
				// purge the cached ReportDescription
				getRepos().getReportDescriptionCache().remove(getCitationUrl());
			}

		}
	}

	/**
	 * Update the entry's security to match the read-only setting.
	 *
	 * @param reportDescription
	 *            holds the read-only setting.
	 */
	private void updateMetadataSecurity(ReportDescription reportDescription)
			throws CitationRepositoryException {
		// The two security modes passed to setSecurity follow the read-only flag together with
		// the capability check applied to the stored attribute.
		if (reportDescription.isReadOnly()
				&& getSessionManager().getCapabilities().isReadOnlyCheckboxAllowed()) {
			setSecurity(2);
		} else {
			setSecurity(3);
		}
	}

	/**
	 * @see com.ralnoro.apps.citation.model.repository.adapter.CitationFileInterface#canWrite()
	 */
	public boolean canWrite() throws CitationRepositoryException {
		// Once a result is cached it is reused without taking the lock, so later changes to
		// read-only or ownership are not seen through this object.
		if (getCachedCanWrite() != null) {
			return getCachedCanWrite();
		}
		boolean rval;
		synchronized (getLock()) {
			rval = super.canWrite();

			// AFTER super.canWrite(), still need other decisions...
			if (rval && !WRITE_DEPENDS_ONLY_ON_METADATA_PERMISSION) {
				// A read-only report can still be written by its owner.
				rval = !getReportDescriptionInternal().isReadOnly();
				if (!rval) {
					rval = iAmTheOwner();
				}
			}
			setCachedCanWrite(rval);
		}
		return rval;
	}

	/**
	 * Handle file-specific nuances such as Batch reports
	 *
	 * @see com.ralnoro.apps.citation.model.repository.adapter.RRBasedCitationEntry#delete()
	 */
	public void delete() throws CitationRepositoryException {
		// Batch save conflicts and open reports are checked before permission, and all before
		// super.delete().
		Util.verifyNoBatchSaveConflicts(getCitationUrl());
		Util.checkForOpenReport(getCitationUrl());
		verifyWritePermission();
		super.delete();
	}

	/**
	 * @see com.ralnoro.apps.citation.model.repository.adapter.CitationFileInterface#isPackage()
	 */
	public boolean isPackage() throws CitationRepositoryException {
		return ReportDescription.isPackage(getCitationUrl());
	}

	// -------------------------------------------------------

	/**
	 * Refresh the cached references of this file after its path changed. It
	 * assumes the underlying RealReportRepository has already been updated to
	 * know about the new file name we now have.
	 *
	 * @return <code>false</code> if unable to recalculate.
	 *
	 * @see com.ralnoro.apps.citation.model.repository.adapter.CitationFileInterface#recalculateUrlPath()
	 */
	public boolean recalculateUrlPath() {
		boolean rval = false; // till proven otherwise
		try {
			CitationUrl url = getCitationUrl();

			// The url can not have any cached references
			getEntryCache().remove(url);
			getRepos().getRealReportRepository(url).refreshPathUrl(url.toPathUrl(),
					UrlChangeCode.DELETE);

			// Refresh the metadata and create a new real entry from it.
			MetadataInterface mi = getMetadataObject();
			mi.refresh();
			// The refreshed metadata yields a new real entry, which is then put back in the entry
			// cache under the same URL.
			setRealEntry((EntryInterface) mi.newServiceObject());
			getEntryCache().setEntry(url, this);

			rval = true; // all reset calls worked.

		} catch (Exception e) {
			// just move below, return false.
		}
		return rval;
	}

	/**
	 * If needed, this will allow the metadata to be refreshed.
	 */
	public void refreshMetadata() {
		try {
			getRealEntry().refresh();
			_cachedFileSize = 0;
		} catch (CitationRepositoryException e) {
			// ignored
		}
	}

	/**
	 * Determine if I am an author of this file.
	 *
	 * @return true if no authors, or if I am one of the authors
	 */
	public boolean iAmTheOwner() {
		// Ownership is worked out once per object and cached, including a negative answer after an
		// error.
		if (_iAmTheOwner == null) {
			boolean rval = false;
			try {
				// Get identity for current user
				IdentityInterface myIdent = getSessionManager().getUserContext().getPerson();
				// Without a person identity, such as for the public user, the answer is false.
				if (myIdent != null) {
					String myIdentReposId = myIdent.getReposId();
					Responsibility[] authors = getAuthors();
					// A file with no owner or author role counts as owned by everyone.
					if (CommonUtils.isEmpty(authors)) {
						rval = true;
					} else {
						for (int i = 0; i < authors.length; i++) {
							Responsibility responsibility = authors[i];
							String authorReposId = responsibility.getPerson().getReposId();
							if (myIdentReposId.equals(authorReposId)) {
								rval = true;
								break; // we are an author, so done
							}
						}
					}
				}
			} catch (Exception e) {
				// Any failure, e.g. a responsibility without a person, counts as not the owner.
				getLog().log(Log.INFO, "Unexpected runtime, ignoring and assuming I am NOT the owner of this file", e);
			}
			_iAmTheOwner = rval ? Boolean.TRUE : Boolean.FALSE;
		} // we have determined ownership!
		boolean rval = _iAmTheOwner.booleanValue();
		// A positive answer is logged at the finer level 10000 and a negative one at 20000.
		getLog().log(rval ? Log.DEBUG : Log.INFO, this
				, ": iAmTheOwner-> ", _iAmTheOwner);
		return rval;
	}

	/**
	 * Return only the owners and authors for this file.
	 */
	private Responsibility[] getAuthors() throws CitationRepositoryException {
		try {
			MetadataInterface metadata = getMetadataObject();
			List parties = metadata.getResponsibleParties();
			List authors = new ArrayList();
			Iterator iter = parties.iterator();
			while (iter.hasNext()) {
				Responsibility responsibility = (Responsibility) iter.next();
				String role = responsibility.getRole();
				// Roles are matched ignoring case, and both "owner" and "author" count.
				if (OWNER_ROLE.equalsIgnoreCase(role) || AUTHOR_ROLE.equalsIgnoreCase(role)) {
					authors.add(responsibility);
				}
			}

			// Return a Responsibility[]
			Responsibility[] rval = new Responsibility[authors.size()];
			rval = (Responsibility[]) authors.toArray(rval);
			return rval;

		} catch (CitationRepositoryException e) {
			throw e;
		} catch (Exception e) {
			throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED
					, e, "getAuthors()");
		}
	}

	/**
	 * Throw if we are not allowed to write.
	 */
	void verifyWritePermission() throws CitationRepositoryException {
		if (!canWrite()) {
			// Distinguish a missing save capability from a missing permission.
			if (!getSessionManager().getCapabilities().isSaveAllowed()) {
				throw new CitationRepositoryException(CitationRepositoryException.NO_PERMISSION
						, getL10N().processFormat("wrs.model.repository.adapter.excNoPermissionCapability.fmt.txt"
								, getUrl()));
			} else {
				// generic failure to write
				throw new CitationRepositoryException(CitationRepositoryException.NO_PERMISSION
						, getL10N().processFormat("wrs.model.repository.adapter.excNoPermission.fmt.txt"
								, getUrl()));
			}
		}
	}

	/**
	 * Any exception while reading returns null, so callers cannot tell a missing attribute from an
	 * unreadable one.
	 */
	private Object getAttribute(EntryInterface realEntry, String key) {
		Object rval = null;
		try {
			rval = realEntry.getAttribute(key);
		} catch (Exception e) {
			// Just don't worry
		}
		return rval;
	}

	private String nonNull(String s) {
		return (s == null ? "" : s);
	}

	private List toList(Iterator iter) {
		List rval = new ArrayList();
		while (iter.hasNext()) {
			rval.add(iter.next());
		}
		return rval;
	}

	/*
	 * @see com.ralnoro.apps.citation.model.repository.adapter.CitationFileInterface#isBatchReport()
	 */
	public boolean isBatchReport() throws CitationRepositoryException {
		String reposCacheToCheck = BATCH;
		return reposCacheExists(reposCacheToCheck);
	}

	/*
	 * @see com.ralnoro.apps.citation.model.repository.adapter.CitationFileInterface#isBatchExcelReport()
	 */
	public boolean isBatchExcelReport() throws CitationRepositoryException {
		// The Excel batch output is held in a cache named "Batchxls".
		String reposCacheToCheck = BATCH + "xls";
		return reposCacheExists(reposCacheToCheck);
	}

	private boolean reposCacheExists(String reposCacheToCheck) throws CitationRepositoryException {
		synchronized (getLock()) {
			boolean rval = false;
			try {
				CacheSetInterface cacheSet = getImpl().getCacheSetInterface();
				rval = cacheSet.exists(reposCacheToCheck);
			} catch (CitationRepositoryException e) {
				throw e;
			} catch (Exception e) {
				throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED
						, e, "isBatchReport()");
			}
			return rval;
		}
	}

	/*
	 * @see com.ralnoro.apps.citation.model.repository.adapter.CitationFileInterface#getBatchReportImpl()
	 */
	public CacheInterface getBatchReportImpl() throws CitationRepositoryException {
		synchronized (getLock()) {
			CacheInterface rval = null;
			if (isBatchReport()) {
				try {
					rval = getImpl().getCacheSetInterface().get(BATCH);
				} catch (CitationRepositoryException e) {
					throw e;
				} catch (Exception e) {
					throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED
							, e, "getBatchReportImpl()");
				}
			}
			return rval;
		}
	}

	/*
	 * @see com.ralnoro.apps.citation.model.repository.adapter.CitationFileInterface#getExcelBatchReportImpl()
	 */
	public CacheInterface getExcelBatchReportImpl() throws CitationRepositoryException {
		synchronized (getLock()) {
			CacheInterface rval = null;
			if (isBatchExcelReport()) {
				try {
					rval = getImpl().getCacheSetInterface().get(BATCH + "xls");
				} catch (CitationRepositoryException e) {
					throw e;
				} catch (Exception e) {
					throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED
							, e, "getExcelBatchReportImpl()");
				}
			}
			return rval;
		}
	}

	public boolean deleteBatchReport() throws CitationRepositoryException {
		Util.verifyNoBatchSaveConflicts(getCitationUrl());
		synchronized (getLock()) {
			boolean rval = false;
			if (isBatchReport()) {
				try {
					CacheSetInterface cacheSet = getImpl().getCacheSetInterface();
					// Only deleteTransient() is called on the cache set; true means a batch cache
					// existed and the call did not fail.
					cacheSet.deleteTransient();
					rval = true;
				} catch (CitationRepositoryException e) {
					throw e;
				} catch (Exception e) {
					throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED
							, e, "deleteBatchReport()");
				}
			}
			return rval;
		}
	}

	/**
	 * Get/create...
	 *
	 * @see com.ralnoro.apps.citation.model.repository.adapter.CitationFileInterface#getThumnailImpl(boolean)
	 */
	public CacheItemInterface getThumnailImpl(boolean create) throws CitationRepositoryException {
		synchronized (getLock()) {
			CacheItemInterface rval = null;
			try {
				CacheSetInterface cacheSet = getImpl().getCacheSetInterface();
				CacheInterface cache;
				// An existing thumbnail cache is used without a write check; a new cache is
				// created only when create is set and writing is allowed.
				if (cacheSet.exists(THUMBNAIL)) {
					cache = cacheSet.get(THUMBNAIL);
				} else if (create && canWrite()) {
					cache = cacheSet.create(THUMBNAIL);
					// The item is created here together with the new cache, so the lookup below is
					// skipped for it.
					rval = cache.create(THUMB1);
				} else {
					cache = null;
				}

				if (cache != null && rval == null) {
					if (cache.exists(THUMB1)) {
						rval = cache.get(THUMB1);
					} else if (create) {
						rval = cache.create(THUMB1);
					}
				}
			} catch (CitationRepositoryException e) {
				throw e;
			} catch (Exception e) {
				throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED
						, e, "getBatchReportImpl()");
			}
			return rval;
		}
	}

	/*
	 * @see com.ralnoro.apps.citation.model.repository.adapter.CitationFileInterface#getSizeOfContent()
	 */
	public long getSizeOfContent() throws CitationRepositoryException {
		long rval = _cachedFileSize;
		// 0 means "not known", so an empty file has its size fetched again on every call.
		if (rval <= 0) {
			try {
				rval = getImpl().getSizeOfContent();
			} catch (Exception e) {
				throw new CitationRepositoryException(
						CitationRepositoryException.ENTRY_WRONG_TYPE, e, "getSizeOfContent()");
			}
			_cachedFileSize = rval;
		}
		return rval;
	}

	/*
	 * @see com.ralnoro.apps.citation.model.repository.adapter.CitationFileInterface#getCreationDate()
	 */
	public long getCreationDate() {
		long rval;
		try {
			rval = ((Date) getImpl().getAttribute(EntryAttributes.CREATION_DATE)).getTime();
		} catch (Exception e) {
			getLog().log(Log.WARN, getL10N().processFormat(
					"wrs.model.repository.adapter.excGettingCreateDate.fmt.txt", e));
			// -1 marks a creation date that could not be read.
			rval = -1;
		}
		return rval;
	}

	/*
	 * @see com.ralnoro.apps.citation.model.repository.adapter.CitationFileInterface#getLastModifiedDate()
	 */
	public long getLastModifiedDate() {
		long rval;
		try {
			rval = ((Date) getImpl().getAttribute(EntryAttributes.LAST_MODIFIED)).getTime();
		} catch (Exception e) {
			getLog().log(Log.WARN, getL10N().processFormat(
					"wrs.model.repository.adapter.excGettingModDate.fmt.txt", e));
			// -1 marks a last-modified date that could not be read.
			rval = -1;
		}
		return rval;
	}

	/**
	 * @see com.ralnoro.apps.citation.model.repository.adapter.CitationFileInterface#setApplicationData(java.lang.String,
	 *      java.lang.String, boolean)
	 */
	public void setApplicationData(String key, String value, boolean isTransient)
			throws CitationRepositoryException {
		synchronized (getLock()) {
			try {
				// Need to first encode the string.
				if (CommonUtils.isNotEmpty(value)) {
					value = ApplicationDataEncoder.encode(value);
				}
				getImpl().setApplicationData(key, value, isTransient, false);
			} catch (RepositoryException e) {
				throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED
						, e, "setApplicationData");
			}
		}
	}

	/**
	 * @see com.ralnoro.apps.citation.model.repository.adapter.CitationFileInterface#getApplicationData(java.lang.String)
	 */
	public String getApplicationData(String key) throws CitationRepositoryException {
		synchronized (getLock()) {
			try {
				String rval = getImpl().getApplicationData(key);
				if (CommonUtils.isNotEmpty(rval)) {
					rval = ApplicationDataEncoder.decode(rval);
				}
				return rval;
			} catch (RepositoryException e) {
				throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED
						, e, "setApplicationData");
			}
		}
	}

	/**
	 * Get the cache item named by the given relative url. The second component
	 * of the url is the cache name and the third the cache item name.
	 *
	 * @param relativeUrl
	 *            a relative url to say what we want.
	 * @param create
	 *            if <code>true</code>, create them all if not exist.
	 * @return the cache item.
	 * @throws CitationRepositoryException
	 *             if the url is not a valid relative url, the cache or cache item
	 *             does not exist and is not to be created, or on repository errors
	 */
	public CacheItemInterface getCacheItem(CitationUrl relativeUrl, boolean create)
			throws CitationRepositoryException {
		if (!relativeUrl.isRelativeForm()) {
			String msg = "URL is not 'relative' (" + relativeUrl + ")";
			throw new CitationRepositoryException(CitationRepositoryException.BAD_PARAMETER, msg);
		}
		String[] urlComponents = relativeUrl.getComponents();
		// The components are read as [0] anything, [1] cache name, [2] item name, e.g. a
		// three-part relative URL.
		if (urlComponents.length < 3) {
			throw new CitationRepositoryException(CitationRepositoryException.BAD_PARAMETER,
					"URL Expects to have both cacheName and cacheItemName");
		}
		CacheItemInterface rval;
		synchronized (getLock()) {
			try {
				String cacheName = urlComponents[1];
				String cacheItemName = urlComponents[2];
				CacheSetInterface cacheSet = getImpl().getCacheSetInterface();
				boolean cacheExists = cacheSet.exists(cacheName);
				if (!cacheExists) {
					// With create, a missing cache and a missing item are both created; without
					// it, either one missing gives reason code 3.
					if (create) {
						cacheSet.create(cacheName);
					} else {
						throw new CitationRepositoryException(
								CitationRepositoryException.NOT_FOUND, cacheName + " not found");
					}
				}
				CacheInterface cache = cacheSet.get(cacheName);
				boolean cacheItemExists = cache.exists(cacheItemName);
				if (!cacheItemExists) {
					if (create) {
						cache.create(cacheItemName);
					} else {
						throw new CitationRepositoryException(
								CitationRepositoryException.NOT_FOUND,
								cacheItemName + " not found");
					}
				}
				rval = cache.get(cacheItemName);
			} catch (RepositoryException e) {
				throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED
						, e, "setApplicationData");
			}
		}
		return rval;
	}

	/**
	 * Search for Caches (not cache items). All Caches matching the given prefix will
	 * be removed, if you have sufficient permissions to modify this report.
	 *
	 * @param cacheNamePrefix
	 *            the name prefix
	 * @return the number removed, or 0 if nothing was done.
	 * @throws CitationRepositoryException
	 *             if writing is not allowed or on repository errors.
	 */
	public int removeCachesByPrefix(String cacheNamePrefix) throws CitationRepositoryException {
		int rval = 0;
		// Permission is checked before the lock is taken; with nothing matching, 0 is returned.
		verifyWritePermission();
		synchronized (getLock()) {
			try {
				CacheSetInterface cacheSet = getImpl().getCacheSetInterface();
				List cachesToRemove = cacheSet.list(new EGCacheNameFilter(cacheNamePrefix));
				if (cachesToRemove != null && !cachesToRemove.isEmpty()) {
					Iterator iter = cachesToRemove.iterator();
					while (iter.hasNext()) {
						CacheInterface cache = (CacheInterface) iter.next();
						cache.delete();
						rval++;
					}
				}
			} catch (RepositoryException e) {
				throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED
						, e, "removeCachesByPrefix");
			}
		}
		return rval;
	}

	/**
	 * Class to filter Caches by a name prefix.
	 */
	private static class EGCacheNameFilter implements CacheFilter {
		private String _cacheNamePrefix;

		/**
		 * Construct a filter
		 *
		 * @param cacheNamePrefix
		 *            the prefix we are interested in
		 */
		private EGCacheNameFilter(String cacheNamePrefix) {
			_cacheNamePrefix = cacheNamePrefix;
		}

		/**
		 * Cache items are never accepted.
		 *
		 * @param cacheItem
		 *            the item which is rejected
		 * @return always <code>false</code> to reject it
		 * @see CacheFilter#accept(CacheItemInterface)
		 */
		public boolean accept(CacheItemInterface cacheItem) {
			// Only whole caches are chosen by this filter, never their items.
			return false;
		}

		/**
		 * Accept cache names which start with the Prefix given at
		 * construction-time of this filter.
		 *
		 * @param cache
		 *            the cache we are checking
		 * @return <code>true</code> if accepted
		 * @see CacheFilter#accept(CacheInterface)
		 */
		public boolean accept(CacheInterface cache) {
			try {
				// An empty prefix matches every cache; a name that cannot be read is not matched.
				return cache.getName().startsWith(_cacheNamePrefix);
			} catch (RepositoryException e) {
				return false;
			}
		}
	}

	/**
	 * Copy the caches whose names start with "EG_Cache" from the source report
	 * into this report, item by item.
	 *
	 * <p>
	 * Note this copy is not an incremental copy - it overwrites destination caches.
	 *
	 * @param srcReport
	 *            the report url to copy all matching eg caches.
	 * @return the number copied, or 0 if nothing was done.
	 * @throws CitationRepositoryException
	 *             if writing is not allowed or on repository errors.
	 */
	public int replicateEGCaches(CitationUrl srcReport) throws CitationRepositoryException {
		int rval = 0;
		verifyWritePermission();
		synchronized (getLock()) {
			try {
				RRBasedCitationFile src = (RRBasedCitationFile) getRepos().getFile(srcReport);
				CacheSetInterface cacheSetSrc = src.getImpl().getCacheSetInterface();
				List cachesToCopy = cacheSetSrc.list(new EGCacheNameFilter("EG_Cache"));
				if (cachesToCopy != null && !cachesToCopy.isEmpty()) {
					CacheSetInterface cacheSetDest = getImpl().getCacheSetInterface();
					Iterator iter = cachesToCopy.iterator();
					while (iter.hasNext()) {
						CacheInterface cacheSrc = (CacheInterface) iter.next();
						// Destination caches are created by name and filled item by item, which
						// replaces what a same-named cache held.
						CacheInterface cacheDest = cacheSetDest.create(cacheSrc.getName(), false);
						// brute-force copy cache item to cache item
						List CacheItemsSrc = cacheSrc.list(null);
						// Items are written between createTransactionStart() and
						// createTransactionEnd(); a failure in between leaves the end call unmade.
						cacheDest.createTransactionStart();
						Iterator cacheItemsIter = CacheItemsSrc.iterator();
						while (cacheItemsIter.hasNext()) {
							CacheItemInterface itemSrc = (CacheItemInterface) cacheItemsIter.next();
							CacheItemInterface itemDest = cacheDest.create(itemSrc.getName());
							CommonUtils.copyAndCloseOutput(itemSrc.getInputStream(), itemDest.getOutputStream());
						}
						cacheDest.createTransactionEnd();
						// The count is of caches copied, not of items.
						rval++;
					}
				}
			} catch (Exception e) {
				if (e instanceof CitationRepositoryException) {
					throw (CitationRepositoryException) e;
				}
				throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED
						, e, "replicateEGCaches");
			}
		}
		return rval;
	}
}
