/*
 * Renders a PromptValue view element as an HTML Label showing the prompt's resolved value in the
 * session locale. createTransformationBean installs the Label and prepareData sets its text,
 * wrapping any resolution failure in a DataException.
 */
package com.ralnoro.report.render.view.html.adapters.text;

import com.ralnoro.report.models.text.PromptValue;
import com.ralnoro.report.render.Logger;
import com.ralnoro.report.render.view.html.adapters.DataException;
import com.ralnoro.report.render.util.PromptUtil;
import com.ralnoro.report.render.view.html.adapters.AbstractDynamicTransformationBeanAdapter;
import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;
import com.ralnoro.servlet.tbeans.html.Label;

public class PromptValueAdapter extends AbstractDynamicTransformationBeanAdapter {
  public PromptValueAdapter() {
  }

  // create the Label transformation bean
  protected void createTransformationBean() throws TransformationBeanCreationException {
    Logger.info("Entering createTransformationBean()", getClass());
    // Set before the superclass step runs, so that step sees this Label.
    setTransformationBean(new Label());
    super.createTransformationBean();
    Logger.info("Exiting createTransformationBean()", getClass());
  }

  // set the text of the Label to the prompt value
  public void prepareData() throws DataException {
    Logger.info("Entering prepareData()", getClass());
    // Superclass preparation runs first, and the text is set only if it returns normally.
    super.prepareData();
    try {
      ((Label)getTransformationBean()).setText(getValue());
    } catch(Exception ex) {
      throw new DataException(ex, RB.getStringResource("PromptValueAdapter.prepareData.getValue.txt")); // $NON-NLS-1$
    }
    Logger.info("Exiting prepareData()", getClass());
  }
  
  private String getValue() throws Exception {
    // Resolve the prompt value, using an empty string when there is none
    String returnVal = PromptUtil.getPromptValue(getPromptValue(), 
                                                 getReportSession().getLocale());
    if (returnVal == null) {
      // A missing value becomes an empty string, so the Label gets "" rather than null text.
      returnVal = ""; //$NON-NLS-1$
    }
    return returnVal;
  }
  
  public PromptValue getPromptValue() {
    // The cast fails with ClassCastException for any other view element type.
    return (PromptValue)this.getViewElement();
  }

}
