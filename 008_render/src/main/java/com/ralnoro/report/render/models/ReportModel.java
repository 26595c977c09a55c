package com.ralnoro.report.render.models;

import com.ralnoro.iquery.dataretrieval.QueryConnector;
import com.ralnoro.iquery.dataretrieval.QueryConnectorInterface;
import com.ralnoro.iquery.dataretrieval.RetrievalPolicy;
import com.ralnoro.iquery.metadata.IQueryException;
import com.ralnoro.iquery.metadata.IntelligentQueryMetadataServiceInterface;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.metadata.business.DataItemReference;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.DataSelectionFactory;
import com.ralnoro.iquery.metadata.business.LookThroughBusinessQuery;
import com.ralnoro.iquery.metadata.business.LookThroughDataSelection;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.report.models.ByGroupSection;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.models.Section;
import com.ralnoro.report.models.data.Data;
import com.ralnoro.report.models.data.IQData;
import com.ralnoro.report.render.Logger;
import com.ralnoro.report.render.RenderTextResourceBundle;
import com.ralnoro.report.render.models.data.ReportDataModel;
import com.ralnoro.report.render.models.navigation.NavigationException;
import com.ralnoro.report.render.models.navigation.PageLocatorInterface;
import com.ralnoro.report.render.models.navigation.PageNavigationInterface;
import com.ralnoro.report.render.models.navigation.PageNavigator;
import com.ralnoro.report.render.models.navigation.SectionNavigationInterface;
import com.ralnoro.report.render.models.navigation.SectionNavigator;
import com.ralnoro.report.render.models.tuning.TuningParameters;
import com.ralnoro.report.render.models.tuning.TuningParametersInterface;
import com.ralnoro.report.render.optimizer.OptimizationException;
import com.ralnoro.report.render.optimizer.Optimizer;
import com.ralnoro.report.render.optimizer.OptimizerInterface;
import com.ralnoro.report.render.util.AdapterUtils;
import com.ralnoro.report.render.view.html.adapters.AbstractDynamicTransformationBeanAdapter;
import com.ralnoro.report.render.view.html.adapters.MDTableAdapterManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * Report level model that holds references to navigators
 * and temporary data that is looked up by these navigators.
 * 
 */
public class ReportModel implements ReportModelInterface
{
    private SASReport _sasReport = null;
    private MDTableAdapterManager _mdTableAdapterManager = null;
    private IntelligentQueryMetadataServiceInterface _intelligentQueryMetadataService = null;
    private QueryConnectorInterface _queryConnection = null;
    private TuningParametersInterface _tuningParameters = null;
    private SectionNavigator _sectionNavigator = null;
    private PageNavigationInterface[] _pageNavigators = null;
    private List []                   _viewPortIDs = null;
    private int                       _nextViewPortID = 0;
    private Map                       _originalDataSelections = new HashMap();
    private PageLocatorInterface      _pageLocator = null;
    private BusinessQuery[]           _byGroupDataSelections = null;
    private ReportDataModel           _reportDataModel = null;
    private boolean                   _initialized = false;

	/**
	 * The full ID is this prefix, "_" and the section index, for example
	 * ByGroupDataSelection_Section_2; removeOldByGroupDataSelections matches children by that
	 * exact string.
	 */
	final static String BYGROUP_DATASELECTION_PREFIX = "ByGroupDataSelection_Section";

	private OptimizerInterface _optimizer = null;

    
    /**
     * Constructor for ReportModel.  This will call
     * {@link #ReportModel(SASReport, IntelligentQueryMetadataServiceInterface, QueryConnectorInterface)}
     * with a {@code QueryConnectorInterface} of {@code null}.
     * 
     * @param sasReport the {@code SASReport} for this model
     * @param intelligentQueryMetadataService a {@code IntelligentQueryMetadataServiceInterface}
     * for this report model 
     */
    public ReportModel(SASReport sasReport, IntelligentQueryMetadataServiceInterface intelligentQueryMetadataService) {
        // The delegating constructor runs first, so its own log entry comes before this one.
        this(sasReport, intelligentQueryMetadataService, (QueryConnectorInterface)null);
            Logger.info("API-usage: Entered ReportModel <init> " +
                    "(SASReport, " +
                    "IntelligentQueryMetadataServiceInterface)",
                    this.getClass().getName());
    }

