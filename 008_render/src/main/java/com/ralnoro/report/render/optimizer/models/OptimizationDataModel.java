/*
 * Registers the query models of one optimization run and derives a table mapping from the master
 * model. addQueryModel indexes each model by its business query and keeps insertion order. A model
 * flagged as master is cloned, has its computations resolved and then feeds buildDataItemMapper,
 * while every other model goes to the look-through list. Only look-through models take part in the
 * listener calls: removeListeners detaches their listeners and returns them grouped per model, and
 * addListeners reattaches a collection of that kind.
 */
package com.ralnoro.report.render.optimizer.models;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.CreateTableDataSelection;
import com.ralnoro.iquery.metadata.business.DataSelectionFactory;
import com.ralnoro.iquery.metadata.business.InformationMap;
import com.ralnoro.iquery.metadata.physical.AccessPathToRelationalData;
import com.ralnoro.iquery.util.DataSelectionUtilities;
import com.ralnoro.report.models.data.IQData;
import com.ralnoro.report.render.RenderTextResourceBundle;
import com.ralnoro.report.render.optimizer.OptimizationException;
import com.ralnoro.report.render.optimizer.models.collections.DataItemMapper;
import com.ralnoro.report.render.optimizer.models.collections.ListenerCollection;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * DataModel used by the BusinessQuery Optimizer.
 */
public class OptimizationDataModel {
	/**
	 * Keyed by whatever getBusinessQuery returns at the moment the model is added; containsModel
	 * and getQueryModel(BusinessQuery) read it.
	 */
	private Map _businessQueryIdToDataQueryModelLookupMap = new LinkedHashMap();
    /**
     * All models in insertion order, master included; getQueryModel(int) and getQueryModelCount
     * use it.
     */
    private List _dataQueryModels = new ArrayList();
    private ClonedLookThroughQueryModel _masterModel = null;
    /**
     * Non-master models only, both static and dynamic ones; the listener methods walk this list.
     */
    private List _lookThroughModels = new ArrayList();
    /**
     * Set by buildDataItemMapper when a master model is added; null before that.
     */
    private DataItemMapper _dateItemMapper = null;

    public void addQueryModel(final LookThroughQueryModel queryModel,
        final boolean isByGroupQuery, final boolean isMaster)
        throws OptimizationException {
        try {
            getQueryModelLookupMap().put(queryModel.getBusinessQuery(), queryModel);
            getDataQueryModels().add(queryModel);
            queryModel.setIsByGroupModel(isByGroupQuery);
		    if (isMaster) {               
                // The cast requires the master to be a ClonedLookThroughQueryModel; any other type
                // throws ClassCastException, which the catch below does not wrap.
                ClonedLookThroughQueryModel masterModel = (ClonedLookThroughQueryModel) queryModel;
                // Order matters here: the clone must exist before resolveComputations and
                // buildDataItemMapper read the selection, and the master field must be set before
                // buildDataItemMapper reads it.
                masterModel.cloneBusinessQuery();
                setMasterModel(masterModel);
                masterModel.resolveComputations();
                buildDataItemMapper();
            } else {
                getLookThroughModels().add(queryModel);
            }
        } catch (OptimizationException e) {
            // Any OptimizationException from the steps above is wrapped once more under this
            // method's message.
            throw new OptimizationException(e, RenderTextResourceBundle
            .getStringResource("OptimizationDataModel.optimizer.addQueryModel.OptimizationException.txt"));
        }
    }

	/**
	 * Builds a create-table selection over the master's cloned selection, with ID
	 * "ParentDataSelection", a fixed name literal and the relational schema of a physical-table
	 * access path. The mapper then pairs it with the selection that
	 * getDataSelectionForPhysicalTable derives for that table under the same name literal.
	 */
	private void buildDataItemMapper() throws OptimizationException {
		// The access path supplies the relational schema for the created table.
		try {
			// The clone's parent business model is cast to InformationMap, so it must be one.
			AccessPathToRelationalData accessPath = 
				DataSelectionUtilities.getPhysicalTableAccessPath((InformationMap) _masterModel.getDataSelection().getParentBusinessModel(),
                                                              "FOO");
            
            CreateTableDataSelection createPhysicalTableDataSelection = 
                DataSelectionFactory.getInstance().newCreateTableDataSelection(_masterModel.getDataSelection());
            createPhysicalTableDataSelection.setID("ParentDataSelection");
            createPhysicalTableDataSelection.setName("BAR");
            createPhysicalTableDataSelection.setRelationalSchemaForCreation(accessPath.getRelationalSchema());
		
			setDataItemMapper(new DataItemMapper(createPhysicalTableDataSelection,
            	DataSelectionUtilities.getDataSelectionForPhysicalTable(createPhysicalTableDataSelection.getMetadataService(),
				                                                        createPhysicalTableDataSelection,
				                                                        accessPath,
				                                                        "BAR")));
		} catch (MetadataException e) {
            throw new OptimizationException(e, RenderTextResourceBundle
            .getStringResource("OptimizationDataModel.optimizer.buildDataItemMapper.OptimizationException.txt"));		
		}
	}

