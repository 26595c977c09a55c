package com.ralnoro.report.render.models.data;

import com.ralnoro.iquery.dataretrieval.DataRetrievalException;
import com.ralnoro.iquery.dataretrieval.convenience.ByGroupData;
import com.ralnoro.iquery.dataretrieval.convenience.ByGroupRowData;
import com.ralnoro.iquery.execution2.ExecutionException;
import com.ralnoro.iquery.execution2.MultiDimResultSet;
import com.ralnoro.iquery.execution2.ResultSetInterface;
import com.ralnoro.iquery.execution2.TabularResultSet;
import com.ralnoro.iquery.metadata.IQueryException;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.metadata.business.DataItemReference;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.DataSelectionFactory;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.report.models.ByGroupSection;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.data.DataElement;
import com.ralnoro.report.models.data.IQData;
import com.ralnoro.report.render.Logger;
import com.ralnoro.report.render.RenderTextResourceBundle;
import com.ralnoro.report.render.models.DataConnectionException;
import com.ralnoro.report.render.models.ReportDataModelInterface;
import com.ralnoro.report.render.util.AdapterUtils;
import com.ralnoro.storage.olap.sasmdx.OLAPDataSet;

import java.sql.ResultSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Used to create and prepare the ReportDataModelByGroupProxy implementations, which are dynamic and/or
 * unique proxies for a ByGroupSection and provide limited data-access of the ReportDataModel.
 * 
 */
public class ReportDataModelByGroupProxyFactory {
    private ReportDataModelInterface _reportDataModel = null;
    private DataItem _bgDataItem = null;
    /**
     * Holds ByGroupRowData entries, one per by-group value, in the order the iteration query
     * returned them; null until initialize() runs.
     */
    private List _subSettingValues = null;
    private BusinessQuery _iterationBusinessQuery = null;
    private ViewElement _viewElement = null;

    /**
     * Set before any work in initialize(), so a failed initialize() is not retried by later calls
     * to the base class.
     */
    protected boolean _isInitialized = false;
    
    /**
     * Constructor for this Factory.
     * 
     * @param viewElement - ViewElement the will create the proxy instances for and prepare it's By-Group Values.
     */
    public ReportDataModelByGroupProxyFactory(ViewElement viewElement) {
        _viewElement = viewElement;
    }
    
    /**
     * This method will create an iteration BusinessQuery from the data in this ViewElement.  It will create
     * the necessary BusinessQuery and DataItemReference needed to retrieve
     * a list of all iteration values. 
     * @throws DataConnectionException 
     */
    private void createIterationModel() throws DataConnectionException {
            // we know that the viewElement is a ByGroupSection, but need to be able to get the
            // data from that ByGroupSection
        
            ByGroupSection sectionModel = (ByGroupSection) this._viewElement;
            // Only the effective data and variable of the section are read below; the cast fails
            // at once if the ViewElement is not a ByGroupSection.
            ByGroupSection bgSection = sectionModel;
      
            DataElement dataElement = bgSection.getEffectiveData();
         
            BusinessQuery bgBusinessModel = null;         
            try {        
                 // Only the first business query of the IQData is used to find the by-group
                 // variable.
                 bgBusinessModel = ((IQData) dataElement).getBusinessQuery(0);
            } catch (MetadataException e){
                throw new DataConnectionException(e,
                  RenderTextResourceBundle.getStringResource("ReportDataModelByGroupProxyFactory.createIterationModel.Metadata.txt"));
            }
                   
            // get the DataItemReference representing the ByGroupVariable of the SAS Report Section
            // then create and execute a new BusinessQuery that retrieves all the values of that
            // DataItemReference
         
            String bgByGroupVar = bgSection.getVariable();
               
            List resultItems = bgBusinessModel.getResultItems();
                  
            // Yields the result item matching the section's by-group variable; the base item is
            // then taken from it so the new query refers to the underlying data item rather than
            // the section's reference.
            DataItemReference returnedDataItem = (DataItemReference)new AdapterUtils().retrieveDataItemByID(resultItems, bgByGroupVar);      
            DataItem bgByGroupVarBase = returnedDataItem.getBaseDataItem();
            
            DataSelection bgGroupByDataSel = (DataSelection)bgBusinessModel.getParentQuery();
            // The iteration query is a look-through child of the section's parent data selection,
            // so it sees the same source data as the section.
            BusinessQuery bgByGroupBusinessQuery =
              DataSelectionFactory.newLookThroughDataSelection(bgGroupByDataSel);
               
            // create and add the new item's data reference
            try {
               DataItemReference iterationItemReference = bgByGroupBusinessQuery.getBusinessModel().newDataItemReference(bgByGroupVarBase);
               // Category usage makes the query return the distinct by-group values rather than
               // analysis values.
               iterationItemReference.setUsage(DataItemActionType.USAGE_CATEGORY);
               bgByGroupBusinessQuery.addResultItem(iterationItemReference, Role.COLUMN);
               bgByGroupBusinessQuery.getBusinessModel().addBusinessItem(iterationItemReference);
               } catch (MetadataException e) {
                throw new DataConnectionException(e,
                    RenderTextResourceBundle.getStringResource("ReportDataModelByGroupProxyFactory.createIterationModel.GetBusinessModel.txt"));
              }               
               
            try {
               bgByGroupBusinessQuery.setID("IterationModelByGroup");
            } catch (IQueryException e) {
                throw new DataConnectionException(e,
                    RenderTextResourceBundle.getStringResource("ReportDataModelByGroupProxyFactory.createIterationModel.setID.txt"));               
            }
            
            // Also registers the query with the original model's data selection list, so it must
            // run after the query is fully built and its ID set.
            this.setIterationBusinessQuery(bgByGroupBusinessQuery);           
    }
    
