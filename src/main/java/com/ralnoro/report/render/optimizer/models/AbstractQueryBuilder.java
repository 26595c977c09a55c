/*
 * Base for query builders that share one OptimizationDataModel and hold the look-through and
 * parent query models of the work in progress. Listener handling delegates to the data model, so
 * removeListeners and addListeners affect only its look-through models. The collection that
 * removeListeners returns is what addListeners expects back, and disposeResources drops the two
 * working models while keeping the data model.
 */
package com.ralnoro.report.render.optimizer.models;

import com.ralnoro.report.render.optimizer.OptimizationException;
import com.ralnoro.report.render.optimizer.models.collections.ListenerCollection;

public abstract class AbstractQueryBuilder {

	private OptimizationDataModel _optimizationDataModel = null;
	private LookThroughQueryModelInterface _lookThroughQueryModel = null;
	private ParentQueryModel _parentQueryModel;

	public AbstractQueryBuilder(OptimizationDataModel dataModel) {
		super();
		setOptimizationDataModel(dataModel);
	}

	protected OptimizationDataModel getOptimizationDataModel() {
		return _optimizationDataModel;
	}

	/**
	 * Final, so the constructor's call cannot reach a subclass override.
	 */
	protected final void setOptimizationDataModel(OptimizationDataModel dataModel) {
		_optimizationDataModel = dataModel;
	}

	/**
	 * @return Returns the lookThroughQueryModel.
	 */
	protected LookThroughQueryModelInterface getLookThroughQueryModel() {
		return _lookThroughQueryModel;
	}

	/**
	 * @param lookThroughQueryModel
	 *            The lookThroughQueryModel to set.
	 */
	protected void setLookThroughQueryModel(LookThroughQueryModelInterface lookThroughQueryModel) {
		_lookThroughQueryModel = lookThroughQueryModel;
	}

	/**
	 * Remove all listeners from the business query
	 *
	 * @return ListenerCollection
	 * @throws OptimizationException
	 */
	protected ListenerCollection removeListeners() throws OptimizationException {
		return getOptimizationDataModel().removeListeners();
	}

	protected ParentQueryModel getParentQueryModel() {
		return _parentQueryModel;
	}
	
	protected void setParentQueryModel(ParentQueryModel parentQueryModel) {
		_parentQueryModel = parentQueryModel;
	}
	
	/**
	 * Add the listeners back to the look through queries
	 * 
	 * @param listenerCollection
	 * @throws OptimizationException
	 */
	protected void addListeners(ListenerCollection listenerCollection)
			throws OptimizationException {
		getOptimizationDataModel().addListeners(listenerCollection);
	}

	/**
	 * Clears only the two working models; the data model reference stays set.
	 */
	protected void disposeResources(){
		setLookThroughQueryModel(null);
		setParentQueryModel(null);
	}	
	
}
