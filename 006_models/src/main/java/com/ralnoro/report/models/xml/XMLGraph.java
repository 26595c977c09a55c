package com.ralnoro.report.models.xml;

import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.graph.Graph;

import java.io.IOException;

/**
 * Writes a Graph's own attributes, then the inherited visual-element content, then its child
 * elements.
 */
class XMLGraph extends XMLVisualElement {
   /**
     * Creates a new <code>XMLGraph</code> instance.
     */
   XMLGraph() {
   }

   /**
    * Creates a new <code>XMLGraph</code> instance.
    *
    * @param name the name of this xml element
    */
   XMLGraph(String name) {
      setName(name);
   }

   /**
    * Save a <code>Graph</code> element to the XML stream.
    *
    * @param vizElem the <code>ReportElement</code>
    * @return true if <code>Graph</code> was saved.
    */

   boolean saveElement(ReportElement vizElem)
      throws IOException
   {
      // Any element that is not a Graph is left untouched and reported with false.
      if (vizElem instanceof Graph) {
         Graph graph = (Graph) vizElem;
         // A freshly constructed Graph provides the baseline each attribute is compared against.
         Graph graphDefault = new Graph();
         saveAttribute("showChartTips", graph.isChartTipsDisplayed(), graphDefault.isChartTipsDisplayed());
         // The comparison value is the negation of the current setting, so it always differs from
         // the value and view2D is never treated as matching a default.
         saveAttribute("view2D", graph.isView2D(), !graph.isView2D());
         saveAttribute("g3dRotate", graph.getG3dRotate(), graphDefault.getG3dRotate());
         saveAttribute("g3dTilt", graph.getG3dTilt(), graphDefault.getG3dTilt());
         saveAttribute("rotationX", graph.getRotationX(), graphDefault.getRotationX());
         saveAttribute("rotationY", graph.getRotationY(), graphDefault.getRotationY());
         saveAttribute("rotationZ", graph.getRotationZ(), graphDefault.getRotationZ());
         saveAttribute("altImage", graph.getAltImage(), graphDefault.getAltImage());
         saveAttribute("valueStyles", graph.getValueStyles(), graphDefault.getValueStyles());
         saveAttribute("chartMovingEnabled", graph.isChartMovingEnabled(), graphDefault.isChartMovingEnabled());
         saveAttribute("chartRotationEnabled", graph.isChartRotationEnabled(), graphDefault.isChartRotationEnabled());
         saveAttribute("chartScalingEnabled", graph.isChartScalingEnabled(), graphDefault.isChartScalingEnabled());
         saveAttribute("showChartTips", graph.isShowChartTips(), graphDefault.isShowChartTips());
         saveAttribute("dataSelectionEnabled", graph.isDataSelectionEnabled(), graphDefault.isDataSelectionEnabled());
         saveAttribute("showDataSelectionHighlight",
                       graph.isShowDataSelectionHighlight(), graphDefault.isShowDataSelectionHighlight());
         saveAttribute("showDataSelectionHandles",
                       graph.isShowDataSelectionHandles(), graphDefault.isShowDataSelectionHandles());
         saveAttribute("dataSelectionHierarchy",
                       graph.getDataSelectionHierarchy(), graphDefault.getDataSelectionHierarchy());
         saveAttribute("dataZoomingEnabled", graph.isDataZoomingEnabled(), graphDefault.isDataZoomingEnabled());
         saveAttribute("drillDownEnabled", graph.isDrillDownEnabled(), graphDefault.isDrillDownEnabled());
         saveAttribute("drillDownMode", graph.isDrillDownMode(), graphDefault.isDrillDownMode());
         saveAttribute("inputEnabled", graph.isInputEnabled(), graphDefault.isInputEnabled());
         saveAttribute("useLighting", graph.isUseLighting(), graphDefault.isUseLighting());
         saveAttribute("lightingIntensity", graph.getLightingIntensity(), graphDefault.getLightingIntensity());
         saveAttribute("lightingX", graph.getLightingX(), graphDefault.getLightingX());
         saveAttribute("lightingY", graph.getLightingY(), graphDefault.getLightingY());
         // The getter name is lowercase here and must match Graph's declaration.
         saveAttribute("lightingZ", graph.getlightingZ(), graphDefault.getlightingZ());
         saveAttribute("generateMouseClickEvents",
                       graph.isGenerateMouseClickEvents(), graphDefault.isGenerateMouseClickEvents());
         saveAttribute("generateMouseMoveEvents",
                       graph.isGenerateMouseMoveEvents(), graphDefault.isGenerateMouseMoveEvents());
         saveAttribute("popupMenuEnabled", graph.isPopupMenuEnabled(), graphDefault.isPopupMenuEnabled());
         saveAttribute("popupMenuMode", graph.getPopupMenuMode(), graphDefault.getPopupMenuMode());
         saveAttribute("scale", graph.getScale(), graphDefault.getScale());
         saveAttribute("lightingAmbientIntensity",
                       graph.getLightingAmbientIntensity(), graphDefault.getLightingAmbientIntensity());
         saveAttribute("projection", graph.getProjection(), graphDefault.getProjection());
         saveAttribute("perspectiveDepth", graph.getPerspectiveDepth(), graphDefault.getPerspectiveDepth());
         // As with view2D, the comparison value is always the opposite of the current setting, so
         // usePlotContrast never matches it.
         saveAttribute("usePlotContrast", graph.isUsePlotContrast(), !graph.isUsePlotContrast());

         // The Graph's own attributes are written before the superclass call and the sub-elements.
         // This keeps all attribute output ahead of any nested element content in the stream.
         super.saveElement(graph);
         // Sub-elements are written in this fixed order. Each one pairs a tag name with the XML
         // class that serializes that part of the graph.
         saveSubelement("Crumbtrail", graph.getCrumbtrail(), XMLCrumbtrail.class);
         saveSubelement("DisplayFilter", graph.getDisplayFilter(), XMLDisplayFilter.class);
         saveSubelement("Titles", graph.getTitleList(), XMLTitleList.class);
         saveSubelement("Footnotes", graph.getFootnoteList(), XMLFootnoteList.class);
         saveSubelement("ChartDataList", graph.getChartDataList(), XMLChartDataList.class);
         saveSubelement("ChartAreas", graph.getChartAreaList(), XMLChartAreaList.class);
         saveSubelement("Legends", graph.getLegends(), XMLLegends.class);
         saveSubelement("Annotations", graph.getAnnotations(), XMLAnnotate.class);
         saveSubelement("AnnotationAssociations", graph.getAnnotationAssociations(), XMLAnnotationAssociations.class);
         saveSubelement("Columns", graph.getColumns(), XMLColumns.class);
         // Returning true tells the caller that this Graph has been fully written.
         return true;
      }
      return false;
   }

}
