package com.ralnoro.report.models.xml;

import com.ralnoro.report.models.Crumbtrail;
import com.ralnoro.report.models.DisplayFilter;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.graph.AnnotationAssociations;
import com.ralnoro.report.models.graph.ChartAreaList;
import com.ralnoro.report.models.graph.ChartDataList;
import com.ralnoro.report.models.graph.Columns;
import com.ralnoro.report.models.graph.FootnoteList;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.models.graph.KPI;
import com.ralnoro.report.models.graph.Legends;
import com.ralnoro.report.models.graph.Text;
import com.ralnoro.report.models.graph.TitleList;
import com.ralnoro.report.models.graph.Values;
import com.ralnoro.report.models.graph.annotate.Annotations;

import java.io.IOException;

/**
 * contains methods to save Graph Objects in XML
 * @exclude
 *
 */
class XMLGraph extends XMLVisualElement {

  /**
   * Rebuilds a Graph from XML. Each attribute is read with the fresh Graph's own value as the
   * default, so an absent attribute leaves that default in place.
   */
  ReportElement loadElement(ReportElement parent) throws IOException {
    Graph g = new Graph();
    g.setChartTipsDisplayed(loadAttribute("showChartTips", g.isChartTipsDisplayed()));
    g.setView2D( loadAttribute("view2D", g.isView2D()));
    g.setG3dRotate(loadAttribute("g3dRotate", g.getG3dRotate()));
    g.setG3dTilt(loadAttribute("g3dTilt", g.getG3dTilt()));
    g.setRotationX(loadAttribute("rotationX", g.getRotationX()));
    g.setRotationY(loadAttribute("rotationY", g.getRotationY()));
    g.setRotationZ(loadAttribute("rotationZ", g.getRotationZ()));
    g.setAltImage(loadAttribute("altImage", g.getAltImage()));
    g.setValueStyles(loadAttribute("valueStyles", g.getValueStyles()));
    g.setChartMovingEnabled(loadAttribute("chartMovingEnabled", g.isChartMovingEnabled()));
    g.setChartRotationEnabled(loadAttribute("chartRotationEnabled", g.isChartRotationEnabled()));
    g.setChartScalingEnabled(loadAttribute("chartScalingEnabled", g.isChartScalingEnabled()));
    g.setShowChartTips(loadAttribute("showChartTips", g.isShowChartTips()));
    g.setDataSelectionEnabled(loadAttribute("dataSelectionEnabled", g.isDataSelectionEnabled()));
    g.setShowDataSelectionHighlight(loadAttribute("showDataSelectionHighlight", g.isShowDataSelectionHighlight()));
    g.setShowDataSelectionHandles(loadAttribute("showDataSelectionHandles", g.isShowDataSelectionHandles()));
    g.setDataSelectionHierarchy(loadAttribute("dataSelectionHierarchy", g.getDataSelectionHierarchy()));
    g.setDataZoomingEnabled(loadAttribute("dataZoomingEnabled", g.isDataZoomingEnabled()));
    g.setDrillDownEnabled(loadAttribute("drillDownEnabled", g.isDrillDownEnabled()));
    g.setDrillDownMode(loadAttribute("drillDownMode", g.isDrillDownMode()));
    g.setInputEnabled(loadAttribute("inputEnabled", g.isInputEnabled()));
    g.setUseLighting(loadAttribute("useLighting", g.isUseLighting()));
    g.setLightingIntensity(loadAttribute("lightingIntensity", g.getLightingIntensity()));
    g.setLightingX(loadAttribute("lightingX", g.getLightingX()));
    g.setLightingY(loadAttribute("lightingY", g.getLightingY()));
    g.setLightingZ(loadAttribute("lightingZ", g.getlightingZ()));
    g.setGenerateMouseClickEvents(loadAttribute("generateMouseClickEvents", g.isGenerateMouseClickEvents()));
    g.setGenerateMouseMoveEvents(loadAttribute("generateMouseMoveEvents", g.isGenerateMouseMoveEvents()));
    g.setPopupMenuEnabled(loadAttribute("popupMenuEnabled", g.isPopupMenuEnabled()));
    g.setPopupMenuMode(loadAttribute("popupMenuMode", g.getPopupMenuMode()));
    g.setScale(loadAttribute("scale", g.getScale()));
    g.setLightingAmbientIntensity(loadAttribute("lightingAmbientIntensity", g.getLightingAmbientIntensity()));
    g.setProjection(loadAttribute("projection", g.getProjection()));
    g.setPerspectiveDepth(loadAttribute("perspectiveDepth", g.getPerspectiveDepth()));
    g.setUsePlotContrast(loadAttribute("usePlotContrast", g.isUsePlotContrast()));
    // The parent is set before the shared loading step and before any child is loaded, so that
    // code can already reach the owning element.
    g.setParent(parent);
    super.loadElement(g, parent);
    // Children are loaded after the common element data and receive g as their parent. The tag
    // names here must match those written when saving, or that part of the graph comes back unset.
    g.setCrumbtrail((Crumbtrail) loadSubelement("Crumbtrail", XMLCrumbtrail.class, g));
    g.setDisplayFilter((DisplayFilter) loadSubelement("DisplayFilter", XMLDisplayFilter.class, g));
    g.setTitleList((TitleList) loadSubelement("Titles", XMLTitleList.class, g));
    g.setFootnoteList((FootnoteList) loadSubelement("Footnotes", XMLFootnoteList.class, g));
    g.setChartDataList((ChartDataList) loadSubelement("ChartDataList", XMLChartDataList.class, g));
    g.setChartAreaList((ChartAreaList) loadSubelement("ChartAreas", XMLChartAreaList.class, g));
    g.setLegends((Legends) loadSubelement("Legends", XMLLegends.class, g));
    g.setAnnotations((Annotations) loadSubelement("Annotations", XMLAnnotate.class, g));
    g.setAnnotationAssociations((AnnotationAssociations) loadSubelement("AnnotationAssociations",
        XMLAnnotationAssociations.class, g));
    g.setColumns((Columns) loadSubelement("Columns", XMLColumns.class, g));
    return g;
  }

