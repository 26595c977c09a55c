/*
 * Backs the table totals dialog by moving total settings between a CitationTable and the form's
 * checkbox and option fields. initialize(table) must run first: it stores the table, clears the
 * form, copies the table's stored TableTotalSettings into four checked flags, and for OLAP
 * crosstabs also fills the top-left, cube-value and expand options. It then derives which
 * checkboxes are disabled from the table's visible measures. commit() builds a new
 * TableTotalSettings from the same fields and applies it to the table, and
 * wouldAdjustPOTsForOlapTotals() previews the effect of those settings without applying them. For
 * crosstabs, row and column are swapped in both directions, so loading and then committing
 * unchanged settings gives back the same values.
 */
package com.ralnoro.apps.citation.view.beans.reportbuilder;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.model.rom2.table.TableTotalSettings;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionMapping;

public class BuilderTableTotalsDialogFormBean extends BuilderPropertiesDialogFormBean 
{
    static final long serialVersionUID = 0L;
    
	/**
	 * Form values for the top-left option; totalSettings treats only TOPLEFT_YES as true, so any
	 * other string, including null, means false.
	 */
	static final String TOPLEFT_YES = "1";
    static final String TOPLEFT_NO  = "2";
	/**
	 * Form values for the OLAP totals source; only CUBE_VALUES maps to cube values, and initialize
	 * writes VISUAL_TOTALS when the stored setting is false.
	 */
	static final String CUBE_VALUES = "1";
	static final String VISUAL_TOTALS  = "2";
	
   private CitationTable _citationTable = null; 
   private String _type = "LIST_TYPE";  
   private boolean _rowTotalsChecked = false;
   private boolean _rowSubtotalsChecked = false;
   private boolean _columnTotalsChecked = false;
   private boolean _columnSubtotalsChecked = false;
   /**
    * Every checkbox starts disabled until initializeCheckBoxStatus recomputes these flags from the
    * table's measures.
    */
   private boolean _rowTotalsDisabled = true;
   private boolean _rowSubtotalsDisabled = true;
   private boolean _columnTotalsDisabled = true;
   private boolean _columnSubtotalsDisabled = true;
   private String  _topLeft = TOPLEFT_NO;
   private String  _cubeValues = CUBE_VALUES;
   private boolean _expand = true;
   
   /**
    * Holds a message key rather than display text, and stays empty when initializeCheckBoxStatus
    * finds nothing to report.
    */
   private String _errorMessage = "";
    
   /**
    * These delegate to the table stored by initialize and throw NullPointerException if called
    * before it, because _citationTable starts null.
    */
   public boolean isListing()   { return !_citationTable.isCrosstab(); }
   public boolean isCrosstab()  { return  _citationTable.isCrosstab(); }
   public boolean isRolap()     { return  _citationTable.isROLAP();    }
   public boolean isOlap()      { return  _citationTable.isOLAP();     } 

   protected void setType(String type)  { _type = type; }   
   public    String  getType()          { return _type; }
   public void setRowTotalsChecked     (boolean on) { _rowTotalsChecked = on; }
   public void setRowSubtotalsChecked  (boolean on) { _rowSubtotalsChecked = on; }
   public void setColumnTotalsChecked  (boolean on) { _columnTotalsChecked = on; }
   public void setColumnSubtotalsChecked(boolean on) { _columnSubtotalsChecked = on; }
   
   public boolean isRowTotalsChecked()      { return _rowTotalsChecked; }
   public boolean isRowSubtotalsChecked()   { return _rowSubtotalsChecked; }
   public boolean isColumnTotalsChecked()   { return _columnTotalsChecked; }
   public boolean isColumnSubtotalsChecked(){ return _columnSubtotalsChecked; }
    
   public boolean getRowTotalsDisabled()      { return _rowTotalsDisabled; }
   public boolean getRowSubtotalsDisabled()   { return _rowSubtotalsDisabled; }
   public boolean getColumnTotalsDisabled()   { return _columnTotalsDisabled; }
   public boolean getColumnSubtotalsDisabled(){ return _columnSubtotalsDisabled; }