    /**
     * Detaches the iteration query from its parent data selection once its values are read; does
     * nothing if no iteration query was created.
     */
    private void removeIterationModel() {
      BusinessQuery iterationQuery = this.getIterationBusinessQuery();
      if (iterationQuery != null) {
        DataSelection parent = (DataSelection)iterationQuery.getParentQuery();
        if (parent != null) parent.removeChild((DataSelection)iterationQuery);
      }
    }

    /**
     * Runs the iteration query and copies every by-group row into _subSettingValues; an empty
     * result leaves an empty list, giving a count of zero.
     */
    private void prepareSubsettingValues(BusinessQuery subSettingValuesBQ) throws DataConnectionException{
         ReportDataModelInterface dataModel = this.getReportDataModel();
         ResultSetInterface _nativeResultSet =
           dataModel.retrieveModel(subSettingValuesBQ);
         
         // read the resultSet with the ByGroup Helper utility
         
         Iterator dataIterator = null;
         
         List resultItems = new LinkedList();
		 // The by-group helper reads only this one item, the first result item of the iteration
		 // query.
		 resultItems.add(this.getBgDataItem());
         
         if (_nativeResultSet instanceof MultiDimResultSet) {
          dataIterator = multidimByGroupValuesIterator(_nativeResultSet, resultItems);
         } else if (_nativeResultSet instanceof TabularResultSet) {
          dataIterator = relationalByGroupValuesIterator(_nativeResultSet, resultItems);
         } else {
          String[] msDetail = new String[] {
            _nativeResultSet.toString()
          };
          throw new DataConnectionException(RenderTextResourceBundle.getMessageString("ReportDataModelByGroupProxyFactory.prepareData.Else.txt", msDetail));
         }
         
         // Replaced rather than cleared, so a re-initialization starts from an empty list.
         _subSettingValues = new LinkedList();
         
         while (dataIterator.hasNext()) {
            ByGroupRowData pullData = (ByGroupRowData) dataIterator.next();
            _subSettingValues.add(pullData);
         }
    }
    
    /**
     * For relational results the native result set is closed in the finally block, after
     * ByGroupData has been built from it; a close failure is logged, not thrown.
     */
    private Iterator relationalByGroupValuesIterator(
      ResultSetInterface _nativeResultSet,
      List resultItems) throws DataConnectionException {
            
        try {
           ResultSet realResultSet = null;
           
           try {
              realResultSet = (ResultSet)_nativeResultSet.getResultSet();
           } catch (ExecutionException e) {
                throw new DataConnectionException(e,
                    RenderTextResourceBundle.getStringResource("ReportDataModelByGroupProxyFactory.prepareData.ResultSetInterface.txt"));
           }
           
           ByGroupData bgdata = null;
          
           try {
              bgdata = new ByGroupData(resultItems, realResultSet );
           } catch (DataRetrievalException e) {
                throw new DataConnectionException(e,
                    RenderTextResourceBundle.getStringResource("ReportDataModelByGroupProxyFactory.prepareData.DataRetrieval.txt"));
           }
              
         return( bgdata);
        }
        finally {
            try {
                _nativeResultSet.close();
            } catch (ExecutionException e) {
               Logger.error(RenderTextResourceBundle.getStringResource("ReportDataModelByGroupProxyFactory.relationalByGroupValuesIterator.close.txt"), this.getClass(), e);
            }
        }
    }
    
