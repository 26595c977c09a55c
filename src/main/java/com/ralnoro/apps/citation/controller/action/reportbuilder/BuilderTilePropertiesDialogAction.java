/*
 * Struts dialog action for a tile's properties. openDialog finds the selected CitationTile in the
 * current report section, wraps it in a new BuilderTilePropertiesDialogFormBean and stores that
 * bean in the session under the mapping's form name. closeDialog then receives the same bean as
 * its form, checks the size, commits the bean and reports the outcome through the result-code
 * request attribute. Both methods return the mapping's input forward. The session bean is removed
 * only by a new open or by a successful close, so a failed close leaves it in place for the dialog
 * to be shown again.
 */
package com.ralnoro.apps.citation.controller.action.reportbuilder;

import com.ralnoro.apps.citation.controller.action.CitationDialogAction;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.tile.CitationTile;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderTilePropertiesDialogFormBean;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportElementActionManager;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

public class BuilderTilePropertiesDialogAction extends CitationDialogAction
{

  /**
   * Open the dialog.
   */
  public ActionForward openDialog ( ActionMapping mapping, ActionForm form, 
                                    ActionErrors errors,
                                    Log logger,
                                    HttpServletRequest request, 
                                    HttpServletResponse response,
                                    int selectionIndex ) 
    throws IOException, ServletException
  {
    // clean the session
    HttpSession session = request.getSession();
    // Removing the bean from an earlier open first means that a failed lookup below leaves no
    // stale bean in the session.
    session.removeAttribute(mapping.getName());
    // locate the open report
    SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
    OpenReport openReport = OpenReportManager.getCurrentOpenReport (smgr);
    
    CitationTile citationTile=null;
    VisualAdapterInterface viewElementAdapter=null;
    CitationSection currentSection=null;
    try
    {
      int reportSessionMode = OpenReportManager.getReportSessionMode(smgr);
      // Mode 1 is treated as view mode, where the tile comes from the adapter of the element the
      // request targets; any other mode uses selectionIndex as a position among the section's
      // visual elements.
      boolean isViewReportMode = ( 1 == reportSessionMode );
      currentSection = openReport.getCurrentCitationSection();  
      if(isViewReportMode){
        viewElementAdapter = ReportElementActionManager.findReportElementAdapterInCurrentReport(request);            
        // An element that is not a CitationTile fails this cast, and the catch below sends the
        // request to the error page.
        citationTile = (CitationTile)currentSection.lookupReportElement(viewElementAdapter.getViewElement());
      } else {
        citationTile = (CitationTile)currentSection.getVisualElement(selectionIndex);
      }

      // test if citation tile is fetchable and not null
      if (citationTile == null) {
        // A null tile gets this specific not-found message instead of the generic exception page
        // used by the catch.
        return sendToErrorPage(new ActionMessage("error.report.element.not.found.txt"),
                               getServlet().getServletContext(), 
                               mapping,
                               request);              
      }

      BuilderTilePropertiesDialogFormBean propertiesForm = new BuilderTilePropertiesDialogFormBean();
      // The bean is stored only after initialize returns, so an exception from it leaves the
      // session without a bean.
      propertiesForm.initialize(citationTile, request);
      
      logger.log (Log.INFO, propertiesForm);
      request.getSession().setAttribute (mapping.getName(),
                                         propertiesForm);
      return mapping.getInputForward();
    }
    catch (Exception accessExc) 
    {
      return sendToErrorPage(accessExc, getServlet().getServletContext(), 
                             mapping, request);      
    }
  }
 

  /**
   * Close the dialog.
   */  
  public ActionForward closeDialog ( ActionMapping mapping, ActionForm form, 
                                     ActionErrors errors,
                                     Log logger,
                                     HttpServletRequest request, 
                                     HttpServletResponse response,
                                     int selectionIndex ) 
    throws IOException, ServletException
  {
    boolean status = true;
    // Struts supplies the form registered under mapping.getName(), which is the key openDialog
    // stored the bean under.
    BuilderTilePropertiesDialogFormBean builderTilePropertiesDialogFormBean = (BuilderTilePropertiesDialogFormBean)form;
    logger.log (Log.INFO, builderTilePropertiesDialogFormBean);
    
    // An invalid size or a failed commit reports failure; the bean stays in the session so the
    // dialog can be shown again with the error.
    if (!builderTilePropertiesDialogFormBean.isSizeValid()) {
      // When the size is invalid, commit is skipped entirely and only this keyed error is
      // reported.
      errors.add ("notValidSize", new ActionMessage("error.tile.props.size.txt"));
      status = false;
    }
    else {
      try {
        builderTilePropertiesDialogFormBean.commit(request);
      }
      catch (Exception e)
      {
        // A commit exception is logged and reported as failure, so the session bean is kept.
        logger.log(Log.ERROR, e);
        status = false;
      }
    }
    
    if (status) {
      // Only a successful close removes the bean, which ends the dialog's session state.
      request.getSession().removeAttribute( mapping.getName() );
      request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_SUCCESS);
    }else {
      request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_FAILURE);
    }

    return mapping.getInputForward();     
  }    

}
