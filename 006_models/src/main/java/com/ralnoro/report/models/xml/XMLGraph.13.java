package com.ralnoro.report.models.xml;

import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.graph.Box;
import com.ralnoro.report.models.graph.Detail;
import com.ralnoro.report.models.graph.Fill;
import com.ralnoro.report.models.graph.Line;
import com.ralnoro.report.models.graph.Marker;
import com.ralnoro.report.models.graph.Text;

import java.io.IOException;

/*
 * XML save and load logic for the box and detail graph elements.
 */
class XMLGraph extends XMLVisualElement {

  // Cached class references used to resolve sub-element handlers.
  static Class class$com$sas$report$models$xml$XMLGraph$XMLLine2 = null;
  static Class class$com$sas$report$models$xml$XMLGraph$XMLFill2 = null;
  static Class class$com$sas$report$models$xml$XMLGraph$XMLText2 = null;
  static Class class$com$sas$report$models$xml$XMLGraph$XMLMarker2 = null;


static class XMLBox extends XMLViewElement {
  XMLBox() {
    super();
  }
  XMLBox(String name) {
    setName(name);
  }
  /**
   * Writes a Box and returns true; any other element type is left unwritten and returns false, so
   * a caller can try another handler.
   */
  boolean saveElement(ReportElement editor) throws IOException {
    if (editor instanceof  Box) {
      Box o = (Box) editor;
      // A fresh Box gives the default for each attribute. Each value is passed alongside its
      // default, so one that matches a new Box's default can be left out of the output.
      Box       ref = new Box();
      // Base-class view attributes are written before the box-specific ones.
      super.saveElement(o);
      saveAttribute("chartData",o.getChartData(), ref.getChartData());
      saveAttribute("boundaryPercentile",o.getBoundaryPercentile(), ref.getBoundaryPercentile());
      saveAttribute("boxCapStyle",o.getBoxCapStyle(), ref.getBoxCapStyle());
      saveAttribute("boxChartType",o.getBoxChartType(), ref.getBoxChartType());
      saveAttribute("boxWidth",o.getBoxWidth(), ref.getBoxWidth());
      saveAttribute("categoryAxis",o.getCategoryAxis(), ref.getCategoryAxis());
      saveAttribute("excludeData",o.getExcludeData(), ref.getExcludeData());
      saveAttribute("numberOfStandardDeviations",o.getNumberOfStandardDeviations(), ref.getNumberOfStandardDeviations());
      saveAttribute("usePooledVariances",o.getUsePooledVariances(), ref.getUsePooledVariances());
      saveAttribute("responseAxis",o.getResponseAxis(), ref.getResponseAxis());
      saveAttribute("computeStandardErrorOfMean",o.getComputeStandardErrorOfMean(), ref.getComputeStandardErrorOfMean());
      saveAttribute("styleBy",o.getStyleBy(), ref.getStyleBy());
      saveAttribute("isTransparent",o.isTransparent(), ref.isTransparent());
      // Fill, Labels, JoinLine, OutlierSymbol and Outline are written after every attribute, so
      // the attributes come first in the saved element. Each handler class is looked up once and
      // then kept in its static field.
      saveSubelement("Fill", o.getFill(), class$com$sas$report$models$xml$XMLGraph$XMLFill2 == null ? (class$com$sas$report$models$xml$XMLGraph$XMLFill2 = class$("com.ralnoro.report.models.xml.XMLGraph$XMLFill2")) : class$com$sas$report$models$xml$XMLGraph$XMLFill2);
      saveSubelement("Labels", o.getLabels(), class$com$sas$report$models$xml$XMLGraph$XMLText2 == null ? (class$com$sas$report$models$xml$XMLGraph$XMLText2 = class$("com.ralnoro.report.models.xml.XMLGraph$XMLText2")) : class$com$sas$report$models$xml$XMLGraph$XMLText2);
      saveSubelement("JoinLine", o.getJoinLine(), class$com$sas$report$models$xml$XMLGraph$XMLLine2 == null ? (class$com$sas$report$models$xml$XMLGraph$XMLLine2 = class$("com.ralnoro.report.models.xml.XMLGraph$XMLLine2")) : class$com$sas$report$models$xml$XMLGraph$XMLLine2);
      saveSubelement("OutlierSymbol", o.getOutlierSymbol(), class$com$sas$report$models$xml$XMLGraph$XMLMarker2 == null ? (class$com$sas$report$models$xml$XMLGraph$XMLMarker2 = class$("com.ralnoro.report.models.xml.XMLGraph$XMLMarker2")) : class$com$sas$report$models$xml$XMLGraph$XMLMarker2);
      // Outline reuses the XMLLine2 handler class that JoinLine cached, so both line sub-elements
      // share one handler class.
      saveSubelement("Outline", o.getOutline(), class$com$sas$report$models$xml$XMLGraph$XMLLine2 == null ? (class$com$sas$report$models$xml$XMLGraph$XMLLine2 = class$("com.ralnoro.report.models.xml.XMLGraph$XMLLine2")) : class$com$sas$report$models$xml$XMLGraph$XMLLine2);
      return true;
    }
    return false;
  }

