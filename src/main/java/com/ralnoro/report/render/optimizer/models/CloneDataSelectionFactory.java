/*
 * Returns a clone of a data selection and reports failure as the query generator's
 * GenerationException.
 */
package com.ralnoro.report.render.optimizer.models;

import com.ralnoro.iquery.generation2.GenerationException;
import com.ralnoro.iquery.metadata.business.DataSelection;

/**
 * Creates clones of data selections.
 */
public interface CloneDataSelectionFactory
{
    DataSelection createCloneDataSelection(DataSelection dataSelection) throws GenerationException;
}
