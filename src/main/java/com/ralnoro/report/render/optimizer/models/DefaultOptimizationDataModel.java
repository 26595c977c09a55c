package com.ralnoro.report.render.optimizer.models;

import com.ralnoro.entities.AttributeDescriptorInterface;
import com.ralnoro.entities.EntityInterface;
import com.ralnoro.iquery.dataservices.DataRetrievalUtil;
import com.ralnoro.iquery.generation2.GenerationException;
import com.ralnoro.iquery.metadata.InvalidIDException;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.BusinessQueryActionType;
import com.ralnoro.iquery.metadata.business.BusinessQueryProperty;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.metadata.business.DataItemReference;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.ExplicitJoinPathSupport;
import com.ralnoro.iquery.metadata.business.InformationMap;
import com.ralnoro.iquery.metadata.business.QualifiedColumn;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.iquery.metadata.business.impl.AbstractModel;
import com.ralnoro.iquery.metadata.business.impl.InformationMapImpl;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.expr.ResourceAwareStringExpression;
import com.ralnoro.iquery.strategies.sas.oma.relational.composite.sas.SQLSASExpression;
import com.ralnoro.iquery.strategies.sas.oma.relational.subqueries.RelationalDataSelectionProcessor;
import com.ralnoro.report.models.data.IQData;
import com.ralnoro.report.render.RendererLogger;
import com.ralnoro.report.render.optimizer.OptimizationException;
import com.ralnoro.report.render.optimizer.QueryAnalyzer;
import com.ralnoro.report.render.optimizer.models.collections.DataItemMapper;
import com.ralnoro.report.render.optimizer.models.collections.ListenerCollection;
import com.ralnoro.report.render.optimizer.util.FilterUtil;
import com.ralnoro.report.render.optimizer.util.IqHelper;
import com.ralnoro.report.render.optimizer.util.IqUtil;