  /**
   * Builds a new Box from the current element. Each attribute is read with the new box's own value
   * as its default, so an attribute left out at save time comes back as that same default.
   */
  ReportElement loadElement(ReportElement finder) throws IOException {
    Box     o   = new Box();
    o.setChartData(loadAttribute("chartData",o.getChartData()));
    o.setBoundaryPercentile(loadAttribute("boundaryPercentile",o.getBoundaryPercentile()));
    o.setBoxCapStyle(loadAttribute("boxCapStyle",o.getBoxCapStyle()));
    o.setBoxChartType(loadAttribute("boxChartType",o.getBoxChartType()));
    o.setBoxWidth(loadAttribute("boxWidth",o.getBoxWidth()));
    o.setCategoryAxis(loadAttribute("categoryAxis",o.getCategoryAxis()));
    o.setExcludeData(loadAttribute("excludeData",o.getExcludeData()));
    o.setNumberOfStandardDeviations(loadAttribute("numberOfStandardDeviations",o.getNumberOfStandardDeviations()));
    o.setUsePooledVariances(loadAttribute("usePooledVariances",o.getUsePooledVariances()));
    o.setResponseAxis(loadAttribute("responseAxis",o.getResponseAxis()));
    o.setComputeStandardErrorOfMean(loadAttribute("computeStandardErrorOfMean",o.getComputeStandardErrorOfMean()));
    o.setStyleBy(loadAttribute("styleBy",o.getStyleBy()));
    o.setTransparent(loadAttribute("isTransparent",o.isTransparent()));
    // The parent is set before the base class loads its part, so that code can already see where
    // the box sits.
    o.setParent(finder);
    super.loadElement(o, finder);
    // Sub-elements are read only after the parent and base-class state are set, and each takes the
    // box as its parent. A sub-element that is not in the input passes whatever loadSubelement
    // returns straight to the setter.
    o.setFill((Fill) loadSubelement("Fill", class$com$sas$report$models$xml$XMLGraph$XMLFill2 == null ? (class$com$sas$report$models$xml$XMLGraph$XMLFill2 = class$("com.ralnoro.report.models.xml.XMLGraph$XMLFill2")) : class$com$sas$report$models$xml$XMLGraph$XMLFill2, o));
    o.setLabels((Text) loadSubelement("Labels", class$com$sas$report$models$xml$XMLGraph$XMLText2 == null ? (class$com$sas$report$models$xml$XMLGraph$XMLText2 = class$("com.ralnoro.report.models.xml.XMLGraph$XMLText2")) : class$com$sas$report$models$xml$XMLGraph$XMLText2, o));
    o.setJoinLine((Line) loadSubelement("JoinLine", class$com$sas$report$models$xml$XMLGraph$XMLLine2 == null ? (class$com$sas$report$models$xml$XMLGraph$XMLLine2 = class$("com.ralnoro.report.models.xml.XMLGraph$XMLLine2")) : class$com$sas$report$models$xml$XMLGraph$XMLLine2, o));
    o.setOutlierSymbol((Marker) loadSubelement("OutlierSymbol", class$com$sas$report$models$xml$XMLGraph$XMLMarker2 == null ? (class$com$sas$report$models$xml$XMLGraph$XMLMarker2 = class$("com.ralnoro.report.models.xml.XMLGraph$XMLMarker2")) : class$com$sas$report$models$xml$XMLGraph$XMLMarker2, o));
    o.setOutline((Line) loadSubelement("Outline", class$com$sas$report$models$xml$XMLGraph$XMLLine2 == null ? (class$com$sas$report$models$xml$XMLGraph$XMLLine2 = class$("com.ralnoro.report.models.xml.XMLGraph$XMLLine2")) : class$com$sas$report$models$xml$XMLGraph$XMLLine2, o));
    return o;
  }
}
static class XMLDetail extends XMLViewElement {
  XMLDetail() {
    super();
  }
  XMLDetail(String name) {
    setName(name);
  }
  /**
   * Writes a Detail and returns true; any other type returns false. A Detail has only attributes
   * and no sub-elements.
   */
  boolean saveElement(ReportElement editor) throws IOException {
    if (editor instanceof  Detail) {
      Detail o = (Detail) editor;
      // Defaults come from a new Detail, in the same way as for Box, so a value equal to the
      // default can be left out of the output.
      Detail       ref = new Detail();
      super.saveElement(o);
      saveAttribute("sliceLabel",o.getSliceLabel(), ref.getSliceLabel());
      saveAttribute("valueLabel",o.getValueLabel(), ref.getValueLabel());
      saveAttribute("percentLabel",o.getPercentLabel(), ref.getPercentLabel());
      saveAttribute("threshold",o.getThreshold(), ref.getThreshold());
      saveAttribute("radius",o.getRadius(), ref.getRadius());
      saveAttribute("enabled",o.isEnabled(), ref.isEnabled());
      return true;
    }
    return false;
  }

  /**
   * Reads each attribute with a new Detail's value as the default, then sets the parent before the
   * base class loads its own part.
   */
  ReportElement loadElement(ReportElement finder) throws IOException {
    Detail     o   = new Detail();
    o.setSliceLabel(loadAttribute("sliceLabel",o.getSliceLabel()));
    o.setValueLabel(loadAttribute("valueLabel",o.getValueLabel()));
    o.setPercentLabel(loadAttribute("percentLabel",o.getPercentLabel()));
    o.setThreshold(loadAttribute("threshold",o.getThreshold()));
    o.setRadius(loadAttribute("radius",o.getRadius()));
    o.setEnabled(loadAttribute("enabled",o.isEnabled()));
    o.setParent(finder);
    super.loadElement(o, finder);
    return o;
  }
}
}
