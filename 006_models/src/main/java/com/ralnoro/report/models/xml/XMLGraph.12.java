package com.ralnoro.report.models.xml;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.graph.Fill;
import com.ralnoro.report.models.graph.HighLow;
import com.ralnoro.report.models.graph.InterpolationList;
import com.ralnoro.report.models.graph.Line;
import com.ralnoro.report.models.graph.Marker;
import com.ralnoro.report.models.graph.Plot;
import com.ralnoro.report.models.graph.Text;

import java.io.IOException;

/**
 * XML mapping for graph elements; its nested classes convert Plot and HighLow model objects to and
 * from XML attributes and subelements.
 */
class XMLGraph extends XMLVisualElement {

  // Cached classes of the nested XML element types, resolved lazily by name.
  static Class class$com$sas$report$models$xml$XMLGraph$XMLText;
  /**
   * Several saves and loads share one cached class, so it is resolved by name on first use and
   * reused after that.
   */
  static Class class$com$sas$report$models$xml$XMLGraph$XMLLine2;
  static Class class$com$sas$report$models$xml$XMLGraph$XMLFill;
  static Class class$com$sas$report$models$xml$XMLGraph$XMLFill2;
  static Class class$com$sas$report$models$xml$XMLGraph$XMLLine;
  static Class class$com$sas$report$models$xml$XMLGraph$XMLText2;
  static Class class$com$sas$report$models$xml$XMLGraph$XMLMarker2;
  static Class class$com$sas$report$models$xml$XMLGraph$XMLInterpolationList;

  // Inner class for representing a plot.
  static class XMLPlot extends XMLViewElement {

    // Constructs a default object suitable for reflection.
    XMLPlot() {
      super();
    }

    // Constructs an object suitable for reflection with the given XML element name.
    XMLPlot(String name) {
      super();
      setName(name);
    }

    // Attribute save
    boolean saveElement(ReportElement report) throws IOException {
      // Returning false rather than throwing tells the caller that this mapper does not handle the
      // element, so another mapper can be tried.
      if (!(report instanceof Plot)) {
        return false;
      }
      Plot graph = (Plot)report;
      // A fresh Plot supplies the default for each attribute, so every value is compared against
      // what a newly built Plot would hold.
      Plot defaultG = new Plot();
      // The inherited view attributes are written before the Plot-specific ones, and both go to
      // the same element.
      super.saveElement(graph);

      // Each call takes the current value and the default. An attribute added to Plot must be
      // added here and in loadElement under the same name.
      saveAttribute("chartData", graph.getChartData(), defaultG.getChartData());
      saveAttribute("breaksVisible", graph.getBreaksVisible(), defaultG.getBreaksVisible());
      saveAttribute("bubbleScale", graph.getBubbleScale(), defaultG.getBubbleScale());
      saveAttribute("categoryAxis", graph.getCategoryAxis(), defaultG.getCategoryAxis());
      saveAttribute("displayInBack", graph.getDisplayInBack(), defaultG.getDisplayInBack());
      saveAttribute("excludeData", graph.getExcludeData(), defaultG.getExcludeData());
      saveAttribute("labelPosition", graph.getLabelPosition(), defaultG.getLabelPosition());
      saveAttribute("labelStatistic", graph.getLabelStatistic(), defaultG.getLabelStatistic());
      saveAttribute("needleOrientation", graph.getNeedleOrientation(), defaultG.getNeedleOrientation());
      saveAttribute("responseAxis", graph.getResponseAxis(), defaultG.getResponseAxis());
      saveAttribute("seriesAxis", graph.getSeriesAxis(), defaultG.getSeriesAxis());
      saveAttribute("styleBy", graph.getStyleBy(), defaultG.getStyleBy());
      saveAttribute("isTransparent", graph.isTransparent(), defaultG.isTransparent());
      // The attribute names must match loadElement exactly, or a saved value will not be read
      // back.
      saveAttribute("bubbleSize", graph.getBubbleSize(), defaultG.getBubbleSize());

      // Subelements
      saveSubelement("Area", graph.getArea(),
        class$com$sas$report$models$xml$XMLGraph$XMLFill == null ? (class$com$sas$report$models$xml$XMLGraph$XMLFill = class$("com.ralnoro.report.models.xml.XMLGraph$XMLFill")) : class$com$sas$report$models$xml$XMLGraph$XMLFill);
      // Each subelement name here must match the name used in loadElement. The class passed
      // decides which mapper writes the child.
      saveSubelement("Interpolations", graph.getInterpolationList(),
        class$com$sas$report$models$xml$XMLGraph$XMLInterpolationList == null ? (class$com$sas$report$models$xml$XMLGraph$XMLInterpolationList = class$("com.ralnoro.report.models.xml.XMLGraph$XMLInterpolationList")) : class$com$sas$report$models$xml$XMLGraph$XMLInterpolationList);
      saveSubelement("Labels", graph.getLabels(),
        class$com$sas$report$models$xml$XMLGraph$XMLText2 == null ? (class$com$sas$report$models$xml$XMLGraph$XMLText2 = class$("com.ralnoro.report.models.xml.XMLGraph$XMLText2")) : class$com$sas$report$models$xml$XMLGraph$XMLText2);
      saveSubelement("Line", graph.getLine(),
        class$com$sas$report$models$xml$XMLGraph$XMLLine2 == null ? (class$com$sas$report$models$xml$XMLGraph$XMLLine2 = class$("com.ralnoro.report.models.xml.XMLGraph$XMLLine2")) : class$com$sas$report$models$xml$XMLGraph$XMLLine2);
      saveSubelement("Marker", graph.getMarker(),
        class$com$sas$report$models$xml$XMLGraph$XMLMarker2 == null ? (class$com$sas$report$models$xml$XMLGraph$XMLMarker2 = class$("com.ralnoro.report.models.xml.XMLGraph$XMLMarker2")) : class$com$sas$report$models$xml$XMLGraph$XMLMarker2);
      saveSubelement("Needle", graph.getNeedle(),
        class$com$sas$report$models$xml$XMLGraph$XMLLine2 == null ? (class$com$sas$report$models$xml$XMLGraph$XMLLine2 = class$("com.ralnoro.report.models.xml.XMLGraph$XMLLine2")) : class$com$sas$report$models$xml$XMLGraph$XMLLine2);
      saveSubelement("Outline", graph.getOutline(),
        class$com$sas$report$models$xml$XMLGraph$XMLLine2 == null ? (class$com$sas$report$models$xml$XMLGraph$XMLLine2 = class$("com.ralnoro.report.models.xml.XMLGraph$XMLLine2")) : class$com$sas$report$models$xml$XMLGraph$XMLLine2);

      return true;
    }