import java.beans.PropertyChangeListener;
import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DefaultOptimizationDataModel implements OptimizationDataModel
{
	private static Class<DefaultOptimizationDataModel> MY_CLASS = DefaultOptimizationDataModel.class;

	private final String SAS_PUT = "SAS_PUT"; //$NON-NLS-1$
	
	/**
	 * Map from the BusinessQuery to its query model.
	 */
	private Map _businessQueryIdToDataQueryModelLookupMap = new LinkedHashMap();

	/**
	 * The master model.  There will be one master, and any number of look through models.
	 */
	private MasterQueryModel _masterModel = null;
	
	/**
	 * List of the look through models.
	 */
	private List _lookThroughModels = new ArrayList();
	
	private ChildQueryAnalyzerFactory _childQueryAnalyzerFactory = new DefaultChildQueryAnalyzerFactory();

	private boolean _isAggregateOnParent;
	
	private int _numberOfNonBygroupChildrenQueries;

	private int _numberOfSASPUTDetailTransfers;
	
	private int _numberOfPROCSUMMARYDetailTransfers;
	
	private int _userDefinedSASPUTInformationMapValue;
	
	private static IqHelper _iqHelper = new IqUtil();

	private Set _removedParentDataIntraModelIds = new HashSet();
	
	/**
	 * @see com.ralnoro.report.render.optimizer.models.OptimizationDataModel#getNumberOfNonBygroupChildrenQueries()
	 */	
	public int getNumberOfNonBygroupChildrenQueries()
	{
		return _numberOfNonBygroupChildrenQueries;
	}
	
	/**
	 * @see com.ralnoro.report.render.optimizer.models.OptimizationDataModel#getNumberofSASPUTDetailTransfers()
	 */	
	public int getNumberofSASPUTDetailTransfers()
	{
		return _numberOfSASPUTDetailTransfers;
	}
	
	/**
	 * @see com.ralnoro.report.render.optimizer.models.OptimizationDataModel#getNumberOfPROCSUMMARYDetailTransfers()
	 */	
	public int getNumberOfPROCSUMMARYDetailTransfers()
	{
		return _numberOfPROCSUMMARYDetailTransfers;
	}

	/**
	 * @see com.ralnoro.report.render.optimizer.models.OptimizationDataModel#getUserDefinedSASPUTInformationMapValue()
	 */	
	public int getUserDefinedSASPUTInformationMapValue()
	{
		return _userDefinedSASPUTInformationMapValue;
	}
	
	/**
	 * @see com.ralnoro.report.render.optimizer.models.OptimizationDataModel#addQueryModel(com.ralnoro.report.render.optimizer.models.LookThroughQueryModelInterface, boolean, boolean, boolean)
	 */
	public void addQueryModel(LookThroughQueryModelInterface dataQueryModel, boolean isByGroupModel, boolean isLinkedContainerModel, boolean isMasterModel) throws OptimizationException
	{
		final String METHOD_NAME = "addQueryModel(dataQueryModel, isByGroupModel, isLinkedContainerModel, isMasterModel)"; //$NON-NLS-1$
		
		if (RendererLogger.isDebugEnabled(MY_CLASS))
		{
			RendererLogger.enter(MY_CLASS, this, METHOD_NAME, dataQueryModel, Boolean.valueOf(isByGroupModel), Boolean.valueOf(isLinkedContainerModel), Boolean.valueOf(isMasterModel));
		}
		
		try
		{
			BusinessQuery bq = dataQueryModel.getBusinessQuery();
			
			// The map is keyed by the business query object; adding a model for a query already
			// present replaces the earlier lookup entry, but a non-master model stays in the
			// look-through list.
			_businessQueryIdToDataQueryModelLookupMap.put(bq, dataQueryModel);
			
			if (RendererLogger.isDebugEnabled(MY_CLASS))
			{
				RendererLogger.debug(MY_CLASS, this, METHOD_NAME, "Added to _businessQueryIdToDataQueryModelLookupMap", bq, dataQueryModel); //$NON-NLS-1$
			}
			
			dataQueryModel.setIsByGroupModel(isByGroupModel);
			
			dataQueryModel.setIsLinkedContainerModel(isLinkedContainerModel);	
			
			if (isMasterModel)
			{
				// The master is not added to the look-through list, so counts, analyzer checks and
				// child initialization never include it.
				_masterModel = (MasterQueryModel)dataQueryModel;

				// Clone the master business query
				_masterModel.cloneBusinessQuery();
			}
			else
			{
				getLookThroughModels().add(dataQueryModel);
			}
		}
		catch (OptimizationException e)
		{
			// Only OptimizationException is wrapped; other exceptions from the model pass through
			// unchanged.
			String message = RB.getStringResource("DefaultOptimizationDataModel.optimizer.addQueryModel.OptimizationException.txt"); //$NON-NLS-1$
			
			throw new OptimizationException(e, message);
		}
		
		RendererLogger.exit(MY_CLASS, METHOD_NAME);
	}
	
	/**
	 * @see com.ralnoro.report.render.optimizer.models.OptimizationDataModel#addQueryModelDynamic(com.ralnoro.report.render.optimizer.models.OptimizedQueryModelInterface, com.ralnoro.iquery.metadata.business.BusinessQuery)
	 */
	public void addQueryModelDynamic(OptimizedQueryModelInterface parentQueryModel, BusinessQuery businessQuery) throws OptimizationException
	{
		final String METHOD_NAME = "addQueryModelDynamic(...)"; //$NON-NLS-1$
		
		RendererLogger.enter(MY_CLASS, this, METHOD_NAME, parentQueryModel, businessQuery);
		
		IQData iqData = new IQData();
		
		// The query is placed at index 0, and the query id becomes the data name.
		iqData.setBusinessQuery(businessQuery, 0);
		
		iqData.setName(businessQuery.getID());
		
		// The model is initialized before its keep list is built against the parent, and only
		// after that is it registered; registering it first would expose a model without a keep
		// list.
		LookThroughQueryModelInterface lookThroughQueryModel = new LookThroughQueryModel(iqData);
		
		// Perform the first stage of initialization of the child model
		lookThroughQueryModel.initialize();
		
		// Now build the keep list against the parent model
		lookThroughQueryModel.buildKeepList(parentQueryModel);
		
		addQueryModel(lookThroughQueryModel, false, false, false);
		
		RendererLogger.exit(MY_CLASS, METHOD_NAME);
	}
	
	/**
	 * @see com.ralnoro.report.render.optimizer.models.OptimizationDataModel#refreshQueryModel(com.ralnoro.report.render.optimizer.models.ParentQueryModel, com.ralnoro.iquery.metadata.business.BusinessQuery)
	 */
	public void refreshQueryModel(ParentQueryModel parentQueryModel, BusinessQuery businessQuery) throws OptimizationException
	{
		LookThroughQueryModelInterface lookThroughQueryModel = (LookThroughQueryModelInterface)_businessQueryIdToDataQueryModelLookupMap.get(businessQuery);
		
		// Refreshing a query with no registered model does nothing.
		if (lookThroughQueryModel != null)
		{
			lookThroughQueryModel.refreshQueryModel(parentQueryModel, businessQuery);
		}
	}

	/**
	 * @see com.ralnoro.report.render.optimizer.models.OptimizationDataModel#getMasterModel()
	 */
	public MasterQueryModel getMasterModel()
	{
		return _masterModel;
	}

	/**
	 * @param masterQueryModel
	 */
	public void setMasterModel(MasterQueryModel masterQueryModel)
	{
		_masterModel = masterQueryModel;
	}

	/**
	 * @see com.ralnoro.report.render.optimizer.models.OptimizationDataModel#getLookThroughModels()
	 */
	public List getLookThroughModels()
	{
		return _lookThroughModels;
	}
	
	/**
	 * @param lookThroughModels
	 */
	public void setLookThroughQueryModels(List lookThroughModels)
	{
		_lookThroughModels = lookThroughModels;
	}

	/**
	 * @see com.ralnoro.report.render.optimizer.models.OptimizationDataModel#containsModel(com.ralnoro.iquery.metadata.business.BusinessQuery)
	 */
	public boolean containsModel(BusinessQuery businessQuery)
	{
		return _businessQueryIdToDataQueryModelLookupMap.containsKey(businessQuery);
	}
	
	/**
	 * @see com.ralnoro.report.render.optimizer.models.OptimizationDataModel#getQueryModel(com.ralnoro.iquery.metadata.business.BusinessQuery)
	 */
	public LookThroughQueryModelInterface getQueryModel(BusinessQuery businessQuery)
	{
		final String METHOD_NAME = "getQueryModel(BusinessQuery businessQuery)"; //$NON-NLS-1$
		
		RendererLogger.enter(MY_CLASS, this, METHOD_NAME, businessQuery);
		
		LookThroughQueryModelInterface queryModel = (LookThroughQueryModelInterface)_businessQueryIdToDataQueryModelLookupMap.get(businessQuery);
		
		RendererLogger.exit(MY_CLASS, METHOD_NAME, queryModel);
		
		return queryModel;
	}

	/**
	 * @see com.ralnoro.report.render.optimizer.models.OptimizationDataModel#addListeners(com.ralnoro.report.render.optimizer.models.collections.ListenerCollection)
	 */
	public void addListeners(ListenerCollection listeners)
	{
		Iterator iterator = getLookThroughModels().iterator();
		
		while (iterator.hasNext())
		{
			LookThroughQueryModelInterface lookThroughModel = (LookThroughQueryModelInterface)iterator.next();
			
			Map queryMap = listeners.getListenerMap(lookThroughModel);
			
			if (queryMap != null)
			{
				Iterator queryIterator = queryMap.keySet().iterator();
				
				while (queryIterator.hasNext())
				{
					BusinessModel businessQuery = (BusinessModel)queryIterator.next();
					
					List listenerList = listeners.getListenerList(lookThroughModel, businessQuery);
					
					if (listenerList != null)
					{
						Iterator listenerIterator = listenerList.iterator();

						while (listenerIterator.hasNext())
						{
							PropertyChangeListener listener = (PropertyChangeListener)listenerIterator.next();
							
							businessQuery.addListener(listener);
						}
					}
				}
			}
		}

		// Unlike the look-through loop, the master map is not checked for null; addListeners
		// expects a collection produced by removeListeners, which always includes the master.
		Map masterQueryMap = listeners.getListenerMap(getMasterModel());
		
		Iterator queryIterator = masterQueryMap.keySet().iterator();
		
		while (queryIterator.hasNext())
		{
			BusinessModel businessQuery = (BusinessModel)queryIterator.next();
			
			List listenerList = listeners.getListenerList(getMasterModel(), businessQuery);
		
			if (listenerList != null)
			{
				Iterator listenerIterator = listenerList.iterator();

				while (listenerIterator.hasNext())
				{
					PropertyChangeListener listener = (PropertyChangeListener)listenerIterator.next();

					businessQuery.addListener(listener);
				}
			}
		}
	}

	/**
	 * @see com.ralnoro.report.render.optimizer.models.OptimizationDataModel#removeListeners()
	 */
	public ListenerCollection removeListeners() throws OptimizationException
	{
		ListenerCollection listenerCollection = new ListenerCollection();
		
		Iterator iterator = getLookThroughModels().iterator();
		
		while (iterator.hasNext())
		{
			LookThroughQueryModelInterface lookThroughModel = (LookThroughQueryModelInterface)iterator.next();
			
			removeListenerFromBusinessQueryTree(lookThroughModel, lookThroughModel.getBusinessQuery(), listenerCollection);
		}
		
		MasterQueryModel masterLookThroughModel = getMasterModel();
		
		// The master is walked from its original data selection, which may differ from the
		// business query it returned after cloning.
		removeListenerFromBusinessQueryTree(masterLookThroughModel, masterLookThroughModel.getOriginalDataSelection(), listenerCollection);
		
		return listenerCollection;
	}
	
	/**
	 * Walks the business tree and removes listeners
	 * @param masterQuery - The query whose enclosing information map is the root of the tree to start removing.
	 * @throws OptimizationException
	 */
	private void removeListenerFromBusinessQueryTree(LookThroughQueryModelInterface lookThroughModel, BusinessQuery masterQuery, ListenerCollection listenerCollection) throws OptimizationException
	{
		//walk up from the base model to the enclosing information map
		BusinessModel businessModel = masterQuery.getBusinessModel().getBaseModel();
		// Walk up from the base model until the first InformationMap; if none is found, no
		// listeners are removed and none are recorded for this model.
		while(businessModel != null && !(businessModel instanceof InformationMap))
		{
			businessModel = businessModel.getParentBusinessModel();
		}
		if(businessModel != null)
		{
			removeListenerFromBusinessQueryAndChildren(lookThroughModel, businessModel, listenerCollection);
		}
	}
	
	/**
	 * Recurse from the given BusinessModel to all its children and remove listeners. 
	 * @param businessModel
	 * @throws OptimizationException
	 */
	private void removeListenerFromBusinessQueryAndChildren(LookThroughQueryModelInterface lookThroughModel, BusinessModel businessModel, ListenerCollection listenerCollection) throws OptimizationException
	{
		// Store the listeners so the listener relationships can be reconstructed later. 
		List masterListenerList = businessModel.getListeners();
		
		// The list is recorded before any removal so addListeners can reattach the same listeners
		// later.
		listenerCollection.addListernerList(lookThroughModel, businessModel, masterListenerList);

		// We're going to recurse to all children business queries.
		List childQueries = businessModel.getChildren();
		
		Iterator iter = childQueries.iterator();
		
		while (iter.hasNext())
		{
			BusinessModel childQuery = (BusinessModel)iter.next();
			
			// Children are visited before this node's listeners are removed, so the whole subtree
			// is recorded first.
			removeListenerFromBusinessQueryAndChildren(lookThroughModel, childQuery, listenerCollection);
		}
		
		// Removal iterates the list that was recorded; if getListeners returns the live list,
		// removing while iterating could fail, so the order relative to the recorded copy matters.
		removeListenersFromBusinessQuery(businessModel, masterListenerList);
	}
	
	/**
	 * Removes listeners from the given BusinessModel
	 * @param businessModel
	 * @param parentListenerList
	 */
	private void removeListenersFromBusinessQuery(BusinessModel businessModel, List parentListenerList)
	{
		Iterator listenerIterator = parentListenerList.iterator();
		
		while (listenerIterator.hasNext())
		{
			PropertyChangeListener listener = (PropertyChangeListener)listenerIterator.next();

			businessModel.removeListener(listener);
		}
	}

	/**
	 * @see com.ralnoro.report.render.optimizer.models.OptimizationDataModel#getDataItemMapper()
	 */
	public DataItemMapper getDataItemMapper()
	{
		return getMasterModel().getDataItemMapper();
	}
	
	/**
	 * Returns the set of LookThroughQueryModels of the child/decendant queries of the analyzed query
	 * that are not marked as being groupped by any other query.
	 * 
	 * @return child query list 
	 */
	public LookThroughQueryModelInterface[] getNonByGroupedChildQueryModels()
	{
		// A copy is filtered so that removing by-group models never changes the stored list.
		ArrayList nonByGroupChildQueryModels = new ArrayList(_lookThroughModels);
			
		Iterator iter = nonByGroupChildQueryModels.iterator();
		
		while (iter.hasNext())
		{
			LookThroughQueryModelInterface queryModel = (LookThroughQueryModelInterface)iter.next();
			
			if (queryModel.isByGroupModel())
			{
				iter.remove();
			}
		}
			
		return (LookThroughQueryModelInterface[])nonByGroupChildQueryModels.toArray(new LookThroughQueryModelInterface[nonByGroupChildQueryModels.size()]);
	}
	
	/**
	 * Returns the set of LookThroughQueryModels of all the child/decendant queries of the analyzed query
	 * 
	 * @return child query list 
	 */
	public LookThroughQueryModelInterface[] getAllChildQueryModels()
	{
		return (LookThroughQueryModelInterface[])_lookThroughModels.toArray(new LookThroughQueryModelInterface[_lookThroughModels.size()]);
	}
	
	public LookThroughQueryModelInterface[] getNonByGroupedNonLinkedContainerChildQueryModels()
	{
		ArrayList nonByGroupNonLinkedContainerChildQueryModels = new ArrayList(_lookThroughModels);
			
		Iterator iter = nonByGroupNonLinkedContainerChildQueryModels.iterator();
		
		while (iter.hasNext())
		{
			LookThroughQueryModelInterface queryModel = (LookThroughQueryModelInterface)iter.next();
			
			// By-group is tested first, so a model that is both by-group and a linked container is
			// removed once.
			if (queryModel.isByGroupModel())
			{
				iter.remove();
			}
			else if (queryModel.isLinkedContainerModel())
			{
				iter.remove();				
			}
		}
			
		return (LookThroughQueryModelInterface[])nonByGroupNonLinkedContainerChildQueryModels.toArray(new LookThroughQueryModelInterface[nonByGroupNonLinkedContainerChildQueryModels.size()]);
	}
	
	private int determineNumberOfNonBygroupChildrenQueries()
	{
		LookThroughQueryModelInterface[] nonByGroupedChildQueryModels = getNonByGroupedChildQueryModels();
		
		return nonByGroupedChildQueryModels.length;
	}

	private int determineNumberSASPUTRemoteDetailTransfers(LookThroughQueryModelInterface nonByGroupedChildQueryModel) throws OptimizationException
	{
		int count = 0;
		
		IQData iqData = nonByGroupedChildQueryModel.getIQData();
		
		if (iqData != null)
		{
			int businessQueryCount = iqData.getBusinessQueryCount();
			
			// Each valid query with a detail PUT counts once, however many items use PUT; invalid
			// queries are skipped.
			for (int businessIndex = 0; businessIndex < businessQueryCount; ++businessIndex)
			{
				try
				{
					BusinessQuery businessQuery = iqData.getBusinessQuery(businessIndex);
					
					// Only analyze the query if it is valid
					if (businessQuery.isValid())
					{
						// Detect if the query contains a detail gathering PUT e.g (sum(put(datetime,monyy7.))return as detail
						if (hasDetailGatheringPUT(businessQuery))
						{
							++count;
						}
					}
				}
				catch (MetadataException e)
				{
					// Any metadata failure stops the count for all remaining queries.
					String message = RB.getStringResource("DefaultOptimizationDataModel.optimizer.determineNumberRemoteDetailTransfers.OptimizationException.txt");  //$NON-NLS-1$
					
					throw new OptimizationException(e, message);
				}
			}
		}
		
		return count;
	}
	
	private int determineNumberPROCSUMMARYRemoteDetailTransfers(LookThroughQueryModelInterface nonByGroupedChildQueryModel) throws OptimizationException
	{
		int count = 0;
		
		IQData iqData = nonByGroupedChildQueryModel.getIQData();
		
		if (iqData != null)
		{
			int businessQueryCount = iqData.getBusinessQueryCount();
			
			for (int businessIndex = 0; businessIndex < businessQueryCount; ++businessIndex)
			{
				try
				{
					BusinessQuery businessQuery = iqData.getBusinessQuery(businessIndex);
					
					// Only analyze the query if it is valid
					if (businessQuery.isValid())
					{
						// Detect if the query uses ROLAP
						if (isROLAP(businessQuery))
						{
							++count;
						}
					}
				}
				catch (MetadataException e)
				{
					String message = RB.getStringResource("DefaultOptimizationDataModel.optimizer.determineNumberRemoteDetailTransfers.OptimizationException.txt");  //$NON-NLS-1$
					
					throw new OptimizationException(e, message);
				}
			}
		}
		
		return count;
	}
	
	/**
	 * Detects if a business query has a put function in its non-background result items.
	 * @param businessQuery
	 * @return boolean - indicates whether the query contains a put function
	 * @throws OptimizationException
	 */
    
    public static boolean hasDetailGatheringPUT(BusinessQuery businessQuery) throws OptimizationException
	{
		boolean result = false;
		
		if(businessQuery != null)
		{
			SQLSASExpression expressionAnalyzer = new SQLSASExpression();
			
			List dataItems = businessQuery.getResultItems();
			
			Iterator dataItemsIter = dataItems.iterator();
			
			while(dataItemsIter.hasNext())
			{
				Object dataItem = dataItemsIter.next();

				// Result items that are not DataItem instances are skipped.
				if(dataItem instanceof DataItem)
				{
					try
					{
						Role role = businessQuery.getResultItemRole((DataItem) dataItem);
						
						// Background items are ignored; the scan does not stop at the first match
						// but still returns true once any non-background item can use PUT.
						if (role != Role.BACKGROUND && expressionAnalyzer.isPUTFunctionApplicable((DataItem) dataItem))
						{
							result = true;
						}
					}
					catch (GenerationException e)
					{
						throw new OptimizationException(e.getMessage());
					}
					catch (MetadataException e)
					{
						throw new OptimizationException(e.getMessage());
					}
				}
			}
		}
		return result;
	}
	
    /**
     * Detects if business query uses ROLAP.
     * @param businessQuery
     * @return
     * @throws OptimizationException
     */
    public static boolean isROLAP(BusinessQuery businessQuery) throws OptimizationException
	{
		boolean result = false;
		
		if(businessQuery != null)
		{
			// The business model must be a DataSelection, or the cast fails.
			DataSelection dataSelection = (DataSelection) businessQuery.getBusinessModel();
			
			try
			{
				result = DataRetrievalUtil.isModelROLAP(dataSelection);
			}
			catch (GenerationException e)
			{
				throw new OptimizationException(e.getMessage());
			}
		}
		return result;
	}
	
	/**
	 * This method:
	 * 1. gets the list of visible element queries
	 * 2. calls the determineNumberSASPUTRemoteDetailTransfers for each query and returns
	 * the aggregate number of the returns datasources.
	 * @return number of remote SAS PUT queries
	 * @throws OptimizationException
	 */
	private int determineNumberOfChildrenSASPUTRemoteDetailTransfers() throws OptimizationException
	{
		int count = 0;
		
		LookThroughQueryModelInterface[] visibleElementChildQueryModels = getNonByGroupedNonLinkedContainerChildQueryModels();
		
		for (int index = 0; index < visibleElementChildQueryModels.length; ++index)
		{
			count += determineNumberSASPUTRemoteDetailTransfers(visibleElementChildQueryModels[index]);
		}
		return count;
	}
	
	/**
	 * This method:
	 * 1. gets the list of visible element queries
	 * 2. calls the determineNumberPROCSUMMARYRemoteDetailTransfers for each query and returns
	 * the aggregate number of the returns datasources.
	 * @return number of remote PROCSUMMARY queries
	 * @throws OptimizationException
	 */
	private int determineNumberOfChildrenPROCSUMMARYRemoteDetailTransfers() throws OptimizationException
	{
		int count = 0;
		
		LookThroughQueryModelInterface[] visibleElementChildQueryModels = getNonByGroupedNonLinkedContainerChildQueryModels();
		
		for (int index = 0; index < visibleElementChildQueryModels.length; ++index)
		{
			count += determineNumberPROCSUMMARYRemoteDetailTransfers(visibleElementChildQueryModels[index]);
		}
		return count;
	}
	
	
	/**
	 * This method inspects a  list of attributes associated with information map. The attributes are examined to 
	 * locate a SAS_PUT attribute that has been defined for the InformationMap.
	 * 
	 * @param informationMapAttributes an array containing the attributes to be searched through
	 * @return int - the value of the SAS_PUT attribute. If no attribute is defined, zero is returned. Zero is
	 *               also returned anytime an invalid definition is found for the SAS_PUT attribute.
	 */
	private int convertAttributesIntoSASPutValue(AttributeDescriptorInterface[] informationMapAttributes)
	{
		int result = 0;

		if (informationMapAttributes != null)
		{
			for (int attributeIndex = 0; attributeIndex < informationMapAttributes.length; attributeIndex++)
			{
				String name = informationMapAttributes[attributeIndex].getName();

				// The first SAS_PUT attribute ends the search, whether it parses or not; a later
				// duplicate is never read.
				if ((SAS_PUT.equals(name)))
				{
					String value = informationMapAttributes[attributeIndex].getStringDefault();
					try
					{
						// For example "3" gives 3. A non-numeric value such as "abc" logs an error
						// and gives 0, the same as an unset attribute.
						int numericValue = Integer.parseInt(value);
						result = numericValue;
						break;
					}
					catch (NumberFormatException e)
					{
						result = 0;

						String[] arg = {value};
						String stringResource = RB.getStringResource("DefaultOptimizationDataModel.optimizer.convertAttributesIntoSASPutValue.log.fmt.txt"); //$NON-NLS-1$

						String errorMessage = MessageFormat.format(stringResource, arg);
						RendererLogger.error(errorMessage, DefaultOptimizationDataModel.class, e);
						break;
					}
				}
			}
		}
	 return result;	
	}	
	
	/**
	 * Returns the user defined SAS PUT value of the information map associated with the parent business query. 
	 * It is possible for a information map to contain a SAS_PUT attribute that the information map author has set.
	 * This method retrives that value from the information map. The default value will be zero which indicates that no
	 * SAS_PUT value has be set by the information map author.
	 * 
	 * @return int - the user defined SAS_PUT value.
	 * @throws OptimizationException
	 */
	private int determineUserDefinedSASPutInformationMapValue() throws OptimizationException
	{
		 int result = 0; 
		
		try
		{
			if(_masterModel != null)
			{
				BusinessQuery parentBusinessQuery = _masterModel.getBusinessQuery();

				// Get the information map that is associated with the parent business query
				if(parentBusinessQuery instanceof AbstractModel)
				{				
					// The value is read only when the query's direct parent is an
					// InformationMapImpl; any other parent gives 0.
					Object parentOfBusinessQuery = ((AbstractModel) parentBusinessQuery).getParent();
					
					if(parentOfBusinessQuery instanceof InformationMapImpl)
					{
						InformationMapImpl informationMap = (InformationMapImpl) parentOfBusinessQuery;
						
						EntityInterface entityInterface =  informationMap.getExtendedAttributes();
						if (entityInterface != null)
						{
							AttributeDescriptorInterface[] informationMapAttributes = entityInterface.getAttributeDescriptors();
							
							result = convertAttributesIntoSASPutValue(informationMapAttributes);
						}
					}
				}
			}
		}
		catch (RemoteException e)
		{
			throw new OptimizationException(e.getMessage());
		} 
		
		return result;
	}
	
	
	/**
	 * This method:
	 * 1. Checks if the parent supports explicit join paths
	 * 2. If so it will set the effective join path of the parent business query as its explicit join path
	 * 3. It will also set the optimizations disabled flag to ensure that the join paths are read
	 * @throws OptimizationException
	 */
	public void setExplicitJoinPathFromMaster() throws OptimizationException
	{
		// This assumes a master model is present; a null master fails here.
		BusinessQuery parentBusinessQuery = _masterModel.getBusinessQuery();

		if(parentBusinessQuery != null)
		{
			DataSelection dataSelection =  (DataSelection)parentBusinessQuery.getBusinessModel();
		
			if(dataSelection instanceof ExplicitJoinPathSupport)
			{
				try
				{
					// The effective path is read before any property changes, so it reflects the
					// query before optimization is disabled.
					List effectiveJoinPath = parentBusinessQuery.getEffectiveJoinPath();
					
					// Optimizations are disabled before the path is set so that the explicit path
					// is used as given.
					if(dataSelection.isActionSupported(BusinessQueryActionType.PROPERTY_JOIN_PATH_OPTIMIZATIONS_DISABLED))
					{
						dataSelection.setQueryProperty(BusinessQueryProperty.JOIN_PATH_OPTIMIZATIONS_DISABLED, true);
					}
					if(dataSelection.isActionSupported(BusinessQueryActionType.EXPLICIT_JOIN_PATH))
					{
						((ExplicitJoinPathSupport) dataSelection).setExplicitJoinPath(effectiveJoinPath);
					}
				}
				catch (MetadataException e)
				{
					throw new OptimizationException(e.getMessage());
				}
			}
		}
	}
	
	/**
	 * @see com.ralnoro.report.render.optimizer.models.OptimizationDataModel#initialize()
	 */
	public void initialize() throws OptimizationException
	{
		initialize(false);
	}
	
	/**
	 * @see com.ralnoro.report.render.optimizer.models.OptimizationDataModel#initialize(boolean)
	 */
	public void initialize(boolean dataAsSpecified) throws OptimizationException
	{
		// Cleared first so that calling initialize again does not mix ids removed by an earlier
		// run with those of this run.
		_removedParentDataIntraModelIds.clear();
		
		// Runs before any counting or aggregation test so the parent query keeps the join path it
		// had before hidden items are removed; without it, removing items could let the join path
		// be optimized differently.
		setExplicitJoinPathFromMaster();

		_numberOfNonBygroupChildrenQueries = determineNumberOfNonBygroupChildrenQueries();
		
		_numberOfSASPUTDetailTransfers = determineNumberOfChildrenSASPUTRemoteDetailTransfers();
		
		_numberOfPROCSUMMARYDetailTransfers = determineNumberOfChildrenPROCSUMMARYRemoteDetailTransfers();
		
		_userDefinedSASPUTInformationMapValue = determineUserDefinedSASPutInformationMapValue();
		
		// First see if it is possible to aggregate on the parent without
		// the need to split any data items.
		_isAggregateOnParent = canAggregateOnParentWithoutSplitDataItems();

		// If aggregating without splitting is not possible then
		// do a second test where we will check if it is possible
		// to aggregate if there are data items that need to be split.
		if (!_isAggregateOnParent)
		{
			_isAggregateOnParent = canAggregateOnParentWithSplitDataItems();
			
			// Let the master model resolve its computations according to the result.
			_masterModel.resolveComputations(_isAggregateOnParent);
		}
			
		// Unless the data is to be kept as specified, remove the hidden parent
		// data items that are not used by any child.
		if (!dataAsSpecified)
		{
			// Removal uses the counts and aggregation result computed above only indirectly; it
			// must come before the model initializations below so they see the trimmed parent
			// query.
			removeHiddenDataItemsNotUsedByChildren();
		}
		
		// The master is initialized before the children, which are initialized in the order they
		// were added.
		_masterModel.initialize();
		
		Iterator iter = _lookThroughModels.iterator();
		
		while (iter.hasNext())
		{
			LookThroughQueryModelInterface queryModel = (LookThroughQueryModelInterface)iter.next();

			
			queryModel.initialize();
		}
	}
	
	/**
	 * This method checks to see if there are any non-by group folded models.
	 * 1. Get all the non-folded children queries.
	 * 2. If there are non-folded children queries, perform splitability test.
	 * 
	 * @return A boolean indicating if aggregation is possible.
	 * @throws OptimizationException
	 */
	private boolean canAggregateOnParentWithSplitDataItems() throws OptimizationException
	{
		LookThroughQueryModelInterface[] nonByGroupedChildQueryModels = getNonByGroupedChildQueryModels();

		boolean aggregateOnParent = false;
		
		// The configured flag is passed to each new analyzer, so configuration changes apply on
		// the next call.
		boolean allowParentAggregation = QueryAnalyzer.getConfiguration().getBooleanProperty(QueryAnalyzer.ALLOW_PARENT_AGGREGATION);
		
		// With no non-by-group children there is nothing to test, and aggregation on the parent is
		// reported as not possible.
		if (nonByGroupedChildQueryModels.length > 0)
		{
			aggregateOnParent = _childQueryAnalyzerFactory.newInstance(allowParentAggregation).canAggregateOnParentWithSplitDataItems(nonByGroupedChildQueryModels);
		}

		return aggregateOnParent;
	}	
	
	/**
	 * This method checks to see if there are any non-by group folded models.
	 * 1. Get all the non-folded children queries.
	 * 2. If there are non-folded children queries, test aggregation without splitting data items.
	 * 
	 * @return A boolean indicating if aggregation is possible.
	 * @throws OptimizationException
	 */
	private boolean canAggregateOnParentWithoutSplitDataItems() throws OptimizationException
	{
		LookThroughQueryModelInterface[] nonByGroupedChildQueryModels = getNonByGroupedChildQueryModels();

		boolean aggregateOnParent = false;
		
		boolean allowParentAggregation = QueryAnalyzer.getConfiguration().getBooleanProperty(QueryAnalyzer.ALLOW_PARENT_AGGREGATION);
		
		if (nonByGroupedChildQueryModels.length > 0)
		{
			aggregateOnParent = _childQueryAnalyzerFactory.newInstance(allowParentAggregation).canAggregateOnParentWithoutSplitDataItems(nonByGroupedChildQueryModels);
		}

		return aggregateOnParent;
	}	

	/**
	 * @see com.ralnoro.report.render.optimizer.models.OptimizationDataModel#isAggregateOnParent()
	 */
	public boolean isAggregateOnParent()
	{
		return _isAggregateOnParent;
	}
	
	public void setChildQueryAnalyzerFactory(ChildQueryAnalyzerFactory childQueryAnalyzerFactory)
	{
		_childQueryAnalyzerFactory = childQueryAnalyzerFactory;
	}
	
	public static void addIntraModelIdsForDataItem(Map parentIDLookupMap, Set dataItemsUsed, Set dataItemsNotUsed, DataItem dataItem, boolean removeDataItem) throws InvalidIDException
	{
		// With any collection null, nothing is recorded and no error is raised.
		if ((parentIDLookupMap != null) && (dataItemsUsed != null) && (dataItemsNotUsed != null))
		{
			String intraModelID = LookThroughQueryModel.recurseToFindIntraModelIdentityOnDataItemImpl(dataItem);
	
			// Removable items go to the not-used set together with their parent data item id,
			// which the remove methods later use to find the item to drop.
			if (removeDataItem)
			{
				String dataItemId = LookThroughQueryModel.recurseToFindParentDataItemIDOnDataItemImpl(dataItem);
			
				dataItemsNotUsed.add(intraModelID);
			
				parentIDLookupMap.put(intraModelID, dataItemId);
			}
			else
			{
				dataItemsUsed.add(intraModelID);
			}
		}
	}
	
	public static void addIntraModelIdsForDataItemReference(Map parentIDLookupMap, Map intraModelIDToChildDataItemIDLookup, Set dataItemsUsed, Set dataItemsNotUsed, DataItemReference originalExpression, boolean removeDataItem) throws InvalidIDException
	{
		if ((parentIDLookupMap != null) && (intraModelIDToChildDataItemIDLookup != null) && (dataItemsUsed != null) && (dataItemsNotUsed != null))
		{
			// When the reference is removable, its intra model id is mapped to the child's own
			// data item id, not the parent's; the base item and directly referenced items below
			// are still visited with the same flag.
			if (removeDataItem)
			{
				String childDataItemID = originalExpression.getID();
				
				String intraModelID = LookThroughQueryModel.recurseToFindIntraModelIdentityOnDataItemImpl(originalExpression);
	
				dataItemsNotUsed.add(intraModelID);
				
				intraModelIDToChildDataItemIDLookup.put(intraModelID, childDataItemID);			
			}
			
			ExpressionInterface expression = originalExpression.getExpression();
			
			DataItem baseDataItem = originalExpression.getBaseDataItem();
			
			addIntraModelIdsForDataItem(parentIDLookupMap, dataItemsUsed, dataItemsNotUsed, baseDataItem, removeDataItem);
						
			// Only string expressions are searched for directly referenced items; other expression
			// kinds contribute only the base data item.
			if (expression instanceof ResourceAwareStringExpression)
			{
				List directlyReferencedItems = _iqHelper.getDirectlyReferencedItems((ResourceAwareStringExpression)expression);
			
				Iterator iterator = directlyReferencedItems.iterator();
				
				while (iterator.hasNext())
				{
					Object referencedItem = iterator.next();
					
					// The two checks are separate ifs, so an item that is both a DataItemReference
					// and a DataItem is recorded twice, once by each path.
					if (referencedItem instanceof DataItemReference)
					{
						addIntraModelIdsForDataItemReference(parentIDLookupMap, intraModelIDToChildDataItemIDLookup, dataItemsUsed, dataItemsNotUsed,
																 (DataItemReference)referencedItem, removeDataItem);
					}
					if (referencedItem instanceof DataItem)
					{
						addIntraModelIdsForDataItem(parentIDLookupMap, dataItemsUsed, dataItemsNotUsed, 
																 (DataItem)referencedItem, removeDataItem);
					}
				}
			}
		}
	}	

	public static void addIntraModelIDsForPostProcessSQL(Set dataItemsUsed, BusinessQuery businessQuery) throws OptimizationException
	{
		if ((dataItemsUsed != null) && (businessQuery != null))
		{
			// Build up the set of used data items based on the result items
			// and those that are required to be added in order to perform 
			// post process SOM
			List resultItems = businessQuery.getResultItems();
			// Create the data selection processor
			DataSelection dataSelection = (DataSelection) businessQuery.getBusinessModel();
			RelationalDataSelectionProcessor relationalDataSelectionProcessor = new RelationalDataSelectionProcessor(dataSelection);
			
			Iterator resultItemIter = resultItems.iterator();
			
			while(resultItemIter.hasNext())
			{
				DataItem dataItem = (DataItem) resultItemIter.next();
				
				try
				{
					Role role = businessQuery.getResultItemRole(dataItem);
					// If this data item needs to be in post process SOM, then add it to the list of used data items
					if(relationalDataSelectionProcessor.isNeededForPostProcess(dataSelection, dataItem, role))
					{
						// The intra model id, not the child's item id, is recorded because it is
						// the key shared between parent and child items.
						String intraModelID = LookThroughQueryModel.recurseToFindIntraModelIdentityOnDataItemImpl(dataItem);
						dataItemsUsed.add(intraModelID);
					}
				}
				catch (GenerationException e)
				{
					throw new OptimizationException(e.getMessage());
				}
				catch (MetadataException e)
				{
					throw new OptimizationException(e.getMessage());
				}
			}
		}
	}

	public static void addIntraModelIDsForFilteredItems(Set dataItemsUsed, BusinessQuery childBusinessQuery) throws OptimizationException
	{
		if ((dataItemsUsed != null) && (childBusinessQuery != null))
		{
			// Filter items are taken from the child query itself; every filter item is recorded as
			// used.
			List filterDataItems = FilterUtil.getChildFilterDataItemsWithFilterExpressionAnalyzer(childBusinessQuery);
			
			Iterator filterDataItemsIter = filterDataItems.iterator();
			
			while(filterDataItemsIter.hasNext())
			{
				DataItem dataItem = (DataItem) filterDataItemsIter.next();
				
				String intraModelID = LookThroughQueryModel.recurseToFindIntraModelIdentityOnDataItemImpl(dataItem);
				dataItemsUsed.add(intraModelID);
			}
		}
	}
	
	public static void gatherAllIdsForResultItems(BusinessQuery childBusinessQuery, Set dataItemsIntraModelIDSNotUsed, Set dataItemsIntraModelIDSUsed, Map intraModelIDtoBaseDataItemIDLookup, Map intraModelIDToChildDataItemIDLookup) throws OptimizationException
	{
		if ((childBusinessQuery != null) && (dataItemsIntraModelIDSNotUsed != null) && (dataItemsIntraModelIDSUsed != null) && (intraModelIDtoBaseDataItemIDLookup != null) && (intraModelIDToChildDataItemIDLookup != null)) 
		{
			// Loop through the data items to detect which data items are used and should be
			// left in the query and which ones can be removed.  If the result item is not used
			// in the child query then it is added to the dataItemsIntraModelIDSNotUsed collection
			// since it is unused.  And when it is not used we add the data item id to the
			// data item pair.
			List childDataItems = childBusinessQuery.getResultItems();
			
			Iterator dataItemsIter = childDataItems.iterator();
			
			while(dataItemsIter.hasNext())
			{
				ExpressionInterface expr = (ExpressionInterface) dataItemsIter.next();
				
				try
				{
					Role role = childBusinessQuery.getResultItemRole((DataItem) expr);
					
					if (role != null)
					{
						// Only background items are candidates for removal.
						boolean removeDataItem = (role == Role.BACKGROUND) ? true : false;
						
						if (expr instanceof DataItemReference)
						{
							// A reference whose usage is not category is always kept, even when
							// its role is background.
							if (((DataItemReference)(expr)).getUsage()!= DataItemActionType.USAGE_CATEGORY)
							{
								removeDataItem = false;
							}
							else if(removeDataItem && ((DataItemReference)(expr)).getExpression() instanceof QualifiedColumn)
							{
								// A column expression that has more than one listener is used elsewhere and can not be dropped.
								List exprListeners = ((DataItemReference)(expr)).getExpression().getListeners();
								if(exprListeners.size() > 1)
								{
									removeDataItem = false;
								}
							}
							// Even a kept reference is walked so that the items it depends on are
							// recorded as used.
							addIntraModelIdsForDataItemReference(intraModelIDtoBaseDataItemIDLookup, intraModelIDToChildDataItemIDLookup, dataItemsIntraModelIDSUsed, dataItemsIntraModelIDSNotUsed, (DataItemReference)expr, removeDataItem);
						}
						else if (expr instanceof DataItem)
						{
							if (((DataItem)(expr)).getUsage()!= DataItemActionType.USAGE_CATEGORY)
							{
								removeDataItem = false;
							}
							addIntraModelIdsForDataItem(intraModelIDtoBaseDataItemIDLookup, dataItemsIntraModelIDSUsed, dataItemsIntraModelIDSNotUsed, (DataItem)expr, removeDataItem);
						}
					}
				}
				catch (InvalidIDException e)
				{
					throw new OptimizationException(e.getMessage());
				}
				catch (MetadataException e)
				{
					throw new OptimizationException(e.getMessage());
				}
			}
		}
	}

	public static void removeUnusedResultItemsFromBusinessQuery(BusinessQuery businessQuery, Set childDataItemsIntraModelIDSNotUsed, Map intraModelIDtoDataItemIDLookup) throws MetadataException
	{
		if ((businessQuery != null) && (childDataItemsIntraModelIDSNotUsed != null) && (intraModelIDtoDataItemIDLookup != null))
		{
			DataSelection dataSelection = (DataSelection)businessQuery.getBusinessModel();
			
			if (dataSelection != null)
			{
				Iterator unusedIterator = childDataItemsIntraModelIDSNotUsed.iterator();
			
				while (unusedIterator.hasNext())
				{
					String unusedIdentifier = (String)unusedIterator.next();
					// Ids with no lookup entry, or whose item is not found in the data selection,
					// are skipped without error.
					String itemID = (String)intraModelIDtoDataItemIDLookup.get(unusedIdentifier);
					DataItem dataItem = (DataItem)dataSelection.getBusinessItemByID(itemID);
					if (dataItem != null)
					{
						dataSelection.removeResultItem(dataItem);
					}
				}
			}
		}
	}	

	public static void removeUnusedResultItemAndDataItemsFromBusinessQuery(BusinessQuery businessQuery, Set childDataItemsIntraModelIDSNotUsed, Map intraModelIDtoDataItemIDLookup) throws MetadataException
	{
		if ((businessQuery != null) && (childDataItemsIntraModelIDSNotUsed != null) && (intraModelIDtoDataItemIDLookup != null))
		{
			DataSelection dataSelection = (DataSelection)businessQuery.getBusinessModel();
			
			if (dataSelection != null)
			{
				Iterator unusedIterator = childDataItemsIntraModelIDSNotUsed.iterator();
			
				while (unusedIterator.hasNext())
				{
					String unusedIdentifier = (String)unusedIterator.next();
					String itemID = (String)intraModelIDtoDataItemIDLookup.get(unusedIdentifier);
					DataItem dataItem = (DataItem)dataSelection.getBusinessItemByID(itemID);
					if (dataItem != null)
					{
						dataSelection.removeResultItem(dataItem);
						// The business item is deleted from the selection only when the selection
						// owns it; items owned by another model lose only their result-item role.
						if(dataItem.getBusinessModel() == dataSelection)
						{
							dataSelection.removeBusinessItem(dataItem);
						}
					}
				}
			}
		}
	}	
	
	/**
	 * Removes from the child query the result items whose intra model ids are listed as not used.
	 */
	public static void removeDataItemsFromBusinessQuery(BusinessQuery childBusinessQuery, Set childDataItemsIntraModelIDSNotUsed, Map childIntraModelIDToChildDataItemIDLookup) throws OptimizationException
	{
		try
		{
			// Only result items are removed here; the business items stay in the selection.
			removeUnusedResultItemsFromBusinessQuery(childBusinessQuery, childDataItemsIntraModelIDSNotUsed, 
													 childIntraModelIDToChildDataItemIDLookup );
		}
		catch (MetadataException e)
		{
			throw new OptimizationException(e.getMessage());
		}
	}
	
	/* 	
	 * Collects the intra model ids of the parent data items that can be removed.
	 * Items referenced by the filters of any child query, items needed for post
	 * processing of a visible child query and items used by the result items of a
	 * visible child query are kept; background category items that no child uses
	 * are collected as not used, along with their parent data item ids.
	 * 
	 * @throws OptimizationException 
	 */
	public void resolveParentDataItemsToBeRemoved(Set parentDataItemsIntraModelIDSNotUsed, Map parentIntraModelIDtoDataItemIDLookup) throws OptimizationException
	{
		Set parentDataItemsIntraModelIDSUsed = new HashSet();

		// Filters of every child, including by-group and linked-container children, keep the
		// parent items they reference, because dropping a filtered column would change that
		// child's rows.
		LookThroughQueryModelInterface[] allChildQueryModels = getAllChildQueryModels();

		for (int childQueryModelIndex = 0; childQueryModelIndex < allChildQueryModels.length; childQueryModelIndex++)
		{
			BusinessQuery businessQuery = allChildQueryModels[childQueryModelIndex].getBusinessQuery();

			addIntraModelIDsForFilteredItems(parentDataItemsIntraModelIDSUsed, businessQuery);
		}
		
		// Only visible children, meaning neither by-group nor linked-container, decide which
		// result items are used; by-group and linked-container children count only through their
		// filters above.
		LookThroughQueryModelInterface[] visibleElementChildQueryModels = getNonByGroupedNonLinkedContainerChildQueryModels();
		
		for (int childQueryModelIndex = 0; childQueryModelIndex < visibleElementChildQueryModels.length; childQueryModelIndex++)
		{
			Set childDataItemsIntraModelIDSNotUsed = new HashSet();
			Set childDataItemsIntraModelIDSUsed = new HashSet();
			Map childIntraModelIDtoParentDataItemIDLookup = new HashMap();
			Map childIntraModelIDToChildDataItemIDLookup = new HashMap();
			
			BusinessQuery childBusinessQuery = visibleElementChildQueryModels[childQueryModelIndex].getBusinessQuery();
			
			addIntraModelIDsForPostProcessSQL(parentDataItemsIntraModelIDSUsed, childBusinessQuery);
			
			gatherAllIdsForResultItems(childBusinessQuery, childDataItemsIntraModelIDSNotUsed, childDataItemsIntraModelIDSUsed, childIntraModelIDtoParentDataItemIDLookup, childIntraModelIDToChildDataItemIDLookup);
		
			// An intra model id can land in both sets when one result item marks it removable and
			// another uses it; subtracting here makes any use win over removal within this child.
			childDataItemsIntraModelIDSNotUsed.removeAll(childDataItemsIntraModelIDSUsed);
	
			parentDataItemsIntraModelIDSNotUsed.addAll(childDataItemsIntraModelIDSNotUsed);
			
			parentDataItemsIntraModelIDSUsed.addAll(childDataItemsIntraModelIDSUsed);
			
			parentIntraModelIDtoDataItemIDLookup.putAll(childIntraModelIDtoParentDataItemIDLookup);
		}

		// Usage wins across children as well: an id one child cannot use but another child filters
		// on, needs for post processing or uses stays out of the removal set, so this subtraction
		// must come after every child has been merged.
		parentDataItemsIntraModelIDSNotUsed.removeAll(parentDataItemsIntraModelIDSUsed);
	}	
	
	/**
	 * @return Returns the removed parent data intra model ids.
	 */
	public Set getRemovedParentDataIntraModelIds()
	{
		return _removedParentDataIntraModelIds;
	}
	
	/**
	 * Calculates the intra model ids of parent data items that can be removed if the parent query were refactored.
	 * 
	 * @return Set coll of to be removed parent intra model ids.
	 * @throws OptimizationException
	 */
	public Set calculateParentIntraModelIDSToRemove() throws OptimizationException
	{
		Set parentDataItemsIntraModelIDSNotUsed = new HashSet();
		
		Map parentIntraModelIDtoDataItemIDLookup = new HashMap();
		
		// This computes the same set as the real removal but leaves the parent query unchanged,
		// and the id lookup is discarded.
		resolveParentDataItemsToBeRemoved(parentDataItemsIntraModelIDSNotUsed, parentIntraModelIDtoDataItemIDLookup);
		
		return parentDataItemsIntraModelIDSNotUsed;
	}
	
	private void removeHiddenDataItemsNotUsedByChildren() throws OptimizationException
	{
		Set parentDataItemsIntraModelIDSNotUsed = new HashSet();
		
		Map parentIntraModelIDtoDataItemIDLookup = new HashMap();
		
		// The id lookup is filled only with parent data item ids for removable items, and the
		// removal below resolves ids through it.
		resolveParentDataItemsToBeRemoved(parentDataItemsIntraModelIDSNotUsed, parentIntraModelIDtoDataItemIDLookup);
		
		// With no master model, the unused ids are computed but nothing is removed or recorded.
		if (_masterModel != null)
		{
			BusinessQuery parentBusinessQuery = _masterModel.getBusinessQuery();
			
			try
			{
				// The removed ids are recorded before the metadata edit, so if removal fails
				// partway the recorded set may name items that were not actually removed.
				_removedParentDataIntraModelIds.addAll(parentDataItemsIntraModelIDSNotUsed);
				
				removeUnusedResultItemsFromBusinessQuery(parentBusinessQuery, parentDataItemsIntraModelIDSNotUsed, parentIntraModelIDtoDataItemIDLookup);
			}
			catch (MetadataException e)
			{
				throw new OptimizationException(e.getMessage());
			}
		}
	}
}
