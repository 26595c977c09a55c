/*
 * Keeps a section's original business query, reached through the superclass, alongside a copy that
 * cloneBusinessQuery makes through a replaceable factory; the copy carries the original's ID. Once
 * cloned, getBusinessQuery returns the copy, while getOriginalBusinessQuery and
 * getOriginalDataSelection still reach the superclass query. resolveComputations lazily builds one
 * CalculationResolver from getDataSelection and runs it, and getComputations exposes its results.
 * Any factory replacement must come before cloneBusinessQuery, and cloneBusinessQuery must run
 * before getBusinessQuery returns anything but null.
 */
package com.ralnoro.report.render.optimizer.models;

import com.ralnoro.iquery.generation2.GenerationException;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.report.models.data.IQData;
import com.ralnoro.report.render.RendererLogger;
import com.ralnoro.report.render.optimizer.OptimizationException;
import com.ralnoro.report.render.optimizer.models.collections.Computations;
import com.ralnoro.report.render.optimizer.models.collections.DataItemMapper;

public class ClonedLookThroughQueryModel extends LookThroughQueryModel implements MasterQueryModel {
	private static Class<ClonedLookThroughQueryModel> MY_CLASS = ClonedLookThroughQueryModel.class;
	
	/**
	 * Stays null until cloneBusinessQuery succeeds, and getBusinessQuery returns this field as it
	 * is.
	 */
	private BusinessQuery _clonedSectionBusinessQuery = null;
	/**
	 * Built on the first resolveComputations call and reused afterwards, so the aggregateOnParent
	 * flag passed to later calls has no effect.
	 */
	private CalculationResolver _calculationResolver = null;
	private DataItemMapper _dataItemMapper;
	
	/**
	 * Replaced through setCloneDataSelectionFactory; a replacement only affects clones made by
	 * later cloneBusinessQuery calls.
	 */
	private CloneDataSelectionFactory _cloneDataSelectionFactory = new DefaultCloneDataSelectionFactory();

	/**
	 * Constructs a new <code>QueryModel</code> object with the parameters
	 * 
	 * @param sectionIqData The iqData containing the data selection information
	 */
	public ClonedLookThroughQueryModel(IQData sectionIqData) {
		super(sectionIqData);

		final String METHOD_NAME = "ClonedLookThroughQueryModel(IQData sectionIqData)";

		RendererLogger.enter(MY_CLASS, this, METHOD_NAME, sectionIqData);

		RendererLogger.exit(MY_CLASS, METHOD_NAME, this);
	}

	public CalculationResolver getCalculationResolver() {
		return _calculationResolver;
	}
	
	@Override
	public void cloneBusinessQuery() throws OptimizationException {
    
		final String METHOD_NAME = "cloneBusinessQuery()";

		final BusinessQuery originalBusinessQuery;
		RendererLogger.enter(MY_CLASS, this, METHOD_NAME);

		try {
			originalBusinessQuery = getOriginalBusinessQuery();
			
			// The cast requires the original business query to be a DataSelection; any other type
			// fails with a ClassCastException before a clone exists.
			_clonedSectionBusinessQuery = _cloneDataSelectionFactory.createCloneDataSelection((DataSelection)originalBusinessQuery);
			
			// The clone takes over the original's ID.
			_clonedSectionBusinessQuery.setID(originalBusinessQuery.getID());

			if(RendererLogger.isDebugEnabled(MY_CLASS)) {
				RendererLogger.debug(MY_CLASS, this, METHOD_NAME, "originalBusinessQuery", originalBusinessQuery);
				RendererLogger.debug(MY_CLASS, this, METHOD_NAME, "_clonedSectionBusinessQuery", _clonedSectionBusinessQuery);
			}
		} catch(GenerationException e) {
			// A GenerationException raised while building the clone is wrapped with its own
			// message resource.
			throw new OptimizationException(
					e,
					RB.getStringResource("ClonedLookThroughQueryModel.optimizer.cloneBusinessQuery.clone.OptimizationException.txt")
			);
		} catch(MetadataException e) {
			// A MetadataException is wrapped with a different message resource, so the two failure
			// kinds can be told apart.
			throw new OptimizationException(
					e,
					RB.getStringResource("ClonedLookThroughQueryModel.optimizer.cloneBusinessQuery.setId.OptimizationException.txt")
			);
		}

		RendererLogger.exit(MY_CLASS, METHOD_NAME);
	}


	/**
	 * Calls the superclass version directly because getBusinessQuery is overridden here to return
	 * the clone.
	 */
	public BusinessQuery getOriginalBusinessQuery() throws OptimizationException{
		return super.getBusinessQuery();
	}
	
	@Override
	public DataSelection getOriginalDataSelection() throws OptimizationException {
		return (DataSelection) getOriginalBusinessQuery().getBusinessModel();
	}

	@Override
	public BusinessQuery getBusinessQuery() throws OptimizationException{
		// Null until cloneBusinessQuery has run.
		return _clonedSectionBusinessQuery;
	}

	@Override
	public void resolveComputations( final boolean aggregateOnParent ) throws OptimizationException {
		if ( _calculationResolver == null ) {
			_calculationResolver = new CalculationResolver( aggregateOnParent, getDataSelection() );
		}
		final Computations computations = _calculationResolver.resolveComputedColumnsInfo();
		_calculationResolver.resolveComputedColumns( computations );
	}

	@Override
	public Computations getComputations() {
		// Starts empty so that callers get an empty Computations rather than null when
		// resolveComputations was never called.
		Computations computations = new Computations();

		if ( _calculationResolver != null ) {
			computations = _calculationResolver.getComputations();
		}

		return computations;
	}

	@Override
	public void setDataItemMapper( DataItemMapper dataItemMapper ) {
		_dataItemMapper = dataItemMapper;
	}

	@Override
	public DataItemMapper getDataItemMapper() {
		return _dataItemMapper;
	}

	public void setCloneDataSelectionFactory(CloneDataSelectionFactory cloneDataSelectionFactory) {
		_cloneDataSelectionFactory = cloneDataSelectionFactory;
	}
}