    // Attribute load
    ReportElement loadElement(ReportElement parent) throws IOException {
      // A new Plot gives each attribute its fallback value. An attribute missing from the XML
      // keeps the value Plot starts with.
      Plot graph = new Plot();

      // Each getter call reads the fallback before the setter stores the loaded value, so load
      // order among attributes does not matter.
      graph.setChartData(loadAttribute("chartData", graph.getChartData()));
      graph.setBreaksVisible(loadAttribute("breaksVisible", graph.getBreaksVisible()));
      graph.setBubbleScale(loadAttribute("bubbleScale", graph.getBubbleScale()));
      graph.setCategoryAxis(loadAttribute("categoryAxis", graph.getCategoryAxis()));
      graph.setDisplayInBack(loadAttribute("displayInBack", graph.getDisplayInBack()));
      graph.setExcludeData(loadAttribute("excludeData", graph.getExcludeData()));
      graph.setLabelPosition(loadAttribute("labelPosition", graph.getLabelPosition()));
      graph.setLabelStatistic(loadAttribute("labelStatistic", graph.getLabelStatistic()));
      graph.setNeedleOrientation(loadAttribute("needleOrientation", graph.getNeedleOrientation()));
      graph.setResponseAxis(loadAttribute("responseAxis", graph.getResponseAxis()));
      graph.setSeriesAxis(loadAttribute("seriesAxis", graph.getSeriesAxis()));
      graph.setStyleBy(loadAttribute("styleBy", graph.getStyleBy()));
      graph.setTransparent(loadAttribute("isTransparent", graph.isTransparent()));
      graph.setBubbleSize(loadAttribute("bubbleSize", graph.getBubbleSize()));

      // The parent is set before the inherited load and before the subelements, so both can see
      // where this plot sits in the report.
      graph.setParent(parent);
      super.loadElement(graph, parent);

      // Subelements
      graph.setArea((Fill) loadSubelement("Area",
        class$com$sas$report$models$xml$XMLGraph$XMLFill == null ? (class$com$sas$report$models$xml$XMLGraph$XMLFill = class$("com.ralnoro.report.models.xml.XMLGraph$XMLFill")) : class$com$sas$report$models$xml$XMLGraph$XMLFill, graph));
      // Subelements are loaded with the new plot as their parent, which links each child to this
      // plot.
      graph.setInterpolationList((InterpolationList) loadSubelement("Interpolations",
        class$com$sas$report$models$xml$XMLGraph$XMLInterpolationList == null ? (class$com$sas$report$models$xml$XMLGraph$XMLInterpolationList = class$("com.ralnoro.report.models.xml.XMLGraph$XMLInterpolationList")) : class$com$sas$report$models$xml$XMLGraph$XMLInterpolationList,
        graph));
      graph.setLabels((Text) loadSubelement("Labels",
        class$com$sas$report$models$xml$XMLGraph$XMLText == null ? (class$com$sas$report$models$xml$XMLGraph$XMLText = class$("com.ralnoro.report.models.xml.XMLGraph$XMLText")) : class$com$sas$report$models$xml$XMLGraph$XMLText, graph));
      graph.setLine((Line) loadSubelement("Line",
        class$com$sas$report$models$xml$XMLGraph$XMLLine == null ? (class$com$sas$report$models$xml$XMLGraph$XMLLine = class$("com.ralnoro.report.models.xml.XMLGraph$XMLLine")) : class$com$sas$report$models$xml$XMLGraph$XMLLine, graph));
      graph.setMarker((Marker) loadSubelement("Marker",
        class$com$sas$report$models$xml$XMLGraph$XMLMarker2 == null ? (class$com$sas$report$models$xml$XMLGraph$XMLMarker2 = class$("com.ralnoro.report.models.xml.XMLGraph$XMLMarker2")) : class$com$sas$report$models$xml$XMLGraph$XMLMarker2, graph));
      graph.setNeedle((Line) loadSubelement("Needle",
        class$com$sas$report$models$xml$XMLGraph$XMLLine == null ? (class$com$sas$report$models$xml$XMLGraph$XMLLine = class$("com.ralnoro.report.models.xml.XMLGraph$XMLLine")) : class$com$sas$report$models$xml$XMLGraph$XMLLine, graph));
      graph.setOutline((Line) loadSubelement("Outline",
        class$com$sas$report$models$xml$XMLGraph$XMLLine == null ? (class$com$sas$report$models$xml$XMLGraph$XMLLine = class$("com.ralnoro.report.models.xml.XMLGraph$XMLLine")) : class$com$sas$report$models$xml$XMLGraph$XMLLine, graph));

      // If a subelement is absent, its setter receives whatever loadSubelement returns for a
      // missing element.
      return graph;
    }

  }

