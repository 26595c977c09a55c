/*
 * Links a data-bound report element's adapter to the business query behind its data, so that a
 * change to that query's definition can be noticed later. prepareAdapter registers the adapter as
 * a listener on the first business query before running the base preparation. propertyChange then
 * raises the _refreshBusinessQuery flag, and prepareActions routes to the setupActions hook that
 * subclasses fill in.
 */
package com.ralnoro.report.render.view.html.adapters;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.report.models.DataViewElement;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.data.DataElement;
import com.ralnoro.report.models.data.IQData;
import com.ralnoro.report.render.Logger;
import com.ralnoro.report.render.RenderTextResourceBundle;
import com.ralnoro.report.render.view.html.ReportSession;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/*
* This is the base class that is used to
* adapt the visual beans with the Report View Elements. The methods have been
* specialized to support the visual beans dynamic and data behavioral needs,
* with other visual beans. 
*/
public abstract class AbstractDynamicTransformationBeanAdapter extends AbstractTransformationBeanAdapter implements
                                                                                                        PropertyChangeListener {
  /**
   * Stays null unless the view element is a DataViewElement whose effective data is non-null; in
   * that case it holds the query at index 0 of that data.
   */
  protected BusinessQuery _businessQuery = null;
  /**
   * Only ever set to true in this class, by propertyChange; nothing here clears it.
   */
  protected boolean       _refreshBusinessQuery = false;

  /** Creates a new instance of AbstractDynamicTransformationBeanAdapter */
  public AbstractDynamicTransformationBeanAdapter() {
  }  
 
  public void prepareAdapter(ViewElement viewElement, 
      ReportSession reportSession) 
      throws TransformationBeanCreationException {
    
    Logger.info("Entering prepareAdapter(ViewElement viewElement, " +
                "ReportSession reportSession)", 
                this.getClass().getName());

    if (viewElement instanceof DataViewElement) {
      DataViewElement dve = (DataViewElement) viewElement;
      DataElement dataElement = dve.getEffectiveData();
      if (dataElement != null) {
	      try {
	        // The effective data must be an IQData for this cast. A MetadataException from the
	        // lookup is rethrown as a TransformationBeanCreationException with a localized
	        // message.
	        _businessQuery = ((IQData) dataElement).getBusinessQuery(0);
		    } catch (MetadataException me) {
		      throw new TransformationBeanCreationException(me, 
		        RenderTextResourceBundle.getStringResource("AbstractDynamicTransformationBeanAdapter.prepareAdapter.GetBusinessQuery.txt"));
		    }
	      _businessQuery.addListener(this);
	      if (Logger.isDebugEnabled()) {
	        Logger.debug("dataElement =" + dataElement, this.getClass().getName());
	        if (dataElement != null) {
	          Logger.debug("getName =" + dataElement.getName(), this.getClass().getName());
	        } else {
	          Logger.debug("Found null object in dataElement", this.getClass().getName());
	        }
	      }
      }
    }

    // The listener is registered before the base preparation, so it is already in place even if
    // the base call returns early on a cancelled session.
    super.prepareAdapter(viewElement, reportSession );
    
    Logger.info("Exiting prepareAdapter(ViewElement viewElement, " +
                "ReportSession reportSession)", 
                this.getClass().getName());
  }
  
  public void setupActions() {
    
  }
  
  public void prepareActions() {
    setupActions();
  }
  
  public void propertyChange(PropertyChangeEvent evt) {
    if (evt.getPropertyName()
      .equals("The query's definition has changed and may cause different resultset results since prior to the definition change.")) {
      _refreshBusinessQuery = true;
    }
  }
}