  /**
   * XMLRangeValues contains methods to read and write range values objects in XML
   *
   */
  static class XMLRangeValues extends XMLViewElement  {

    XMLRangeValues() {
    }
    
    XMLRangeValues(String name) {
      this.setName(name);
    }
    
    /**
     * Returns false without writing anything when the element is not a Values, so the caller can
     * tell that this writer did not apply.
     */
    boolean saveElement(ReportElement element) throws IOException {
      if( element instanceof Values) {
        Values v = (Values) element;
        super.saveElement(v);
        // One RangeValue child is written per entry, in list order. Loading reads them back in
        // that same order.
        saveSubelements("RangeValue", v.getValues(), XMLValue.class);
      	return true;
      }
      return false;
    }
    
    /**
     * The new Values starts with a list that this method fills by appending, so entries keep their
     * stored order. When no RangeValue children exist, the list stays as the constructor made it.
     */
    ReportElement loadElement(ReportElement parent) throws IOException {
      Values v = new Values();
      v.setParent(parent);
      super.loadElement(v, parent);
      v.getValues().addAll(
          loadSubelements("RangeValue", XMLValue.class, v));
      return v;
    }
  }
  
  /**
   * Reads and writes a Values holding range colours. Each colour is stored as a RangeColor child.
   */
  static class XMLRangeColors extends XMLViewElement  {
    XMLRangeColors() {      
    }

    XMLRangeColors(String name) {
      this.setName(name);
    }

    /**
     * Returns false for anything that is not a Values. RangeColor is the tag that loadElement
     * reads back.
     */
    boolean saveElement(ReportElement element) throws IOException {
      if( element instanceof Values) {
        Values v = (Values) element;
        Values parent = new Values();
        super.saveElement(v);
        saveSubelements("RangeColor", v.getValues(), XMLValue.class);
        return true;
      }
      return false;
    }
  
    ReportElement loadElement(ReportElement parent) throws IOException {
      Values v = new Values();
      v.setParent(parent);
      super.loadElement(v, parent);
      v.getValues().addAll(
          loadSubelements("RangeColor", XMLValue.class, v));
      return v;
    }
  }
  
  /**
   * Reads and writes a Values holding active colours. Each colour is stored as an ActiveColor
   * child.
   */
  static class XMLActiveColors extends XMLViewElement  {   
    XMLActiveColors() {
    }
    XMLActiveColors(String name) {
      this.setName(name);
    }

    /**
     * Returns false for anything that is not a Values. ActiveColor is the tag that loadElement
     * reads back.
     */
    boolean saveElement(ReportElement element) throws IOException {
      if( element instanceof Values) {
        Values v = (Values) element;
        Values parent = new Values();
        super.saveElement(v);
        saveSubelements("ActiveColor", v.getValues(), XMLValue.class);
        return true;
      }
      return false;
    }
  