   public void setTopLeft(String topleft)   { _topLeft = topleft; }   
   public String  getTopLeft()              { return _topLeft; }
   public void setCubeValues(String cubeValues) { _cubeValues = cubeValues; }   
   public String  getCubeValues()             { return _cubeValues; }
     
   public void setExpanded(boolean val)       { _expand = val; }
   public boolean isExpanded()                { return _expand; }
    
   public String  getErrorMessage() { return _errorMessage; }
        
   /**
    * Clears the checked flags and expand before Struts populates the form, because a browser sends
    * nothing for an unchecked box and a true left from an earlier request would otherwise survive;
    * disabled flags, options and the error key are kept.
    */
   public void reset( ActionMapping mapping, HttpServletRequest request ) 
   {
       _rowTotalsChecked = false;
       _rowSubtotalsChecked = false;
       _columnTotalsChecked = false;
       _columnSubtotalsChecked = false;
       this._expand = false;
   }
      
   /**
    * Top-left and cube values are not reset here, so they keep earlier values unless initialize
    * loads them for an OLAP crosstab.
    */
   public void resetFormBeanValues()
   {
       _rowTotalsChecked = false;
       _rowSubtotalsChecked = false;
       _columnTotalsChecked = false;
       _columnSubtotalsChecked = false;
      	_expand = false;
       
	    _rowTotalsDisabled = true;
	    _rowSubtotalsDisabled = true;
	    _columnTotalsDisabled = true;
	    _columnSubtotalsDisabled = true;
       
	    _errorMessage = "";
   }
    
   /**
    * Counts measures among the visible data items and notes whether any measure is summarizable. A
    * box that cannot apply is disabled, except that one already checked stays enabled (disabled =
    * !checked) so the user can clear it. Example: a crosstab with no measures and only row totals
    * checked gives _rowTotalsDisabled false, the other three true, and the no-measures key.
    */
   private void initializeCheckBoxStatus(CitationTable table)
   {      
	  DataItemBean[] dataItems = (DataItemBean[]) table.getVisibleResultSetDataItems().toArray(new DataItemBean[0]);
	  boolean hasItemsToSummarize = false;
	  int noOfMeasures = 0;
	  if (dataItems!= null && dataItems.length > 0) {
	  	   for (int i=0; i < dataItems.length; i++) {
	  		    DataItemBean dataItemBean = dataItems[i];
	  		    if (dataItemBean.isMeasure()) {
	  			    noOfMeasures ++;
	  			    if (dataItemBean.isSummarizable()) {
	  			      hasItemsToSummarize = true;
	  			    }
	  		    }
	  	   }
	  }
     
      // A crosstab enables all four boxes as soon as it has one measure; whether that measure is
      // summarizable is not checked.
      if (table.isCrosstab() ) {
    	    if (noOfMeasures == 0) {
      	      _rowTotalsDisabled = !_rowTotalsChecked;
              _rowSubtotalsDisabled = !_rowSubtotalsChecked;
              _columnSubtotalsDisabled = !_columnSubtotalsChecked;
              _columnTotalsDisabled = !_columnTotalsChecked;
              _errorMessage = "error.builder.table.no.measures.totals.txt";
    	    }
    	    else {
    	      _rowTotalsDisabled = false;
              _rowSubtotalsDisabled = false;
              _columnSubtotalsDisabled = false;           
              _columnTotalsDisabled = false;
    	    }
      }
      else {
         // A listing never freely enables row totals, row subtotals or column subtotals, and
         // enables column totals only when some measure is summarizable. Example: two measures,
         // neither summarizable, column totals unchecked leaves column totals disabled with
         // error.builder.table.totals.txt.
         _rowTotalsDisabled = !_rowTotalsChecked;
         _rowSubtotalsDisabled = !_rowSubtotalsChecked;
         _columnSubtotalsDisabled = !_columnSubtotalsChecked;
         if (noOfMeasures == 0) {
            _columnTotalsDisabled = !_columnTotalsChecked;
            _errorMessage = "error.builder.table.no.measures.totals.txt";
         }
         else if (!hasItemsToSummarize) {
         	_columnTotalsDisabled = !_columnTotalsChecked;
         	_errorMessage = "error.builder.table.totals.txt";
         }
         else {
    	     _columnTotalsDisabled = false;
         }
       }
   }