  // Inner class for representing a high-low.
  static class XMLHighLow extends XMLViewElement {

    // Constructs a default object suitable for reflection.
    XMLHighLow() {
      super();
    }

    // Constructs an object suitable for reflection with the given XML element name.
    XMLHighLow(String name) {
      super();
      setName(name);
    }

    // Attribute save
    boolean saveElement(ReportElement report) throws IOException {
      // Elements that are not a HighLow are left for other mappers.
      if (!(report instanceof HighLow)) {
        return false;
      }
      HighLow highLow = (HighLow)report;
      // The default HighLow gives the comparison value for each attribute written below.
      HighLow defaultHighLow = new HighLow();
      // The inherited view attributes are saved first, then the HighLow-specific ones.
      super.saveElement(highLow);

      // The attribute names here must stay the same as in the HighLow loadElement.
      saveAttribute("chartData", highLow.getChartData(), defaultHighLow.getChartData());
      saveAttribute("boxStyle", highLow.getBoxStyle(), defaultHighLow.getBoxStyle());
      saveAttribute("highLowType", highLow.getHighLowType(), defaultHighLow.getHighLowType());
      saveAttribute("boxWidth", highLow.getBoxWidth(), defaultHighLow.getBoxWidth());
      saveAttribute("categoryAxis", highLow.getCategoryAxis(), defaultHighLow.getCategoryAxis());
      saveAttribute("excludeData", highLow.getExcludeData(), defaultHighLow.getExcludeData());
      saveAttribute("responseAxis", highLow.getResponseAxis(), defaultHighLow.getResponseAxis());
      saveAttribute("styleBy", highLow.getStyleBy(), defaultHighLow.getStyleBy());
      saveAttribute("isTransparent", highLow.isTransparent(), defaultHighLow.isTransparent());

      // Subelements
      saveSubelement("Fill", highLow.getFill(),
        class$com$sas$report$models$xml$XMLGraph$XMLFill2 == null ? (class$com$sas$report$models$xml$XMLGraph$XMLFill2 = class$("com.ralnoro.report.models.xml.XMLGraph$XMLFill2")) : class$com$sas$report$models$xml$XMLGraph$XMLFill2);
      saveSubelement("Labels", highLow.getLabels(),
        class$com$sas$report$models$xml$XMLGraph$XMLText2 == null ? (class$com$sas$report$models$xml$XMLGraph$XMLText2 = class$("com.ralnoro.report.models.xml.XMLGraph$XMLText2")) : class$com$sas$report$models$xml$XMLGraph$XMLText2);
      saveSubelement("JoinLine", highLow.getJoinLine(),
        class$com$sas$report$models$xml$XMLGraph$XMLLine2 == null ? (class$com$sas$report$models$xml$XMLGraph$XMLLine2 = class$("com.ralnoro.report.models.xml.XMLGraph$XMLLine2")) : class$com$sas$report$models$xml$XMLGraph$XMLLine2);
      saveSubelement("Marker", highLow.getMarker(),
        class$com$sas$report$models$xml$XMLGraph$XMLMarker2 == null ? (class$com$sas$report$models$xml$XMLGraph$XMLMarker2 = class$("com.ralnoro.report.models.xml.XMLGraph$XMLMarker2")) : class$com$sas$report$models$xml$XMLGraph$XMLMarker2);
      saveSubelement("Outline", highLow.getOutline(),
        class$com$sas$report$models$xml$XMLGraph$XMLLine2 == null ? (class$com$sas$report$models$xml$XMLGraph$XMLLine2 = class$("com.ralnoro.report.models.xml.XMLGraph$XMLLine2")) : class$com$sas$report$models$xml$XMLGraph$XMLLine2);

      return true;
    }