    /**
     * Constructor for {@code ReportModel}
     * 
     * @param sasReport the {@code SASReport} for this model
     * @param intelligentQueryMetadataService a {@code IntelligentQueryMetadataServiceInterface}
     * for this report model 
     * @param queryConnector a {@code QueryConnectorInterface} for this report model
     */
    public ReportModel(SASReport sasReport,
        IntelligentQueryMetadataServiceInterface intelligentQueryMetadataService, 
        QueryConnectorInterface queryConnector) {
        // set the session context of the logger from the report's session
        Logger.getLogger().setSessionContext(sasReport.getSession());
            Logger.info("API-usage: Entered ReportModel <init> " +
                    "(SASReport, " +
                    "IntelligentQueryMetadataServiceInterface, " +
                    "QueryConnectorInterface)",
                    getClass().getName());
        setSASReport(sasReport);
        setIntelligentQueryMetadataService(intelligentQueryMetadataService);
        setQueryConnector(queryConnector);
    }

    /**
     * {@inheritDoc}
     */
    public PageLocatorInterface getPageLocator() {
        return _pageLocator;
    }

    /**
     * {@inheritDoc}
     */
    public void setPageLocator(PageLocatorInterface pageLocator) throws ReportModelException {
        Logger.info(
                "API-usage: Entered ReportModel.setPageLocator",
                getClass().getName());
        // Each page of each section gets its own view port ID, assigned on first use
        _pageLocator = pageLocator;
        // Needs initialize() first, since _viewPortIDs and _reportDataModel are created there;
        // otherwise this throws NullPointerException.
        int sectionNumber = _pageLocator.getSectionIndex();
        List viewPortIDs = _viewPortIDs[sectionNumber];
        if( viewPortIDs == null ) {
            try {
                int pageCount = getPageNavigationInterface(sectionNumber).getPageCount();
                // The list is filled with nulls so set() can be used by page number;
                // ArrayList(capacity) alone has size 0 and set() would throw.
                viewPortIDs = new ArrayList(pageCount);
                for( int i=0; i<pageCount; i++ ) {
                    viewPortIDs.add(i, null);
                }
            }
            catch( NavigationException e ) {
                throw new ReportModelException( e,
                        RenderTextResourceBundle.getStringResource("ReportModel.setPageLocator.Navigation.txt") );
            }
            _viewPortIDs[sectionNumber] = viewPortIDs;
        }
        // A page number outside 0..pageCount-1 throws IndexOutOfBoundsException.
        Integer viewPortID = (Integer)viewPortIDs.get(_pageLocator.getPageNumber());
        if( viewPortID == null ) {
            // IDs are unique across all sections and are kept until initialize() runs again. For
            // example, visiting section 0 page 2, then section 1 page 0, gives IDs 0 and 1, and
            // revisiting section 0 page 2 reuses 0.
            viewPortID = new Integer(_nextViewPortID++);
            viewPortIDs.set(_pageLocator.getPageNumber(), viewPortID);
        }
        // Pass the page locator and view port ID on to the reportDataModel
        _reportDataModel.setPageLocator(getPageLocator());
        _reportDataModel.setViewPortID(viewPortID);
    }

    /**
     * {@inheritDoc}
     */
    public int getSectionIndex() {
        if( !isInitialized() ){
            throw new IllegalStateException( RenderTextResourceBundle.getStringResource(
                                            "ReportModel.getSectionIndex.ISNotInitialized.txt"));
        }
        return _pageLocator.getSectionIndex();
    }

    /**
     * {@inheritDoc}
     */
    public ReportDataModelInterface getReportDataModel() {
        if( !isInitialized() ){
            throw new IllegalStateException( RenderTextResourceBundle.getStringResource(
                                            "ReportModel.getReportDataModel.IsInitialized.txt"));
        }
        return _reportDataModel;
    }

