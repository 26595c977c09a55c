/*
 * Renders a ReportValue view element as an HTML Label whose text is the report value reference,
 * resolved with the session's locale and time zone. createTransformationBean installs the Label
 * and prepareData fills it, and a resolution failure becomes a DataException carrying a localized
 * message.
 */
package com.ralnoro.report.render.view.html.adapters.text;

import com.ralnoro.report.models.ReportUtils;
import com.ralnoro.report.models.text.ReportValue;
import com.ralnoro.report.render.Logger;
import com.ralnoro.report.render.view.html.adapters.DataException;
import com.ralnoro.report.render.view.html.adapters.AbstractDynamicTransformationBeanAdapter;
import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;
import com.ralnoro.servlet.tbeans.html.Label;

public class ReportValueAdapter extends AbstractDynamicTransformationBeanAdapter {
  public ReportValueAdapter() {
  }

  // create the Label transformation bean
  protected void createTransformationBean() throws TransformationBeanCreationException {
    Logger.info("Entering createTransformationBean()", getClass());
    // Installed before the superclass step so that step finds this Label in place.
    setTransformationBean(new Label());
    super.createTransformationBean();
    Logger.info("Exiting createTransformationBean()", getClass());
  }

  // set the text of the Label to the resolved report value
  public void prepareData() throws DataException {
    Logger.info("Entering prepareData()", getClass());
    super.prepareData();
    try {
      ((Label)getTransformationBean()).setText(getValue());
    } catch(Exception ex) {
      // The key names this adapter, so its error message differs from those of the other text
      // adapters.
      throw new DataException(ex, RB.getStringResource("ReportValueAdapter.prepareData.getValue.txt")); // $NON-NLS-1$
    }
    Logger.info("Exiting prepareData()", getClass());
  }
  
  private String getValue() throws Exception {
    // Resolve the report value reference, using an empty string when there is none
    String returnVal = ReportUtils.resolveReportValueReference(getReportValue(), 
                                                               getReportSession().getLocale(), 
                                                               getReportSession().getTimeZone());
    if (returnVal == null) {
      // A null resolution yields empty Label text instead of null.
      returnVal = ""; //$NON-NLS-1$
    }
    return returnVal;
  }
  
  public ReportValue getReportValue() {
    // The cast fails with ClassCastException if the view element is not a ReportValue.
    return (ReportValue)this.getViewElement();
  }

}
