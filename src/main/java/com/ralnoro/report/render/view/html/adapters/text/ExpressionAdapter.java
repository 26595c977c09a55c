/*
 * Renders an Expression view element as an HTML Label whose text is the expression evaluated
 * against the report data model in the session locale. createTransformationBean installs the Label
 * and prepareData then fills its text, so the bean must exist before data is prepared.
 */
package com.ralnoro.report.render.view.html.adapters.text;

import com.ralnoro.report.models.text.Expression;
import com.ralnoro.report.render.Logger;
import com.ralnoro.report.render.view.html.adapters.DataException;
import com.ralnoro.report.render.util.ExpressionUtil;
import com.ralnoro.report.render.view.html.adapters.AbstractDynamicTransformationBeanAdapter;
import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;
import com.ralnoro.servlet.tbeans.html.Label;

/**
 * Adapter for Expression model object, rendered as a Label.
 * 
 */
public class ExpressionAdapter extends AbstractDynamicTransformationBeanAdapter {
  public ExpressionAdapter() {
  }

  // create the Label transformation bean
  protected void createTransformationBean() throws TransformationBeanCreationException {
    Logger.info("Entering createTransformationBean()", getClass());
    // The Label is installed before the superclass step runs, so that step finds this bean already
    // set.
    setTransformationBean(new Label());
    super.createTransformationBean();
    Logger.info("Exiting createTransformationBean()", getClass());
  }

  // set the text of the Label to the evaluated expression
  public void prepareData() throws DataException {
    Logger.info("Entering prepareData()", getClass());
    super.prepareData();
    try {
      ((Label)getTransformationBean()).setText(getValue());
    } catch(Exception ex) {
      // Any failure, whether in evaluation or in the Label cast, is wrapped with a localized
      // message looked up in this package's resource bundle.
      throw new DataException(ex, RB.getStringResource("ExpressionAdapter.prepareData.getValue.txt")); // $NON-NLS-1$
    }
    Logger.info("Exiting prepareData()", getClass());
  }
  
  private String getValue() throws Exception {
    // Evaluate this Expression against the report data model
    return ExpressionUtil.getValue(getExpression(),
                                   _reportDataModel, 
                                   getReportSession().getLocale());    
  }
  
  public Expression getExpression() {
    // Throws ClassCastException if the view element is not an Expression.
    return (Expression)this.getViewElement();
  }

}