    /**
     * {@inheritDoc}
     */
    public PageNavigationInterface getPageNavigationInterface(int sectionNumber ) throws ReportModelException {
        Logger.info(
                "API-usage: Entered ReportModel.getPageNavigationInterface",
                getClass().getName());
        if( !isInitialized() ){
            throw new IllegalStateException( RenderTextResourceBundle.getStringResource(
                                            "ReportModel.getPageNavigationInterface.IsInitialized.txt"));
        }
        
        PageNavigationInterface pageNavigationInterface = _pageNavigators[sectionNumber];
        
        if( pageNavigationInterface == null ) {
            // This may return null when the section has no by-group variables; PageNavigator gets
            // that null.
            BusinessQuery businessQuery = retrieveByGroupDataSelection(sectionNumber);
            pageNavigationInterface = new PageNavigator(sectionNumber, businessQuery,this);
            _pageNavigators[sectionNumber] = pageNavigationInterface;
        }
        
        return pageNavigationInterface;
    }

    /**
     * {@inheritDoc}
     */    
    public SectionNavigationInterface getSectionNavigationInterface() {
        Logger.info(
                "API-usage: Entered ReportModel.getSectionNavigationInterface",
                getClass().getName());
        if( !isInitialized() ){
            throw new IllegalStateException( RenderTextResourceBundle.getStringResource(
                                            "ReportModel.getSectionNavigationInterface.IsInitialized.txt"));
        }
        return _sectionNavigator;
    }

    /**
     * {@inheritDoc}
     */
    public IntelligentQueryMetadataServiceInterface getIntelligentQueryMetadataService() {
        return _intelligentQueryMetadataService;
    }

    /**
     * Set the metadata service.
     * 
     * @param s {@code IntelligentQueryMetadataServiceInterface} metadata service
     */
    private void setIntelligentQueryMetadataService(
										IntelligentQueryMetadataServiceInterface s) {
        _intelligentQueryMetadataService = s;
    }

    /**
     * {@inheritDoc}
     */
    public SASReport getSASReport() {
        return _sasReport;
    }

    /**
     * {@inheritDoc}
     */
    public void setSASReport(SASReport sasReport) {
        Logger.info(
                "API-usage: Entered ReportModel.setSASReport",
                getClass().getName());
        // Changing the report forces a full re-initialize, because the navigators and cached
        // selections belong to the old report.
        setInitialized(false);
        _sasReport = sasReport;
    }

    /**
     * {@inheritDoc}
     * 
     */
    public void initialize() throws ReportModelException {
        Logger.info(
                "API-usage: Entered ReportModel.initialize",
                getClass().getName());
        if( !isInitialized() ) {
        	// An optimizer set by a caller is kept; one is created only when none is present.
        	if( getOptimizer() == null ) {
        		setOptimizer( Optimizer.newInstance( getSASReport(), getSASReport().getSession() ));
        	}
            // Original selections must be loaded before removeListeners(), which walks them. The
            // map is never cleared, so entries from an earlier report stay unless a name is
            // reused.
            retrieveOriginalDataSelections();        
            removeListeners();
            _sectionNavigator = new SectionNavigator( getSASReport() );
            int sectionCount = _sectionNavigator.getSectionCount();
            // All per-section arrays are sized from the same section count, so any section index
            // valid for the navigator is valid for all three.
            _pageNavigators = new PageNavigationInterface[sectionCount];
            _byGroupDataSelections = new BusinessQuery[sectionCount];
            _viewPortIDs = new List[sectionCount];
            setMDTableAdapterManager(new MDTableAdapterManager());
            // This comes last, because ReportDataModel is built with this model and may read the
            // state set above.
            resolveData();
            setInitialized(true);
        }   
    }

