/*
 * Keeps a report section's data selection for a Struts form: the effective data source URL and
 * name, a tree of the items the source offers, parallel arrays of submitted selections and
 * calculated expressions, and the bean lists resolved from them. initialize resets all state
 * through setAllDefaults, then either loads the default data source or copies an existing
 * SectionDataSelectionModel from the section; loadDataSource replaces the model for a new URL. On
 * submit, loadSelectedDataItems rebuilds the selected-items tree from the id arrays, resolves
 * beans (reusing earlier ones by id) and hands them to the model in a SectionDataRequest. The form
 * listens to its current model and relays only the model's data-source property to its own
 * listeners, while DataSelectionException reason codes are turned into ActionMessage keys.
 */
package com.ralnoro.apps.citation.view.beans.report;

import com.ralnoro.apps.citation.model.iq.data2.CalculatedItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataItemReferenceBean;
import com.ralnoro.apps.citation.model.iq.data2.DataItemWrapper;
import com.ralnoro.apps.citation.model.iq.data2.DataSelectionException;
import com.ralnoro.apps.citation.model.iq.data2.DataSourceAcquisitionModel;
import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.iq.data2.RootDataSelectionModel;
import com.ralnoro.apps.citation.model.iq.data2.section.SectionDataRequest;
import com.ralnoro.apps.citation.model.iq.data2.section.SectionDataSelectionModel;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.rom.parser.ParserWrapper;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.tbeans.model.tree.CitationTree;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.InformationMap;
import com.ralnoro.servlet.tbeans.models.TreeNode;
import com.ralnoro.servlet.tbeans.models.TreeNodeInterface;
import com.ralnoro.util.ListFactory;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.swing.tree.TreeModel;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMessage;

 /**
  * 	Base Struts form for forms that need to access the data selection of a
  *     report section: the data source, the selected data items and the
  *     calculated items.
 */
