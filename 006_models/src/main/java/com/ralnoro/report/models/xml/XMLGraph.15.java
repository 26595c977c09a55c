package com.ralnoro.report.models.xml;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.graph.Bar;
import com.ralnoro.report.models.graph.Fill;
import com.ralnoro.report.models.graph.Line;
import com.ralnoro.report.models.graph.Text;

import java.io.IOException;

class XMLGraph extends XMLVisualElement
{
  /**
   * Lazily filled caches of handler classes, each looked up by name on first use and reused
   * afterwards; a null entry only means the lookup has not happened yet.
   */
  static Class class$com$sas$report$models$xml$XMLGraph$XMLText, class$com$sas$report$models$xml$XMLGraph$XMLLine2, class$com$sas$report$models$xml$XMLGraph$XMLFill, class$com$sas$report$models$xml$XMLGraph$XMLFill2;
  static Class class$com$sas$report$models$xml$XMLGraph$XMLLine, class$com$sas$report$models$xml$XMLGraph$XMLText2;

  /**
   * Saves and loads a bar chart's attributes and subelements.
   */
  static class XMLBar extends XMLViewElement
  {
    /**
     * Leaves the name unset, unlike the named constructor.
     */
    XMLBar() {
    }
    XMLBar(String name) {
      setName(name);
    }
    /**
     * Writes a Bar's own attributes and subelements after those handled by the superclass.
     */
    boolean saveElement(ReportElement e) throws IOException {
      // Returning false instead of throwing tells the caller this handler does not apply to the
      // element, so another handler can be tried.
      if (!(e instanceof Bar))
        return false;
      Bar element = (Bar) e;
      // A freshly built Bar gives the default value each attribute is compared against when it is
      // saved.
      Bar ref = new Bar();
      // Superclass state is written before the Bar attributes, so the Bar attributes come after it
      // in the output.
      super.saveElement(element);
      saveAttribute("chartData", element.getChartData(), ref.getChartData());
      saveAttribute("barShape", element.getBarShape(), ref.getBarShape());
      saveAttribute("barWidth", element.getBarWidth(), ref.getBarWidth());
      saveAttribute("barSpace", element.getBarSpace(), ref.getBarSpace());
      saveAttribute("calculatePercentageByCategory", element.getCalculatePercentageByCategory(), ref.getCalculatePercentageByCategory());
      saveAttribute("calculatePercentageByGroup", element.getCalculatePercentageByGroup(), ref.getCalculatePercentageByGroup());
      saveAttribute("categoryAxis", element.getCategoryAxis(), ref.getCategoryAxis());
      saveAttribute("errorBarConfidenceLimits", element.getErrorBarConfidenceLimits(), ref.getErrorBarConfidenceLimits());
      saveAttribute("errorBarShape", element.getErrorBarShape(), ref.getErrorBarShape());
      saveAttribute("showErrorBars", element.getShowErrorBars(), ref.getShowErrorBars());
      saveAttribute("includeZeroHeightBars", element.getIncludeZeroHeightBars(), ref.getIncludeZeroHeightBars());
      saveAttribute("labelPosition", element.getLabelPosition(), ref.getLabelPosition());
      saveAttribute("labelStatistic", element.getLabelStatistic(), ref.getLabelStatistic());
      saveAttribute("matchColor", element.getMatchColor(), ref.getMatchColor());
      saveAttribute("responseAxis", element.getResponseAxis(), ref.getResponseAxis());
      saveAttribute("seriesAxis", element.getSeriesAxis(), ref.getSeriesAxis());
      saveAttribute("showBaseline", element.getShowBaseLine(), ref.getShowBaseLine());
      saveAttribute("styleBy", element.getStyleBy(), ref.getStyleBy());
      saveAttribute("stack", element.getStack(), ref.getStack());
      saveAttribute("isTransparent", element.isTransparent(), ref.isTransparent());
      saveAttribute("thresholdValue", element.getThresholdValue(), ref.getThresholdValue());
      saveAttribute("uniform", element.getUniform(), ref.getUniform());
      saveAttribute("barDepth", element.getBarDepth(), ref.getBarDepth());
      // Subelements are written after all attributes, in the same name order that loadElement
      // reads them back. Keep the two lists in step when adding or reordering entries.
      saveSubelement("ErrorBarFill", element.getErrorBarFill(), class$com$sas$report$models$xml$XMLGraph$XMLFill2 == null ? (class$com$sas$report$models$xml$XMLGraph$XMLFill2 =
          class$("com.ralnoro.report.models.xml.XMLGraph$XMLFill2"))
          : class$com$sas$report$models$xml$XMLGraph$XMLFill2);
      saveSubelement("Fill", element.getFill(), class$com$sas$report$models$xml$XMLGraph$XMLFill == null ? (class$com$sas$report$models$xml$XMLGraph$XMLFill =
          class$("com.ralnoro.report.models.xml.XMLGraph$XMLFill"))
          : class$com$sas$report$models$xml$XMLGraph$XMLFill);
      saveSubelement("JoinLine", element.getJoinLine(), class$com$sas$report$models$xml$XMLGraph$XMLLine == null ? (class$com$sas$report$models$xml$XMLGraph$XMLLine =
          class$("com.ralnoro.report.models.xml.XMLGraph$XMLLine"))
          : class$com$sas$report$models$xml$XMLGraph$XMLLine);
      saveSubelement("Labels", element.getLabels(), class$com$sas$report$models$xml$XMLGraph$XMLText2 == null ? (class$com$sas$report$models$xml$XMLGraph$XMLText2 =
          class$("com.ralnoro.report.models.xml.XMLGraph$XMLText2"))
          : class$com$sas$report$models$xml$XMLGraph$XMLText2);
      saveSubelement("Outline", element.getOutline(), class$com$sas$report$models$xml$XMLGraph$XMLLine2 == null ? (class$com$sas$report$models$xml$XMLGraph$XMLLine2 =
          class$("com.ralnoro.report.models.xml.XMLGraph$XMLLine2"))
          : class$com$sas$report$models$xml$XMLGraph$XMLLine2);
      // ThresholdFill shares the XMLFill handler and its cache slot with Fill, not the separate
      // XMLFill2 handler used for ErrorBarFill.
      saveSubelement("ThresholdFill", element.getThresholdFill(), class$com$sas$report$models$xml$XMLGraph$XMLFill == null ? (class$com$sas$report$models$xml$XMLGraph$XMLFill =
          class$("com.ralnoro.report.models.xml.XMLGraph$XMLFill"))
          : class$com$sas$report$models$xml$XMLGraph$XMLFill);
      return true;
    }
    /**
     * Rebuilds a Bar from the current element, starting from a default instance.
     */
    ReportElement loadElement(ReportElement parent)
        throws IOException {
      // Each getter on the new Bar supplies the fallback passed to loadAttribute, so the Bar is
      // expected to keep its default for any attribute the stored element does not carry.
      Bar e = new Bar();
      e.setChartData(loadAttribute("chartData", e.getChartData()));
      e.setBarShape(loadAttribute("barShape", e.getBarShape()));
      e.setBarWidth(loadAttribute("barWidth", e.getBarWidth()));
      e.setBarSpace(loadAttribute("barSpace", e.getBarSpace()));
      e.setCalculatePercentageByCategory(loadAttribute("calculatePercentageByCategory", e.getCalculatePercentageByCategory()));
      e.setCalculatePercentageByGroup(loadAttribute("calculatePercentageByGroup", e.getCalculatePercentageByGroup()));
      e.setCategoryAxis(loadAttribute("categoryAxis", e.getCategoryAxis()));
      e.setErrorBarConfidenceLimits(loadAttribute("errorBarConfidenceLimits", e.getErrorBarConfidenceLimits()));
      e.setErrorBarShape(loadAttribute("errorBarShape", e.getErrorBarShape()));
      e.setShowErrorBars(loadAttribute("showErrorBars", e.getShowErrorBars()));
      e.setIncludeZeroHeightBars(loadAttribute("includeZeroHeightBars", e.getIncludeZeroHeightBars()));
      e.setLabelPosition(loadAttribute("labelPosition", e.getLabelPosition()));
      e.setLabelStatistic(loadAttribute("labelStatistic", e.getLabelStatistic()));
      e.setMatchColor(loadAttribute("matchColor", e.getMatchColor()));
      e.setResponseAxis(loadAttribute("responseAxis", e.getResponseAxis()));
      e.setSeriesAxis(loadAttribute("seriesAxis", e.getSeriesAxis()));
      e.setShowBaseLine(loadAttribute("showBaseline", e.getShowBaseLine()));
      e.setStyleBy(loadAttribute("styleBy", e.getStyleBy()));
      e.setStack(loadAttribute("stack", e.getStack()));
      e.setTransparent(loadAttribute("isTransparent", e.isTransparent()));
      e.setThresholdValue(loadAttribute("thresholdValue", e.getThresholdValue()));
      e.setUniform(loadAttribute("uniform", e.getUniform()));
      e.setBarDepth(loadAttribute("barDepth", e.getBarDepth()));
      // The parent is set before the superclass loads and before any subelement is built, because
      // each subelement is loaded with this Bar as its parent.
      e.setParent(parent);
      super.loadElement(e, parent);
      // Subelements are read only after every attribute and the superclass state are in place. The
      // casts rely on each handler returning the matching model type.
      e.setErrorBarFill((Fill) loadSubelement("ErrorBarFill", class$com$sas$report$models$xml$XMLGraph$XMLFill2 == null ? (class$com$sas$report$models$xml$XMLGraph$XMLFill2 =
          class$("com.ralnoro.report.models.xml.XMLGraph$XMLFill2"))
          : class$com$sas$report$models$xml$XMLGraph$XMLFill2, e));
      e.setFill((Fill) loadSubelement("Fill", class$com$sas$report$models$xml$XMLGraph$XMLFill == null ? (class$com$sas$report$models$xml$XMLGraph$XMLFill =
          class$("com.ralnoro.report.models.xml.XMLGraph$XMLFill"))
          : class$com$sas$report$models$xml$XMLGraph$XMLFill, e));
      e.setJoinLine((Line) loadSubelement("JoinLine", class$com$sas$report$models$xml$XMLGraph$XMLLine == null ? (class$com$sas$report$models$xml$XMLGraph$XMLLine =
          class$("com.ralnoro.report.models.xml.XMLGraph$XMLLine"))
          : class$com$sas$report$models$xml$XMLGraph$XMLLine, e));
      e.setLabels((Text) loadSubelement("Labels", class$com$sas$report$models$xml$XMLGraph$XMLText == null ? (class$com$sas$report$models$xml$XMLGraph$XMLText =
          class$("com.ralnoro.report.models.xml.XMLGraph$XMLText"))
          : class$com$sas$report$models$xml$XMLGraph$XMLText, e));
      e.setOutline((Line) loadSubelement("Outline", class$com$sas$report$models$xml$XMLGraph$XMLLine2 == null ? (class$com$sas$report$models$xml$XMLGraph$XMLLine2 =
          class$("com.ralnoro.report.models.xml.XMLGraph$XMLLine2"))
          : class$com$sas$report$models$xml$XMLGraph$XMLLine2, e));
      e.setThresholdFill((Fill) loadSubelement("ThresholdFill", class$com$sas$report$models$xml$XMLGraph$XMLFill == null ? (class$com$sas$report$models$xml$XMLGraph$XMLFill =
          class$("com.ralnoro.report.models.xml.XMLGraph$XMLFill"))
          : class$com$sas$report$models$xml$XMLGraph$XMLFill, e));
      return e;
    }
  }

}