   /**
    * The totals are set before the POT adjustment, so the adjustment works on the new settings.
    */
   public void commit() throws CitationReportException
   {
	  _citationTable.setTotal(totalSettings());
	  _citationTable.adjustPOTsForOlapTotals();
   }
   
   public boolean wouldAdjustPOTsForOlapTotals() throws CitationReportException
   {
	  return _citationTable.wouldAdjustPOTsForOlapTotals(totalSettings());
   }
   
   /**
    * Builds new settings on every call. For crosstabs the form's column boxes become the stored
    * row settings and the reverse. Only OLAP crosstabs set top-left, cube values and coalesced,
    * which is the inverse of expanded; other tables keep TableTotalSettings' defaults for these.
    */
   private TableTotalSettings totalSettings()
   {
	  TableTotalSettings settings = new TableTotalSettings();
	  if (_citationTable.isCrosstab()) {
		 settings.setRowTotals(isColumnTotalsChecked()); 
		 settings.setRowSubtotals(isColumnSubtotalsChecked());
	     settings.setColumnTotals(isRowTotalsChecked());
		 settings.setColumnSubtotals(isRowSubtotalsChecked());

		 if (_citationTable.isOLAP()) {
		 	boolean topLeft = TOPLEFT_YES.equals(getTopLeft());
		 	settings.setTopLeft(topLeft);
		 	boolean cubeValues = CUBE_VALUES.equals(getCubeValues());
		 	settings.setCubeValues(cubeValues);
		 	settings.setCoalesced(!isExpanded());
		 }
	  } else {
	     settings.setRowTotals(isRowTotalsChecked()); 
		 settings.setRowSubtotals(isRowSubtotalsChecked());
	     settings.setColumnTotals(isColumnTotalsChecked());
		 settings.setColumnSubtotals(isColumnSubtotalsChecked());
	  }
	  return settings;
   }

   /**
    * Clears the form first so that a table with no stored settings (getTotal() null) leaves every
    * box unchecked; the disabled states then depend only on the measures.
    */
   public void initialize( CitationTable  table ) 
   {
       _citationTable = table;
       resetFormBeanValues();
   	   TableTotalSettings settings = table.getTotal();
       if (settings != null) {
      	   if (_citationTable.isCrosstab()) {
      		   // For crosstabs the form's row and column totals are swapped
      		   // relative to the stored total settings.
      		   _rowTotalsChecked = settings.isColumnTotals();
      		   _rowSubtotalsChecked = settings.isColumnSubtotals();
      		   _columnTotalsChecked = settings.isRowTotals();
      		   _columnSubtotalsChecked = settings.isRowSubtotals();
      		   if (_citationTable.isOLAP())
      		   {
      			   boolean topLeft = settings.isTopLeft();
      			   _topLeft = topLeft ? TOPLEFT_YES : TOPLEFT_NO;
      			   boolean cubeValues = settings.isCubeValues();
      			   _cubeValues = cubeValues? CUBE_VALUES : VISUAL_TOTALS;
      				// The form shows "expanded" where the model stores "coalesced", so the value
      				// is inverted here and again in totalSettings.
      				_expand = !settings.isCoalesced();
                }
      	   } else {
      	        _rowTotalsChecked = settings.isRowTotals(); 
      	        _rowSubtotalsChecked = settings.isRowSubtotals();
      		   _columnTotalsChecked = settings.isColumnTotals();
      		   _columnSubtotalsChecked = settings.isColumnSubtotals();
      	   }
        }   
		// Must come after the checked flags are loaded, because each disabled flag is derived from
		// its checked flag.
		initializeCheckBoxStatus(table);
   }    
}
