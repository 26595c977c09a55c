package com.ralnoro.apps.citation.controller.action.reportbuilder;

import com.ralnoro.apps.citation.controller.action.CitationAction;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.CitationVisualElement;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.reportbuilder.ReportBuilderFormBean;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public final class BuilderChangeTableTypeAction
  extends CitationAction
{
  /**
   * Switches the table at the given index between crosstab and list. Any other type value, or a
   * table already of that type, is ignored; a list where the section allows none is refused with a
   * message. The builder page is always returned.
   */
  public ActionForward doPerform(ActionMapping mapping, ActionForm form, ActionErrors errors, Log logger, HttpServletRequest request, HttpServletResponse response)
    throws IOException, ServletException
  {
    ReportBuilderFormBean builderForm = (ReportBuilderFormBean)form;

    String tableType = request.getParameter("wrsTableType");
    String visualElementIndex = request.getParameter("index");
    CitationSection section = builderForm.getCurrentSection();
    try{
      if ((tableType == null) || (visualElementIndex == null)){
        logger.log(Log.INFO, "No table type or visual element index were specified");
      }
      else if (section == null)
      {
        logger.log(Log.INFO, "No section exists so table type could not be changed");
      }
      else {
        // A non-numeric index throws NumberFormatException, which the CitationReportException
        // handler does not catch.
        CitationVisualElement element = section.getVisualElement(Integer.parseInt(visualElementIndex));
        CitationTable table;
        if ((element != null) && (element instanceof CitationTable)){
          table = (CitationTable)element;
          // Only CROSSTAB_TYPE and LIST_TYPE are accepted, a list only where the section allows one
          // (an OLAP section's tables are crosstabs, drawn through the multidimensional adapter).
          if ((!table.getType().equals(tableType)) && (tableType.equals("LIST_TYPE")) && (!builderForm.isListAllowed()))
            errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("error.change.table.list.not.allowed.txt"));
          else if ((!table.getType().equals(tableType)) && ((tableType.equals("CROSSTAB_TYPE")) || (tableType.equals("LIST_TYPE"))))
            table.setType(tableType);
        }
      }
    }
    catch (CitationReportException e)
    {
      logger.log(Log.ERROR, e);
    }
    return mapping.findForward("builder");
  }
}