    /**
     * Creates the {@code ReportDataModel} with properly set query connector
     * and {@code SASReport}, and initializes it.  A default query connector
     * is created if none has been set.
     */
    private void resolveData() {
        _reportDataModel = new ReportDataModel(this);
        if( _queryConnection == null ) {
            QueryConnector defaultQueryConnection = new QueryConnector();
            RetrievalPolicy policy = new RetrievalPolicy();
            // The default connector uses policy value 1 and a connection lifetime of 1.
            policy.setPolicyValue(1);
            policy.getConnectionConfiguration().setConnectionLifetime(1);
            defaultQueryConnection.setRetrievalPolicy(policy);
            setQueryConnector(defaultQueryConnection);
        }
        _reportDataModel.setQueryConnection(getQueryConnector());
        _reportDataModel.setSasReport(getSASReport());
        _reportDataModel.initialize();
    }

    /**
     * Gets all the original data selections in the report
     * and stores those elements.
     * 
     * @throws ReportModelException a wrapper object retrieving exceptions for this report model
     */
    private void retrieveOriginalDataSelections() throws ReportModelException {
        SASReport sasReport = getSASReport();
        if( sasReport != null ) {
            Data data = sasReport.getData();
            if( data != null ) {
                Iterator originalDataSelectionIterator = data.getIQDataList().iterator();
                while( originalDataSelectionIterator.hasNext() ) {
                    IQData iqData = (IQData)originalDataSelectionIterator.next();
                    iqData.setMetadataService(getIntelligentQueryMetadataService());
                    String name = iqData.getName();
                    BusinessQuery businessQuery = null;
                    try {
                        // Only the first business query (index 0) of each IQData is kept.
                        businessQuery = iqData.getBusinessQuery(0);
                    } catch( MetadataException e ) {
                        throw new ReportModelException( e, 
                                RenderTextResourceBundle.getStringResource("ReportModel.retrieveOriginalDataSelections.Metadata.txt") );
                    }
                    // When two IQData share a name, the later one replaces the earlier.
                    _originalDataSelections.put(name, businessQuery);
                }
            }
        }
    }
    
    /**
     * This is the method to retrieve the original data selection
     * that is stored in the {@link #_originalDataSelections} variable
     * based on data name
     * 
     * @param name the data name
     * @return the {@code BusinessQuery} for that data
     */
    private BusinessQuery getOriginalDataSelection(String name) {
        return (BusinessQuery)_originalDataSelections.get(name);
    }

    /**
     * Collects the by group data items of the given section and its nested
     * sections; these are used to create the summarized business query.
     * 
     * @param byGroupDataItems the byGroupDataItems to be returned
     *                         that will be used for summarization
     * @param section the section to be checked for by group variables
     * @throws ReportModelException a wrapper object retrieving exceptions for this report model
     */
    private void resolveByGroupSections(List byGroupDataItems, 
                                     Section section) throws ReportModelException {
        // Section should be by group section
        if (section instanceof ByGroupSection && AdapterUtils.hasValidData(section)) {
            ByGroupSection byGroupSection = (ByGroupSection) section;
            
            // Only sections whose break is "after" add a variable. getBreak() returning null would
            // throw here.
            if (byGroupSection.getBreak().equals("after")) {
                
                // Get variable
                String variable = byGroupSection.getVariable();
                
                // Get the business query
                Data data = byGroupSection.getEffectiveData();
                // This cast assumes the effective data is IQData; any other Data type throws
                // ClassCastException.
                IQData iqData = (IQData)data;
                BusinessQuery concreteBusinessQuery = null;
                try {
                    concreteBusinessQuery = iqData.getBusinessQuery(0); 
                 } catch( MetadataException e ) {
                    throw new ReportModelException( e, 
                            RenderTextResourceBundle.getStringResource("ReportModel.resolveByGroupSections.Metadata.txt") );
                }
                BusinessModel businessModel = concreteBusinessQuery.getBusinessModel();
                String modelID = iqData.getName();

                //Get the base Model Name 
                for( BusinessModel parent = businessModel.getParentBusinessModel(); parent != null;
                        parent = parent.getParentBusinessModel() ) {
                    businessModel = parent;
                }
                
                byGroupDataItems.add( new ByGroupDataItem(variable, modelID, businessModel.getID() ));
            }        
        }
        
        // Nested sections are visited even when this section adds nothing, so items end up in
        // depth-first order from the top section.
        List sectionList = section.getSections();
        Iterator sectionIterator = sectionList.iterator();
        while (sectionIterator.hasNext()) {
            Section nestedSection = (Section) sectionIterator.next();
            resolveByGroupSections(byGroupDataItems, nestedSection);
        }
    }
    