    /**
     * As in the relational path, the native result set is closed in the finally block.
     */
    private Iterator multidimByGroupValuesIterator(
      ResultSetInterface _nativeResultSet,
      List resultItems) throws DataConnectionException {
        try {
            
           OLAPDataSet realResultSet = null;
           
           try {
              realResultSet = (OLAPDataSet)_nativeResultSet.getResultSet();
           } catch (ExecutionException e) {
                throw new DataConnectionException(e,
                    RenderTextResourceBundle.getStringResource("ReportDataModelByGroupProxyFactory.prepareData.Execution.txt"));
           }
           
           ByGroupData bgdata = null;
          
           try {
              bgdata = new ByGroupData(resultItems, realResultSet );
           } catch (DataRetrievalException e) {
                throw new DataConnectionException(e,
                    RenderTextResourceBundle.getStringResource("ReportDataModelByGroupProxyFactory.prepareData.ByGroupData.txt"));
           }
              
         return( bgdata);    
        }
        finally {
            try {
                _nativeResultSet.close();
            } catch (ExecutionException e) {
               Logger.error(RenderTextResourceBundle.getStringResource("ReportDataModelByGroupProxyFactory.relationalByGroupValuesIterator.close.txt"), this.getClass(), e);
            }
        }
    }

    /**
     * Walks through nested proxies to the underlying model, so the iteration query is registered
     * on the real ReportDataModel and not on a proxy.
     */
    private ReportDataModelInterface getOriginalReportDataModelInterface() {
      if (this._reportDataModel instanceof ReportDataModelByGroupProxy) {
        return ((ReportDataModelByGroupProxy)this._reportDataModel).getOriginalReportDataModelInterface();
      }
      else {
        return this.getReportDataModel();
      }
    }

    /**
     * Valid only after initialize(); before that _subSettingValues is null.
     */
    public int retrieveByGroupValueCount() {
        return this._subSettingValues.size();
    }
    
    /**
     * A call to initialize will allocate the resources and create and prepare the values for this
     * Proxy Factory to produce ReportDataModelProxy's.  This calls will first check that the factory
     * has not been previously initialized to prevent potential unnecessary multiple intializations.
     * 
     * @throws DataConnectionException
     */
    public void initialize() throws DataConnectionException {
      // Repeated calls do nothing once the flag is set, unless a subclass clears it first.
      if (!this._isInitialized) {
        this._isInitialized = true;
        // build the iteration query and collect its by-group values
        this.createIterationModel();
        BusinessQuery subSettingValuesBQ = this.getIterationBusinessQuery();
        List resultItems = subSettingValuesBQ.getResultItems();
        // The iteration query was built with one result item, so index 0 is the by-group item.
        DataItem bgDataItemZeroIndex = (DataItem)resultItems.get(0);
        this.setBgDataItem(bgDataItemZeroIndex);
        this.prepareSubsettingValues(subSettingValuesBQ);
        // Runs only if the values were read without an exception; a failure leaves the iteration
        // query attached.
        this.removeIterationModel();
      }
    }

    public DataItem getBgDataItem() {
      return this._bgDataItem;
    }

    private void setBgDataItem(DataItem dataItem) {
      this._bgDataItem = dataItem;
    }

    private BusinessQuery getIterationBusinessQuery() {
      return this._iterationBusinessQuery;
    }

    private void setIterationBusinessQuery(BusinessQuery iterateBQ) {
      this._iterationBusinessQuery = iterateBQ;
      
      // register the iteration query with the original model's data selections
      ((ReportDataModel)this.getOriginalReportDataModelInterface()).getDataSelectionList().add(this._iterationBusinessQuery);
    }
    
    /**
     * Creates a new ReportDataModelByGroupProxy for the by-group value at the given index,
     * backed by this factory's report data model.
     * 
     * @param seqNumber - int index of the by-group value for this proxy instance.
     * @return instance of a ReportDataModelInterface proxy implementation.
     */
    public ReportDataModelInterface newProxy(int seqNumber) {
        // create and return new proxy
        ReportDataModelByGroupProxy  newProxy = new ReportDataModelByGroupProxy(this.getBgDataItem(), this, seqNumber);
        // Each call returns a new proxy whose parent is the model current at this moment.
        newProxy.setParentDataProvider(this.getReportDataModel());
        return newProxy;
    }

    public ReportDataModelInterface getReportDataModel() {
      return this._reportDataModel;
    }

    public void setReportDataModel(ReportDataModelInterface proxyReportDataModel) {
      this._reportDataModel = proxyReportDataModel;
    }

    /**
     * Index range is 0 to retrieveByGroupValueCount() - 1.
     */
    public ByGroupRowData getByGroupValue(int bgValueIndex) {
       return (ByGroupRowData)this._subSettingValues.get(bgValueIndex);
    }

}
