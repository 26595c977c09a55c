/*
 * Holds the Struts form state for a filter and rank dialog attached to a report table or graph.
 * The full constructor binds the visual element, an optional adapter that must wrap that same
 * element, and a session manager; the element's business query must be a DataSelection. The form
 * tracks the active tab, report mode, command id and a list of measure data items, and chooses
 * which query to filter based on whether the element sits in a synchronized container. The open,
 * apply and close request handlers have empty bodies here.
 */
package com.ralnoro.apps.citation.view.beans.filterrank;

import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankException;
import com.ralnoro.apps.citation.model.rom2.CitationReport;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.LocaleProviderInterface;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.iquery.metadata.InvalidIDException;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.report.models.VisualElement;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.render.view.html.adapters.AbstractDynamicTransformationBeanAdapter;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

public class FilterRankDialogModel
  extends ActionForm 
  implements LocaleProviderInterface,
             PropertyChangeListener {

  /**
   * Cleared by reset() before each request populates the form.
   */
  private String _commandId = null;
  
  public static final String TAB_ID_CATEGORY_FILTERS = "TAB_ID_CATEGORY_FILTERS";
  public static final String TAB_ID_MEASURE_FILTERS  = "TAB_ID_MEASURE_FILTERS"; 
  /**
   * The full constructor starts on the category tab; the no-arg constructor leaves it null.
   */
  private String _activeTabId = null;

  private VisualElement _viewElement = null;
  private BusinessQuery _queryDefinition = null;
  private AbstractDynamicTransformationBeanAdapter _viewElementAdapter = null;
  

  private SessionScopeManager _smgr = null;

  /**
   * An empty list after the full constructor, and null after the no-arg one. This class only reads
   * it, through getMeasureDataItems().
   */
  private List _measureList = null;
  
  /**
   * Leaves every field unset; getLog() and getLocale() then fall back to defaults that need no
   * session.
   */
  public FilterRankDialogModel() {
    super();
  }
  
  protected FilterRankDialogModel(
      VisualElement dataViewElement,
      SessionScopeManager smgr) throws FilterRankException {
    this(dataViewElement, null, smgr);
  }
    
  /**
   * The session manager is set before the checks because the error messages come from
   * getResourceBundle(), which uses the manager's locale.
   */
  protected FilterRankDialogModel(
      VisualElement dataViewElement,
      AbstractDynamicTransformationBeanAdapter viewElementAdapter,
      SessionScopeManager smgr) throws FilterRankException {
    

    _viewElement = dataViewElement;
    
    setSessionScopeManager(smgr);

    _measureList = new ArrayList();

    _activeTabId = TAB_ID_CATEGORY_FILTERS;

    // The adapter must wrap this exact element instance; identity is compared, not equality.
    if( viewElementAdapter != null &&
        dataViewElement != viewElementAdapter.getViewElement())
      throw new IllegalArgumentException(
        getResourceBundle().
          getString(
            "error.filter.rank.view.element.association.txt"));
          
    // Rejects a null query as well as any non-DataSelection query; the message names the class, or
    // "null".
    BusinessQuery busQuery = CitationReport.getBusinessQuery(dataViewElement);
    if( !(busQuery instanceof DataSelection))
      throw new IllegalArgumentException(
        getResourceBundle().
          processFormat(
            "error.filter.rank.view.element.bq.type.fmt.txt",
            busQuery == null?"null":busQuery.getClass().getName()));
    
    _setQueryDefinition((DataSelection)busQuery);
    _setViewElementAdapter(viewElementAdapter);
    
  }
  
  public static final int REPORT_MODE_BUILDER = 0;
  public static final int REPORT_MODE_VIEWER  = 1;
  private int _reportMode = REPORT_MODE_BUILDER;
  public int getReportMode() {
      return _reportMode;
  }

  /**
   * Any value other than the two mode constants is ignored, leaving the current mode unchanged.
   */
  public void setReportMode(int reportMode) {
      if((REPORT_MODE_BUILDER == reportMode) || (REPORT_MODE_VIEWER == reportMode))
          _reportMode = reportMode;    
  }
  
  private void _setViewElementAdapter(
    AbstractDynamicTransformationBeanAdapter viewElementAdapter) {
    
    _viewElementAdapter = viewElementAdapter;
  }
  
  protected AbstractDynamicTransformationBeanAdapter getViewElementAdapter() {
    return _viewElementAdapter;
  }
  
  public boolean isTableViewElement() {
    return getViewElement() instanceof Table;
  }
  
  public boolean isGraphViewElement() {
    return getViewElement() instanceof Graph;
  }
  
  protected VisualElement getViewElement() {
    return _viewElement;
  }
  
  private void _setQueryDefinition(DataSelection queryDefinition) {
    if(_queryDefinition != queryDefinition) {
      _queryDefinition = queryDefinition;
    }
  }
  
  protected BusinessQuery getQueryDefinition() {
    return _queryDefinition;
  }
  
  /**
   * An element in a synchronized container is filtered through its linked data selection;
   * otherwise its own query is used.
   */
  protected BusinessQuery getFilterableQueryDefinition() {
    return
      isViewElementSynchronized() 
        ? CitationReport.getLinkedDataSelection(getViewElement())
        : getQueryDefinition();
  }
  
  /**
   * True exactly when a filterable query exists; the measure tab uses the same test.
   */
  public boolean isFilterSessionEnabled() {
    BusinessQuery bq = getFilterableQueryDefinition();
    return bq == null?false:true;
  }

  public boolean isViewElementSynchronized() {
    return CitationReport.isInSynchronizedContainer(getViewElement());
  }
  
  public boolean isMeasureFilteringTabEnabled() {
    return isFilterSessionEnabled();
  }
 
  /**
   * Locks the query object while reading its business model structure.
   */
  public boolean isOLAPQuery() {
    BusinessQuery bq = getQueryDefinition();
    synchronized(bq) {
      return bq.getBusinessModel().getStructure().isOLAP();
    }
  }
  
  public String getCommandId() {
    return _commandId;
  }

  public void setCommandId(String commandId) {
    _commandId = commandId;
  }
  
  protected List getMeasureDataItems() {
    return _measureList;
  }
  
  public String getMeasureLabel(int index) {
    return 
      getMeasure(index).getLabel();
  }

  /**
   * Any exception yields an empty string, whereas getMeasureLabel() lets exceptions propagate.
   */
  public String getMeasureId(int index) {
    String retval = "";
    try {
      retval = 
        getMeasure(index).getID();
    }
    catch(Exception exc) {}
    
    return retval;
  }

  protected DataItem getMeasure(int index) {
    return (DataItem)getMeasureDataItems().get(index);
  }
  
  /**
   * id must be non-null. With isIntraModel set, an item whose intra-model ID does not match is
   * still compared by getID(). Example: if id equals item 2's getID() but no item's intra-model
   * ID, item 2 is returned. Items whose getID() throws InvalidIDException are skipped, and null is
   * returned when nothing matches.
   */
  protected DataItem getMeasure(String id, boolean isIntraModel) {
    DataItem retval = null;
    int measureCount = getMeasureCount();
    
    for(int i = 0; i < measureCount; i++) {
      DataItem dataItem = getMeasure(i);
      if(
          isIntraModel &&
          id.equals(dataItem.getIntraModelID())) {
        retval = dataItem;
        break;
      }
      else {
        try {
        if(id.equals(dataItem.getID())) {
          retval = dataItem;
          break;
        }
        }
        catch(InvalidIDException exc) {}
      }
    }
    
    return retval;
  }
  
  public int getMeasureCount() {
    return getMeasureDataItems().size();
  }
  
  public void processOpenDialogRequest(FilterRankInvocationContext invocationContext,
                                      HttpServletRequest request,
                                      ActionErrors errors) {
  }

  
  public void processApplyDialogRequest(HttpServletRequest  request, 
                                       HttpServletResponse response, 
                                       ActionErrors        errors) {
  }

  public void processCloseDialogRequest(HttpServletRequest  request, 
                                       ActionErrors        errors) {
  }
 
  /**
   * Copies every message from source into target under the same property name, leaving source
   * unchanged.
   */
  protected static void addAllErrors(
    ActionErrors target,
    ActionErrors source) {
    
    Iterator sourceProperties = source.properties();
    while(sourceProperties.hasNext()) {
      String propertyName = (String)sourceProperties.next();
      Iterator propertyErrors = source.get(propertyName);
      while(propertyErrors.hasNext()) {
        ActionMessage error = (ActionMessage)propertyErrors.next();
        target.add(propertyName, error);
      }
    }
  }

  public void propertyChange(PropertyChangeEvent evt) {}
  
  /**
   * Unregisters this form as a listener on its query; propertyChange itself does nothing here.
   */
  public void tearDown() {
    BusinessQuery bq = getQueryDefinition();
    if(bq != null)
      bq.removeListener(this);
  }
  
  void setSessionScopeManager(SessionScopeManager sessionScopeManager) {
       _smgr = sessionScopeManager;
   }
  
  /**
   * Returns defaultMsg when the key has no text in the current locale's resources.
   */
  protected String getMessage(String key, String defaultMsg) {
    return
      L10N.getString(key, defaultMsg, getLocale());
  }
  
  protected SessionScopeManager getSessionScopeManager() {
    return _smgr;
  }
  
  protected  Log getLog()  {
      return 
        getSessionScopeManager() != null
        ?getSessionScopeManager().getLog(this)
        :SessionScopeManager.getLogWOSession(this);
    }
  
    public Locale getLocale(){
      return 
        getSessionScopeManager() != null
        ?getSessionScopeManager().getLocale()
        :Locale.getDefault();
    
    }

  protected L10N getResourceBundle() {
    return L10N.getL10N(getLocale());
  }
  
  public void reset(ActionMapping mapping, HttpServletRequest request) {
    setCommandId(null);
  }
  
  public String getActiveTabId() {
    return _activeTabId;
  }
  
  /**
   * A request for the measure tab is ignored while that tab is disabled; any other id is stored
   * without checking.
   */
  public void setActiveTabId(String activeTabId) {
    if(   TAB_ID_MEASURE_FILTERS.equals(activeTabId)
       && !isMeasureFilteringTabEnabled())
      return;
    _activeTabId = activeTabId;
  }
  // help topic type of the filter and rank dialog
  public int getHelpType() {
      return 26;
}
}