    /**
     * validates the byGroupVariableLists to make sure that they come from the same base model
     * 
     * @param byGroupDataItems the byGroupDataItems to be validated
     * @return true if all items share the base model of the first item
     */
    private boolean validateByGroupVariableModel( List byGroupDataItems ){ 
        boolean sameModel = true;
        // The caller must pass a non-empty list. A null base model name in the first item throws
        // NullPointerException.
        String firstModelName = getByGroupVariableBaseModelName( byGroupDataItems, 0 );
        for( int i=1; i<byGroupDataItems.size() && sameModel; i++){
            String modelName = getByGroupVariableBaseModelName(byGroupDataItems, i );
            sameModel = firstModelName.equals(modelName);
        }
        return sameModel;
    }
    
    /**
     * This method will retrieve the byGroup data items that will be used to resolve
     * the page navigator
     * 
     * @param currentSectionIndex the current section that needs to be checked
     * @return {@code List} containing the byGroup data items used
     * @throws ReportModelException a wrapper object retrieving exceptions for this report model
     */
    private List resolveByGroupVariables( int currentSectionIndex ) throws ReportModelException {
        List byGroupDataItems = new ArrayList();
        
        Section topSection = (Section) getSASReport().getView().getSections().get(currentSectionIndex);
        resolveByGroupSections(byGroupDataItems, topSection);
        if( ! byGroupDataItems.isEmpty() ) {
        	  // Every by-group variable in a section must come from one base model, or one
        	  // summarized query could not cover them all.
        	  if( ! validateByGroupVariableModel( byGroupDataItems)){
                  throw new ReportModelException( RenderTextResourceBundle.getStringResource("ReportModel.resolveByGroupVariables.IsEmpty.txt"));
              }
        }
        return byGroupDataItems;
    }
    
    /**
     * retrieves the by group variable name
     * @param byGroupDataItems list of byGroupDataItems
     * @param position position of byGroupDataItem to access
     * @return The data item name    
     */
    private String getByGroupVariableName( List byGroupDataItems, int position ){
        return ((ByGroupDataItem)byGroupDataItems.get(position)).getDataItemName();
    }
    
    /**
     * retrieves the by group variable model name
     * @param byGroupDataItems list of byGroupDataItems
     * @param position position of byGroupDataItems to access
     * @return The model name of the data item   
     */
    private String getByGroupVariableModelName(List byGroupDataItems, int position ){
        return ((ByGroupDataItem)byGroupDataItems.get(position)).getDataItemModelName();
    }
    
    
    /**
     * retrieves the base model name that the byGroupDataItem is located in
     * 
     * @param byGroupDataItems list of byGroupDatItems
     * @param position position of byGroupDataIitems to access
     * @return The base model name that the byGroupDataItem comes from  
     * 
     */
    private String getByGroupVariableBaseModelName(List byGroupDataItems, int position ){
        return ((ByGroupDataItem)byGroupDataItems.get(position)).getDataItemBaseModelName();
    }
    