	public void addQueryModelDynamic(final OptimizedQueryModelInterface masterQueryModel, final BusinessQuery businessQuery) throws OptimizationException {
		// The query goes in slot 0, because LookThroughQueryModel.getBusinessQuery reads only that
		// slot.
		IQData newPartitionIQData = new IQData();
		newPartitionIQData.setBusinessQuery(businessQuery, 0);
		newPartitionIQData.setName(businessQuery.getID());
         
        LookThroughQueryModel queryModel = new LookThroughQueryModel(newPartitionIQData);
        // initialize fills the data item ID list that buildKeepList walks, so it must come first;
        // each kept ID also serves as its own label and takes the master's column index.
        queryModel.initialize();
		queryModel.buildKeepList(masterQueryModel);
		queryModel.setIsDynamic(true);
		// Registered as neither by-group nor master, so it lands in the look-through list and is
		// included in listener handling.
		addQueryModel(queryModel, false, false);
	}
    
    public LookThroughQueryModel getQueryModel(final int index) {
        // The index follows insertion order, master included; an out-of-range index throws
        // IndexOutOfBoundsException.
        return (LookThroughQueryModel)getDataQueryModels().get(index);
    }

    public int getQueryModelCount() {
        return getDataQueryModels().size();
    }

    public ClonedLookThroughQueryModel getMasterModel() {
        return _masterModel;
    }
	
    public List getLookThroughModels() {
		return _lookThroughModels;
	}

    public LookThroughQueryModel getQueryModel(final BusinessQuery businessQuery) {
        // Null when no model was registered under that query.
        return (LookThroughQueryModel) getQueryModelLookupMap().get(businessQuery);
    }
    
    /**
     * Add the cloned listeners to the businessQuery of the look-through models.
     *
     * @param listenerCollection
     * @throws OptimizationException
     */
    public void addListeners(final ListenerCollection listenerCollection) throws OptimizationException {
        for (Iterator it1 = getLookThroughModels().iterator(); it1.hasNext();) {
            LookThroughQueryModel queryModel = (LookThroughQueryModel) it1.next();
            // A model with no list in the collection keeps its current listeners.
            List listeners = listenerCollection.getListenerList(queryModel);

            if (listeners != null) {
                for (Iterator it2 = listeners.iterator(); it2.hasNext();) {
                    PropertyChangeListener listener = (PropertyChangeListener) it2.next();
                    queryModel.getBusinessQuery().addListener(listener);
                }
            }
        }                
    }
            
    /**
     * Remove all listeners from the businessQueries of the look-through models
     */
    public ListenerCollection removeListeners() throws OptimizationException {
        ListenerCollection listenerCollection = new ListenerCollection();
        
        for (Iterator listenerIter = getLookThroughModels().iterator();listenerIter.hasNext();) {
            LookThroughQueryModel queryModel = (LookThroughQueryModel) listenerIter.next();
            // The list is recorded before the removals, so addListeners can later reattach exactly
            // these listeners.
            List listeners = queryModel.getBusinessQuery().getListeners();
            listenerCollection.addListernerList(queryModel, listeners);
            
            for (Iterator propertyChangeListeners = listeners.iterator();propertyChangeListeners.hasNext();) {
                PropertyChangeListener listener = (PropertyChangeListener) propertyChangeListeners.next();
                queryModel.getBusinessQuery().removeListener(listener);     
            }
        }
        return listenerCollection;
    }
    
    public boolean containsModel(final BusinessQuery businessQuery) {
        return getQueryModelLookupMap().containsKey(businessQuery);
    }

    private Map getQueryModelLookupMap() {
        return _businessQueryIdToDataQueryModelLookupMap;
    }

    private List getDataQueryModels() {
        return _dataQueryModels;
    }

    private void setMasterModel(ClonedLookThroughQueryModel masterModel) {
        this._masterModel = masterModel;
    }

	/**
	 * @param dataItemMapper
	 */
	private void setDataItemMapper(DataItemMapper dataItemMapper) {
		_dateItemMapper = dataItemMapper;		
	}
	
	public DataItemMapper getDataItemMapper() {
		return _dateItemMapper;
	}

}
