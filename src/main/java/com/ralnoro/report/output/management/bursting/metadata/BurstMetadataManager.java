/*
 * Creates and looks up burst metadata. Definitions go through an OMRPersistenceManager built on
 * the session. Burst set tables live in the recipient library given at construction.
 * createNewBurstSetSourceOnBurstDefinition derives the by-group columns from the definition's
 * report and drops any table with the same name. It then creates and registers the new table on a
 * workspace server connection and attaches a burst set built on it to the definition.
 */
package com.ralnoro.report.output.management.bursting.metadata;

import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.report.output.management.OutputManagementException;
import com.ralnoro.report.output.management.bursting.ByGroupAnalyzer;
import com.ralnoro.report.output.management.metadata.MessageTemplate;
import com.ralnoro.report.output.management.metadata.MessageTemplateInterface;
import com.ralnoro.report.output.management.util.ConnectionUtil;
import com.ralnoro.report.output.management.util.OutputManagementMetadataUtil;
import com.ralnoro.services.connection.ConnectionInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.session.SessionContextInterface;

import java.util.List;

/**
 * Burst metadata of the metadata server: definitions are kept by the OMR persistence manager,
 * burst sets are tables of the recipient library.
 */
public class BurstMetadataManager implements BurstMetadataManagerInterface {

	/**
	 * The library that burstSetSourceExists and createNewBurstSetSourceOnBurstDefinition look in.
	 */
	private final String _recipientLibrary;
	private final OMRPersistenceManager _persistenceManager;

	public BurstMetadataManager(SessionContextInterface sessionContext, String recipientLibrary) {
		_recipientLibrary = recipientLibrary;
		_persistenceManager = new OMRPersistenceManager(sessionContext);
	}

	public BurstDefinitionInterface newBurstDefinition() {
		// New definitions share this manager's persistence manager, so they save through the same
		// session.
		return new BurstDefinition(_persistenceManager);
	}

	public BurstSetInterface newBurstSet() {
		return new BurstSet();
	}

	public MessageTemplateInterface newSmtpMessageTemplate() {
		return new MessageTemplate();
	}

	public BurstDefinitionInterface retrieveBurstDefinition(PathUrl pathUrl) throws OutputManagementException {
		return _persistenceManager.getBurstDefinition(pathUrl);
	}

	public BurstDefinitionInterface retrieveBurstDefinitionByEntityKey(String entityKey) throws OutputManagementException {
		return _persistenceManager.getBurstDefinitionByEntityKey(entityKey);
	}

	public BurstDefinitionInterface[] getBurstDefinitionsForReport(MetadataInterface reportMetadata)
		throws OutputManagementException {
		return _persistenceManager.getBurstDefinitionsForReport(reportMetadata);
	}

	public List getListOfBurstSetSources(SessionContextInterface sessionContext, String libname)
		throws OutputManagementException {
		// Uses the libname argument, not the manager's recipient library.
		return OutputManagementMetadataUtil.findPhysicalTablesForLibrary(sessionContext, libname);
	}

	public boolean burstSetSourceExists(SessionContextInterface sessionContext, String burstSetSourceName)
		throws OutputManagementException {
		return OutputManagementMetadataUtil.findPhysicalTable(sessionContext, _recipientLibrary, burstSetSourceName) != null;
	}

	public int createNewBurstSetSourceOnBurstDefinition(BurstDefinitionInterface burstDefinition,
		String burstSetSourceName, SessionContextInterface sessionContext) throws OutputManagementException {
		List dataItems = new ByGroupAnalyzer().retrieveByGroupDataItems(burstDefinition.getSasReport(),
			burstDefinition.getSection());
		// Cuts the data items to the definition's level. For example, with 3 by-group items and
		// level 2 only the first 2 are kept. A level of 0 or less, or one at or above the item
		// count, keeps all items.
		if (burstDefinition.getLevel() > 0 && burstDefinition.getLevel() < dataItems.size()) {
			dataItems = dataItems.subList(0, burstDefinition.getLevel());
		}
		PhysicalTable existing = OutputManagementMetadataUtil.findPhysicalTable(sessionContext, _recipientLibrary,
			burstSetSourceName);
		// An existing table of this name is deleted through its burst set before the new table is
		// created. close runs even when the delete fails.
		if (existing != null) {
			BurstSet oldBurstSet = new BurstSet();
			oldBurstSet.setBurstSetSource(existing);
			oldBurstSet.open(sessionContext);
			try {
				oldBurstSet.deleteBurstSetSource();
			} finally {
				oldBurstSet.close();
			}
		}
		SASLibrary library = OutputManagementMetadataUtil.findLibrary(sessionContext, _recipientLibrary);
		ConnectionInterface connection = ConnectionUtil.getWorkspaceServerConnectionBasedOnSASLibrary(sessionContext, library);
		try {
			// The library is assigned on the connection first, so the create statement can refer
			// to it.
			ConnectionUtil.assignLibname(connection, library);
			ConnectionUtil.execute(new BurstSqlGenerator(library).generateCreateStatement(burstSetSourceName, dataItems),
				connection);
			// The new table is registered in metadata so its columns can be found by label below.
			PhysicalTable table = OutputManagementMetadataUtil.registerTable(connection, sessionContext, _recipientLibrary,
				burstSetSourceName, burstSetSourceName);
			Column[] byGroupColumns = new Column[dataItems.size()];
			// The columns follow the order of the data items, matched by the label
			// BurstSqlGenerator gives each item. The returned count equals the number of kept data
			// items.
			for (int i = 0; i < byGroupColumns.length; i++) {
				String label = BurstSqlGenerator.getDataItemLabel((DataItem) dataItems.get(i));
				byGroupColumns[i] = OutputManagementMetadataUtil.findColumn(table, label);
			}
			BurstSet burstSet = new BurstSet();
			burstSet.setBurstSetSource(table);
			burstSet.setBygroupColumns(byGroupColumns);
			burstDefinition.setBurstSet(burstSet);
			return byGroupColumns.length;
		} catch (OutputManagementException e) {
			// Rethrown unchanged so that it is not wrapped twice by the general handler below.
			throw e;
		} catch (Exception e) {
			throw new OutputManagementException(e,
				RB.getStringResource("BurstMetadataManager.createNewBurstSetSource.exception.txt"));
		} finally {
			// The connection is closed whether the table was created or not.
			connection.close();
		}
	}
}