    /**
     * method used to get rid of the old by group data selection of a section
     * so it is not included with the new summarization
     * 
     * @param businessQuery the query whose innermost data selection is cleaned up
     * @param sectionNumber the section whose by group data selection is removed
     */
    private void removeOldByGroupDataSelections( BusinessQuery businessQuery, int sectionNumber ) {
        BusinessQuery innerMostBusinessQuery = businessQuery;
        if (innerMostBusinessQuery instanceof LookThroughDataSelection) {
            // Climbs out of nested look-through selections to the first ancestor that is not one;
            // the removal then runs on that ancestor.
            do {
                innerMostBusinessQuery = innerMostBusinessQuery.getParentQuery();
            } while (innerMostBusinessQuery instanceof LookThroughDataSelection);
        }
        
        List children = ((DataSelection) innerMostBusinessQuery).getChildren();
        Iterator childrenIterator = children.iterator();
        // removeChild runs while this iterator is open. If getChildren() returns the live list,
        // the next call to next() may throw ConcurrentModificationException.
        while( childrenIterator.hasNext() ) {
            DataSelection childDataSelection = (DataSelection)childrenIterator.next();
            String modifierID = childDataSelection.getID();
            if( modifierID.equals(BYGROUP_DATASELECTION_PREFIX + "_"+sectionNumber)) {
                ((DataSelection) innerMostBusinessQuery).removeChild( childDataSelection );
            }
        }        
    }

    /**
     * This method will create the byGroup data selection based on the retrieveByGroupDataItems
     * and the BusinessQuery that is found using the modelID.
     * 
     * @param currentSection The current section that the data selection will be based on
     * @return {@code BusinessQuery} used to get the data to perform the page navigation 
     */
    public BusinessQuery retrieveByGroupDataSelection( int currentSection ) throws ReportModelException
    {
        BusinessQuery businessQuery = _byGroupDataSelections[currentSection];
        if( businessQuery==null){
            List byGroupDataItems = resolveByGroupVariables(currentSection);
            
            if( byGroupDataItems.isEmpty() ) {
                return null;
            }
            
            // Look up the businessQuery based on the first by group data item
	        String modelID = getByGroupVariableModelName( byGroupDataItems, 0);
            businessQuery = getOriginalDataSelection(modelID);
            
            DataItem[] dataItems = new DataItem[byGroupDataItems.size()];
            
            for (int i = 0; i < byGroupDataItems.size(); i++ ) {            
                String s = getByGroupVariableName(byGroupDataItems, i);
                // A variable that does not match any result item leaves null here, which fails
                // later in findDataItemInDataSelection.
                dataItems[i] = retrieveDataItemByID(businessQuery.getResultItems(), s);
            }
            
            // remove the previous by group data selection of this section, if it exists, so it can get
            // replaced by the summarized data items 
            removeOldByGroupDataSelections( businessQuery, currentSection );
                
            //Create the DataSelection Modifier using the list of data items found above
            businessQuery = createSummarizedDataSelection( businessQuery, dataItems);
            try {
                // The ID is what removeOldByGroupDataSelections later matches on, so it must keep
                // exactly this format.
                businessQuery.setID(BYGROUP_DATASELECTION_PREFIX+"_"+currentSection);
            } catch( IQueryException e ) {
                throw new ReportModelException( e, 
                        RenderTextResourceBundle.getStringResource("ReportModel.retrieveByGroupDataSelection.IQuery.txt") );
            }
            // The result is cached for each section, so later calls return it until initialize()
            // builds new arrays.
            _byGroupDataSelections[currentSection] = businessQuery;
        } 
        return businessQuery;   
    }