public abstract class AbstractDataSelectionForm extends ActionForm implements 
                                                                    DataSourceClientInterface,
																	PropertyChangeListener {

    /**
     * Event names fired through _propertySupport: the info-map name by _resetInfoMapTree, the
     * data-source name only when relayed from the model in propertyChange.
     */
    public static final String INFO_MAP_TREE_PROPERTY_NAME = "INFO_MAP_TREE_PROPERTY";
    public static final String DATA_SOURCE_PROPERTY_NAME   = "DATA_SOURCE_PROPERTY";

	/**
	 * Distinct powers of two so setDefaults can test each with isFlagSet; ALL_DEFAULTS is 1|2|4|8
	 * = 15.
	 */
	public static final int DEFAULTS_BASE = 1;
	public static final int DEFAULTS_DATA_SOURCE = 2;
	public static final int DEFAULTS_STEP_4 = 4;
	public static final int DEFAULTS_STEP_5 = 8;
	public static final int ALL_DEFAULTS = 
						DEFAULTS_BASE | DEFAULTS_DATA_SOURCE | DEFAULTS_STEP_4 | DEFAULTS_STEP_5;

	
	/**
	 * Null until initialize runs; getLog, getSessionLocale and getResourceBundle each fall back to
	 * a session-less variant while it is null.
	 */
	private SessionScopeManager _sessionScopeManager;
	/**
	 * The form registers itself on this support in the constructor, so events it fires also reach
	 * propertyChange, where their source (the form, not the model) makes them logged and ignored.
	 */
	private PropertyChangeSupport _propertySupport;
	
	//DATASOURCE INFORMATION
		private String _strEffectiveDataSourceUrl = null;
		/**
		 * File-name part of the effective URL as parsed by CitationUrl; stays null when parsing
		 * fails, and getEffectiveDataSourceName then returns "".
		 */
		private String _strEffectiveDataSourceName = null;
		
		/**
		 * Set true only at the end of a successful _loadDataSource; cleared by DEFAULTS_BASE and
		 * after the default load in initialize.
		 */
		private boolean _dataSourceChanged = false;
		private DataSourceAcquisitionModel _dataSourceHelper;
		
	//DATA REPRESENTATION 
		private CitationTree       _infoMapTree;
		/**
		 * These three arrays are parallel: index i of the map ids, result ids and display names
		 * describes the same selected item, and _resolveDataItems and
		 * refreshSelectedDataItemsTreeModel read them together by index.
		 */
		private String[] _selectedDataSourceItemIds;
		private String[] _selectedResultItemIds;
		private String[] _selectedResultItemNames;

		/**
		 * Resolved DataItemReferenceBeans in selection order; their position must match the
		 * children of the selected-items tree root for updateUserObjectsForSelectedItemsTreeModel
		 * to attach them.
		 */
		private List _selectedDataItemBeans = new ArrayList();
		private CitationTree _selectedDataItemsTreeModel;
		/**
		 * Placeholder root reused by setDefaults whenever the selection is cleared, so the
		 * selected-items tree always has a root.
		 */
		private TreeNode _emptySDITreeRoot = new TreeNode("selectedItemsRoot","selectedItemsRoot");
		
		
	//CALCULATED ITEM INFORMATION
		private List _calculatedItemBeans = new ArrayList();
		/**
		 * Calculated beans that were in the list before the last _resolveDataItems but not among
		 * the newly submitted ones.
		 */
		private List _removedCalculatedItemBeans = new ArrayList();
		/**
		 * Parallel arrays for calculated items: index i of names, ids and expressions describes
		 * one expression; _resolveDataItems sizes its loop by the names array.
		 */
		private String[] _userEnteredExpressionNames = new String[0];
		private String[] _userEnteredExpressionIds    = new String[0];
		private String[] _userEnteredExpressions     = new String[0];
		
	//OTHER STUFF
		private boolean _isInitialized = false;
		/**
		 * The model this form listens to; always change it through setDataSelectionModel so the
		 * listener registration follows the field.
		 */
		private SectionDataSelectionModel _dataSelectionModel = null;
		private CitationSection  _reportSection = null;
		
		
		public CitationSection getSection() { return _reportSection; }


		/**
		 * getLog inside clearUserProvidedDataSelectionInfo works here because, with no session
		 * manager yet, it uses SessionScopeManager.getLogWOSession.
		 */
		protected AbstractDataSelectionForm() {
			_propertySupport = new PropertyChangeSupport(this);
			_propertySupport.addPropertyChangeListener(this);
            _isInitialized = false;
            
            _selectedDataItemsTreeModel = new CitationTree(_emptySDITreeRoot);
            
            clearUserProvidedDataSelectionInfo();   //clean it up
		}

		protected DataSourceAcquisitionModel getDataSourceHelper() { return _dataSourceHelper; }
		
		/**
		 * Moves the form's listener from the old model to the new one; the identity check returns
		 * early so the same model never gets the listener twice, and null detaches without
		 * attaching.
		 */
		protected void setDataSelectionModel(SectionDataSelectionModel dataSelectionModel) {
            if (_dataSelectionModel == dataSelectionModel) 
                return;
            
            if (_dataSelectionModel != null) 
                _dataSelectionModel.removePropertyChangeListener(this);
            
            _dataSelectionModel = dataSelectionModel;
            
            if (_dataSelectionModel != null) 
                _dataSelectionModel.addPropertyChangeListener(this);
        }
		public SectionDataSelectionModel getDataSelectionModel() { return _dataSelectionModel; }
		/**
		 * Requires a data selection model to be set; call only after a data source has been loaded
		 * or read.
		 */
		public boolean isEmptySelectionAllowed() {
		    return getDataSelectionModel().isEmptySelectionAllowed();
		}
		
       /**
        * The dataselection will be populated with the information that has been stored in the section
        */
		public void initialize(CitationSection section,SessionScopeManager smgr) throws DataSelectionException {
		    Log logger = smgr.getLog(this);
			logger.log(Log.DEBUG,"ENTERING initialize(SessionScopeManager)...");

			// The acquisition helper is tied to a session manager, so it is rebuilt when none
			// exists yet or a different manager is passed.
			if(_dataSourceHelper == null || _sessionScopeManager != smgr)
			    _dataSourceHelper = new DataSourceAcquisitionModel(smgr);

			_sessionScopeManager = smgr;
			// Runs before either branch so both start from an empty tree, no model and no
			// selections.
			setAllDefaults();
									
			SectionDataSelectionModel dataSelectionModel = section.getDataModel();

			if (dataSelectionModel == null)
			{
				// Loading the default source goes through _loadDataSource, which sets
				// _dataSourceChanged to true; the next line resets it so a default load is not
				// reported as a change.
				loadDefaultDataSource(true);
				_dataSourceChanged = false;
			}
			else
			{
				_readDataSelectionModel(dataSelectionModel, smgr);
			}
			
			// Set even when no default data source URL exists or loading it failed, because
			// loadDefaultDataSource does not pass failures on.
			_isInitialized = true;

			logger.log(Log.DEBUG,"EXITING initialize(sessionScopeManager)...");
		}
		
		/**
		 * Copies a stored model into the form: result items are split into calculated beans and
		 * reference beans, the three selection arrays and three expression arrays are rebuilt from
		 * them, then URL, name, info-map tree, selected-items tree and its user objects follow in
		 * that order.
		 */
		private void _readDataSelectionModel(SectionDataSelectionModel dataSelectionModel, SessionScopeManager smgr) throws DataSelectionException {

            InformationMap dataSourceMap = dataSelectionModel.getDataSourceInformationMap();
			String effectiveDataSourceUrl = _dataSourceHelper.getUrl(dataSourceMap);
            
            CitationTree infoMapTree = _dataSourceHelper.newInfoMapTree(dataSourceMap);
			
			// Clearing first leaves all six arrays empty when the model has no result items, since
			// the block below is then skipped.
			clearUserProvidedDataSelectionInfo();
			_selectedDataItemBeans.clear();
			_calculatedItemBeans.clear();
			
			//Initialize selected data item variables
			DataItemBean[] resultSetDibs = dataSelectionModel.getResultSetDataItems();
			
			int resultItemCount = resultSetDibs.length; 
			if (resultItemCount > 0) { 
			    
                // Initialize the data item fields to hold the data item result ids,
                // the original names and the ids of the items in the selected
                // data source that contain the source information for the current data item
                List mapItemIdList = new ArrayList(resultSetDibs.length);
                List resultItemIdList = new ArrayList(resultSetDibs.length);
                List nameList      = new ArrayList(resultSetDibs.length);
    			
    		    for(int i=0;i<resultItemCount;i++) {
    		        DataItemBean rsDib = resultSetDibs[i];
    		        
                    // The user-defined flag decides the cast, so a user-defined item must be a
                    // CalculatedItemBean and any other item a DataItemReferenceBean.
                    if(rsDib.isUserDefined())
                        _addCalculatedItem((CalculatedItemBean)rsDib); 
                    else {
                        DataItemReferenceBean dirBean = (DataItemReferenceBean) rsDib;
                        _selectedDataItemBeans.add(dirBean);
        		        
                        mapItemIdList.add(dirBean.getDataSourceItemId());
                        nameList.add(rsDib.getLabel());
                        resultItemIdList.add(rsDib.getInterModelId());					
                    }
    		    }
    		    
                // Example: two references and one calculated item give three selection arrays of
                // length 2 and three expression arrays of length 1 below.
                setSelectedMapItemIds((String[])mapItemIdList.toArray(new String[0]));
                setSelectedResultItemIds((String[])resultItemIdList.toArray(new String[0]));
                setSelectedDataItemDisplayNames((String[])nameList.toArray(new String[0])); 
                
			    // Now Initialize the calculated item arrays if needed
                int calcItemCount = getCalculatedItemCount();
                
                this._userEnteredExpressionNames = new String[calcItemCount];
                this._userEnteredExpressionIds = new String[calcItemCount];
                this._userEnteredExpressions = new String[calcItemCount];
                
                for(int i=0; i<calcItemCount; i++) {
                    CalculatedItemBean calcItemBean = this.getCalculatedItem(i);
                    this._userEnteredExpressionNames[i] = calcItemBean.getLabel();
                    this._userEnteredExpressionIds[i] = calcItemBean.getInterModelId();
                    this._userEnteredExpressions[i] = calcItemBean.getExpression();
                }
			}
			
			// Set the data selection model
			this.setDataSelectionModel(dataSelectionModel);
			// Set the data source location
			this._strEffectiveDataSourceUrl = effectiveDataSourceUrl;
			
			// A URL that CitationUrl cannot parse leaves the name null rather than failing the
			// whole read.
			try {
				CitationUrl dsCitUrl = new CitationUrl(effectiveDataSourceUrl);
				_strEffectiveDataSourceName = dsCitUrl.getFileName();
			}
			catch (Exception nameExc) {
				_strEffectiveDataSourceName = null;
			}
			
			// Replace the information map tree
			this._resetInfoMapTree(infoMapTree);
			
			// Set the data selection model
			this.setDataSelectionModel(dataSelectionModel);
			// Initialize the selected data items to reflect the current data
			// available in the data selection model
			this.refreshSelectedDataItemsTreeModel();
			
			// Update the user objects of the selected data items tree nodes to
			// reflect the selected data item beans
			this.updateUserObjectsForSelectedItemsTreeModel(
					this._selectedDataItemBeans);
			
			// Records the stored source as the user's last used one, as a fresh load does.
			smgr.getUserPreferences().setDataSourceLastUsed(_strEffectiveDataSourceUrl);
		}
		
		public boolean isInitialized(){
		    return _isInitialized;
		}

		/**
		 * Tells if this view is empty of data (i.e. if no data source
		 * has been selected yet).
		 * 
		 * @return <code>true</code> if the section is empty, <code>false</code> otherwise
		 */
		abstract public boolean isViewEmpty();
        
		public boolean hasDataSourceChanged() { return _dataSourceChanged; }
		public String getEffectiveDataSourceLocation() { return this._strEffectiveDataSourceUrl; }
		public String getEffectiveDataSourceName() { return this._strEffectiveDataSourceName==null?"":this._strEffectiveDataSourceName; }

		/**
		 * Returns null on success; only a DataSelectionException is caught and turned into a
		 * message through transformDataSelectionException.
		 */
		public ActionMessage loadDataSource(String dataSourceLocation, boolean refresh){
			try {
			    _loadDataSource( dataSourceLocation, refresh );
			    return null;
			}   
			catch(DataSelectionException dsExc) {
			    return transformDataSelectionException(dsExc);
			}
		}	
		
	    public void setConnectedToVisualElements(boolean flag) {
	        //for now do nothing
	    }

		
		/**
		 * Every step before setDefaults works on locals, so an exception from the helper or from
		 * model initialization leaves the form's current source, model and selections unchanged.
		 */
		private void _loadDataSource(String dataSourceUrl, boolean refresh) 
		throws DataSelectionException {
		    Log logger = getLog();
			String dataSourceName = null;
			
			DataSourceAcquisitionModel dataSourceHelper = getDataSourceHelper();
            InformationMap infoMap = dataSourceHelper.getInformationMap(dataSourceUrl);
            String effectiveDataSourceUrl = dataSourceHelper.getUrl(infoMap);
			
			// A parse failure leaves dataSourceName null, stored below as the effective name.
			try {
				CitationUrl dsCitUrl = new CitationUrl(effectiveDataSourceUrl);
				dataSourceName = dsCitUrl.getFileName();
			}
			catch (Exception nameExc) {
				//Ignore
			}
			
			logger.log(Log.DEBUG, "Loading Information Map Tree...");
			CitationTree infoMapTree = dataSourceHelper.newInfoMapTree(infoMap);
			logger.log(Log.DEBUG, "Information Map Tree loaded!!!");
			
			// Initialize the data selection model
            SectionDataSelectionModel dataModel = new SectionDataSelectionModel(getSection());
			dataModel.initialize(infoMap, null, getSessionScopeManager());
			// Clears selections, calculated items and the selected-items tree of the previous
			// source; the model and info-map tree are replaced just after.
			this.setDefaults(DEFAULTS_DATA_SOURCE);
			
			this._strEffectiveDataSourceUrl = effectiveDataSourceUrl;
			this._strEffectiveDataSourceName = dataSourceName;
			
			// Set the class-level data selection model
			this.setDataSelectionModel(dataModel);
			
			// Replace the information map tree
			this._resetInfoMapTree(infoMapTree);
			
			this._dataSourceChanged = true;
			this.getSessionScopeManager().getUserPreferences().setDataSourceLastUsed(effectiveDataSourceUrl);
		}
		
		/**
		 * A null or blank default URL loads nothing; the ActionMessage that loadDataSource returns
		 * is not passed on, so a failed load leaves the defaulted state in place.
		 */
		protected void loadDefaultDataSource(boolean refresh){
		
		    String dataSourceUrl = this.getDataSourceHelper().getDefaultDataSourceUrl();
            if(!CommonUtils.isEmptyOrWhiteSpace(dataSourceUrl)) {
				this.loadDataSource(dataSourceUrl, refresh);
            }
		}
		
		/**
		 * False when no data source has been loaded.
		 */
		public boolean isOLAP() {
		    if(getDataSelectionModel() == null) 
		        return false;
		    
		    return getDataSelectionModel().isOLAP();
		}
		
		public boolean isDetailData() {
		    CitationSection section = this.getSection();
		    if(section != null)
		        return section.isDetailData();
		    else
		        return false;
		}
		
		public CitationTree getInfoMapTree()
		{ return this._infoMapTree; }


		/**
		 * Fires INFO_MAP_TREE_PROPERTY_NAME with the previous tree as old value;
		 * PropertyChangeSupport skips the event when old and new are equal and non-null.
		 */
		private void _resetInfoMapTree(CitationTree tree)
		{ 
		    Object oldValue=_infoMapTree;
		    _infoMapTree = tree;

		    _propertySupport.firePropertyChange(INFO_MAP_TREE_PROPERTY_NAME,oldValue,_infoMapTree);
		}

		public String[] getSelectedResultItemIds() {
		    return this._selectedResultItemIds;
		}

		
		public void setSelectedResultItemIds(String[] selectedResultItemIds) {
		    this._selectedResultItemIds = selectedResultItemIds;
		}

		
		public String[] getSelectedMapItemIds() { return _selectedDataSourceItemIds; }
	
		public void setSelectedMapItemIds(String[] selectedMapItemIds) {
		    _selectedDataSourceItemIds = selectedMapItemIds;
		}

		
		public String[] getSelectedDataItemDisplayNames() {
		    return this._selectedResultItemNames;
		}
		
		public void setSelectedDataItemDisplayNames(String[] selectedDataItemDisplayNames) {
		    this._selectedResultItemNames = selectedDataItemDisplayNames;
		}
		
		/**
		 * Resets all six submitted arrays to empty arrays, not null; bean lists, trees and the
		 * model are left as they are.
		 */
		public void clearUserProvidedDataSelectionInfo() {
			getLog().log(Log.DEBUG, "clearing selected item id information...\n");
			
			//clear selected item data members fields
			setSelectedMapItemIds(new String[0]);
			setSelectedResultItemIds(new String[0]);
			setSelectedDataItemDisplayNames(new String[0]);
			
			setUserEnteredExpressionNames(new String[0]);
			setUserEnteredExpressionIds(new String[0]);
        	setUserEnteredExpressions(new String[0]);
		}
		
		public int getSelectedDataItemCount() { return _selectedDataItemBeans.size(); }
		
		/**
		 * An index past the end gives null instead of an exception, which getSort and setSort rely
		 * on.
		 */
		public DataItemReferenceBean getSelectedDataItem(int index) { 
		    if(index > getSelectedDataItemCount()-1)
		        return null;
		    
		    return (DataItemReferenceBean)_selectedDataItemBeans.get(index);
		}
		
        protected List getSelectedDataItems() {
            return ListFactory.newList(_selectedDataItemBeans);
        }
        protected void clearSelectedDataItems()
        { this._selectedDataItemBeans.clear(); }

		public int getCalculatedItemCount() {
		    return this._calculatedItemBeans.size() ;
		}

		
		public CalculatedItemBean getCalculatedItem(int index) {
		    return (CalculatedItemBean)_calculatedItemBeans.get(index);
		}
	
		private void _addCalculatedItem(CalculatedItemBean calculatedItemBean) { 
		    this._calculatedItemBeans.add(calculatedItemBean);
		}

        /**
         * Uses List.get, so an index outside the calculated-item list throws.
         */
        public ActionMessage validateCalculatedItem(int index) {
            return validateCalculatedItem(getCalculatedItem(index));
        }
		
		/**
		 * Relative-time expressions are accepted without parsing; any other expression is checked
		 * on a temporary bean from the current model, and failure to create that bean yields the
		 * generic not-valid message with the expression.
		 */
		public ActionMessage validateCalculatedItem(String label, String expression) {

			if (ParserWrapper.expressionIsRelativeTime(expression))
				return null;
		
			ActionMessage retval = null;
			try {
				CalculatedItemBean calcItem = this.getDataSelectionModel().newCalculatedItemBean();;
				
				calcItem.setLabel(label);
				calcItem.setExpression(expression);
				
				retval = validateCalculatedItem(calcItem);
			}
			catch(DataSelectionException dsExc) {
                retval = new ActionMessage("error.calculated.item.expression.not.valid.fmt.txt",expression);
			}
			
			return retval;
		}

        /**
         * Checks the expression against the model's measure map in the session locale; null means
         * valid, otherwise the message key follows the exception's reason code.
         */
        public ActionMessage validateCalculatedItem(CalculatedItemBean calculatedItemBean) {
     
            ActionMessage retval = null;
		
	        try { 
                calculatedItemBean.validationCheck(getDataSelectionModel().getMeasureMap(), getSessionLocale());
            }
            catch(DataSelectionException dsExc) {
                int code = dsExc.getReasonCode(); 
                String messageKey = "error.calculated.item.expression.not.valid.fmt.txt";
                // reason code 26: the expression is a constant
                if(code == 26)
                    messageKey = "error.calculated.item.expression.is.constant.fmt.txt"; 
					
                retval = new ActionMessage(messageKey, calculatedItemBean.getExpression());
            }
		
            return retval;
        }
		
	    /**
	     * Each failing item is added under a per-index property, e.g. index 2 gives
	     * "calculatedItem[2].expression".
	     */
	    public void validateCalculatedItems(ActionErrors errors) {
			
            int calcItemCount = getCalculatedItemCount();
			    
            for(int i=0; i<calcItemCount; i++) {
                ActionMessage validationError = this.validateCalculatedItem(i);
                if(validationError != null) {
                    errors.add("calculatedItem["+i+"].expression",validationError);
                }
		    }
	    }

        // PRIVATE METHODS
	    private List _resolveDataItems() throws DataSelectionException{

			// Turns the submitted arrays into beans: references are reused by result id or created
			// from the map id, calculated items reused by id or created; labels are validated
			// together, then beans get labels, expressions and resolution, and the form's bean
			// lists are replaced. Returns references followed by calculated items.
			RootDataSelectionModel dataModel = getDataSelectionModel();
	        List prevMapSelections   = getSelectedDataItems();
	        
		    // Resolve the selected data item references, reusing the
            // previously selected beans where possible
            int selectedIdCount = this._selectedDataSourceItemIds.length;
            
            List tempMapItemRefList = new ArrayList(selectedIdCount);
            
            for(int i = 0; i < selectedIdCount; i++) {
                String selectedMapItemId     = this._selectedDataSourceItemIds[i];
                String selectedResultItemId = this._selectedResultItemIds[i];
                
                Integer idIndexAsInteger = new Integer(i);
                
                getLog().log(Log.DEBUG,
                		"attempting to resolve\n"
                		+ "selectedDataSourceItemIds[",idIndexAsInteger,"] = ",selectedMapItemId,"\n",
                		"selectedResultItemId[",idIndexAsInteger,"] = ",selectedResultItemId);

                // Reuse keeps the earlier bean's settings for an item still selected; e.g.
                // previous result ids A and B with submitted ids B and X reuse B and create a new
                // reference for X's map id.
                DataItemBean resultItem = (DataItemBean)DataUtils.findDataItemBean(prevMapSelections,selectedResultItemId);
                
                if(resultItem == null) 
                    resultItem = dataModel.newDataItemReferenceBean(selectedMapItemId);
                
                tempMapItemRefList.add(resultItem);
            }
            
            // Get information about the calculated items that have been
            // selected
            String[] userExpressionNames = getUserEnteredExpressionNames();
            String[] userExpressionIds    = getUserEnteredExpressionIds();
            String[] userExpressions     = getUserEnteredExpressions();
            
            int userExpressionCount = userExpressionNames.length;
            
            List tempCalcItemBeans = new ArrayList(userExpressionCount);
            
            for(int expressionIndex=0; expressionIndex < userExpressionCount; expressionIndex++) {
                String expressionId = userExpressionIds[expressionIndex]; 
                
                // Matches by id within the current calculated list without removing it; an
                // unmatched or blank id yields a new bean from the model.
                CalculatedItemBean calcBean = 
                    _findCalculatedItem(expressionId, this._calculatedItemBeans,false);
                
                if(calcBean == null) 
                    calcBean = dataModel.newCalculatedItemBean();
                
                tempCalcItemBeans.add(calcBean);
            }
            
            

            
            //	At this point the user has selected zero to many referenced items
            //  and zero to many calculated items.
            
            int diCandidateCount = tempMapItemRefList.size()+tempCalcItemBeans.size();
            
            List outDibs = new ArrayList(diCandidateCount);
            outDibs.addAll(tempMapItemRefList);
            outDibs.addAll(tempCalcItemBeans);
            
            // Candidates follow the order of outDibs, e.g. two references and one calculation give
            // names at indices 0 and 1 and the expression name at 2; form fields are still
            // untouched if this validation throws.
            String[] labelCandidates = new String[diCandidateCount];
            System.arraycopy(_selectedResultItemNames,0,labelCandidates,0,selectedIdCount);
            System.arraycopy(userExpressionNames,0,labelCandidates, selectedIdCount,userExpressionCount);
            
            dataModel.validateDataItemLabelCandidates((DataItemBean[])outDibs.toArray(new DataItemBean[diCandidateCount]),
            											labelCandidates);

			// at this point all of the names are unique.
            String[] selectedResultItemIds = new String[selectedIdCount];

            // Re-Initialize the selected data items to be associated with the
            // selected data item references
            this._selectedDataItemBeans.clear();
            
            // update the data item references            
            Iterator mapRefBeans = tempMapItemRefList.iterator();
            
            // Labels are applied and pushed to the model, and result ids are taken back from the
            // beans so newly created references report their ids.
            for(int i=0; mapRefBeans.hasNext();i++) {
                DataItemBean dib = (DataItemBean)mapRefBeans.next();
                dib.setLabel(_selectedResultItemNames[i]);
                dib.updateModelItemLabel();
                selectedResultItemIds[i] = dib.getInterModelId();
            }
            this._selectedResultItemIds = selectedResultItemIds;
            
            this._selectedDataItemBeans.clear();
            this._selectedDataItemBeans.addAll(tempMapItemRefList);            
			
            Locale locale = getSessionLocale();
            Iterator calcItems = tempCalcItemBeans.iterator();
            
            // Label and expression are set before resolveUserDefinedItem so the model resolves the
            // submitted values with the session locale.
            for(int calcItemIndex = 0; calcItems.hasNext(); calcItemIndex++) {
                CalculatedItemBean calcBean = (CalculatedItemBean)calcItems.next();
                
                calcBean.setLabel(userExpressionNames[calcItemIndex]);
                calcBean.updateModelItemLabel();
                calcBean.setExpression(userExpressions[calcItemIndex]);
                dataModel.resolveUserDefinedItem(calcBean,locale);
            }
            
            // Each kept bean is removed from the old list through List.remove, so whatever remains
            // was dropped by the user and is recorded as removed.
            List oldCalcBeans = this._calculatedItemBeans;
            this._calculatedItemBeans = new ArrayList();
    		this._removedCalculatedItemBeans.clear();
    		
    		calcItems = tempCalcItemBeans.iterator();
    		// add the calculated item beans to the constructed data item list
            for(int removedCalcIndex=0;calcItems.hasNext();removedCalcIndex++) {
                CalculatedItemBean calcBean = (CalculatedItemBean)calcItems.next();
                
                oldCalcBeans.remove(calcBean);
                this._addCalculatedItem(calcBean);
            }
            
    		if(!oldCalcBeans.isEmpty()) {
    			this._removedCalculatedItemBeans.addAll(oldCalcBeans);
    		}
    		
			// Update the selected data items tree nodes to reflect that the
			// current nodes have been replaced with the new data item beans
			updateUserObjectsForSelectedItemsTreeModel(tempMapItemRefList);
			
			// outDibs and _selectedDataItemBeans were filled with addAll, so clearing these lists
			// does not empty them.
			tempMapItemRefList.clear();
			tempCalcItemBeans.clear();
			
			return outDibs; 
	    }
	    
        /**
         * Returns the first bean whose non-blank id equals targetId, removing it through the
         * iterator when asked; returns null for a null list or no match.
         */
        private CalculatedItemBean _findCalculatedItem(String targetId, List calculatedItemBeans, boolean removeIfFound) {
			
			CalculatedItemBean retval = null;
			
            if(calculatedItemBeans != null) { 
                
                Iterator iterator = calculatedItemBeans.iterator();
            
                while(iterator.hasNext()) {
                    CalculatedItemBean calcBean = (CalculatedItemBean)iterator.next();
                    String testId = calcBean.getInterModelId();
                    
                    if(!CommonUtils.isEmptyOrWhiteSpace(testId) && targetId.equals(testId)) {
                        retval = calcBean;
                        
                        if(removeIfFound) 
                            iterator.remove();
                        
                        break;
                    }
                }
		
            }
        
            return retval;
        }	
	    
	    
	    
		/**
		 * Getter for property availableMeasureCount.
		 * @return Value of property availableMeasureCount.
		 */
		public int getAvailableMeasureCount() { 
		    // Zero when no model is set, so pages can loop over measures before a source is
		    // loaded.
		    if(getDataSelectionModel() != null) 
		        return getDataSelectionModel().getAvailableMeasureCount(); 
		    else 
		        return 0;
		}
	
		public DataItemWrapper getAvailableMeasure(int index) { 
            return getDataSelectionModel().getAvailableMeasure(index);
        }

		public void setUserEnteredExpressionNames(String[] names) { _userEnteredExpressionNames = names; }
		/**
		 * A null stored by the setter is replaced on read with an empty array, so callers can use
		 * length directly; the other two getters below do the same.
		 */
		public String[] getUserEnteredExpressionNames() { 
		    if(_userEnteredExpressionNames == null)
		        _userEnteredExpressionNames = new String[0];
		    
		    return _userEnteredExpressionNames; 
		}

		public void setUserEnteredExpressionIds(String[] ids) { _userEnteredExpressionIds = ids; }
		public String[] getUserEnteredExpressionIds() { 
		    if(_userEnteredExpressionIds == null) 
		        _userEnteredExpressionIds = new String[0];
            
		    return _userEnteredExpressionIds; 
		}


		public void setUserEnteredExpressions(String[] expressions) { _userEnteredExpressions = expressions; }
		public String[] getUserEnteredExpressions() { 
		    if(_userEnteredExpressions == null)
		        _userEnteredExpressions = new String[0];
		    
		    return _userEnteredExpressions; 
		}
		
		/**
		 * Null when the index has no selected item.
		 */
		public String getSort(int index) {
		    DataItemBean dib = getSelectedDataItem(index);
		    if(dib == null)
		        return null;
		    return dib.getSortDirection();
		}
		
		/**
		 * The new direction is set on the bean and then pushed to the model; if that push throws,
		 * a warning is logged and the bean gets back its previous direction.
		 */
		public void setSort(int index, String sortDirection) {
		    DataItemBean dib = getSelectedDataItem(index);
		    if(dib != null) {
		        String ogSortDir = dib.getSortDirection();
		        dib.setSortDirection(sortDirection);
                try {
                    dib.updateModelItemSortDirection();
                } 
                catch (DataSelectionException dsExc) {
                    getLog().log(Log.WARN, 
                                getResourceBundle().processFormat("dataItemSetting.msg.sortDirection.warning.fmt.txt",dsExc.getMessage()));
                    //Revert back
                    dib.setSortDirection(ogSortDir);
                }
		    }
		}
		
		
		
	    public TreeModel getSelectedDataItemsTreeModel() { 
	        return _selectedDataItemsTreeModel; 
	    }
		
	    protected CitationTree getSelectedDataItemsTree() { 
	    	return _selectedDataItemsTreeModel; 
	    }

		/**
		 * Rebuilds the tree from the submitted arrays: the root copies the info-map root with its
		 * name prefixed, e.g. "sales" becomes "si_sales", and each selected map id found by URL in
		 * the info-map tree adds a child labeled with the display name at the same index; ids not
		 * found are skipped.
		 */
		protected void refreshSelectedDataItemsTreeModel()
		{
			CitationTree availItemTree = this.getInfoMapTree();
			
			// Get the root node of the info map
			TreeNode availItemRoot = (TreeNode)availItemTree.getRoot();
			
			// Create a new root node to replace the root node of the available
			// data tree
			// the new root node will be the root node of the selected data item
			// tree. It will
			// have the same labels as the info map root node
            TreeNode siRootNode = new TreeNode("si_" + availItemRoot.getName(),
                                                availItemRoot.getText(),
                                                availItemRoot.getURL());
			siRootNode.setUserObject(availItemRoot.getUserObject());
			
			// reset the root of the selected data items tree
			_selectedDataItemsTreeModel.flushTreeContents();
			// Flushing before setting the root drops nodes of any earlier selection.
			_selectedDataItemsTreeModel.setRoot(siRootNode);
			
			String[] ids = this.getSelectedMapItemIds();
			String[] displayNames =   this.getSelectedDataItemDisplayNames();
			
            if(ids != null) {
				// Loop through the ids, creating nodes using
				// the info map nodes as models
    			for(int i=0; i<ids.length; i++) {
                    TreeNode infoMapTreeNode = availItemTree.getNodeByUrl(ids[i]);
					
    				if(infoMapTreeNode != null) {
						// create the new node
                        TreeNode selectedItemNode = new TreeNode(infoMapTreeNode.getName(),
                                                            displayNames[i],
                                                            infoMapTreeNode.getURL(),
                                                            infoMapTreeNode.getDefaultImage(),
                                                            infoMapTreeNode.getExpandedImage());
						
    					// Now give it the same properties of the source info map
    					// node
						selectedItemNode.setAllowsChildren(infoMapTreeNode.getAllowsChildren());
    					selectedItemNode.setDescription(infoMapTreeNode.getDescription());
    					selectedItemNode.setTitle(infoMapTreeNode.getTitle());
    					selectedItemNode.setNodeType(infoMapTreeNode.getNodeType());
						
						// Keeps a link to the node's place in the info-map tree, since the copy
						// itself sits directly under the new root.
						selectedItemNode.setSourceParent((TreeNodeInterface) infoMapTreeNode.getParent());
						
						// Now add the new constructed node to the children of
						// the new root node
						_selectedDataItemsTreeModel.addNode(siRootNode,
								selectedItemNode);
					}
				}
			}
		}
		
		/**
		 * Pairs beans with root children by index; when the counts differ it logs at INFO and
		 * changes nothing.
		 */
		protected void updateUserObjectsForSelectedItemsTreeModel(
				List selectedDataItemBeans) {
			// Get the current selectedItemsTreeModel
            TreeModel selectedItemTreeModel = this.getSelectedDataItemsTreeModel();
            
            // Get the nodes of the tree
            TreeNode root = (TreeNode)selectedItemTreeModel.getRoot();
            
            int numRootChildren = root.getChildCount();
            // Check that the number of children of the root node is the same
            // as the number of selected data item beans
            int selectedDibCount = selectedDataItemBeans.size();
            if(selectedDibCount != numRootChildren) {
            		// Log a message
            		Log logger = this.getLog();
            		logger.log(Log.INFO, "Failed to update user objects for nodes in selected items tree", "Number of selected items from data source ["
                                    								,logger.toString(selectedDibCount),"] does not match number of items in tree [",logger.toString(numRootChildren),"].");
            		// There was a problem, do not update the user objects
            		// because at some point a re-initialization of the tree needs
            		// to be done
            		return;
            }
            
			// Update the user objects
			for(int i=0; i < numRootChildren; i++) {
				// Get the selected item list bean
				DataItemBean dib = (DataItemBean)selectedDataItemBeans.get(i);
				// Get the corresponding node
				TreeNode selectedItemNode = (TreeNode)root.getChildAt(i);
				selectedItemNode.setUserObject(dib);
			}
		}
	
	    protected synchronized void loadSelectedDataItems()  throws DataSelectionException {
	        // With no data source loaded there is nothing to select from.
	        if (getDataSelectionModel() == null) {
	            // With no model there is nothing to resolve; transformDataSelectionException maps
	            // this reason code to the "no selected items" message.
	            throw new DataSelectionException(5);
	        }

	        // The tree is rebuilt from the submitted ids before resolution so _resolveDataItems
	        // can attach the new beans to fresh nodes by position.
	        this.refreshSelectedDataItemsTreeModel();
	        List resultItems = this._resolveDataItems();

	        SectionDataRequest dataRequest = new SectionDataRequest();
	        
	        dataRequest.getSectionResultItems().addAll(resultItems);
	        
	        // Results go to the model as references followed by calculated items, in the order
	        // _resolveDataItems returned them.
	        getDataSelectionModel().resolveDataSelection(dataRequest);
	    }
	    
	    
	    public ActionMessage transformDataSelectionException(DataSelectionException dsExc) {
	        ActionMessage error;
	        // Reason codes 6 and 12, and 7 and 8, share a message. For code 9, the item name is
	        // included when the context is a String. For unknown codes, the exception text is shown
	        // as it is, or a generic message when that text is empty.
	        switch(dsExc.getReasonCode()) {
            case 3 : error = new ActionMessage("error.infomap.access.failed.txt"); break;
    
            case 6 : error = new ActionMessage("error.selectData.loadSelectedItems.txt"); break;
            case 5:  error = new ActionMessage("error.no.selected.items.txt"); break;                                    
            case 11: error = new ActionMessage("warning.no.non.constant.data.selected.txt"); break;
            case 7: 
            case 8 : error = new ActionMessage("error.olap.category_measure.txt"); break;
            case 9: 
                if(dsExc.getContextOrOtherInfo() instanceof String) {
                    String ctxString = (String)dsExc.getContextOrOtherInfo();
                    error = new ActionMessage("error.selectedData.itemNotFoundInDataSource.fmt.txt", ctxString); 
                } else {
                    error = new ActionMessage("error.selectedData.itemNotFoundInDataSource.txt");
                }
                break;
            case 10 : error = new ActionMessage("error.selectData.selectedItemLabels.not.unique.txt"); break;
            case 12 : error = new ActionMessage("error.selectData.loadSelectedItems.txt"); break;
            case 18 : error = new ActionMessage("error.selectedData.dataSelectionInvalid.txt"); break;
            case 17 : 
                error = new ActionMessage("error.olap.reltime_measure.txt"); break;
            case 0 : error = new ActionMessage("error.no.available.dataSources.txt"); break;
            case 1 : error = new ActionMessage("error.data.source.no.permission.txt"); break;
	            
            default:  
                String excMsg = dsExc.getMessage(); 
                if(CommonUtils.isEmptyOrWhiteSpace(excMsg))
                    error = new ActionMessage("error.unexpected.request.txt");
                else
                    error = new ActionMessage(excMsg, false);
            }
	        
            return error;
                        
	    }


		/**
		 * Finds the info-map node with the same URL as the selected node and returns its
		 * DataItem's label; the URL must exist in the current info-map tree.
		 */
		public String getMapItemName(TreeNode selectedMapItemNode){
			String dataSourceItemId = selectedMapItemNode.getURL();
			TreeNode dataSourceTreeNode = this.getInfoMapTree().getNodeByUrl(dataSourceItemId);
            DataItem mapItem = (DataItem) dataSourceTreeNode.getUserObject();
            return mapItem.getLabel();
		}
	
        public void setAllDefaults() { this.setDefaults(AbstractDataSelectionForm.ALL_DEFAULTS); }
		/**
		 * DEFAULTS_BASE clears URL, name, model (detaching the listener) and changed flag and
		 * installs an empty info-map tree, firing its event; DEFAULTS_DATA_SOURCE clears the
		 * arrays, resets the selected-items tree to its placeholder root and empties both bean
		 * lists.
		 */
		public void setDefaults(int defaults){
			if(this.isFlagSet(AbstractDataSelectionForm.DEFAULTS_BASE, defaults) ) {
				this._strEffectiveDataSourceUrl = null;
				this._strEffectiveDataSourceName = null;
				this.setDataSelectionModel(null);
				this._dataSourceChanged = false;
				this._resetInfoMapTree(new CitationTree(new TreeNode("availableItemsRoot","availableItemsRoot")));
			}
			
			if(this.isFlagSet(AbstractDataSelectionForm.DEFAULTS_DATA_SOURCE, defaults)) {
    			this.clearUserProvidedDataSelectionInfo();
    			_selectedDataItemsTreeModel.flushTreeContents();
    			_selectedDataItemsTreeModel.setRoot(_emptySDITreeRoot);
    			_calculatedItemBeans.clear();
    			_selectedDataItemBeans.clear();
			}
		}
		
        /**
         * True only when every bit of flag is in flags, e.g. flag 2 with flags 15 gives 2&15 = 2,
         * true, and with flags 5 gives 0, false.
         */
        protected boolean isFlagSet(int flag, int flags) { 
            return((flag & flags) == flag); 
        }
		

        /**
         * Falls back to the JVM default locale before initialize has set a session manager.
         */
        protected Locale getSessionLocale()
        { 
            SessionScopeManager smgr = getSessionScopeManager();

            if(smgr == null)
                return Locale.getDefault();

            return smgr.getLocale(); 
        }
		protected SessionScopeManager getSessionScopeManager() { return _sessionScopeManager; } 
        
		protected Log getLog() {
		    return _sessionScopeManager==null 
		                ? SessionScopeManager.getLogWOSession(this)
		                : _sessionScopeManager.getLog(this);
		}
		
		/**
		 * Uses the session's resource bundle when one is set, otherwise the thread's.
		 */
		private L10N getResourceBundle() {
	        return getSessionScopeManager() != null
					? L10N.getL10N(getSessionScopeManager())
					: L10N.getThreadL10N();		    
		}
		
		
	    public void addPropertyChangeListener(PropertyChangeListener listener){
	        _propertySupport.addPropertyChangeListener(listener);
	    }

	    public void removePropertyChangeListener(PropertyChangeListener listener){
	        _propertySupport.removePropertyChangeListener(listener);
	    }
		
	    public PropertyChangeListener[] getPropertyChangeListeners(){
	        return _propertySupport.getPropertyChangeListeners();
	    }
	    
        /**
         * Relays only DATA_SOURCE_PROPERTY events from the current model, with the same old and
         * new values; events from any other source, including this form's own, are logged and
         * ignored.
         */
        public void propertyChange(PropertyChangeEvent evt) {

	        if(evt.getSource() == getDataSelectionModel()) {
	            
	            if(DATA_SOURCE_PROPERTY_NAME.equals(evt.getPropertyName()) ) {
	                _propertySupport.firePropertyChange(DATA_SOURCE_PROPERTY_NAME,evt.getOldValue(),evt.getNewValue());
	                
	            } else {
	                getLog().log(Log.DEBUG, "IGNORING PropertyChange event ---->",evt);                
	            }
	        } else {
                getLog().log(Log.DEBUG, "IGNORING PropertyChange event ---->",evt);	            
	        }
	    }
	    
        /**
         * Looks the id up among the model's result-set items; returns false with no model or no
         * match, otherwise the bean overload decides.
         */
        public boolean isDataItemInUse(String dataItemId) {
            
            RootDataSelectionModel dataModel = getDataSelectionModel(); 
            if(dataModel != null) {
                DataItemBean dib = DataUtils.findDataItemBean(dataModel.getResultSetDataItems(), dataItemId);
                if(dib != null) {
                    return isDataItemInUse(dib);
                }
            }
            
            return false;
        }

        public abstract boolean isDataItemInUse(DataItemBean dataItemBean); 

        

	    
}
