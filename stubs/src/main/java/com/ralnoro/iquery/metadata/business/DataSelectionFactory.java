// Stand-in for the platform's iquery.metadata.business (query business model): makes queries (data selections) over a model or a parent selection.
package com.ralnoro.iquery.metadata.business;

import com.ralnoro.iquery.metadata.business.impl.DataSelectionImpl;
import com.ralnoro.iquery.metadata.business.impl.LookThroughDataSelectionImpl;

public class DataSelectionFactory {
	public static DataSelectionFactory getInstance() {
		return new DataSelectionFactory();
	}

	public static DataSelection newDataSelection(BusinessModel model) {
		return new DataSelectionImpl(model, null, null);
	}

	// A selection that looks through to the given one: it starts with no result items; the caller adds its own.
	public static LookThroughDataSelection newLookThroughDataSelection(DataSelection parent) {
		LookThroughDataSelectionImpl child = parent instanceof DataSelectionImpl
				? new LookThroughDataSelectionImpl(parent, ((DataSelectionImpl) parent).getSession(), ((DataSelectionImpl) parent).getMetadataService())
				: new LookThroughDataSelectionImpl(parent, null, parent.getMetadataService());
		parent.getChildren().add(child);
		return child;
	}

	public CreateTableDataSelection newCreateTableDataSelection(DataSelection parent) {
		throw new UnsupportedOperationException("Creating tables is not available in this stand-in.");
	}
}