    /**
     * Takes in a list of byGroup variables to create a dataSelection modifer in the
     * business query so that we can summarized the business query to pick up the
     * result items that are necessary for us to count the number of pages in the report
     * 
     * @param businessQuery The query to be summarized
     * @param dataItems the byGroup data items to be inserted
     *                  into the dataSelection modifier
     *                                         
     * @return {@code BusinessQuery} that is summarized on the desired byGroup variables
     */
    private BusinessQuery createSummarizedDataSelection(BusinessQuery businessQuery,
                                                            DataItem[] dataItems) 
            throws ReportModelException
    {
        BusinessQuery innerMostBusinessQuery = businessQuery;
        if (innerMostBusinessQuery instanceof LookThroughDataSelection) {
            do {
                innerMostBusinessQuery = innerMostBusinessQuery.getParentQuery();
            } while (innerMostBusinessQuery instanceof LookThroughDataSelection);
        }
        
        // The summary is built on the innermost real selection, so it does not stack on earlier
        // look-through layers.
        LookThroughDataSelection lookThroughDataSelection = DataSelectionFactory.
                                    newLookThroughDataSelection((DataSelection) innerMostBusinessQuery);

        try {
            // Create a new summary data selection based on the given list of byDataItems
            for( int i=0; i<dataItems.length; i++ ){
                DataItem dataItem=findDataItemInDataSelection(innerMostBusinessQuery, dataItems[i]);
                
                DataItemReference modelElement = ((LookThroughBusinessQuery)lookThroughDataSelection).getBusinessModel().newDataItemReference(dataItem);
                // Category usage summarizes the query down to the distinct by-group value
                // combinations used to count pages.
                modelElement.setUsage(DataItemActionType.USAGE_CATEGORY);
                ((LookThroughBusinessQuery)lookThroughDataSelection).getBusinessModel().addBusinessItem(modelElement);
                ((LookThroughBusinessQuery)lookThroughDataSelection).addResultItem(modelElement, Role.COLUMN);
            }
        } catch( MetadataException e ) {
            throw new ReportModelException( e, 
                    RenderTextResourceBundle.getStringResource("ReportModel.createSummarizedDataSelection.Metadata.txt") );
        }
        
        return lookThroughDataSelection;
    }

