/*
 * Declares the metadata server operations of burst definitions. Each definition is addressed by
 * its path URL or entity key. The interface also reaches the repository and tree holding a path
 * and loads a definition's report by its entity key.
 */
package com.ralnoro.report.output.management.bursting.metadata;

import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.output.management.OutputManagementException;
import com.ralnoro.services.information.OMIRepositoryInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;

/**
 * Keeps burst definitions in the metadata server: saves, finds, moves and deletes them and
 * loads the reports they burst.
 */
public interface BurstMetadataPersistenceManagerInterface {

	public void updateBurstDefinition(BurstDefinitionInterface incoming) throws OutputManagementException;

	/**
	 * Takes the metadata object of a stored definition and gives its entity key.
	 */
	public String getEntityKey(MetadataInterface burstDefinitionMetadata) throws OutputManagementException;

	public boolean exists(PathUrl pathUrl) throws OutputManagementException;

	public BurstDefinitionInterface getBurstDefinition(PathUrl pathUrl) throws OutputManagementException;

	/**
	 * The repository, and below it the tree, that a path URL lies in.
	 */
	public OMIRepositoryInterface getOMIRepository(PathUrl pathUrl) throws OutputManagementException;

	public Tree getTree(PathUrl pathUrl) throws OutputManagementException;

	public boolean delete(PathUrl pathUrl) throws OutputManagementException;

	public SASReport getReportByEntityKey(String metadataEntityKey) throws OutputManagementException;

	/**
	 * Removes stored definitions whose report is gone, reporting the outcome as a boolean.
	 */
	public boolean deleteBurstDefinitionsWithNoReport() throws OutputManagementException;

	public BurstDefinitionInterface[] getBurstDefinitionsForReport(MetadataInterface reportMetadata) throws OutputManagementException;
}
