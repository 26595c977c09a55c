package com.ralnoro.report.output.management.distributiongenerator;

import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.report.output.management.OutputManagementException;
import com.ralnoro.report.output.management.bursting.metadata.BurstMetadataManagerInterface;
import com.ralnoro.services.session.SessionContextInterface;

/**
 * Finds the recipient list table of a distribution and its group break columns.
 */
public interface RecipientListTableHelperInterface {

	/**
	 * Must run before the getters. It looks up the recipient-list table in the library named by
	 * OutputManagement.Libname.
	 */
	public void loadConfig(DistributionGeneratorRuntimeConfigurationInterface configuration,
		BurstMetadataManagerInterface burstMetadataManager, SessionContextInterface sessionContext)
		throws OutputManagementException;

	/** The recipient list table, or null when the library has no table of that name. */
	public PhysicalTable getRecipientListTable();

	/**
	 * In the order of the group break categories.
	 */
	public Column[] getGroupBreakCategoryColumns();
}
