package com.ralnoro.apps.citation.view.tbeans.commands.export;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.tbeans.html.export.ExportElementSelector;
import com.ralnoro.commands.dataselectors.ExportSelectorCommand;
import com.ralnoro.entities.AttributeSetException;
import com.ralnoro.servlet.tbeans.form.html.Form;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;

/**
 * Export command for the viewer: points the selector form at the viewer's export action and, on
 * commit, stores embedded style markup as the "styleDefinitions" attribute.
 */
public class ExportViewerDataCommand extends ExportSelectorCommand
{
  private StyleProviderInterface _embeddedStyleProvider = null;

  public ExportViewerDataCommand()
  {
    // default value
    setCommandLevelDualResultSetStrategyUsed(false);
  }
  
  public StyleProviderInterface getEmbeddedStyleProvider()
  {
    return _embeddedStyleProvider;
  }

  public void setEmbeddedStyleProvider(
      StyleProviderInterface styleProvider)
  {
    _embeddedStyleProvider = styleProvider;
  }

  protected HttpServletRequest getCurrentHttpRequest()
  {
    return (HttpServletRequest)getAttribute("request");
  }

  protected Log getLog()
  {
    HttpServletRequest request = getCurrentHttpRequest();
    if (request != null)
    {
      return SessionScopeManager.getLog(request,this);
    }
    // Used when the command runs without a "request" attribute, so logging still works outside a
    // session.
    return SessionScopeManager.getLogWOSession(this);
  }

  protected void show(Object parentSelect)
  {
    // Assumes the "request" attribute is set; a missing request fails on getContextPath below.
    HttpServletRequest request = getCurrentHttpRequest();
    SessionScopeManager ssm 
      = SessionScopeManager.getSessionScopeManager(request);

    // The selector must be an ExportElementSelector; any other selector throws ClassCastException
    // here.
    ExportElementSelector exportSelector = 
        (ExportElementSelector)(Object)getSelector();

    Form selectorForm = exportSelector.getFormObject();
    selectorForm.setName("ExportSelectorForm");
    selectorForm.setAction(request.getContextPath() + "/okExportTableGraphData.do");

    exportSelector.setLocale(ssm.getLocale());
    
    // Form name, action and locale are set before the superclass renders, so they appear in the
    // output.
    super.show(parentSelect);
  }

  protected void commit(Object parentSelect) throws IOException
  {
    // Style attributes are captured before super.commit so the export that commit produces can
    // read them.
    captureEmbeddedStyleInfo();
    captureStyleSheetInfo();
    super.commit(parentSelect);
  }
  
  protected final void captureEmbeddedStyleInfo()
  {
    // Get embedded style info here
    try
    {
      String style = null;
      StyleProviderInterface styleProvider = getEmbeddedStyleProvider();
      if (styleProvider != null)
      {
        style = styleProvider.getStyleWithTags();
      }
      // Stores null when no provider is set, so a stale style from an earlier commit is
      // overwritten.
      setAttribute("styleDefinitions", style);
    }
    catch (AttributeSetException ase)
    {
      // ignore
    }      

  }
  
  protected void captureStyleSheetInfo()
  {
    // Override point for subclasses to capture stylesheet information.
  }
  
  /** 
   * Sets whether the Dual Result Set strategy should be 
   * used at the command level. 
   * <br>
   * The constructor sets this flag to FALSE.
   * @param useCommandLevelStrategy - set this param to TRUE to indicate 
   * that the Dual Result Set strategy should be used/is used
   */
  protected void setCommandLevelDualResultSetStrategyUsed(
      boolean useCommandLevelStrategy)
  {
    try
    {
      // Failures here are only printed, so the constructor never throws on this default.
      setAttribute("Use_ds", useCommandLevelStrategy ? Boolean.TRUE : Boolean.FALSE);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  /** 
   * Indicates if the Dual Result Set strategy should be used at the command level. 
   * 
   * @return true only if the flag is set to TRUE; false otherwise or on error
   */
  protected boolean isCommandLevelDualResultSetStrategyUsed()
  {
    try
    {
      // A missing or non-Boolean attribute reads as false; a wrong type is caught as a
      // ClassCastException.
      Boolean rval = (Boolean)getAttribute("Use_ds");
      return (Boolean.TRUE.equals(rval));
    }
    catch (Exception e)
    {
      return false;
    }
  }
}