    // Attribute load
    ReportElement loadElement(ReportElement parent) throws IOException {
      // A new HighLow gives each attribute its fallback when the XML omits it.
      HighLow highLow = new HighLow();

      highLow.setChartData(loadAttribute("chartData", highLow.getChartData()));
      highLow.setBoxStyle(loadAttribute("boxStyle", highLow.getBoxStyle()));
      highLow.setHighLowType(loadAttribute("highLowType", highLow.getHighLowType()));
      highLow.setBoxWidth(loadAttribute("boxWidth", highLow.getBoxWidth()));
      highLow.setCategoryAxis(loadAttribute("categoryAxis", highLow.getCategoryAxis()));
      highLow.setExcludeData(loadAttribute("excludeData", highLow.getExcludeData()));
      highLow.setResponseAxis(loadAttribute("responseAxis", highLow.getResponseAxis()));
      highLow.setStyleBy(loadAttribute("styleBy", highLow.getStyleBy()));
      highLow.setTransparent(loadAttribute("isTransparent", highLow.isTransparent()));

      // The parent is set before the inherited load and before the children, just as for Plot.
      highLow.setParent(parent);
      super.loadElement(highLow, parent);

      // Subelements
      highLow.setFill((Fill) loadSubelement("Fill",
        class$com$sas$report$models$xml$XMLGraph$XMLFill2 == null ? (class$com$sas$report$models$xml$XMLGraph$XMLFill2 = class$("com.ralnoro.report.models.xml.XMLGraph$XMLFill2")) : class$com$sas$report$models$xml$XMLGraph$XMLFill2, highLow));
      highLow.setLabels((Text) loadSubelement("Labels",
        class$com$sas$report$models$xml$XMLGraph$XMLText2 == null ? (class$com$sas$report$models$xml$XMLGraph$XMLText2 = class$("com.ralnoro.report.models.xml.XMLGraph$XMLText2")) : class$com$sas$report$models$xml$XMLGraph$XMLText2, highLow));
      highLow.setJoinLine((Line) loadSubelement("JoinLine",
        class$com$sas$report$models$xml$XMLGraph$XMLLine2 == null ? (class$com$sas$report$models$xml$XMLGraph$XMLLine2 = class$("com.ralnoro.report.models.xml.XMLGraph$XMLLine2")) : class$com$sas$report$models$xml$XMLGraph$XMLLine2, highLow));
      highLow.setMarker((Marker) loadSubelement("Marker",
        class$com$sas$report$models$xml$XMLGraph$XMLMarker2 == null ? (class$com$sas$report$models$xml$XMLGraph$XMLMarker2 = class$("com.ralnoro.report.models.xml.XMLGraph$XMLMarker2")) : class$com$sas$report$models$xml$XMLGraph$XMLMarker2, highLow));
      highLow.setOutline((Line) loadSubelement("Outline",
        class$com$sas$report$models$xml$XMLGraph$XMLLine2 == null ? (class$com$sas$report$models$xml$XMLGraph$XMLLine2 = class$("com.ralnoro.report.models.xml.XMLGraph$XMLLine2")) : class$com$sas$report$models$xml$XMLGraph$XMLLine2, highLow));

      return highLow;
    }

  }

}
