// Stand-in for the platform's iquery.metadata.business (query business model): makes queries (data selections) over a model or a parent selection.
package com.ralnoro.iquery.metadata.business;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.impl.DataSelectionImpl;
import com.ralnoro.iquery.metadata.business.impl.LookThroughDataSelectionImpl;

public class DataSelectionFactory {
	public static DataSelectionFactory getInstance() {
		return new DataSelectionFactory();
	}

	public static DataSelection newDataSelection(BusinessModel model) {
		return new DataSelectionImpl(model, null, null);
	}

	// A selection that looks through to the given one: it starts with the parent's result items.
	public static LookThroughDataSelection newLookThroughDataSelection(DataSelection parent) {
		LookThroughDataSelectionImpl child = parent instanceof DataSelectionImpl
				? new LookThroughDataSelectionImpl(parent, ((DataSelectionImpl) parent).getSession(), ((DataSelectionImpl) parent).getMetadataService())
				: new LookThroughDataSelectionImpl(parent, null, parent.getMetadataService());
		try {
			for (Object o : parent.getResultItems()) {
				child.addResultItem((DataItem) o, parent.getResultItemRole((DataItem) o));
			}
		} catch (MetadataException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
		parent.getChildren().add(child);
		return child;
	}

	public CreateTableDataSelection newCreateTableDataSelection(DataSelection parent) {
		throw new UnsupportedOperationException("Creating tables is not available in this stand-in.");
	}
}
