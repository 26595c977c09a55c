/*
 * Struts action that changes the chart type of a graph in the report builder's current section. It
 * reads the graph type name and the visual element index from the request, maps the name to a
 * numeric graph type, and updates the graph only when that type is known and differs from the
 * current one. The builder page is returned in every case.
 */
package com.ralnoro.apps.citation.controller.action.reportbuilder;

import com.ralnoro.apps.citation.controller.action.CitationAction;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.CitationVisualElement;
import com.ralnoro.apps.citation.model.rom2.graph.CitationGraph;
import com.ralnoro.apps.citation.model.rom2.graph.GraphProperties;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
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

public final class BuilderChangeGraphTypeAction
  extends CitationAction
{
  /**
   * Missing parameters, a missing section, index -1, an element that is not a graph, or an unknown
   * type name all leave the report unchanged and only log.
   */
  public ActionForward doPerform(ActionMapping mapping, ActionForm form, ActionErrors errors, Log logger, HttpServletRequest request, HttpServletResponse response)
    throws IOException, ServletException
  {
    ReportBuilderFormBean builderForm = (ReportBuilderFormBean)form;

    String graphTypeStr = request.getParameter("wrsGraphType");
    String visualElementIndex = request.getParameter("index");
    CitationSection section = builderForm.getCurrentSection();
    if ((graphTypeStr == null) || (visualElementIndex == null)){
      logger.log(Log.INFO, "No table type or visual element index were specified");
    }
    else if (section == null)
    {
      logger.log(Log.INFO, "No section exists so table type could not be changed");
    }
    else {
      // A non-numeric index throws NumberFormatException, which is not caught in this method.
      int visualElementIndexNumber = Integer.parseInt(visualElementIndex);

      if (visualElementIndexNumber == -1) {
        logger.log(Log.INFO, "The visual element index was -1 so graph type can't be changed.");
      }
      else{
        CitationVisualElement element = section.getVisualElement(visualElementIndexNumber);
        CitationGraph graph;
        if ((element != null) && (element instanceof CitationGraph)){
          graph = (CitationGraph)element;
          // Stays -1 for any name not listed below, which the later check treats as "do nothing".
          // For example, "Pie_Graph" becomes 2, and if the graph's type is already 2 no update
          // happens.
          int graphType = -1;
          if (graphTypeStr.equals("Bar_Graph"))
            graphType = 1;
          else if (graphTypeStr.equals("Bar_Line_Graph"))
            graphType = 5;
          else if (graphTypeStr.equals("Line_Graph"))
            graphType = 3;
          else if (graphTypeStr.equals("Pie_Graph"))
            graphType = 2;
          else if (graphTypeStr.equals("Scatter_Plot"))
            graphType = 4;
          else if (graphTypeStr.equals("Waterfall")) {
            graphType = 11;
          }
          if ((graph.getType() != graphType) && (graphType != -1)){
            // The update starts from the properties that defaultProperties() returns, with only
            // the type set, rather than from the graph's current properties.
            GraphProperties props = graph.defaultProperties();
            props.setType(graphType);
            try
            {
              graph.updateGraph(props);
            }
            catch (CitationReportException cre)
            {
              // A failed update is logged as a warning through the session-less logger, and the
              // user is still sent to the builder page.
              SessionScopeManager.getLogWOSession(this).log(Log.WARN, cre);
            }
          }
        }
      }
    }

    return mapping.findForward("builder");
  }
}
