/*
 * Delegates cloning to the static createCloneDataSelection method of the library's
 * CloneDataSelectionFactory class and returns its result unchanged.
 */
package com.ralnoro.report.render.optimizer.models;

import com.ralnoro.iquery.generation2.GenerationException;
import com.ralnoro.iquery.metadata.business.DataSelection;

public class DefaultCloneDataSelectionFactory implements CloneDataSelectionFactory {
	@Override
	public DataSelection createCloneDataSelection(DataSelection dataSelection) throws GenerationException {
		// Fully qualified because that class has the same simple name as the interface implemented
		// here.
		return com.ralnoro.iquery.strategies.sas.oma.CloneDataSelectionFactory.createCloneDataSelection(dataSelection);
	}
}
