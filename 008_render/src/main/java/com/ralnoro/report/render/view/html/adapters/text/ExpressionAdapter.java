/*
 * Shows the value of a report expression as a plain text label. createTransformationBean installs
 * an empty Label, and prepareData later evaluates the expression against the report data model and
 * locale and puts the result into that label. createTransformationBean must run before
 * prepareData, because prepareData casts the current bean to Label.
 */
package com.ralnoro.report.render.view.html.adapters.text;

import com.ralnoro.report.models.text.Expression;
import com.ralnoro.report.render.Logger;
import com.ralnoro.report.render.RenderTextResourceBundle;
import com.ralnoro.report.render.util.ExpressionUtil;
import com.ralnoro.report.render.view.html.adapters.AbstractDynamicTransformationBeanAdapter;
import com.ralnoro.report.render.view.html.adapters.DataException;
import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;
import com.ralnoro.servlet.tbeans.html.Label;

public class ExpressionAdapter
  extends AbstractDynamicTransformationBeanAdapter
{
  protected void createTransformationBean()
    throws TransformationBeanCreationException
  {
    Logger.info("Entering createTransformationBean()", getClass().getName());
    // The Label is installed before the superclass step, so the bean prepareData later casts is
    // this Label.
    setTransformationBean(new Label());
    super.createTransformationBean();
    Logger.info("Exiting createTransformationBean()", getClass().getName());
  }
  
  public void prepareData()
    throws DataException
  {
    Logger.info("Entering prepareData()", getClass().getName());
    super.prepareData();
    // Any failure, whether from evaluating the expression or from the cast, is rethrown as a
    // DataException with a localized message. When that happens the exit log line is skipped.
    try
    {
      ((Label)getTransformationBean()).setText(getValue());
    }
    catch (Exception e)
    {
      throw new DataException(e, 
        RenderTextResourceBundle.getStringResource("ExpressionAdapter.prepareData.getValue.txt"));
    }
    Logger.info("Exiting prepareData()", getClass().getName());
  }
  
  private String getValue()
    throws Exception
  {
    Expression expression = getExpression();
    
    // The result goes to the label unchanged. Unlike the prompt and report value adapters, this
    // method does not replace null with an empty string.
    return ExpressionUtil.getValue(expression, _reportDataModel, getLocale());
  }
  
  public Expression getExpression()
  {
    return (Expression)getViewElement();
  }
}
