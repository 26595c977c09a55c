/*
 * loadConfig finds the recipient-list table from the configured output management library and the
 * table name in the arguments. It then maps each group break category to a column of that table,
 * keeping the categories' order. The getters return what the last loadConfig found. With no table
 * or no categories the column array is empty. A category that has no column, or whose lookup
 * throws, fails with OutputManagementException naming that category.
 */
package com.ralnoro.report.output.management.distributiongenerator;

import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.report.output.management.OutputManagementException;
import com.ralnoro.report.output.management.bursting.metadata.BurstMetadataManagerInterface;
import com.ralnoro.report.output.management.util.OutputManagementMetadataUtil;
import com.ralnoro.services.session.SessionContextInterface;

import java.text.MessageFormat;

/**
 * The recipient list of a distribution is a table of the output management library; its group
 * break categories are columns of that table, in the order the arguments give them.
 */
public class RecipientListTableHelper implements RecipientListTableHelperInterface {

	/**
	 * Null before loadConfig and whenever the table is not found.
	 */
	private PhysicalTable _recipientListTable;
	/**
	 * Starts as an empty array, so getGroupBreakCategoryColumns gives no null before loadConfig.
	 */
	private Column[] _groupBreakCategoryColumns = new Column[0];

	public void loadConfig(DistributionGeneratorRuntimeConfigurationInterface configuration,
		BurstMetadataManagerInterface burstMetadataManager, SessionContextInterface sessionContext)
		throws OutputManagementException {
		DistributionGeneratorExecutionArguments arguments = configuration.getExecutionArguments();
		String libname = configuration.getString("OutputManagement.Libname");
		_recipientListTable = OutputManagementMetadataUtil.findPhysicalTable(sessionContext, libname,
			arguments.getRecipientList());
		String[] categories = arguments.getGroupBreakCategories();
		// A missing table is not an error here; callers see it as a null table and no columns.
		if (_recipientListTable == null || categories == null) {
			_groupBreakCategoryColumns = new Column[0];
			return;
		}
		_groupBreakCategoryColumns = new Column[categories.length];
		for (int i = 0; i < categories.length; i++) {
			Column column;
			try {
				column = OutputManagementMetadataUtil.findColumn(_recipientListTable, categories[i]);
			} catch (Exception e) {
				throw new OutputManagementException(e, MessageFormat.format(
					RB.getStringResource("RecipientListTableHelper.loadConfig.noColumn.exception.fmt.txt"), categories[i]));
			}
			if (column == null) {
				throw new OutputManagementException(MessageFormat.format(
					RB.getStringResource("RecipientListTableHelper.loadConfig.noColumn.exception.fmt.txt"), categories[i]));
			}
			_groupBreakCategoryColumns[i] = column;
		}
	}

	public PhysicalTable getRecipientListTable() {
		return _recipientListTable;
	}

	public Column[] getGroupBreakCategoryColumns() {
		return _groupBreakCategoryColumns;
	}
}
