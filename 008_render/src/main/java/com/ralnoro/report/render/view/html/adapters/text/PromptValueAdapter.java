/*
 * Shows the resolved value of a report prompt as a text label. createTransformationBean installs
 * an empty Label, and prepareData resolves the prompt for the current locale and writes the text
 * into that label. The bean must be created before data is prepared, because prepareData casts it
 * to Label.
 */
package com.ralnoro.report.render.view.html.adapters.text;

import com.ralnoro.report.models.text.PromptValue;
import com.ralnoro.report.render.Logger;
import com.ralnoro.report.render.RenderTextResourceBundle;
import com.ralnoro.report.render.util.PromptUtil;
import com.ralnoro.report.render.view.html.adapters.AbstractDynamicTransformationBeanAdapter;
import com.ralnoro.report.render.view.html.adapters.DataException;
import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;
import com.ralnoro.servlet.tbeans.html.Label;

public class PromptValueAdapter
  extends AbstractDynamicTransformationBeanAdapter
{
  protected void createTransformationBean()
    throws TransformationBeanCreationException
  {
    Logger.info("Entering createTransformationBean()", getClass().getName());
    // The Label is set before the superclass call, so prepareData's cast to Label relies on this
    // bean.
    setTransformationBean(new Label());
    super.createTransformationBean();
    Logger.info("Exiting createTransformationBean()", getClass().getName());
  }
  
  public void prepareData()
    throws DataException
  {
    Logger.info("Entering prepareData()", getClass().getName());
    super.prepareData();
    // Any exception from resolving the prompt is wrapped in a DataException with a localized
    // message, and the exit log line is skipped.
    try
    {
      ((Label)getTransformationBean()).setText(getValue());
    }
    catch (Exception e)
    {
      throw new DataException(e, 
        RenderTextResourceBundle.getStringResource("PromptValueAdapter.prepareData.getValue.txt"));
    }
    Logger.info("Exiting prepareData()", getClass().getName());
  }
  
  private String getValue()
    throws Exception
  {
    PromptValue promptValue = getPromptValue();
    
    String value = PromptUtil.getPromptValue(promptValue, getLocale());
    // A prompt that resolves to null is shown as empty text, so the label never receives null and
    // getFlatStringList never collects it.
    if (value == null) {
      value = "";
    }
    return value;
  }
  
  public PromptValue getPromptValue()
  {
    return (PromptValue)getViewElement();
  }
}
