package com.ralnoro.report.output.management.metadata;

import com.ralnoro.report.output.management.OutputManagementException;
import com.ralnoro.report.output.management.bursting.metadata.BurstMetadataManagerInterface;
import com.ralnoro.report.render.helpers.ReportRepositoryHelperException;
import com.ralnoro.report.render.helpers.Repositories;
import com.ralnoro.report.repository.EntryInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.session.SessionContextInterface;

/**
 * Finds the metadata entities (reports, jobs, burst definitions) output is generated for.
 */
public interface MetadataHandlerInterface {

	/** The reports of a folder, or the report itself when the key names a report. */
	public MetadataEntityInterface[] retrieveFolderContents(SessionContextInterface s, String folderMetadataKey)
		throws OutputManagementException;

	/**
	 * Fails with OutputManagementException rather than returning null.
	 */
	public MetadataEntityInterface retrieve(SessionContextInterface s, String metadataEntityId) throws OutputManagementException;

	/**
	 * recipientLibrary names the library the recipient tables are read from.
	 */
	public BurstMetadataManagerInterface newBurstMetadataManager(SessionContextInterface s, String recipientLibrary);

	/**
	 * Repository lookup errors come as ReportRepositoryHelperException, not
	 * OutputManagementException.
	 */
	public Repositories getRepositories(SessionContextInterface s) throws ReportRepositoryHelperException;

	public EntryInterface getReportEntry(SessionContextInterface s, PathUrl pathUrl) throws ReportRepositoryHelperException;

	/**
	 * Lets callers tell report entries from other repository entries.
	 */
	public boolean isReportEntry(EntryInterface e);
}