    ReportElement loadElement(ReportElement parent) throws IOException {
      Values v = new Values();
      v.setParent(parent);
      super.loadElement(v, parent);
      v.getValues().addAll(
          loadSubelements("ActiveColor", XMLValue.class, v));
      return v;
    }
  }

  /**
   * XMLKPI contains methods to read and write KPI objects in XML
   *
   */
  static class XMLKPI extends XMLViewElement {
    XMLKPI() {
    }
    XMLKPI(String name) {
      this.setName(name);
    }
  
    /**
     * Writes a KPI and returns false for any other element. Each attribute is passed the value of
     * a new KPI as its default, so only settings that differ from a fresh KPI are compared against
     * the defaults used on load.
     */
    boolean saveElement(ReportElement element) throws IOException {
      if( element instanceof KPI) {
        KPI k = (KPI) element;
        KPI parent = new KPI();
        super.saveElement(k);
        
        saveAttribute("chartData", k.getChartData(), parent.getChartData());
        saveAttribute("type", k.getType(), parent.getType());
        saveAttribute("targetValue", k.getTargetValue(), parent.getTargetValue());
        saveAttribute("actualValue", k.getActualValue(), parent.getActualValue());
        saveAttribute("boundaryInHigherSegment", k.getBoundaryInHigherSegment(),
            parent.getBoundaryInHigherSegment());
        saveAttribute("orientation", k.getOrientation(), parent.getOrientation());
        saveAttribute("renderType", k.getRenderType(), parent.getRenderType());
        saveAttribute("actualLabel", k.getActualLabel(), parent.getActualLabel());
        saveAttribute("sasFormat", k.getSasFormat(), parent.getSasFormat());
        // The three Values children each use their own writer class, so each list keeps a distinct
        // item tag (RangeValue, RangeColor or ActiveColor).
        saveSubelement("RangeValues", k.getRangeValues(), XMLRangeValues.class);
        saveSubelement("RangeColors", k.getRangeColors(), XMLRangeColors.class);
        saveSubelement("ActiveColors", k.getActiveColors(), XMLActiveColors.class);
        // The three Text children share XMLText and differ only by element name. Loading must ask
        // for the same names to place each one correctly.
        saveSubelement("ValueText", k.getValueText(), XMLText.class);
        saveSubelement("RangeText", k.getRangeText(), XMLText.class);
        saveSubelement("ActualLabelText", k.getActualLabelText(), XMLText.class);
        return true;
      }
      return false;
    }
  
    /**
     * Defaults come from a new KPI, matching the defaults that saveElement compares against. This
     * way an attribute left out on save reads back as the same value.
     */
    ReportElement loadElement(ReportElement parent) throws IOException {
      KPI k = new KPI();
      // Attributes of this element are read before the shared loading step and before the children
      // are loaded.
      k.setChartData(loadAttribute("chartData", k.getChartData()));
      k.setType(loadAttribute("type", k.getType()));
      k.setTargetValue(loadAttribute("targetValue", k.getTargetValue()));
      k.setActualValue(loadAttribute("actualValue", k.getActualValue()));
      k.setBoundaryInHigherSegment(loadAttribute("boundaryInHigherSegment", k.getBoundaryInHigherSegment()));
      k.setOrientation(loadAttribute("orientation", k.getOrientation()));
      k.setRenderType(loadAttribute("renderType", k.getRenderType()));
      k.setActualLabel(loadAttribute("actualLabel", k.getActualLabel()));
      k.setSasFormat(loadAttribute("sasFormat", k.getSasFormat()));
      // The parent is set before child elements are loaded, and each child is handed k as its own
      // parent.
      k.setParent(parent);
      super.loadElement(k, parent);
  
      // When a child tag is absent, the matching property is set to whatever loadSubelement
      // returns in that case.
      k.setRangeValues( (Values) loadSubelement("RangeValues", XMLRangeValues.class, k));
      k.setRangeColors( (Values) loadSubelement("RangeColors", XMLRangeColors.class, k));
      k.setActiveColors( (Values) loadSubelement("ActiveColors", XMLActiveColors.class, k));
      k.setValueText( (Text) loadSubelement("ValueText", XMLText.class, k));
      k.setRangeText((Text) loadSubelement("RangeText", XMLText.class, k));
      k.setActualLabelText( (Text) loadSubelement("ActualLabelText", XMLText.class, k));
      return k;
    }
  }
}