    /**
     * Looks through the businessQuery's result items until it finds the one that
     * refers to the sought dataItem
     * 
     * @param businessQuery The parent business query
     * @param dataItem The dataItem to look for
     * @return DataItem The dataItem found in the businessQuery, or null if there is none
     */
    private DataItem findDataItemInDataSelection(BusinessQuery businessQuery, Object dataItem) {
        // Both sides are dereferenced to their base items and compared by identity, so references
        // reached through different chains still match.
        while( dataItem instanceof DataItemReference ) {
            dataItem = ((DataItemReference)dataItem).getBaseDataItem();
        }
        
        Iterator currentItemIterator = businessQuery.getResultItems().iterator();
        
        while( currentItemIterator.hasNext() ) {
            DataItem currentItem = (DataItem)currentItemIterator.next();
            Object referenceItem = currentItem;
            
            // Get the actual item and  compare to desired
            // Dereference all the way to the top
            while( referenceItem instanceof DataItemReference ) {
            	referenceItem = ((DataItemReference)referenceItem).getBaseDataItem();
            }
            DataItem referenceDataItem = (DataItem)referenceItem;
            
            if( referenceDataItem == dataItem ) {
                return currentItem;
            }
        }
        
        // No match
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public MDTableAdapterManager getMDTableAdapterManager() {
        return _mdTableAdapterManager;
    }

    /**
     * Sets the mdTableAdapterManager.  This is set during {@link #initialize()}.
     * 
     * @param mdTableAdapterManager the mdTableAdapterManager
     */
    private void setMDTableAdapterManager(MDTableAdapterManager mdTableAdapterManager) {
        _mdTableAdapterManager = mdTableAdapterManager;
    }

    // Returns the last data item whose result set ID matches, or null
    private DataItem retrieveDataItemByID(List dataItems, String modifiedID  ) {
        DataItem retrieved = null;
        ListIterator iter = dataItems.listIterator();
        while( iter.hasNext() ) {
            DataItem currentItem = (DataItem)iter.next();
            // A data item whose result set ID is null throws NullPointerException here.
            if( currentItem.getResultSetID().equals( modifiedID ) ) {
                retrieved = currentItem;
            }
        }
        return retrieved;
    }
    
    
    /**
     * {@inheritDoc}
     */
    public void setQueryConnector(QueryConnectorInterface connector) {
        _queryConnection = connector;
    }

    /**
     * {@inheritDoc}
     */
    public QueryConnectorInterface getQueryConnector() {
        return _queryConnection;
    }

    /**
     * Marks the report in the "initialized" state if the parameter is true.
     *  
     * @param initialized
     */
    private void setInitialized(boolean initialized){
        _initialized = initialized;
    }
    
    /**
     * {@inheritDoc}
     */    
    public void close() throws ReportModelException
    {
        Logger.info(
                "API-usage: Entered ReportModel.close",
                getClass().getName());
        // Throws IllegalStateException when the model was never initialized or is already closed.
        ReportDataModelInterface reportDataModel = getReportDataModel();
        try {
			reportDataModel.close();
		} catch (DataConnectionException e) {
			throw new ReportModelException(e,
					RenderTextResourceBundle.getStringResource("ReportModel.close.Exception.txt"));
		}
		removeListeners();
		removeByGroupDataSelections();
		try {
			// The optimizer is closed after the data and the selections, so a failure here still
			// leaves those released. The initialized flag then stays true.
			getOptimizer().close();
		} catch (OptimizationException e) {
			throw new ReportModelException(e,
					RenderTextResourceBundle.getStringResource("ReportModel.close.Optimizer.Exception.txt"));
		}
        setInitialized(false);      
	}
    
    // Detaches each section's by group data selection from its parent query
    private void removeByGroupDataSelections() {
        int sectionCount = _sectionNavigator.getSectionCount();
        for( int sectionIndex=0; sectionIndex<sectionCount; sectionIndex++ ) {
            BusinessQuery byGroupQuery = _byGroupDataSelections[sectionIndex];
            if( byGroupQuery != null ) {
                // Undoes the link that createSummarizedDataSelection made when it attached the
                // look-through selection to its parent.
                DataSelection parentQuery = (DataSelection)byGroupQuery.getParentQuery();
                if( parentQuery != null ) {
                    parentQuery.removeChild((DataSelection)byGroupQuery);
                }
            }
        }
    }

    /**
     * Removes the {@code AbstractDynamicTransformationBeanAdapter} listeners
     * from the listener list of each originalDataSelection.
     */
    private void removeListeners() {
        Collection originalDataSelectionList = _originalDataSelections.values();
        Iterator originalDataSelectionIterator = originalDataSelectionList.iterator();
        while( originalDataSelectionIterator.hasNext() ) {
            BusinessQuery businessQuery = (BusinessQuery)originalDataSelectionIterator.next();
            if( businessQuery != null ) {
                List listenerList = businessQuery.getListeners();
                if( listenerList != null ) {
                    Iterator listenerIterator = listenerList.iterator();
                    while( listenerIterator.hasNext() ) {
                       Object nextObjectInList = listenerIterator.next(); 
                       if( nextObjectInList instanceof AbstractDynamicTransformationBeanAdapter ) {
                           AbstractDynamicTransformationBeanAdapter adapterToRemove = 
                               (AbstractDynamicTransformationBeanAdapter)nextObjectInList;
                           // The listener is removed while listenerIterator is still open. If
                           // getListeners() returns the live list, the next call to next() may
                           // throw ConcurrentModificationException.
                           businessQuery.removeListener( adapterToRemove );
                       }
                    }
                }
            }
        }
    }
    
    /**
     * Set the query connection parameters used during retrieval.
     * @param tuningParameters {@code TuningParametersInterface} the query
     * connection parameters used during retrieval
     */
    public void setTuningParameters( TuningParametersInterface tuningParameters ) {
        _tuningParameters = tuningParameters;
    }

    /**
     * Gets query connection parameters used during retrieval
     * @return {@code TuningParametersInterface} the query
     * connection parameters used during retrieval
     */
    public TuningParametersInterface getTuningParameters() {
        // Created lazily with defaults, so this getter never returns null.
        if( _tuningParameters == null ) {
            _tuningParameters = new TuningParameters();
        }
        return _tuningParameters;
    }

	public boolean isPrintable() {
		return true;
	}

    /**
     * Returns true if the initialize() method has completed and the model
     * has not been closed or given a new report since.
     *  
     * @return A boolean to indicate whether this model is initialized.
     */
    private boolean isInitialized()
    {
        return _initialized;
    }
    
    /**
     * @return Returns the optimizer.
     */
    public OptimizerInterface getOptimizer(){
        return _optimizer;
    }
    /**
     * @param optimizer The optimizer to set.
     */
    public void setOptimizer(OptimizerInterface optimizer){
        _optimizer = optimizer;
    }

}
