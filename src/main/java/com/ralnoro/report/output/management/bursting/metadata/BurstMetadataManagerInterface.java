package com.ralnoro.report.output.management.bursting.metadata;

import com.ralnoro.report.output.management.OutputManagementException;
import com.ralnoro.report.output.management.metadata.MessageTemplateInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.session.SessionContextInterface;

import java.util.List;

/**
 * Creates and finds the burst metadata: burst definitions, burst sets (the recipient tables in
 * the recipient library) and message templates.
 */
public interface BurstMetadataManagerInterface {

	public BurstDefinitionInterface newBurstDefinition();

	public BurstSetInterface newBurstSet();

	public MessageTemplateInterface newSmtpMessageTemplate();

	public BurstDefinitionInterface retrieveBurstDefinition(PathUrl pathUrl) throws OutputManagementException;

	/**
	 * The definition is found by its metadata entity key rather than by its path.
	 */
	public BurstDefinitionInterface retrieveBurstDefinitionByEntityKey(String entityKey) throws OutputManagementException;

	/**
	 * Returns every stored burst definition that bursts the given report.
	 */
	public BurstDefinitionInterface[] getBurstDefinitionsForReport(MetadataInterface reportMetadata)
		throws OutputManagementException;

	/** The tables (PhysicalTable) of the library that can serve as burst sets. */
	public List getListOfBurstSetSources(SessionContextInterface sessionContext, String libname)
		throws OutputManagementException;

	/**
	 * True when a table with this name is registered in the recipient library.
	 * createNewBurstSetSourceOnBurstDefinition replaces such a table.
	 */
	public boolean burstSetSourceExists(SessionContextInterface sessionContext, String burstSetSourceName)
		throws OutputManagementException;

	/**
	 * Creates the recipient table of a new burst set in the recipient library, with a column for
	 * each by-group of the definition's section (down to its level) and the recipient columns, and
	 * gives the burst set to the definition.
	 *
	 * @return the number of by-group columns
	 */
	public int createNewBurstSetSourceOnBurstDefinition(BurstDefinitionInterface burstDefinition,
		String burstSetSourceName, SessionContextInterface sessionContext) throws OutputManagementException;
}
