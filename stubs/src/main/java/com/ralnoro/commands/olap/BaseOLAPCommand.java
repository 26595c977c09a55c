// Stand-in for the platform's commands.olap (viewer commands): an OLAP command; it works on a business query and runs the changed query on its model.
package com.ralnoro.commands.olap;

import com.ralnoro.commands.BaseCommand;
import com.ralnoro.iquery.intelligentquery.BusinessQueryProviderInterface;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.storage.olap.OLAPException;

public class BaseOLAPCommand extends BaseCommand {
	public BaseOLAPCommand() {
	}

	public BaseOLAPCommand(String name) {
		super(name);
	}

	// The data item the command applies to (the "dataItem" attribute).
	public DataItem getDataItem() {
		return (DataItem) getAttribute("dataItem");
	}

	public String getUniqueLevelName() {
		return (String) getAttribute("uniqueLevelName");
	}

	// Refreshes the model with the query.
	public void executeQuery(BusinessQuery query) throws OLAPException {
		Object model = getModel();
		if (!(model instanceof BusinessQueryProviderInterface)) {
			throw new OLAPException("The command has no business query model to run the query on.");
		}
		try {
			((BusinessQueryProviderInterface) model).refreshBusinessQuery(query);
		} catch (com.ralnoro.iquery.intelligentquery.IntelligentQueryException e) {
			throw new OLAPException(e.getMessage(), e);
		}
	}
}
