/*
 * Converts a chart Graph model and its nested parts to and from XML elements, with one handler
 * class for each model type. Each handler's saveElement first checks the element's runtime type
 * and returns false for anything else. Otherwise it writes attributes, each paired with the value
 * a freshly constructed model of that type holds, runs the inherited save, and passes each child
 * model to the handler class named in saveSubelement or saveSubelements. Each loadElement builds a
 * fresh model, reads attributes using that model's own values as fallbacks, links the parent, runs
 * the inherited load, then loads children with the new model as their parent. XMLGraph is the
 * root; the chart area, chart list, axis and chart-type handlers are reached from it through the
 * children it names.
 */
package com.ralnoro.report.models.xml;

import com.ralnoro.report.models.Crumbtrail;
import com.ralnoro.report.models.DisplayFilter;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.graph.AnnotationAssociation;
import com.ralnoro.report.models.graph.AnnotationAssociations;
import com.ralnoro.report.models.graph.AreaBar;
import com.ralnoro.report.models.graph.Axes;
import com.ralnoro.report.models.graph.AxesOlap;
import com.ralnoro.report.models.graph.Axis;
import com.ralnoro.report.models.graph.AxisFittings;
import com.ralnoro.report.models.graph.AxisOlap;
import com.ralnoro.report.models.graph.AxisReference;
import com.ralnoro.report.models.graph.AxisReferenceLines;
import com.ralnoro.report.models.graph.Bar;
import com.ralnoro.report.models.graph.BorderStyle;
import com.ralnoro.report.models.graph.BorderStyles;
import com.ralnoro.report.models.graph.Box;
import com.ralnoro.report.models.graph.Categorization;
import com.ralnoro.report.models.graph.Chart;
import com.ralnoro.report.models.graph.ChartArea;
import com.ralnoro.report.models.graph.ChartAreaList;
import com.ralnoro.report.models.graph.ChartData;
import com.ralnoro.report.models.graph.ChartDataList;
import com.ralnoro.report.models.graph.ChartList;
import com.ralnoro.report.models.graph.ColorRamp;
import com.ralnoro.report.models.graph.ColorRamps;
import com.ralnoro.report.models.graph.Column;
import com.ralnoro.report.models.graph.Columns;
import com.ralnoro.report.models.graph.Contour;
import com.ralnoro.report.models.graph.Crossing;
import com.ralnoro.report.models.graph.Crossings;
import com.ralnoro.report.models.graph.Detail;
import com.ralnoro.report.models.graph.ESRIMap;
import com.ralnoro.report.models.graph.EntryLabels;
import com.ralnoro.report.models.graph.Fill;
import com.ralnoro.report.models.graph.FootnoteList;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.models.graph.GroupTickValues;
import com.ralnoro.report.models.graph.HighLight;
import com.ralnoro.report.models.graph.HighLights;
import com.ralnoro.report.models.graph.HighLow;
import com.ralnoro.report.models.graph.Interpolation;
import com.ralnoro.report.models.graph.InterpolationList;
import com.ralnoro.report.models.graph.KPI;
import com.ralnoro.report.models.graph.Layer;
import com.ralnoro.report.models.graph.Layers;
import com.ralnoro.report.models.graph.Legend;
import com.ralnoro.report.models.graph.Legends;
import com.ralnoro.report.models.graph.Level;
import com.ralnoro.report.models.graph.Levels;
import com.ralnoro.report.models.graph.Line;
import com.ralnoro.report.models.graph.Map;
import com.ralnoro.report.models.graph.MapBar;
import com.ralnoro.report.models.graph.Marker;
import com.ralnoro.report.models.graph.Node;
import com.ralnoro.report.models.graph.Pie;
import com.ralnoro.report.models.graph.Plot;
import com.ralnoro.report.models.graph.Radar;
import com.ralnoro.report.models.graph.ReferenceCircle;
import com.ralnoro.report.models.graph.ReferenceCircles;
import com.ralnoro.report.models.graph.Role;
import com.ralnoro.report.models.graph.RoleList;
import com.ralnoro.report.models.graph.RootPath;
import com.ralnoro.report.models.graph.Spectrum;
import com.ralnoro.report.models.graph.Surface;
import com.ralnoro.report.models.graph.Text;
import com.ralnoro.report.models.graph.TextIndex;
import com.ralnoro.report.models.graph.TickValues;
import com.ralnoro.report.models.graph.Tile;
import com.ralnoro.report.models.graph.TileFill;
import com.ralnoro.report.models.graph.TileFills;
import com.ralnoro.report.models.graph.TitleList;
import com.ralnoro.report.models.graph.Value;
import com.ralnoro.report.models.graph.Values;
import com.ralnoro.report.models.graph.Wall;
import com.ralnoro.report.models.graph.Walls;
import com.ralnoro.report.models.graph.Waterfall;
import com.ralnoro.report.models.graph.annotate.Annotations;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

/**
 * Handles the root Graph element, and its saveElement and loadElement are where a graph's save or
 * load starts. The nested handler classes below are reached from here, either directly or through
 * the handlers this class names for its children. Either constructor can create an instance; the
 * String form also sets the XML element name this handler works on.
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
      // Stores the element name this handler reads and writes. It is the same kind of name that
      // saveSubelement and loadSubelement pass together with a handler class throughout the nested
      // classes below.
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
      // The instanceof test makes the method do nothing for any other model type: it writes
      // nothing and returns false, so a caller can see the element was not handled here. Only a
      // Graph reaches the attribute writes below.
      if (vizElem instanceof Graph) {
         Graph graph = (Graph) vizElem;
         // A Graph built fresh on every call supplies the value each attribute is paired with. The
         // comparison values therefore follow whatever the Graph constructor sets, not constants
         // kept in this class. loadElement uses the same constructor values as its fallbacks, so
         // an attribute left at its default has the same value after a save and reload.
         Graph graphDefault = new Graph();
         saveAttribute("showChartTips", graph.isChartTipsDisplayed(), graphDefault.isChartTipsDisplayed());
         // The third argument here is the negation of the value itself, so the value and its
         // comparison value never match: true is paired with false and false with true. As a
         // result, view2D is written for every saved graph, and loading never needs to fall back
         // to the constructor's view2D.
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
         // usePlotContrast uses the same negated form as view2D, so it is written for every graph
         // whatever its value. The attributes around it are compared with the fresh Graph's values
         // instead.
         saveAttribute("usePlotContrast", graph.isUsePlotContrast(), !graph.isUsePlotContrast());

         // The inherited save runs only after all Graph attributes and before any child element.
         // Whatever the base class writes therefore comes between the graph's own attributes and
         // its ten children.
         super.saveElement(graph);
         // Each child is written under a fixed element name with a fixed handler class.
         // loadElement asks for the same names with the same handler classes, so a name changed on
         // only one side would make that child disappear on the next load.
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
         return true;
      }
      return false;
   }

  /**
   * Builds a fresh Graph and overwrites each property with its attribute, passing the property's
   * constructor value as the fallback. An attribute missing from the XML therefore leaves that
   * property as the constructor set it. For example, an element with no g3dTilt attribute loads
   * with g3dTilt equal to a new Graph's getG3dTilt(). The method returns the graph and never
   * returns null.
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
    // The fallback comes from getlightingZ, spelled with a lowercase l, and the result is stored
    // through setLightingZ; the save side reads the same getter. The XML attribute name is
    // lightingZ on both sides.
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
    // The parent link is set before the inherited load and before any child is loaded, so g is
    // already attached to its parent when the base class and the child handlers run. Each child is
    // then created with g as its own parent.
    g.setParent(parent);
    super.loadElement(g, parent);
    // Each loadSubelement result is cast to the type the setter expects. If a name were paired
    // with a handler whose loadElement returns a different type, this cast would throw
    // ClassCastException instead of storing the wrong object.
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
     * Accepts only Values. After the inherited save, each entry of getValues() is written as a
     * RangeValue child through XMLValue. The KPI handler uses this class for its RangeValues
     * field. The tag name is what keeps this list apart from the RangeColor and ActiveColor lists,
     * which hold the same Values type.
     */
    boolean saveElement(ReportElement element) throws IOException {
      if( element instanceof Values) {
        Values v = (Values) element;
        super.saveElement(v);
        saveSubelements("RangeValue", v.getValues(), XMLValue.class);
      	return true;
      }
      return false;
    }
    
    /**
     * Creates a Values, links it to the parent and runs the inherited load. It then appends every
     * RangeValue child, each built by XMLValue with v as its parent. addAll keeps document order,
     * so the list reloads in the order it was saved.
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
   * Twin of XMLRangeValues for a KPI's range colors. The model type, the XMLValue child handler
   * and the flow are the same; only the child tag, RangeColor, differs. Reading with the wrong
   * class of the pair would find no entries, because each class looks only for its own tag.
   */
  static class XMLRangeColors extends XMLViewElement  {
    XMLRangeColors() {      
    }

    XMLRangeColors(String name) {
      this.setName(name);
    }

    boolean saveElement(ReportElement element) throws IOException {
      if( element instanceof Values) {
        Values v = (Values) element;
        Values parent = new Values();
        super.saveElement(v);
        // Each color entry is an ordinary Value written through XMLValue, so a color is stored as
        // that Value's text and missing flag. The list is written after the inherited save, like
        // the other two KPI lists.
        saveSubelements("RangeColor", v.getValues(), XMLValue.class);
        return true;
      }
      return false;
    }
  
    ReportElement loadElement(ReportElement parent) throws IOException {
      Values v = new Values();
      v.setParent(parent);
      super.loadElement(v, parent);
      // Only RangeColor children are collected; elements under any other tag inside this element
      // are not picked up by this call.
      v.getValues().addAll(
          loadSubelements("RangeColor", XMLValue.class, v));
      return v;
    }
  }
  
  /**
   * Third member of the same trio, used for a KPI's active colors. It matches XMLRangeColors
   * except that its children carry the ActiveColor tag.
   */
  static class XMLActiveColors extends XMLViewElement  {   
    XMLActiveColors() {
    }
    XMLActiveColors(String name) {
      this.setName(name);
    }

    boolean saveElement(ReportElement element) throws IOException {
      if( element instanceof Values) {
        Values v = (Values) element;
        Values parent = new Values();
        super.saveElement(v);
        // Entries are written as ActiveColor children through XMLValue, after the inherited save.
        saveSubelements("ActiveColor", v.getValues(), XMLValue.class);
        return true;
      }
      return false;
    }
  
    ReportElement loadElement(ReportElement parent) throws IOException {
      Values v = new Values();
      v.setParent(parent);
      super.loadElement(v, parent);
      // Reloads ActiveColor children into the fresh list with v as their parent, appending them in
      // document order.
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
     * Writes a KPI in three steps: the inherited save, then nine attributes compared with a fresh
     * KPI's values, then six children. The three Values children use three different handler
     * classes only so that their entries get distinct tags. The three Text children all go through
     * XMLText, which treats textVisible like any other defaulted attribute.
     */
    boolean saveElement(ReportElement element) throws IOException {
      if( element instanceof KPI) {
        KPI k = (KPI) element;
        // Despite its name, this fresh KPI is not the element's parent. It exists only so that
        // each attribute can be compared with the constructor's value.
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
        // RangeValues, RangeColors and ActiveColors must each keep the handler that the load below
        // uses, because the handler decides the tag of the list entries.
        saveSubelement("RangeValues", k.getRangeValues(), XMLRangeValues.class);
        saveSubelement("RangeColors", k.getRangeColors(), XMLRangeColors.class);
        saveSubelement("ActiveColors", k.getActiveColors(), XMLActiveColors.class);
        saveSubelement("ValueText", k.getValueText(), XMLText.class);
        saveSubelement("RangeText", k.getRangeText(), XMLText.class);
        saveSubelement("ActualLabelText", k.getActualLabelText(), XMLText.class);
        return true;
      }
      return false;
    }
  
    /**
     * Reads the nine attributes into a fresh KPI, using its constructor values as fallbacks. It
     * then links the parent, runs the inherited load and loads the six children, each with k as
     * its parent.
     */
    ReportElement loadElement(ReportElement parent) throws IOException {
      KPI k = new KPI();
      k.setChartData(loadAttribute("chartData", k.getChartData()));
      k.setType(loadAttribute("type", k.getType()));
      k.setTargetValue(loadAttribute("targetValue", k.getTargetValue()));
      k.setActualValue(loadAttribute("actualValue", k.getActualValue()));
      k.setBoundaryInHigherSegment(loadAttribute("boundaryInHigherSegment", k.getBoundaryInHigherSegment()));
      k.setOrientation(loadAttribute("orientation", k.getOrientation()));
      k.setRenderType(loadAttribute("renderType", k.getRenderType()));
      k.setActualLabel(loadAttribute("actualLabel", k.getActualLabel()));
      k.setSasFormat(loadAttribute("sasFormat", k.getSasFormat()));
      k.setParent(parent);
      super.loadElement(k, parent);
  
      // The three list children share the Values type, so the cast alone cannot tell them apart.
      // The element name and handler class on each line are what route RangeValue, RangeColor and
      // ActiveColor entries to the right field.
      k.setRangeValues( (Values) loadSubelement("RangeValues", XMLRangeValues.class, k));
      k.setRangeColors( (Values) loadSubelement("RangeColors", XMLRangeColors.class, k));
      k.setActiveColors( (Values) loadSubelement("ActiveColors", XMLActiveColors.class, k));
      k.setValueText( (Text) loadSubelement("ValueText", XMLText.class, k));
      k.setRangeText((Text) loadSubelement("RangeText", XMLText.class, k));
      k.setActualLabelText( (Text) loadSubelement("ActualLabelText", XMLText.class, k));
      return k;
    }
  }

  /**
   * Handles one Value: a missing attribute plus the value's string as element text. It is the
   * entry handler for XMLValues, the three KPI lists and XMLAxisFittings.
   */
  static class XMLValue extends XMLViewElement {
    
    XMLValue() {}
    XMLValue(String name) {setName(name);}
    
    boolean saveElement(ReportElement report) throws IOException {
      if (report instanceof Value) {
        Value value = (Value) report;
        Value def = new Value();
        
        // Here the missing attribute is written before the inherited save, whereas most handlers
        // in this class write their own attributes after it.
        saveAttribute("missing", value.getMissing(), def.getMissing());
        super.saveElement(value);
        // A null string is written as empty text rather than skipped, so the element always has a
        // text value. On load, empty text fails the length check and leaves the new Value's string
        // as the constructor set it. A null string that is saved and reloaded therefore comes back
        // as the constructor's string.
        saveValue(value.getString() != null ? value.getString() : "");
        return true;
      }
      else
        return false;
    }
    
    /**
     * Rebuilds a Value in order: the missing attribute, then the parent link and the inherited
     * load, then the text content.
     */
    ReportElement loadElement(ReportElement parent) throws IOException {
      Value target = new Value();
      target.setMissing(loadAttribute("missing", target.getMissing()));
      target.setParent(parent);
      super.loadElement(target, parent);
      
      // The text is trimmed only for the emptiness test. "  " gives length 0 and is ignored, while
      // " 5 " passes and is stored exactly as loadValue() returns it, without trimming.
      // loadValue() is called a second time to get the value that is stored.
      if (loadValue().trim().length() > 0)
        target.setString(loadValue());

      return target;
    }
  }
  
  /**
   * Both classes add nothing to XMLValues. They exist as separate handler classes so the Pie save
   * can name one for ExplodeValues and another for InvisibleValues. Because they behave exactly
   * like their parent, the Pie load reads both fields back with XMLValues itself.
   */
  static class XMLExplodeValues extends XMLValues {}
  static class XMLInvisibleValues extends XMLValues {}
  
  /**
   * Handles a plain Values list whose Value children go through XMLValue. It is used for Pie
   * explode and invisible values, directly and through the two empty subclasses, and for a
   * Categorization's midpoint values.
   */
  static class XMLValues extends XMLViewElement {
    
    XMLValues() {}
    XMLValues(String name) {setName(name);}
    
    boolean saveElement(ReportElement report) throws IOException {
      if (report instanceof Values) {
        Values values = (Values) report;
        Values def = new Values();
        
        super.saveElement(values);
        // Writes one Value child per list entry after the inherited save; on load the entries come
        // back in the same order.
        saveSubelements("Value", values.getValues(), XMLValue.class);
        return true;
      }
      else
        return false;
    }
    
    ReportElement loadElement(ReportElement parent) throws IOException {
      Values target = new Values();
      target.setParent(parent);
      super.loadElement(target, parent);
      // Children are appended to the fresh list in document order, each with target as its parent.
      target.getValues().addAll(loadSubelements("Value", XMLValue.class, target));
      return target;
    }
  }
  
  /**
   * Fill handler used for Box and HighLow fills and for the Bar error-bar fill. It differs from
   * XMLFill in two places: its save always writes fillVisible, and its load starts from an
   * invisible fill when the parent is a Box.
   */
  static class XMLFill2 extends XMLViewElement {
    
    XMLFill2() {}
    XMLFill2(String name) {setName(name);}
    
    boolean saveElement(ReportElement report) throws IOException {
      if (report instanceof Fill) {
        Fill fill = (Fill) report;
        Fill def = new Fill();
        
        super.saveElement(fill);
        // The fill attributes are written after the inherited save, each compared with the fresh
        // Fill's value, except fillVisible at the end.
        saveAttribute("fillAltColor", fill.getFillAltColor(), def.getFillAltColor());
        saveAttribute("fillColor", fill.getFillColor(), def.getFillColor());
        saveAttribute("fillDropShadowEnabled", fill.getFillDropShadowEnabled(), def.getFillDropShadowEnabled());
        saveAttribute("fillFile", fill.getFillFile(), def.getFillFile());
        saveAttribute("fillGradientStartColor", fill.getFillGradientStartColor(), def.getFillGradientStartColor());
        saveAttribute("fillGradientNeutralColor", fill.getFillGradientNeutralColor(), def.getFillGradientNeutralColor());
        saveAttribute("fillGradientEndColor", fill.getFillGradientEndColor(), def.getFillGradientEndColor());
        saveAttribute("fillGradientType", fill.getFillGradientType(), def.getFillGradientType());
        saveAttribute("fillGradientTransparency", fill.getFillGradientTransparency(), def.getFillGradientTransparency());
        saveAttribute("fillImageFitStyle", fill.getFillImageFitStyle(), def.getFillImageFitStyle());
        saveAttribute("fillPattern", fill.getFillPattern(), def.getFillPattern());
        saveAttribute("fillType", fill.getFillType(), def.getFillType());
        // fillVisible is compared with its own negation, so it is written in every case. The
        // loader's fallback for this attribute depends on the parent: false under a Box, the
        // constructor's value elsewhere. Writing it explicitly is what lets a fill saved as
        // visible inside a Box reload as visible.
        saveAttribute("fillVisible", fill.getFillVisible(), !fill.getFillVisible());
        return true;
      }
      else
        return false;
      
    }
    
    /**
     * Builds a Fill whose starting visibility depends on the parent's type, then reads each
     * attribute with the current field values as fallbacks.
     */
    ReportElement loadElement(ReportElement parent) throws IOException {
      Fill target = new Fill();
      // Fills inside a box default to invisible
      if (parent instanceof Box)
        target.setFillVisible(false);
      
      // These reads come after the Box adjustment, so the fallback that fillVisible gets below is
      // false under a Box. The other attributes fall back to plain Fill constructor values.
      target.setFillAltColor(loadAttribute("fillAltColor", target.getFillAltColor()));
      target.setFillColor(loadAttribute("fillColor", target.getFillColor()));
      target.setFillDropShadowEnabled(loadAttribute("fillDropShadowEnabled", target.getFillDropShadowEnabled()));
      target.setFillFile(loadAttribute("fillFile", target.getFillFile()));
      target.setFillGradientStartColor(loadAttribute("fillGradientStartColor", target.getFillGradientStartColor()));
      target.setFillGradientNeutralColor(loadAttribute("fillGradientNeutralColor", target.getFillGradientNeutralColor()));
      target.setFillGradientEndColor(loadAttribute("fillGradientEndColor", target.getFillGradientEndColor()));
      target.setFillGradientType(loadAttribute("fillGradientType", target.getFillGradientType()));
      target.setFillGradientTransparency(loadAttribute("fillGradientTransparency", target.getFillGradientTransparency()));
      target.setFillImageFitStyle(loadAttribute("fillImageFitStyle", target.getFillImageFitStyle()));
      target.setFillPattern(loadAttribute("fillPattern", target.getFillPattern()));
      target.setFillType(loadAttribute("fillType", target.getFillType()));
      // XMLFill2's own save always writes fillVisible, so the Box fallback matters only for XML
      // that lacks the attribute.
      target.setFillVisible(loadAttribute("fillVisible", target.getFillVisible()));
      // The parent is set after the attributes and before the inherited load, the same order the
      // other handlers use.
      target.setParent(parent);
      super.loadElement(target, parent);
      return target;
    }
  }
  
  /**
   * General Fill handler, used for legend backgrounds, surfaces, walls, maps, radar charts, pies,
   * waterfalls and others. It compares every attribute, fillVisible included, with a fresh Fill,
   * and its load has no fallback that depends on the parent.
   */
  static class XMLFill extends XMLViewElement {
    
    XMLFill() {}
    XMLFill(String name) {setName(name);}
    
    boolean saveElement(ReportElement report) throws IOException {
      if (report instanceof Fill) {
        Fill fill = (Fill) report;
        Fill def = new Fill();
        
        super.saveElement(fill);
        saveAttribute("fillAltColor", fill.getFillAltColor(), def.getFillAltColor());
        saveAttribute("fillColor", fill.getFillColor(), def.getFillColor());
        saveAttribute("fillDropShadowEnabled", fill.getFillDropShadowEnabled(), def.getFillDropShadowEnabled());
        saveAttribute("fillFile", fill.getFillFile(), def.getFillFile());
        saveAttribute("fillGradientStartColor", fill.getFillGradientStartColor(), def.getFillGradientStartColor());
        saveAttribute("fillGradientNeutralColor", fill.getFillGradientNeutralColor(), def.getFillGradientNeutralColor());
        saveAttribute("fillGradientEndColor", fill.getFillGradientEndColor(), def.getFillGradientEndColor());
        saveAttribute("fillGradientType", fill.getFillGradientType(), def.getFillGradientType());
        saveAttribute("fillGradientTransparency", fill.getFillGradientTransparency(), def.getFillGradientTransparency());
        saveAttribute("fillImageFitStyle", fill.getFillImageFitStyle(), def.getFillImageFitStyle());
        saveAttribute("fillPattern", fill.getFillPattern(), def.getFillPattern());
        saveAttribute("fillType", fill.getFillType(), def.getFillType());
        // Unlike XMLFill2, this save compares visibility with the default. A fill whose
        // fillVisible equals the constructor value is written without the attribute and reloads to
        // that same constructor value.
        saveAttribute("fillVisible", fill.getFillVisible(), def.getFillVisible());
        return true;
      }
      else
        return false;
    }
    
    /**
     * Mirrors saveElement attribute by attribute, reading into a fresh Fill with its constructor
     * values as fallbacks. An element carrying none of these attributes yields constructor values
     * for all thirteen.
     */
    ReportElement loadElement(ReportElement parent) throws IOException {
      Fill target = new Fill();
      
      target.setFillAltColor(loadAttribute("fillAltColor", target.getFillAltColor()));
      target.setFillColor(loadAttribute("fillColor", target.getFillColor()));
      target.setFillDropShadowEnabled(loadAttribute("fillDropShadowEnabled", target.getFillDropShadowEnabled()));
      target.setFillFile(loadAttribute("fillFile", target.getFillFile()));
      target.setFillGradientStartColor(loadAttribute("fillGradientStartColor", target.getFillGradientStartColor()));
      target.setFillGradientNeutralColor(loadAttribute("fillGradientNeutralColor", target.getFillGradientNeutralColor()));
      target.setFillGradientEndColor(loadAttribute("fillGradientEndColor", target.getFillGradientEndColor()));
      target.setFillGradientType(loadAttribute("fillGradientType", target.getFillGradientType()));
      target.setFillGradientTransparency(loadAttribute("fillGradientTransparency", target.getFillGradientTransparency()));
      target.setFillImageFitStyle(loadAttribute("fillImageFitStyle", target.getFillImageFitStyle()));
      target.setFillPattern(loadAttribute("fillPattern", target.getFillPattern()));
      target.setFillType(loadAttribute("fillType", target.getFillType()));
      target.setFillVisible(loadAttribute("fillVisible", target.getFillVisible()));
      target.setParent(parent);
      super.loadElement(target, parent);
      return target;
    }
  }
  
  /**
   * Text handler whose save always writes textVisible; otherwise it has the same fourteen
   * attributes and element text as XMLText. Legend labels and titles use it, as do several chart
   * label saves and the text parts of axes on save.
   */
  static class XMLText2 extends XMLViewElement {
    
    XMLText2() {}
    XMLText2(String name) {setName(name);}
    
    boolean saveElement(ReportElement report) throws IOException {
      if (report instanceof Text) {
        Text text = (Text) report;
        Text def = new Text();
        
        super.saveElement(text);
        saveAttribute("textColor", text.getTextColor(), def.getTextColor());
        saveAttribute("fontStyle", text.getFontStyle(), def.getFontStyle());
        saveAttribute("textDecoration", text.getTextDecoration(), def.getTextDecoration());
        saveAttribute("fontWeight", text.getFontWeight(), def.getFontWeight());
        saveAttribute("textOrientation", text.getTextOrientation(), def.getTextOrientation());
        saveAttribute("textBackColor", text.getTextBackColor(), def.getTextBackColor());
        saveAttribute("textBaselineAngle", text.getTextBaselineAngle(), def.getTextBaselineAngle());
        saveAttribute("textCharacterAngle", text.getTextCharacterAngle(), def.getTextCharacterAngle());
        saveAttribute("textAlign", text.getTextAlign(), def.getTextAlign());
        saveAttribute("verticalAlign", text.getVerticalAlign(), def.getVerticalAlign());
        saveAttribute("fontFamily", text.getFontFamily(), def.getFontFamily());
        saveAttribute("fontSize", text.getFontSize(), def.getFontSize());
        saveAttribute("textDropShadowEnabled", text.getTextDropShadowEnabled(), def.getTextDropShadowEnabled());
        // textVisible is compared with its own negation, so it is written for every text, true or
        // false. The load side reads it like any other attribute.
        saveAttribute("textVisible", text.getTextVisible(), !text.getTextVisible());
        // A null string becomes empty text, which the loader's trimmed check treats as no text at
        // all.
        saveValue(text.getString() != null ? text.getString() : "");
        return true;
      }
      else
        return false;
      
    }
    
    /**
     * Reads the fourteen attributes into a fresh Text, links the parent and runs the inherited
     * load, and only then takes the element text.
     */
    ReportElement loadElement(ReportElement parent) throws IOException {
      Text target = new Text();
      
      target.setTextColor(loadAttribute("textColor", target.getTextColor()));
      target.setFontStyle(loadAttribute("fontStyle", target.getFontStyle()));
      target.setTextDecoration(loadAttribute("textDecoration", target.getTextDecoration()));
      target.setFontWeight(loadAttribute("fontWeight", target.getFontWeight()));
      target.setTextOrientation(loadAttribute("textOrientation", target.getTextOrientation()));
      target.setTextBackColor(loadAttribute("textBackColor", target.getTextBackColor()));
      target.setTextBaselineAngle(loadAttribute("textBaselineAngle", target.getTextBaselineAngle()));
      target.setTextCharacterAngle(loadAttribute("textCharacterAngle", target.getTextCharacterAngle()));
      target.setTextAlign(loadAttribute("textAlign", target.getTextAlign()));
      target.setVerticalAlign(loadAttribute("verticalAlign", target.getVerticalAlign()));
      target.setFontFamily(loadAttribute("fontFamily", target.getFontFamily()));
      target.setFontSize(loadAttribute("fontSize", target.getFontSize()));
      target.setTextDropShadowEnabled(loadAttribute("textDropShadowEnabled", target.getTextDropShadowEnabled()));
      target.setTextVisible(loadAttribute("textVisible", target.getTextVisible()));
      target.setParent(parent);
      super.loadElement(target, parent);
      
      // Whitespace-only text such as a tab and a space trims to length 0 and leaves the string as
      // the constructor set it. Any other text is stored exactly as a second loadValue() call
      // returns it.
      if (loadValue().trim().length() > 0)
        target.setString(loadValue());
      return target;
    }
  }
  
  /**
   * Plain Text handler: every attribute, textVisible included, is compared with a fresh Text, and
   * the string is written as element text. Titles, footnotes, KPI texts and many chart labels go
   * through it.
   */
  static class XMLText extends XMLViewElement {
    
    XMLText() {}
    XMLText(String name) {setName(name);}
    
    boolean saveElement(ReportElement report) throws IOException {
      if (report instanceof Text) {
        Text text = (Text) report;
        Text def = new Text();
        
        super.saveElement(text);
        saveAttribute("textColor", text.getTextColor(), def.getTextColor());
        saveAttribute("fontStyle", text.getFontStyle(), def.getFontStyle());
        saveAttribute("textDecoration", text.getTextDecoration(), def.getTextDecoration());
        saveAttribute("fontWeight", text.getFontWeight(), def.getFontWeight());
        saveAttribute("textOrientation", text.getTextOrientation(), def.getTextOrientation());
        saveAttribute("textBackColor", text.getTextBackColor(), def.getTextBackColor());
        saveAttribute("textBaselineAngle", text.getTextBaselineAngle(), def.getTextBaselineAngle());
        saveAttribute("textCharacterAngle", text.getTextCharacterAngle(), def.getTextCharacterAngle());
        saveAttribute("textAlign", text.getTextAlign(), def.getTextAlign());
        saveAttribute("verticalAlign", text.getVerticalAlign(), def.getVerticalAlign());
        saveAttribute("fontFamily", text.getFontFamily(), def.getFontFamily());
        saveAttribute("fontSize", text.getFontSize(), def.getFontSize());
        saveAttribute("textDropShadowEnabled", text.getTextDropShadowEnabled(), def.getTextDropShadowEnabled());
        // Visibility is compared here like every other attribute. That is the only behavioral
        // difference from XMLText2's save.
        saveAttribute("textVisible", text.getTextVisible(), def.getTextVisible());
        saveValue(text.getString() != null ? text.getString() : "");
        return true;
      }
      else
        return false;
    }
    
    /**
     * Same reading order as XMLText2: attributes, parent link, inherited load, then the element
     * text.
     */
    ReportElement loadElement(ReportElement parent) throws IOException {
      Text target = new Text();
      
      target.setTextColor(loadAttribute("textColor", target.getTextColor()));
      target.setFontStyle(loadAttribute("fontStyle", target.getFontStyle()));
      target.setTextDecoration(loadAttribute("textDecoration", target.getTextDecoration()));
      target.setFontWeight(loadAttribute("fontWeight", target.getFontWeight()));
      target.setTextOrientation(loadAttribute("textOrientation", target.getTextOrientation()));
      target.setTextBackColor(loadAttribute("textBackColor", target.getTextBackColor()));
      target.setTextBaselineAngle(loadAttribute("textBaselineAngle", target.getTextBaselineAngle()));
      target.setTextCharacterAngle(loadAttribute("textCharacterAngle", target.getTextCharacterAngle()));
      target.setTextAlign(loadAttribute("textAlign", target.getTextAlign()));
      target.setVerticalAlign(loadAttribute("verticalAlign", target.getVerticalAlign()));
      target.setFontFamily(loadAttribute("fontFamily", target.getFontFamily()));
      target.setFontSize(loadAttribute("fontSize", target.getFontSize()));
      target.setTextDropShadowEnabled(loadAttribute("textDropShadowEnabled", target.getTextDropShadowEnabled()));
      target.setTextVisible(loadAttribute("textVisible", target.getTextVisible()));
      target.setParent(parent);
      super.loadElement(target, parent);
      
      // Uses the same trimmed emptiness test and second loadValue() call as XMLText2, so
      // whitespace-only text leaves the constructor's string in place.
      if (loadValue().trim().length() > 0)
        target.setString(loadValue());
      return target;
    }
  }
  
  /**
   * Marker handler whose save always writes markerVisible. It is used for plot markers, high-low
   * markers and box outlier symbols.
   */
  static class XMLMarker2 extends XMLViewElement {
    
    XMLMarker2() {}
    XMLMarker2(String name) {setName(name);}
    
    boolean saveElement(ReportElement report) throws IOException {
      if (report instanceof Marker) {
        Marker marker = (Marker) report;
        Marker def = new Marker();
        
        super.saveElement(marker);
        saveAttribute("markerColor", marker.getMarkerColor(), def.getMarkerColor());
        saveAttribute("markerSymbol", marker.getMarkerSymbol(), def.getMarkerSymbol());
        // markerVisible compared with its own negation is written for every marker, whatever its
        // value.
        saveAttribute("markerVisible", marker.getMarkerVisible(), !marker.getMarkerVisible());
        saveAttribute("markerSize", marker.getMarkerSize(), def.getMarkerSize());
        return true;
      }
      else
        return false;
      
    }
    
    /**
     * Reads four attributes into a fresh Marker with constructor fallbacks, then links the parent
     * and runs the inherited load. Markers have no children.
     */
    ReportElement loadElement(ReportElement parent) throws IOException {
      Marker target = new Marker();
      
      target.setMarkerColor(loadAttribute("markerColor", target.getMarkerColor()));
      target.setMarkerSymbol(loadAttribute("markerSymbol", target.getMarkerSymbol()));
      target.setMarkerVisible(loadAttribute("markerVisible", target.getMarkerVisible()));
      target.setMarkerSize(loadAttribute("markerSize", target.getMarkerSize()));
      target.setParent(parent);
      super.loadElement(target, parent);
      return target;
    }
  }
  
  /**
   * Marker handler that compares all four attributes, markerVisible included, with a fresh Marker.
   * It is used for legend markers and highlight markers.
   */
  static class XMLMarker extends XMLViewElement {
    
    XMLMarker() {}
    XMLMarker(String name) {setName(name);}
    
    boolean saveElement(ReportElement report) throws IOException {
      if (report instanceof Marker) {
        Marker marker = (Marker) report;
        Marker def = new Marker();
        
        super.saveElement(marker);
        saveAttribute("markerColor", marker.getMarkerColor(), def.getMarkerColor());
        saveAttribute("markerSymbol", marker.getMarkerSymbol(), def.getMarkerSymbol());
        saveAttribute("markerVisible", marker.getMarkerVisible(), def.getMarkerVisible());
        saveAttribute("markerSize", marker.getMarkerSize(), def.getMarkerSize());
        return true;
      }
      else
        return false;
      
    }
    
    /**
     * Same load as XMLMarker2; the two classes differ only in how visibility is saved.
     */
    ReportElement loadElement(ReportElement parent) throws IOException {
      Marker target = new Marker();
      
      target.setMarkerColor(loadAttribute("markerColor", target.getMarkerColor()));
      target.setMarkerSymbol(loadAttribute("markerSymbol", target.getMarkerSymbol()));
      target.setMarkerVisible(loadAttribute("markerVisible", target.getMarkerVisible()));
      target.setMarkerSize(loadAttribute("markerSize", target.getMarkerSize()));
      target.setParent(parent);
      super.loadElement(target, parent);
      return target;
    }
  }
  
  /**
   * Line handler that compares all five attributes, lineVisible included, with a fresh Line. It is
   * used for axis reference lines, contour and surface lines, highlights, border styles, map
   * outlines and several chart outlines.
   */
  static class XMLLine extends XMLViewElement {
    
    XMLLine() {}
    XMLLine(String name) {setName(name);}
    
    boolean saveElement(ReportElement report) throws IOException {
      if (report instanceof Line) {
        Line line = (Line) report;
        Line def = new Line();
        
        super.saveElement(line);
        saveAttribute("lineColor", line.getLineColor(), def.getLineColor());
        saveAttribute("lineDropShadowEnabled", line.getLineDropShadowEnabled(), def.getLineDropShadowEnabled());
        saveAttribute("lineStyle", line.getLineStyle(), def.getLineStyle());
        saveAttribute("lineThickness", line.getLineThickness(), def.getLineThickness());
        saveAttribute("lineVisible", line.getLineVisible(), def.getLineVisible());
        return true;
      }
      else
        return false;
      
    }
    
    /**
     * Reads five attributes into a fresh Line with its constructor values as fallbacks, then links
     * the parent and runs the inherited load.
     */
    ReportElement loadElement(ReportElement parent) throws IOException {
      Line target = new Line();
      target.setLineColor(loadAttribute("lineColor", target.getLineColor()));
      target.setLineDropShadowEnabled(loadAttribute("lineDropShadowEnabled", target.getLineDropShadowEnabled()));
      target.setLineStyle(loadAttribute("lineStyle", target.getLineStyle()));
      target.setLineThickness(loadAttribute("lineThickness", target.getLineThickness()));
      target.setLineVisible(loadAttribute("lineVisible", target.getLineVisible()));
      target.setParent(parent);
      super.loadElement(target, parent);
      return target;
    }
  }
  
  /**
   * Line handler whose save always writes lineVisible. It is used for axis grids, lines and ticks,
   * the chart border line, and several outlines and join lines.
   */
  static class XMLLine2 extends XMLViewElement {
    
    XMLLine2() {}
    XMLLine2(String name) {setName(name);}
    
    boolean saveElement(ReportElement report) throws IOException {
      if (report instanceof Line) {
        Line line = (Line) report;
        Line def = new Line();
        
        super.saveElement(line);
        saveAttribute("lineColor", line.getLineColor(), def.getLineColor());
        saveAttribute("lineDropShadowEnabled", line.getLineDropShadowEnabled(), def.getLineDropShadowEnabled());
        saveAttribute("lineStyle", line.getLineStyle(), def.getLineStyle());
        saveAttribute("lineThickness", line.getLineThickness(), def.getLineThickness());
        // lineVisible compared with its own negation is written whatever its value.
        saveAttribute("lineVisible", line.getLineVisible(), !line.getLineVisible());
        return true;
      }
      else
        return false;
      
    }
    
    /**
     * Same load as XMLLine; the two classes differ only in how visibility is saved.
     */
    ReportElement loadElement(ReportElement parent) throws IOException {
      Line target = new Line();
      target.setLineColor(loadAttribute("lineColor", target.getLineColor()));
      target.setLineDropShadowEnabled(loadAttribute("lineDropShadowEnabled", target.getLineDropShadowEnabled()));
      target.setLineStyle(loadAttribute("lineStyle", target.getLineStyle()));
      target.setLineThickness(loadAttribute("lineThickness", target.getLineThickness()));
      target.setLineVisible(loadAttribute("lineVisible", target.getLineVisible()));
      target.setParent(parent);
      super.loadElement(target, parent);
      return target;
    }
  }

	/**
	 * Handles one AxisOlap: a role plus color, border and color-level attributes. Its saveElement
	 * keeps the result in a flag instead of returning early, so input of any other type falls
	 * through and returns false.
	 */
	static class XMLAxisOlap extends XMLViewElement
	{
		XMLAxisOlap()
		{
		}

		XMLAxisOlap(String name)
		{
			setName(name);
		}

		boolean saveElement(ReportElement report)
			throws IOException
		{
			boolean saved = false;
			if (report instanceof AxisOlap)
			{
				saved = true;

				AxisOlap axisOlap = (AxisOlap)report;
				AxisOlap defaultAxisOlap = new AxisOlap();
				// The inherited save comes first, then seven attributes, each compared with a
				// fresh AxisOlap.
				super.saveElement(axisOlap);
				saveAttribute("role", axisOlap.getRole(), defaultAxisOlap.getRole());
				saveAttribute("backColor", axisOlap.getBackColor(), defaultAxisOlap.getBackColor());
				saveAttribute("borderStyle", axisOlap.getBorderStyle(), defaultAxisOlap.getBorderStyle());
				saveAttribute("colorLevelFactor", axisOlap.getColorLevelFactor(), defaultAxisOlap.getColorLevelFactor());
				saveAttribute("lineColor", axisOlap.getLineColor(), defaultAxisOlap.getLineColor());
				saveAttribute("startColorLevel", axisOlap.getStartColorLevel(), defaultAxisOlap.getStartColorLevel());
				saveAttribute("textColor", axisOlap.getTextColor(), defaultAxisOlap.getTextColor());
			}
			return saved;
		}

		/**
		 * Reads the seven attributes, then links the parent and runs the inherited load; AxisOlap
		 * has no children.
		 */
		ReportElement loadElement(ReportElement parent)
			throws IOException
		{
			AxisOlap axisOlap = new AxisOlap();
			axisOlap.setRole(loadAttribute("role", axisOlap.getRole()));
			axisOlap.setBackColor(loadAttribute("backColor", axisOlap.getBackColor()));
			axisOlap.setBorderStyle(loadAttribute("borderStyle", axisOlap.getBorderStyle()));
			axisOlap.setColorLevelFactor(loadAttribute("colorLevelFactor", axisOlap.getColorLevelFactor()));
			axisOlap.setLineColor(loadAttribute("lineColor", axisOlap.getLineColor()));
			axisOlap.setStartColorLevel(loadAttribute("startColorLevel", axisOlap.getStartColorLevel()));
			axisOlap.setTextColor(loadAttribute("textColor", axisOlap.getTextColor()));

			axisOlap.setParent(parent);
			super.loadElement(axisOlap, parent);
			return axisOlap;
		}
	}

	/**
	 * Holds a ChartArea's list of AxisOlap entries. Children are tagged AxisOlap and handled by
	 * XMLAxisOlap.
	 */
	static class XMLAxesOlap extends XMLViewElement
	{
		XMLAxesOlap()
		{
		}

		XMLAxesOlap(String name)
		{
			setName(name);
		}

		boolean saveElement(ReportElement report)
			throws IOException
		{
			boolean saved = false;
			if (report instanceof AxesOlap)
			{
				saved = true;

				AxesOlap axesOlap = (AxesOlap)report;

				// Writes one AxisOlap child per list entry, in list order.
				saveSubelements("AxisOlap", axesOlap.getAxisOlapList(),
					XMLAxisOlap.class);
			}
			return saved;
		}

		ReportElement loadElement(ReportElement parent)
			throws IOException
		{
			AxesOlap axesOlap = new AxesOlap();
			axesOlap.setParent(parent);
			super.loadElement(axesOlap, parent);

			// Appends the loaded AxisOlap entries to the fresh list in document order, each with
			// axesOlap as its parent.
			axesOlap.getAxisOlapList().addAll(
				loadSubelements("AxisOlap",
					XMLAxisOlap.class, axesOlap));

			return axesOlap;
		}
	}

	/**
	 * Axis fittings stored as a list of Value children, read and written through XMLValue under
	 * the tag Value.
	 */
	static class XMLAxisFittings extends XMLViewElement
	{
		XMLAxisFittings()
		{
		}

		XMLAxisFittings(String name)
		{
			setName(name);
		}

		boolean saveElement(ReportElement report)
			throws IOException
		{
			boolean saved = false;
			if (report instanceof AxisFittings)
			{
				saved = true;

				AxisFittings axisFittings = (AxisFittings)report;
				new AxisFittings();
				super.saveElement(axisFittings);

				// After the inherited save, each fitting value goes out as a Value child carrying
				// its missing flag and text.
				saveSubelements("Value", axisFittings.getValueList(),
					XMLValue.class);
			}
			return saved;
		}

		ReportElement loadElement(ReportElement parent)
			throws IOException
		{
			AxisFittings axisFittings = new AxisFittings();
			axisFittings.setParent(parent);
			super.loadElement(axisFittings, parent);

			// Fitting values are appended in document order, each parented to axisFittings.
			axisFittings.getValueList().addAll(
				loadSubelements("Value",
					XMLValue.class, axisFittings));

			return axisFittings;
		}
	}

	/**
	 * Handles a TextIndex: the fourteen Text attributes plus an index, with the string as element
	 * text. Legend entry labels, tick values and group tick values use it.
	 */
	static class XMLTextIndex extends XMLViewElement
	{
		XMLTextIndex()
		{
		}

		XMLTextIndex(String name)
		{
			setName(name);
		}

		boolean saveElement(ReportElement report)
			throws IOException
		{
			boolean saved = false;
			if (report instanceof TextIndex)
			{
				saved = true;

				TextIndex textIndex = (TextIndex)report;
				TextIndex defaultTextIndex = new TextIndex();
				super.saveElement(textIndex);
				// The index is compared with the default first, then the text attributes in the
				// same order as XMLText.
				saveAttribute("index", textIndex.getIndex(), defaultTextIndex.getIndex());
				saveAttribute("textColor", textIndex.getTextColor(), defaultTextIndex.getTextColor());
				saveAttribute("fontStyle", textIndex.getFontStyle(), defaultTextIndex.getFontStyle());
				saveAttribute("textDecoration", textIndex.getTextDecoration(), defaultTextIndex.getTextDecoration());
				saveAttribute("fontWeight", textIndex.getFontWeight(), defaultTextIndex.getFontWeight());
				saveAttribute("textOrientation", textIndex.getTextOrientation(), defaultTextIndex.getTextOrientation());
				saveAttribute("textBackColor", textIndex.getTextBackColor(), defaultTextIndex.getTextBackColor());
				saveAttribute("textBaselineAngle", textIndex.getTextBaselineAngle(), defaultTextIndex.getTextBaselineAngle());
				saveAttribute("textCharacterAngle", textIndex.getTextCharacterAngle(), defaultTextIndex.getTextCharacterAngle());
				saveAttribute("textAlign", textIndex.getTextAlign(), defaultTextIndex.getTextAlign());
				saveAttribute("verticalAlign", textIndex.getVerticalAlign(), defaultTextIndex.getVerticalAlign());
				saveAttribute("fontFamily", textIndex.getFontFamily(), defaultTextIndex.getFontFamily());
				saveAttribute("fontSize", textIndex.getFontSize(), defaultTextIndex.getFontSize());
				saveAttribute("textDropShadowEnabled", textIndex.getTextDropShadowEnabled(), defaultTextIndex.getTextDropShadowEnabled());
				saveAttribute("textVisible", textIndex.getTextVisible(), defaultTextIndex.getTextVisible());

				// A null string is saved as empty text, the same convention as the other text
				// handlers.
				String text = textIndex.getString();
				saveValue(text != null ? text : "");
			}
			return saved;
		}

		ReportElement loadElement(ReportElement parent)
			throws IOException
		{
			TextIndex textIndex = new TextIndex();
			textIndex.setIndex(loadAttribute("index", textIndex.getIndex()));
			textIndex.setTextColor(loadAttribute("textColor", textIndex.getTextColor()));
			textIndex.setFontStyle(loadAttribute("fontStyle", textIndex.getFontStyle()));
			textIndex.setTextDecoration(loadAttribute("textDecoration", textIndex.getTextDecoration()));
			textIndex.setFontWeight(loadAttribute("fontWeight", textIndex.getFontWeight()));
			textIndex.setTextOrientation(loadAttribute("textOrientation", textIndex.getTextOrientation()));
			textIndex.setTextBackColor(loadAttribute("textBackColor", textIndex.getTextBackColor()));
			textIndex.setTextBaselineAngle(loadAttribute("textBaselineAngle", textIndex.getTextBaselineAngle()));
			textIndex.setTextCharacterAngle(loadAttribute("textCharacterAngle", textIndex.getTextCharacterAngle()));
			textIndex.setTextAlign(loadAttribute("textAlign", textIndex.getTextAlign()));
			textIndex.setVerticalAlign(loadAttribute("verticalAlign", textIndex.getVerticalAlign()));
			textIndex.setFontFamily(loadAttribute("fontFamily", textIndex.getFontFamily()));
			textIndex.setFontSize(loadAttribute("fontSize", textIndex.getFontSize()));
			textIndex.setTextDropShadowEnabled(loadAttribute("textDropShadowEnabled", textIndex.getTextDropShadowEnabled()));
			textIndex.setTextVisible(loadAttribute("textVisible", textIndex.getTextVisible()));
			textIndex.setParent(parent);
			super.loadElement(textIndex, parent);

			// Unlike the Text handlers, this check does not trim. "  " has length 2 and is stored
			// as the string; only truly empty text leaves the constructor's value. A
			// whitespace-only label therefore survives a save and reload.
			if (loadValue().length() > 0) {
				textIndex.setString(loadValue());
			}

			return textIndex;
		}
	}

	/**
	 * A legend's entry labels, stored as a list of Label children, each handled by XMLTextIndex.
	 */
	static class XMLEntryLabels extends XMLViewElement {
		XMLEntryLabels() {
		}

		XMLEntryLabels(String name) {
			setName(name);
		}

		boolean saveElement(ReportElement report)
			throws IOException
		{
			boolean saved = false;
			if (report instanceof EntryLabels) {
				saved = true;

				EntryLabels entryLabels = (EntryLabels)report;

				// Each label becomes a Label child carrying its index, styling and text.
				saveSubelements("Label", entryLabels.getEntryLabels(), XMLTextIndex.class);
			}

			return saved;
		}

		ReportElement loadElement(ReportElement parent)
			throws IOException
		{
			EntryLabels entryLabels = new EntryLabels();
			entryLabels.setParent(parent);
			super.loadElement(entryLabels, parent);

			// Labels are appended in document order, each with entryLabels as its parent.
			entryLabels.getEntryLabels().addAll(loadSubelements("Label", XMLTextIndex.class, entryLabels));

			return entryLabels;
		}

	}

	/**
	 * Handles one Legend: its layout, border, size and visibility attributes plus five children
	 * (background fill, labels, markers, title and entry labels).
	 */
	static class XMLLegend extends XMLViewElement {
		XMLLegend() {
		}

		XMLLegend(String name) {
			setName(name);
		}

		boolean saveElement(ReportElement report)
			throws IOException
		{
			boolean saved = false;
			if (report instanceof Legend) {
				saved = true;

				Legend legend = (Legend)report;
				// A fresh Legend supplies the comparison value for each attribute except
				// isVisible.
				Legend defaultLegend = new Legend();
				super.saveElement(legend);

				saveAttribute("chart", legend.getChart(), defaultLegend.getChart());
				saveAttribute("role", legend.getRole(), defaultLegend.getRole());
				saveAttribute("across", legend.getAcross(), defaultLegend.getAcross());
				saveAttribute("border", legend.getBorder(), defaultLegend.getBorder());
				saveAttribute("borderColor", legend.getBorderColor(), defaultLegend.getBorderColor());
				saveAttribute("borderShadowColor", legend.getBorderShadowColor(), defaultLegend.getBorderShadowColor());
				saveAttribute("down", legend.getDown(), defaultLegend.getDown());
				saveAttribute("labelsPosition", legend.getLabelsPosition(), defaultLegend.getLabelsPosition());
				saveAttribute("titlePosition", legend.getTitlePosition(), defaultLegend.getTitlePosition());
				saveAttribute("layoutOrder", legend.getLayoutOrder(), defaultLegend.getLayoutOrder());
				saveAttribute("isOutside", legend.isOutside(), defaultLegend.isOutside());
				saveAttribute("position", legend.getPosition(), defaultLegend.getPosition());
				saveAttribute("barHeight", legend.getBarHeight(), defaultLegend.getBarHeight());
				saveAttribute("barWidth", legend.getBarWidth(), defaultLegend.getBarWidth());
				saveAttribute("isTransparent", legend.isTransparent(), defaultLegend.isTransparent());
				// The default is the negated value, so visibility is always written
				saveAttribute("isVisible", legend.isVisible(), !legend.isVisible());
				saveAttribute("lineLength", legend.getLineLength(), defaultLegend.getLineLength());

				// Children are written after all attributes. Labels and Title go through XMLText2
				// here, so every saved legend text carries textVisible.
				saveSubelement("Background", legend.getBackground(), XMLFill.class);
				saveSubelement("Labels", legend.getLabels(), XMLText2.class);
				saveSubelement("Markers", legend.getMarkers(), XMLMarker.class);
				saveSubelement("Title", legend.getTitle(), XMLText2.class);
				saveSubelement("EntryLabels", legend.getEntryLabels(), XMLEntryLabels.class);
			}
			return saved;
		}

		/**
		 * Reads the attributes into a fresh Legend, then links the parent, runs the inherited load
		 * and loads the five children.
		 */
		ReportElement loadElement(ReportElement parent)
			throws IOException
		{
			Legend legend = new Legend();
			// Attributes are looked up by name, so the read order need not match the write order.
			// For example, titlePosition is written right after labelsPosition but read after
			// position.
			legend.setChart(loadAttribute("chart", legend.getChart()));
			legend.setRole(loadAttribute("role", legend.getRole()));
			legend.setAcross(loadAttribute("across", legend.getAcross()));
			legend.setBorder(loadAttribute("border", legend.getBorder()));
			legend.setBorderColor(loadAttribute("borderColor", legend.getBorderColor()));
			legend.setBorderShadowColor(loadAttribute("borderShadowColor", legend.getBorderShadowColor()));
			legend.setDown(loadAttribute("down", legend.getDown()));
			legend.setLabelsPosition(loadAttribute("labelsPosition", legend.getLabelsPosition()));
			legend.setLayoutOrder(loadAttribute("layoutOrder", legend.getLayoutOrder()));
			legend.setOutside(loadAttribute("isOutside", legend.isOutside()));
			legend.setPosition(loadAttribute("position", legend.getPosition()));
			legend.setTitlePosition(loadAttribute("titlePosition", legend.getTitlePosition()));
			legend.setBarHeight(loadAttribute("barHeight", legend.getBarHeight()));
			legend.setBarWidth(loadAttribute("barWidth", legend.getBarWidth()));
			legend.setTransparent(loadAttribute("isTransparent", legend.isTransparent()));
			// Saved legends always carry isVisible, so this fallback applies only to XML written
			// without it.
			legend.setVisible(loadAttribute("isVisible", legend.isVisible()));
			legend.setLineLength(loadAttribute("lineLength", legend.getLineLength()));

			legend.setParent(parent);
			super.loadElement(legend, parent);

			// The background uses XMLFill, so its visibility fallback does not depend on the
			// parent.
			legend.setBackground((Fill)loadSubelement("Background", XMLFill.class, legend));
			legend.setLabels((Text)loadSubelement("Labels", XMLText2.class, legend));
			legend.setMarkers((Marker)loadSubelement("Markers", XMLMarker.class, legend));

			legend.setTitle((Text)loadSubelement("Title", XMLText2.class, legend));
			legend.setEntryLabels((EntryLabels)loadSubelement("EntryLabels", XMLEntryLabels.class, legend));

			return legend;
		}
	}

	/**
	 * Holds a list of Legend children tagged Legend, each handled by XMLLegend.
	 */
	static class XMLLegends extends XMLViewElement {
		XMLLegends() {
		}

		XMLLegends(String name) {
			setName(name);
		}

		boolean saveElement(ReportElement report)
			throws IOException
		{
			boolean saved = false;
			if (report instanceof Legends) {
				saved = true;

				Legends legends = (Legends)report;

				// Writes one Legend child per list entry, in list order.
				saveSubelements("Legend", legends.getLegends(), XMLLegend.class);
			}

			return saved;
		}

		ReportElement loadElement(ReportElement parent)
			throws IOException
		{
			Legends legends = new Legends();
			legends.setParent(parent);
			super.loadElement(legends, parent);

			// Legends are appended in document order, each with legends as its parent.
			legends.getLegends().addAll(loadSubelements("Legend", XMLLegend.class, legends));

			return legends;
		}
	}

    /**
     * Tick values stored as Value children, each handled by XMLTextIndex, so every tick value
     * carries its own index, styling and text.
     */
    static class XMLTickValues extends XMLViewElement {
        XMLTickValues() {
        }

        XMLTickValues(String name) {
            setName(name);
        }

        @Override
        boolean saveElement(ReportElement r) throws IOException {
            if (r instanceof TickValues) {
                TickValues values = (TickValues)r;
                // The children share the tag Value with XMLValue children elsewhere; the handler
                // class passed here, not the tag, decides that they are read as TextIndex.
                saveSubelements("Value", values.getValues(), XMLTextIndex.class);
                return true;
            }
            return false;
        }

        @Override
        ReportElement loadElement(ReportElement parent) throws IOException {
            TickValues values = new TickValues();
            values.setParent(parent);
            super.loadElement(values, parent);
            // Tick values are appended in document order, each parented to values.
            values.getValues().addAll(loadSubelements("Value", XMLTextIndex.class, values));
            return values;
        }
    }

    /**
     * Same shape as XMLTickValues, but the children are tagged GroupValue and stored in
     * getGroupValues().
     */
    static class XMLGroupTickValues extends XMLViewElement {
        XMLGroupTickValues() {
        }

        XMLGroupTickValues(String name) {
            setName(name);
        }

        @Override
        boolean saveElement(ReportElement r) throws IOException {
            if (r instanceof GroupTickValues) {
                GroupTickValues values = (GroupTickValues)r;
                saveSubelements("GroupValue", values.getGroupValues(), XMLTextIndex.class);
                return true;
            }
            return false;
        }

        @Override
        ReportElement loadElement(ReportElement parent) throws IOException {
            GroupTickValues values = new GroupTickValues();
            values.setParent(parent);
            super.loadElement(values, parent);
            // Group values are appended in document order through XMLTextIndex.
            values.getGroupValues().addAll(loadSubelements("GroupValue", XMLTextIndex.class, values));
            return values;
        }
    }

    /**
     * One axis reference line: data value, label fit, label offset and position, plus a Label text
     * and a Line.
     */
    static class XMLAxisReference extends XMLViewElement {
        XMLAxisReference() {
        }

        XMLAxisReference(String name) {
            setName(name);
        }

        @Override
        boolean saveElement(ReportElement r) throws IOException {
            if (r instanceof AxisReference) {
                AxisReference ref = (AxisReference)r;
                AxisReference defref = new AxisReference();
                super.saveElement(ref);
                saveAttribute("dataValue", ref.getDataValue(), defref.getDataValue());
                saveAttribute("labelFit", ref.getLabelFit(), defref.getLabelFit());
                saveAttribute("labelOffset", ref.getLabelOffset(), defref.getLabelOffset());
                saveAttribute("position", ref.getPosition(), defref.getPosition());
                // The label and line use the plain handlers, which compare visibility with the
                // defaults.
                saveSubelement("Label", ref.getLabel(), XMLText.class);
                saveSubelement("Line", ref.getLine(), XMLLine.class);
                return true;
            }
            return false;
        }

        @Override
        ReportElement loadElement(ReportElement parent) throws IOException {
            // Reads the four attributes first, then links the parent, runs the inherited load, and
            // loads the label and the line with ref as their parent.
            AxisReference ref = new AxisReference();
            ref.setDataValue(loadAttribute("dataValue", ref.getDataValue()));
            ref.setLabelFit(loadAttribute("labelFit", ref.getLabelFit()));
            ref.setLabelOffset(loadAttribute("labelOffset", ref.getLabelOffset()));
            ref.setPosition(loadAttribute("position", ref.getPosition()));
            ref.setParent(parent);
            super.loadElement(ref, parent);
            ref.setLabel((Text)loadSubelement("Label", XMLText.class, ref));
            ref.setLine((Line)loadSubelement("Line", XMLLine.class, ref));
            return ref;
        }
    }

    /**
     * Holds an axis's list of reference lines, written as AxisReference children through
     * XMLAxisReference.
     */
    static class XMLAxisReferenceLines extends XMLViewElement {
        XMLAxisReferenceLines() {
        }

        XMLAxisReferenceLines(String name) {
            setName(name);
        }

        @Override
        boolean saveElement(ReportElement r) throws IOException {
            if (r instanceof AxisReferenceLines) {
                AxisReferenceLines values = (AxisReferenceLines)r;
                saveSubelements("AxisReference", values.getAxisReferenceLines(), XMLAxisReference.class);
                return true;
            }
            return false;
        }

        @Override
        ReportElement loadElement(ReportElement parent) throws IOException {
            AxisReferenceLines values = new AxisReferenceLines();
            values.setParent(parent);
            super.loadElement(values, parent);
            // Reference lines are appended in document order, each with values as its parent.
            values.getAxisReferenceLines().addAll(loadSubelements("AxisReference", XMLAxisReference.class, values));
            return values;
        }
    }

	/**
	 * Holds the Axes list, written as Axis children through XMLAxis.
	 */
	static class XMLAxes extends XMLViewElement {
		XMLAxes() {
			super();
		}

		XMLAxes(String name) {
			super();
			setName(name);
		}

		boolean saveElement(ReportElement report) throws IOException {
			// The guard returns false before any cast, so input of any other type is left
			// untouched.
			if (!(report instanceof Axes)) {
				return false;
			}
			Axes axes = (Axes)report;
			saveSubelements("Axis", axes.getAxes(), XMLAxis.class);
			return true;
		}

		ReportElement loadElement(ReportElement parent) throws IOException {
			Axes axes = new Axes();
			axes.setParent(parent);
			super.loadElement(axes, parent);
			// Axes are appended in document order, each with axes as its parent.
			axes.getAxes().addAll(loadSubelements("Axis", XMLAxis.class, axes));
			return axes;
		}
	}
	/**
	 * Handles one Axis: 27 attributes covering role, position, scale, ticks, offsets and fitting,
	 * plus 14 children for text, lines, tick values, reference lines and fittings.
	 */
	static class XMLAxis extends XMLViewElement {
		XMLAxis() {
			super();
		}

		XMLAxis(String name) {
			super();
			setName(name);
		}

		boolean saveElement(ReportElement report) throws IOException {
			if (report instanceof Axis) {
				Axis axis = (Axis)report;
				Axis defaultAxis = new Axis();
				super.saveElement(axis);
				saveAttribute("role", axis.getRole(), defaultAxis.getRole());
				saveAttribute("position", axis.getPosition(), defaultAxis.getPosition());
				saveAttribute("scale", axis.getScale(), defaultAxis.getScale());
				saveAttribute("baseLineValue", axis.getBaseLineValue(), defaultAxis.getBaseLineValue());
				saveAttribute("showGroupValueBrackets", axis.getShowGroupValueBrackets(), defaultAxis.getShowGroupValueBrackets());
				saveAttribute("gridPosition", axis.getGridPosition(), defaultAxis.getGridPosition());
				saveAttribute("labelOrientation", axis.getLabelOrientation(), defaultAxis.getLabelOrientation());
				saveAttribute("logarithmicBase", axis.getLogarithmicBase(), defaultAxis.getLogarithmicBase());
				// logarithmicPowerVisible is compared with its own negation, so it is written for
				// every axis whatever its value.
				saveAttribute("logarithmicPowerVisible", axis.getLogarithmicPowerVisible(), !axis.getLogarithmicPowerVisible());
				saveAttribute("maximum", axis.getMaximum(), defaultAxis.getMaximum());
				saveAttribute("minimum", axis.getMinimum(), defaultAxis.getMinimum());
				saveAttribute("minorTickAppearance", axis.getMinorTickAppearance(), defaultAxis.getMinorTickAppearance());
				saveAttribute("majorTickAppearance", axis.getMajorTickAppearance(), defaultAxis.getMajorTickAppearance());
				saveAttribute("minorTickCount", axis.getMinorTickCount(), defaultAxis.getMinorTickCount());
				saveAttribute("majorTickCount", axis.getMajorTickCount(), defaultAxis.getMajorTickCount());
				saveAttribute("reverseAxis", axis.getReverseAxis(), defaultAxis.getReverseAxis());
				saveAttribute("scrollBarVisible", axis.getScrollBarVisible(), defaultAxis.getScrollBarVisible());
				saveAttribute("startOffset", axis.getStartOffset(), defaultAxis.getStartOffset());
				saveAttribute("endOffset", axis.getEndOffset(), defaultAxis.getEndOffset());
				saveAttribute("groupSpacing", axis.getGroupSpacing(), defaultAxis.getGroupSpacing());
				saveAttribute("ticksBeginAtZero", axis.getTicksBeginAtZero(), defaultAxis.getTicksBeginAtZero());
				// Axis visibility is compared with a fresh Axis's value. A visible or hidden axis
				// is therefore written only when it differs from the constructor, unlike Legend's
				// isVisible.
				saveAttribute("isVisible", axis.isVisible(), defaultAxis.isVisible());
				saveAttribute("majorTickLength", axis.getMajorTickLength(), defaultAxis.getMajorTickLength());
				saveAttribute("axisFittingPolicy", axis.getAxisFittingPolicy(), defaultAxis.getAxisFittingPolicy());
				saveAttribute("increment", axis.getIncrement(), defaultAxis.getIncrement());
				saveAttribute("adjustValueMagnitudeEnabled", axis.getAdjustValueMagnitudeEnabled(), defaultAxis.getAdjustValueMagnitudeEnabled());
				saveAttribute("appendLabelStatistic", axis.getAppendLabelStatistic(), defaultAxis.getAppendLabelStatistic());
				// Children are written after all attributes, in the order listed. Grid, Line and
				// both tick lines go through XMLLine2, so each of them always carries lineVisible.
				saveSubelement("AxisReferenceLines", axis.getAxisReferenceLines(), XMLAxisReferenceLines.class);
				saveSubelement("AxisValues", axis.getAxisValues(), XMLText2.class);
				saveSubelement("Grid", axis.getGrid(), XMLLine2.class);
				saveSubelement("GroupLabel", axis.getGroupLabel(), XMLText2.class);
				saveSubelement("GroupValue", axis.getGroupValue(), XMLText2.class);
				saveSubelement("GroupTickValues", axis.getGroupTickValues(), XMLGroupTickValues.class);
				saveSubelement("GroupAxisValues", axis.getGroupAxisValues(), XMLText2.class);
				saveSubelement("Label", axis.getLabel(), XMLText2.class);
				saveSubelement("Line", axis.getLine(), XMLLine2.class);
				saveSubelement("MajorTick", axis.getMajorTick(), XMLLine2.class);
				saveSubelement("MinorTick", axis.getMinorTick(), XMLLine2.class);
				saveSubelement("Value", axis.getValue(), XMLText2.class);
				saveSubelement("TickValues", axis.getTickValues(), XMLTickValues.class);
				saveSubelement("AxisFittings", axis.getAxisFittings(), XMLAxisFittings.class);
				return true;
			} else {
				return false;
			}
		}

		/**
		 * Reads all 27 attributes into a fresh Axis with constructor fallbacks, then links the
		 * parent, runs the inherited load and loads the children by name.
		 */
		ReportElement loadElement(ReportElement parent) throws IOException {
			Axis axis = new Axis();
			axis.setRole(loadAttribute("role", axis.getRole()));
			axis.setPosition(loadAttribute("position", axis.getPosition()));
			axis.setScale(loadAttribute("scale", axis.getScale()));
			axis.setBaseLineValue(loadAttribute("baseLineValue", axis.getBaseLineValue()));
			axis.setShowGroupValueBrackets(loadAttribute("showGroupValueBrackets", axis.getShowGroupValueBrackets()));
			axis.setGridPosition(loadAttribute("gridPosition", axis.getGridPosition()));
			axis.setLabelOrientation(loadAttribute("labelOrientation", axis.getLabelOrientation()));
			axis.setLogarithmicBase(loadAttribute("logarithmicBase", axis.getLogarithmicBase()));
			axis.setLogarithmicPowerVisible(loadAttribute("logarithmicPowerVisible", axis.getLogarithmicPowerVisible()));
			axis.setMaximum(loadAttribute("maximum", axis.getMaximum()));
			axis.setMinimum(loadAttribute("minimum", axis.getMinimum()));
			axis.setMinorTickAppearance(loadAttribute("minorTickAppearance", axis.getMinorTickAppearance()));
			axis.setMajorTickAppearance(loadAttribute("majorTickAppearance", axis.getMajorTickAppearance()));
			axis.setMinorTickCount(loadAttribute("minorTickCount", axis.getMinorTickCount()));
			axis.setMajorTickCount(loadAttribute("majorTickCount", axis.getMajorTickCount()));
			axis.setReverseAxis(loadAttribute("reverseAxis", axis.getReverseAxis()));
			axis.setScrollBarVisible(loadAttribute("scrollBarVisible", axis.getScrollBarVisible()));
			axis.setStartOffset(loadAttribute("startOffset", axis.getStartOffset()));
			axis.setEndOffset(loadAttribute("endOffset", axis.getEndOffset()));
			axis.setGroupSpacing(loadAttribute("groupSpacing", axis.getGroupSpacing()));
			axis.setTicksBeginAtZero(loadAttribute("ticksBeginAtZero", axis.getTicksBeginAtZero()));
			axis.setVisible(loadAttribute("isVisible", axis.isVisible()));
			axis.setMajorTickLength(loadAttribute("majorTickLength", axis.getMajorTickLength()));
			axis.setAxisFittingPolicy(loadAttribute("axisFittingPolicy", axis.getAxisFittingPolicy()));
			axis.setIncrement(loadAttribute("increment", axis.getIncrement()));
			axis.setAdjustValueMagnitudeEnabled(loadAttribute("adjustValueMagnitudeEnabled", axis.getAdjustValueMagnitudeEnabled()));
			axis.setAppendLabelStatistic(loadAttribute("appendLabelStatistic", axis.getAppendLabelStatistic()));
			axis.setParent(parent);
			super.loadElement(axis, parent);
			// Children are found by name, so each setter receives the child saved under the same
			// name regardless of the order the elements appear in.
			axis.setAxisReferenceLines((AxisReferenceLines)loadSubelement("AxisReferenceLines", XMLAxisReferenceLines.class, axis));
			axis.setAxisValues((Text)loadSubelement("AxisValues", XMLText.class, axis));
			axis.setGrid((Line)loadSubelement("Grid", XMLLine2.class, axis));
			axis.setGroupLabel((Text)loadSubelement("GroupLabel", XMLText.class, axis));
			axis.setGroupValue((Text)loadSubelement("GroupValue", XMLText.class, axis));
			axis.setGroupTickValues((GroupTickValues)loadSubelement("GroupTickValues", XMLGroupTickValues.class, axis));
			axis.setGroupAxisValues((Text)loadSubelement("GroupAxisValues", XMLText.class, axis));
			axis.setLabel((Text)loadSubelement("Label", XMLText.class, axis));
			axis.setLine((Line)loadSubelement("Line", XMLLine2.class, axis));
			axis.setMajorTick((Line)loadSubelement("MajorTick", XMLLine2.class, axis));
			axis.setMinorTick((Line)loadSubelement("MinorTick", XMLLine2.class, axis));
			axis.setValue((Text)loadSubelement("Value", XMLText.class, axis));
			axis.setTickValues((TickValues)loadSubelement("TickValues", XMLTickValues.class, axis));
			axis.setAxisFittings((AxisFittings)loadSubelement("AxisFittings", XMLAxisFittings.class, axis));
			return axis;
		}
	}

	/**
	 * Handles a Crossing, which has no attributes of its own; only the inherited save and load
	 * apply.
	 */
	static class XMLCrossing extends XMLViewElement
	{

		XMLCrossing()
		{

		}

		XMLCrossing(String name)
		{
			setName(name);
		}

		boolean saveElement(ReportElement report) throws IOException
		{
			if(report instanceof Crossing)
			{
				Crossing crossing = (Crossing) report;
				new Crossing();
				// Only the inherited save runs after the type check.
				super.saveElement(crossing);
				return true;
			}
			return false;
		}

		ReportElement loadElement(ReportElement parent) throws IOException
		{
			Crossing crossing = new Crossing();
			crossing.setParent(parent);
			super.loadElement(crossing, parent);
			return crossing;
		}
	}

	/**
	 * Holds an ESRIMap's crossings, written as Crossing children through XMLCrossing.
	 */
	static class XMLCrossings extends XMLViewElement
	{

		XMLCrossings()
		{

		}

		XMLCrossings(String name)
		{
			setName(name);
		}

		boolean saveElement(ReportElement report) throws IOException
		{
			if(report instanceof Crossings)
			{
				Crossings crossings = (Crossings) report;
				saveSubelements("Crossing", crossings.getCrossingsList(), XMLCrossing.class);
				return true;
			}
			return false;
		}

		ReportElement loadElement(ReportElement parent) throws IOException
		{
			Crossings crossings = new Crossings();
			crossings.setParent(parent);
			super.loadElement(crossings, parent);
			// Crossings are appended in document order, each with crossings as its parent.
			crossings.getCrossingsList().addAll(loadSubelements("Crossing", XMLCrossing.class, crossings));
			return crossings;
		}
	}

	/**
	 * Handles an ESRIMap: chart data, render settings, label flag and x/y extents, plus Layers and
	 * Crossings children.
	 */
	static class XMLESRIMap extends XMLViewElement
	{

		XMLESRIMap()
		{

		}

		XMLESRIMap(String name)
		{
			setName(name);
		}

		boolean saveElement(ReportElement report) throws IOException
		{
			if(report instanceof ESRIMap)
			{
				ESRIMap esrimap = (ESRIMap) report;
				ESRIMap defaultEsrimap = new ESRIMap();
				super.saveElement(esrimap);
				saveAttribute("chartData", esrimap.getChartData(), defaultEsrimap.getChartData());
				saveAttribute("renderAlgorithm", esrimap.getRenderAlgorithm(), defaultEsrimap.getRenderAlgorithm());
				saveAttribute("numIntervals", esrimap.getNumIntervals(), defaultEsrimap.getNumIntervals());
				saveAttribute("showLabels", esrimap.isShowLabels(), defaultEsrimap.isShowLabels());
				saveAttribute("xMinExtent", esrimap.getXMinExtent(), defaultEsrimap.getXMinExtent());
				saveAttribute("xMaxExtent", esrimap.getXMaxExtent(), defaultEsrimap.getXMaxExtent());
				saveAttribute("yMinExtent", esrimap.getYMinExtent(), defaultEsrimap.getYMinExtent());
				saveAttribute("yMaxExtent", esrimap.getYMaxExtent(), defaultEsrimap.getYMaxExtent());
				// Both children are written after the attributes, and the load reads them under
				// the same names.
				saveSubelement("Layers", esrimap.getLayers(), XMLLayers.class);
				saveSubelement("Crossings", esrimap.getCrossings(), XMLCrossings.class);
				return true;
			}
			return false;
		}

		ReportElement loadElement(ReportElement parent) throws IOException
		{
			// Reads the eight attributes with the fresh ESRIMap's values as fallbacks, then links
			// the parent and runs the inherited load before loading the layers and crossings.
			ESRIMap esrimap = new ESRIMap();
			esrimap.setChartData(loadAttribute("chartData", esrimap.getChartData()));
			esrimap.setRenderAlgorithm(loadAttribute("renderAlgorithm", esrimap.getRenderAlgorithm()));
			esrimap.setNumIntervals(loadAttribute("numIntervals", esrimap.getNumIntervals()));
			esrimap.setShowLabels(loadAttribute("showLabels", esrimap.isShowLabels()));
			esrimap.setXMinExtent(loadAttribute("xMinExtent", esrimap.getXMinExtent()));
			esrimap.setXMaxExtent(loadAttribute("xMaxExtent", esrimap.getXMaxExtent()));
			esrimap.setYMinExtent(loadAttribute("yMinExtent", esrimap.getYMinExtent()));
			esrimap.setYMaxExtent(loadAttribute("yMaxExtent", esrimap.getYMaxExtent()));
			esrimap.setParent(parent);
			super.loadElement(esrimap, parent);
			esrimap.setLayers((Layers) loadSubelement("Layers", XMLLayers.class, esrimap));
			esrimap.setCrossings((Crossings) loadSubelement("Crossings", XMLCrossings.class, esrimap));
			return esrimap;
		}
	}

	/**
	 * Handles one map Layer, whose only attribute of its own is visible.
	 */
	static class XMLLayer extends XMLViewElement
	{

		XMLLayer()
		{

		}

		XMLLayer(String name)
		{
			setName(name);
		}

		boolean saveElement(ReportElement report) throws IOException
		{
			if(report instanceof Layer)
			{
				Layer layer = (Layer) report;
				Layer defaultLayer = new Layer();
				super.saveElement(layer);
				saveAttribute("visible", layer.getVisible(), defaultLayer.getVisible());
				return true;
			}
			return false;
		}

		ReportElement loadElement(ReportElement parent) throws IOException
		{
			Layer layer = new Layer();
			layer.setVisible(loadAttribute("visible", layer.getVisible()));
			layer.setParent(parent);
			super.loadElement(layer, parent);
			return layer;
		}
	}

	/**
	 * Holds the Layers list, written as Layer children through XMLLayer.
	 */
	static class XMLLayers extends XMLViewElement
	{

		XMLLayers()
		{

		}

		XMLLayers(String name)
		{
			setName(name);
		}

		boolean saveElement(ReportElement report) throws IOException
		{
			if(report instanceof Layers)
			{
				Layers layers = (Layers) report;
				saveSubelements("Layer", layers.getLayersList(), XMLLayer.class);
				return true;
			}
			return false;
		}

		ReportElement loadElement(ReportElement parent) throws IOException
		{
			Layers layers = new Layers();
			layers.setParent(parent);
			super.loadElement(layers, parent);
			// Layers are appended in document order, each with layers as its parent.
			layers.getLayersList().addAll(loadSubelements("Layer", XMLLayer.class, layers));
			return layers;
		}
	}

	/**
	 * Handles a contour Level whose only content is its string, written as element text.
	 */
	static class XMLLevel extends XMLViewElement
	{

		XMLLevel()
		{

		}

		XMLLevel(String name)
		{
			setName(name);
		}

		boolean saveElement(ReportElement report) throws IOException
		{
			if(report instanceof Level)
			{
				Level level = (Level) report;
				new Level();
				super.saveElement(level);
				// A null string is written as empty text, which the load treats as no text at all.
				saveValue(level.getString() != null ? level.getString() : "");
				return true;
			}
			return false;
		}

		ReportElement loadElement(ReportElement parent) throws IOException
		{
			Level level = new Level();
			level.setParent(parent);
			super.loadElement(level, parent);
			// Trimmed emptiness test: whitespace-only text leaves the Level's string as the
			// constructor set it; other text is stored as a second loadValue() call returns it.
			if(loadValue().trim().length() > 0)
				level.setString(loadValue());
			return level;
		}
	}

	/**
	 * Holds the Levels list shared by Surface and Contour, written as Level children.
	 */
	static class XMLLevels extends XMLViewElement
	{

		XMLLevels()
		{

		}

		XMLLevels(String name)
		{
			setName(name);
		}

		boolean saveElement(ReportElement report) throws IOException
		{
			if(report instanceof Levels)
			{
				Levels levels = (Levels) report;
				saveSubelements("Level", levels.getLevelList(), XMLLevel.class);
				return true;
			}
			return false;
		}

		ReportElement loadElement(ReportElement parent) throws IOException
		{
			Levels levels = new Levels();
			levels.setParent(parent);
			super.loadElement(levels, parent);
			// Levels are appended in document order, each with levels as its parent.
			levels.getLevelList().addAll(loadSubelements("Level", XMLLevel.class, levels));
			return levels;
		}
	}

	/**
	 * Handles a tile RootPath Node, which carries a single value attribute.
	 */
	static class XMLNode extends XMLViewElement
	{

		XMLNode()
		{
		}

		XMLNode(String name)
		{
			setName(name);
		}

		boolean saveElement(ReportElement report) throws IOException
		{
			if(report instanceof Node)
			{
				Node node = (Node) report;
				Node defaultNode = new Node();
				super.saveElement(node);
				saveAttribute("value", node.getValue(), defaultNode.getValue());
				return true;
			}
			return false;
		}

		ReportElement loadElement(ReportElement parent) throws IOException
		{
			Node node = new Node();
			// The value is read before the inherited load, with the fresh Node's value as the
			// fallback.
			node.setValue(loadAttribute("value", node.getValue()));
			super.loadElement(node, parent);
			return node;
		}
	}

	/**
	 * Holds a RootPath as a list of Node children, written and read through XMLNode.
	 */
	static class XMLRootPath extends XMLViewElement
	{

		XMLRootPath()
		{
		}

		XMLRootPath(String name)
		{
			setName(name);
		}

		boolean saveElement(ReportElement report) throws IOException
		{
			if(report instanceof RootPath)
			{
				RootPath rootpath = (RootPath) report;
				saveSubelements("Node", rootpath.getNodeList(), XMLNode.class);
				return true;
			}
			return false;
		}

		ReportElement loadElement(ReportElement parent) throws IOException
		{
			RootPath rootpath = new RootPath();
			rootpath.setParent(parent);
			super.loadElement(rootpath, parent);
			// Nodes are appended in document order.
			rootpath.getNodeList().addAll(loadSubelements("Node", XMLNode.class, rootpath));
			return rootpath;
		}
	}

	/**
	 * Handles a Surface chart: data, axis names, colors, shading and style attributes, plus
	 * ContourLine, Fill and Levels children.
	 */
	static class XMLSurface extends XMLViewElement
	{

		XMLSurface()
		{
		}

		XMLSurface(String name)
		{
			setName(name);
		}

		boolean saveElement(ReportElement report) throws IOException
		{
			if(report instanceof Surface)
			{
				Surface surface = (Surface) report;
				Surface defaultSurface = new Surface();
				super.saveElement(surface);
				saveAttribute("chartData", surface.getChartData(), defaultSurface.getChartData());
				saveAttribute("bottomColor", surface.getBottomColor(), defaultSurface.getBottomColor());
				saveAttribute("categoryAxis", surface.getCategoryAxis(), defaultSurface.getCategoryAxis());
				saveAttribute("contourPlacement", surface.getContourPlacement(), defaultSurface.getContourPlacement());
				saveAttribute("drawShaded", surface.isDrawShaded(), defaultSurface.isDrawShaded());
				saveAttribute("fillUnderSurface", surface.isFillUnderSurface(), defaultSurface.isFillUnderSurface());
				saveAttribute("gridStyle", surface.getGridStyle(), defaultSurface.getGridStyle());
				saveAttribute("hiddenLinesVisible", surface.getHiddenLinesVisible(), defaultSurface.getHiddenLinesVisible());
				saveAttribute("numberOfLevels", surface.getNumberOfLevels(), defaultSurface.getNumberOfLevels());
				saveAttribute("responseAxis", surface.getResponseAxis(), defaultSurface.getResponseAxis());
				saveAttribute("seriesAxis", surface.getSeriesAxis(), defaultSurface.getSeriesAxis());
				saveAttribute("surfaceStyle", surface.getSurfaceStyle(), defaultSurface.getSurfaceStyle());
				saveAttribute("surfaceContourStyle", surface.getSurfaceContourStyle(), defaultSurface.getSurfaceContourStyle());
				saveAttribute("topColor", surface.getTopColor(), defaultSurface.getTopColor());
				saveAttribute("isTransparent", surface.isTransparent(), defaultSurface.isTransparent());
				// Children follow the attributes. ContourLine uses XMLLine and Fill uses XMLFill,
				// so their visibility is compared with defaults.
				saveSubelement("ContourLine", surface.getContourLine(), XMLLine.class);
				saveSubelement("Fill", surface.getFill(), XMLFill.class);
				saveSubelement("Levels", surface.getLevels(), XMLLevels.class);
				return true;
			}
			return false;
		}

		ReportElement loadElement(ReportElement parent) throws IOException
		{
			// Reads fifteen attributes with constructor fallbacks, then links the parent, runs the
			// inherited load and loads the three children with surface as their parent.
			Surface surface = new Surface();
			surface.setChartData(loadAttribute("chartData", surface.getChartData()));
			surface.setBottomColor(loadAttribute("bottomColor", surface.getBottomColor()));
			surface.setCategoryAxis(loadAttribute("categoryAxis", surface.getCategoryAxis()));
			surface.setContourPlacement(loadAttribute("contourPlacement", surface.getContourPlacement()));
			surface.setDrawShaded(loadAttribute("drawShaded", surface.isDrawShaded()));
			surface.setFillUnderSurface(loadAttribute("fillUnderSurface", surface.isFillUnderSurface()));
			surface.setGridStyle(loadAttribute("gridStyle", surface.getGridStyle()));
			surface.setHiddenLinesVisible(loadAttribute("hiddenLinesVisible", surface.getHiddenLinesVisible()));
			surface.setNumberOfLevels(loadAttribute("numberOfLevels", surface.getNumberOfLevels()));
			surface.setResponseAxis(loadAttribute("responseAxis", surface.getResponseAxis()));
			surface.setSeriesAxis(loadAttribute("seriesAxis", surface.getSeriesAxis()));
			surface.setSurfaceStyle(loadAttribute("surfaceStyle", surface.getSurfaceStyle()));
			surface.setSurfaceContourStyle(loadAttribute("surfaceContourStyle", surface.getSurfaceContourStyle()));
			surface.setTopColor(loadAttribute("topColor", surface.getTopColor()));
			surface.setTransparent(loadAttribute("isTransparent", surface.isTransparent()));
			surface.setParent(parent);
			super.loadElement(surface, parent);
			surface.setContourLine((Line) loadSubelement("ContourLine", XMLLine.class, surface));
			surface.setFill((Fill) loadSubelement("Fill", XMLFill.class, surface));
			surface.setLevels((Levels) loadSubelement("Levels", XMLLevels.class, surface));
			return surface;
		}
	}

	// Graph element classes

	static class XMLHighLight extends XMLViewElement
	{
		XMLHighLight() {}
		XMLHighLight(String label) { setName(label); }
		
		/**
		 * Handles one HighLight: index, label flag, string-matching and numeric settings and mode,
		 * plus Fill, Line and Marker children through the plain handlers.
		 */
		boolean saveElement(ReportElement re) throws java.io.IOException
		{
			if (re instanceof HighLight)
			{
				HighLight e = (HighLight)re;
				HighLight eDefault = new HighLight();
				
				super.saveElement(e);
				saveAttribute("index", e.getIndex(), eDefault.getIndex());
				saveAttribute("labelEnabled", e.isLabelEnabled(), eDefault.isLabelEnabled());
				saveAttribute("ignoreStringCase", e.isIgnoreStringCase(), eDefault.isIgnoreStringCase());
				saveAttribute("exactStringMatch", e.isExactStringMatch(), eDefault.isExactStringMatch());
				saveAttribute("numericValue", e.getNumericValue(), eDefault.getNumericValue());
				saveAttribute("markerPosition", e.getMarkerPosition(), eDefault.getMarkerPosition());
				saveAttribute("numericResponseType", e.getNumericResponseType(), eDefault.getNumericResponseType());
				saveAttribute("numericType", e.getNumericType(), eDefault.getNumericType());
				saveAttribute("matchString", e.getMatchString(), eDefault.getMatchString());
				saveAttribute("mode", e.getMode(), eDefault.getMode());
				
				saveSubelement("Fill", e.getFill(), XMLFill.class);
				saveSubelement("Line", e.getLine(), XMLLine.class);
				saveSubelement("Marker", e.getMarker(), XMLMarker.class);
				
				return true;
			}
				
			return false;
		}
		
		ReportElement loadElement(ReportElement parent) throws java.io.IOException
		{
			// Attributes are read before the parent link and the inherited load; the three
			// children come last, each with e as its parent.
			HighLight e = new HighLight();

			// att
			
			e.setIndex(loadAttribute("index", e.getIndex()));
			e.setLabelEnabled(loadAttribute("labelEnabled", e.isLabelEnabled()));
			e.setIgnoreStringCase(loadAttribute("ignoreStringCase", e.isIgnoreStringCase()));
			e.setExactStringMatch(loadAttribute("exactStringMatch", e.isExactStringMatch()));
			e.setNumericValue(loadAttribute("numericValue", e.getNumericValue()));
			e.setMarkerPosition(loadAttribute("markerPosition", e.getMarkerPosition()));
			e.setNumericResponseType(loadAttribute("numericResponseType", e.getNumericResponseType()));
			e.setNumericType(loadAttribute("numericType", e.getNumericType()));
			e.setMatchString(loadAttribute("matchString", e.getMatchString()));
			e.setMode(loadAttribute("mode", e.getMode()));
			
			// elements

			e.setParent(parent);
			super.loadElement(e, parent);
			
			// The children use the same names and handler classes as the save above, so each one
			// is read back into its own field.
			e.setFill((Fill)loadSubelement("Fill", XMLFill.class, e));
			e.setLine((Line)loadSubelement("Line", XMLLine.class, e));
			e.setMarker((Marker)loadSubelement("Marker", XMLMarker.class, e));
			
			return e;
		}		
	}
	
	/**
	 * Holds a Tile's highlight list, written as HighLight children.
	 */
	static class XMLHighLights extends XMLViewElement
	{
		XMLHighLights() {}
		XMLHighLights(String label) { setName(label); }
		
		boolean saveElement(ReportElement re) throws java.io.IOException
		{
			if (re instanceof HighLights)
			{
				HighLights e = (HighLights)re;
				saveSubelements("HighLight", e.getHighLightList(), XMLHighLight.class);		
				return true;
			}
				
			return false;
		}
		
		ReportElement loadElement(ReportElement parent) throws java.io.IOException
		{
			HighLights e = new HighLights();
			
			// elements

			e.setParent(parent);
			super.loadElement(e, parent);
			
			// Highlights are appended in document order.
			e.getHighLightList().addAll(loadSubelements("HighLight", XMLHighLight.class, e));
			
			return e;
		}		
	}
	
	/**
	 * Handles one ColorRamp point, which has two attributes, color and normalizedValue, and no
	 * children.
	 */
	static class XMLColorRamp extends XMLViewElement
	{
		XMLColorRamp() {}
		XMLColorRamp(String label) { setName(label); }
		
		boolean saveElement(ReportElement re) throws java.io.IOException
		{
			if (re instanceof ColorRamp)
			{
				ColorRamp e = (ColorRamp)re;
				ColorRamp eDefault = new ColorRamp();
				
				super.saveElement(e);
				saveAttribute("color", e.getColor(), eDefault.getColor());
				saveAttribute("normalizedValue", e.getNormalizedValue(), eDefault.getNormalizedValue());
				
				return true;
			}
				
			return false;
		}
		
		ReportElement loadElement(ReportElement parent) throws java.io.IOException
		{
			ColorRamp e = new ColorRamp();
			
			// att
			
			e.setColor(loadAttribute("color", e.getColor()));
			// Both values fall back to a fresh ColorRamp's values when the attribute is absent.
			e.setNormalizedValue(loadAttribute("normalizedValue", e.getNormalizedValue()));
			
			// elements

			e.setParent(parent);
			super.loadElement(e, parent);
			
			return e;
		}		
	}
	
	/**
	 * Holds a Tile's color ramp list, written as ColorRamp children in list order.
	 */
	static class XMLColorRamps extends XMLViewElement
	{
		XMLColorRamps() {}
		XMLColorRamps(String label) { setName(label); }
		
		boolean saveElement(ReportElement re) throws java.io.IOException
		{
			if (re instanceof ColorRamps)
			{
				ColorRamps e = (ColorRamps)re;
				saveSubelements("ColorRamp", e.getColorRampList(), XMLColorRamp.class);		
				return true;
			}
				
			return false;
		}
		
		ReportElement loadElement(ReportElement parent) throws java.io.IOException
		{
			ColorRamps e = new ColorRamps();
			
			// elements

			e.setParent(parent);
			super.loadElement(e, parent);
			
			e.getColorRampList().addAll(loadSubelements("ColorRamp", XMLColorRamp.class, e));
			
			return e;
		}		
	}
	
	/**
	 * Handles one BorderStyle: gutter and levelIndex attributes plus a Line child through XMLLine.
	 */
	static class XMLBorderStyle extends XMLViewElement
	{
		XMLBorderStyle() {}
		XMLBorderStyle(String label) { setName(label); }
		
		boolean saveElement(ReportElement re) throws java.io.IOException
		{
			if (re instanceof BorderStyle)
			{
				BorderStyle e = (BorderStyle)re;
				BorderStyle eDefault = new BorderStyle();
				
				super.saveElement(e);
				saveAttribute("gutter", e.getGutter(), eDefault.getGutter());
				saveAttribute("levelIndex", e.getLevelIndex(), eDefault.getLevelIndex());
				
				saveSubelement("Line", e.getLine(), XMLLine.class);
				
				return true;
			}
				
			return false;
		}
		
		ReportElement loadElement(ReportElement parent) throws java.io.IOException
		{
			BorderStyle e = new BorderStyle();
			
			// att
			
			e.setGutter(loadAttribute("gutter", e.getGutter()));
			// Attributes are read before the parent link; the line is loaded afterward with e as
			// its parent.
			e.setLevelIndex(loadAttribute("levelIndex", e.getLevelIndex()));
			
			// elements

			e.setParent(parent);
			super.loadElement(e, parent);
			
			e.setLine((Line)loadSubelement("Line", XMLLine.class, e));
			
			return e;
		}		
	}
	
	/**
	 * Holds a Tile's border style list, written as BorderStyle children.
	 */
	static class XMLBorderStyles extends XMLViewElement
	{
		XMLBorderStyles() {}
		XMLBorderStyles(String label) { setName(label); }
		
		boolean saveElement(ReportElement re) throws java.io.IOException
		{
			if (re instanceof BorderStyles)
			{
				BorderStyles e = (BorderStyles)re;
				saveSubelements("BorderStyle", e.getBorderStyleList(), XMLBorderStyle.class);		
				return true;
			}
				
			return false;
		}
		
		ReportElement loadElement(ReportElement parent) throws java.io.IOException
		{
			BorderStyles e = new BorderStyles();
			
			// elements

			e.setParent(parent);
			super.loadElement(e, parent);
			
			e.getBorderStyleList().addAll(loadSubelements("BorderStyle", XMLBorderStyle.class, e));
			
			return e;
		}		
	}
	
	/**
	 * Handles a Tile chart: data, baseline, detail and label levels, layout, symmetry and missing
	 * color, plus five children.
	 */
	static class XMLTile extends XMLViewElement
	{
		XMLTile() {}
		XMLTile(String label) { setName(label); }
		
		boolean saveElement(ReportElement re) throws java.io.IOException
		{
			if (re instanceof Tile)
			{
				Tile e = (Tile)re;
				Tile eDefault = new Tile();
				
				super.saveElement(e);
				saveAttribute("chartData", e.getChartData(), eDefault.getChartData());
				saveAttribute("baseLine", e.getBaseLine(), eDefault.getBaseLine());
				saveAttribute("detailLevel", e.getDetailLevel(), eDefault.getDetailLevel());
				saveAttribute("isSymmetric", e.isSymmetric(), eDefault.isSymmetric());
				saveAttribute("labelLevel", e.getLabelLevel(), eDefault.getLabelLevel());
				saveAttribute("layout", e.getLayout(), eDefault.getLayout());
				saveAttribute("missingColor", e.getMissingColor(), eDefault.getMissingColor());
				
				saveSubelement("BorderStyles", e.getBorderStyles(), XMLBorderStyles.class);
				saveSubelement("ColorRamps", e.getColorRamps(), XMLColorRamps.class);
				saveSubelement("HighLights", e.getHighLights(), XMLHighLights.class);
				saveSubelement("RootPath", e.getRootPath(), XMLRootPath.class);
				saveSubelement("Labels", e.getLabels(), XMLText.class);
				
				return true;
			}
				
			return false;
		}
		
		ReportElement loadElement(ReportElement parent) throws java.io.IOException
		{
			Tile e = new Tile();
			
			// att
			
			e.setChartData(loadAttribute("chartData", e.getChartData()));
			e.setBaseLine(loadAttribute("baseLine", e.getBaseLine()));
			e.setDetailLevel(loadAttribute("detailLevel", e.getDetailLevel()));
			e.setSymmetric(loadAttribute("isSymmetric", e.isSymmetric()));
			e.setLabelLevel(loadAttribute("labelLevel", e.getLabelLevel()));
			e.setLayout(loadAttribute("layout", e.getLayout()));
			e.setMissingColor(loadAttribute("missingColor", e.getMissingColor()));
			
			// elements

			e.setParent(parent);
			super.loadElement(e, parent);
			
			// The children are read in a different order from the one they were saved in
			// (ColorRamps before BorderStyles), which is harmless because each is looked up by its
			// name.
			e.setColorRamps((ColorRamps)loadSubelement("ColorRamps", XMLColorRamps.class, e));
			e.setBorderStyles((BorderStyles)loadSubelement("BorderStyles", XMLBorderStyles.class, e));
			e.setHighLights((HighLights)loadSubelement("HighLights", XMLHighLights.class, e));
			e.setRootPath((RootPath)loadSubelement("RootPath", XMLRootPath.class, e));
			e.setLabels((Text)loadSubelement("Labels", XMLText.class, e));
			
			return e;
		}		
	}

	/**
	 * Handles an area bar chart: one chartData attribute plus Outline, CatLabels and DataLabels
	 * children.
	 */
	static class XMLAreaBar extends XMLViewElement
	{
		XMLAreaBar()
		{}

		XMLAreaBar(String elementName)
		{
			setName(elementName);
		}

		boolean saveElement(ReportElement element) throws IOException
		{
			if (element instanceof AreaBar)
			{
				AreaBar xmlElement = (AreaBar) element;
				AreaBar defaultElement = new AreaBar();
				super.saveElement(xmlElement);
				
				saveAttribute(
					"chartData",
					xmlElement.getChartData(),
					defaultElement.getChartData());
				saveSubelement(
					"Outline",
					xmlElement.getOutline(),
					XMLLine.class);
				saveSubelement(
					"CatLabels",
					xmlElement.getCatLabels(),
					XMLText.class);
				saveSubelement(
					"DataLabels",
					xmlElement.getDataLabels(),
					XMLText.class);
				return true;
			}
			return false;
		}

		ReportElement loadElement(ReportElement parent) throws IOException
		{
			// Reads chartData, then links the parent, runs the inherited load and loads the three
			// children with element as their parent.
			AreaBar element = new AreaBar();

			element.setChartData(
				loadAttribute("chartData", element.getChartData()));
			element.setParent(parent);
			super.loadElement(element, parent);

			element.setOutline(
				(Line) loadSubelement(
					"Outline",
					XMLLine2.class,
					element));
			element.setCatLabels(
				(Text) loadSubelement(
					"CatLabels",
					XMLText.class,
					element));
			element.setDataLabels(
				(Text) loadSubelement(
					"DataLabels",
					XMLText.class,
					element));

			return element;
		}
	}

	/**
	 * Handles a Contour chart: data, axis names, style, level count and transparency, plus Outline
	 * and Levels children.
	 */
	static class XMLContour extends XMLViewElement
	{
		XMLContour()
		{}

		XMLContour(String elementName)
		{
			setName(elementName);
		}

		boolean saveElement(ReportElement element) throws IOException
		{
			if (element instanceof Contour)
			{
				Contour xmlElement = (Contour) element;
				Contour defaultElement = new Contour();
				super.saveElement(xmlElement);
				
				saveAttribute(
					"chartData",
					xmlElement.getChartData(),
					defaultElement.getChartData());
				saveAttribute(
					"categoryAxis",
					xmlElement.getCategoryAxis(),
					defaultElement.getCategoryAxis());
				saveAttribute(
					"contourStyle",
					xmlElement.getContourStyle(),
					defaultElement.getContourStyle());
				saveAttribute(
					"numberOfLevels",
					xmlElement.getNumberOfLevels(),
					defaultElement.getNumberOfLevels());
				saveAttribute(
					"responseAxis",
					xmlElement.getResponseAxis(),
					defaultElement.getResponseAxis());
				saveAttribute(
					"isTransparent",
					xmlElement.isTransparent(),
					defaultElement.isTransparent());
				saveSubelement(
					"Outline",
					xmlElement.getOutline(),
					XMLLine.class);
				saveSubelement(
					"Levels",
					xmlElement.getLevels(),
					XMLLevels.class);
				return true;
			}
			return false;
		}

		ReportElement loadElement(ReportElement parent) throws IOException
		{
			// Reads six attributes with constructor fallbacks before the parent link and the
			// inherited load, then loads the outline and levels.
			Contour element = new Contour();

			element.setChartData(
				loadAttribute("chartData", element.getChartData()));
			element.setCategoryAxis(
				loadAttribute("categoryAxis", element.getCategoryAxis()));
			element.setContourStyle(
				loadAttribute("contourStyle", element.getContourStyle()));
			element.setNumberOfLevels(
				loadAttribute("numberOfLevels", element.getNumberOfLevels()));
			element.setResponseAxis(
				loadAttribute("responseAxis", element.getResponseAxis()));
			element.setTransparent(
				loadAttribute("isTransparent", element.isTransparent()));
			element.setParent(parent);
			super.loadElement(element, parent);

			element.setOutline(
				(Line) loadSubelement(
					"Outline",
					XMLLine.class,
					element));
			element.setLevels(
				(Levels) loadSubelement(
					"Levels",
					XMLLevels.class,
					element));

			return element;
		}
	}

	/**
	 * Handles a Waterfall chart: 15 attributes for bars, labels, axes, trend line and initial and
	 * final bars, plus 7 fill, label and outline children.
	 */
	static class XMLWaterfall extends XMLViewElement
	{
		XMLWaterfall()
		{}

		XMLWaterfall(String elementName)
		{
			setName(elementName);
		}

		boolean saveElement(ReportElement element) throws IOException
		{
			if (element instanceof Waterfall)
			{
				Waterfall xmlElement = (Waterfall) element;
				Waterfall defaultElement = new Waterfall();
				super.saveElement(xmlElement);
				
				saveAttribute(
					"chartData",
					xmlElement.getChartData(),
					defaultElement.getChartData());
				saveAttribute(
					"barShape",
					xmlElement.getBarShape(),
					defaultElement.getBarShape());
				saveAttribute(
					"barWidth",
					xmlElement.getBarWidth(),
					defaultElement.getBarWidth());
				saveAttribute(
					"barSpace",
					xmlElement.getBarSpace(),
					defaultElement.getBarSpace());					
				saveAttribute(
					"categoryAxis",
					xmlElement.getCategoryAxis(),
					defaultElement.getCategoryAxis());	
				saveAttribute(
					"includeZeroHeightBars",
					xmlElement.getIncludeZeroHeightBars(),
					defaultElement.getIncludeZeroHeightBars());
				saveAttribute(
					"labelPosition",
					xmlElement.getLabelPosition(),
					defaultElement.getLabelPosition());
				saveAttribute(
					"labelStatistic",
					xmlElement.getLabelStatistic(),
					defaultElement.getLabelStatistic());
				saveAttribute(
					"responseAxis",
					xmlElement.getResponseAxis(),
					defaultElement.getResponseAxis());
				// The XML attribute name is showBaseline, spelled with a lowercase l, even though
				// the accessor is getShowBaseLine; the load reads the same spelling, and Bar uses
				// it too.
				saveAttribute(
					"showBaseline",
					xmlElement.getShowBaseLine(),
					defaultElement.getShowBaseLine());
				saveAttribute(
					"styleBy",
					xmlElement.getStyleBy(),
					defaultElement.getStyleBy());
				saveAttribute(
					"isTransparent",
					xmlElement.isTransparent(),
					defaultElement.isTransparent());
				saveAttribute(
					"trendlineType",
					xmlElement.getTrendlineType(),
					defaultElement.getTrendlineType());
				saveAttribute(
					"showFinalBar",
					xmlElement.isShowFinalBar(),
					defaultElement.isShowFinalBar());
				saveAttribute(
					"initialBarValue",
					xmlElement.getInitialBarValue(),
					defaultElement.getInitialBarValue());
				saveSubelement(
					"Fill",
					xmlElement.getFill(),
					XMLFill.class);
				saveSubelement(
					"Labels",
					xmlElement.getLabels(),
					XMLText2.class);						
				saveSubelement(
					"Outline",
					xmlElement.getOutline(),
					XMLLine2.class);	
				// The initial and final bars each get their own Fill and label children, separate
				// from the general Fill and Labels written above.
				saveSubelement(
					"InitialBarFill",
					xmlElement.getInitialBarFill(),
					XMLFill.class);	
				saveSubelement(
					"FinalBarFill",
					xmlElement.getFinalBarFill(),
					XMLFill.class);	
				saveSubelement(
					"InitialBarLabel",
					xmlElement.getInitialBarLabel(),
					XMLText2.class);	
				saveSubelement(
					"FinalBarLabel",
					xmlElement.getFinalBarLabel(),
					XMLText2.class);						
				
				return true;
			}
			return false;
		}

		ReportElement loadElement(ReportElement parent) throws IOException
		{
			// Reads all fifteen attributes with constructor fallbacks, then links the parent, runs
			// the inherited load and loads the seven children by name.
			Waterfall element = new Waterfall();

			element.setChartData(
				loadAttribute("chartData", element.getChartData()));
			element.setBarShape(
				loadAttribute("barShape", element.getBarShape()));
			element.setBarWidth(
				loadAttribute("barWidth", element.getBarWidth()));
			element.setBarSpace(loadAttribute("barSpace", element.getBarSpace()));
			element.setCategoryAxis(
				loadAttribute("categoryAxis", element.getCategoryAxis()));
			element.setIncludeZeroHeightBars(
				loadAttribute("includeZeroHeightBars", element.getIncludeZeroHeightBars()));
			element.setLabelPosition(
				loadAttribute("labelPosition", element.getLabelPosition()));
			element.setLabelStatistic(loadAttribute("labelStatistic", element.getLabelStatistic()));
			element.setResponseAxis(
				loadAttribute("responseAxis", element.getResponseAxis()));
			element.setShowBaseLine(
				loadAttribute("showBaseline", element.getShowBaseLine()));
			element.setStyleBy(
				loadAttribute("styleBy", element.getStyleBy()));
			element.setTransparent(
				loadAttribute("isTransparent", element.isTransparent()));
			element.setTrendlineType(
				loadAttribute("trendlineType", element.getTrendlineType()));		
			element.setShowFinalBar(
				loadAttribute("showFinalBar", element.isShowFinalBar()));	
			element.setInitialBarValue(
				loadAttribute("initialBarValue", element.getInitialBarValue()));	
			element.setParent(parent);
			super.loadElement(element, parent);

			element.setFill(
				(Fill) loadSubelement(
					"Fill",
					XMLFill.class,
					element));
			element.setLabels(
				(Text) loadSubelement(
					"Labels",
					XMLText.class,
					element));
			element.setOutline(
				(Line) loadSubelement(
					"Outline",
					XMLLine2.class,
					element));
			element.setInitialBarFill(
				(Fill) loadSubelement(
					"InitialBarFill",
					XMLFill.class,
					element));
			element.setFinalBarFill(
				(Fill) loadSubelement(
					"FinalBarFill",
					XMLFill.class,
					element));
			element.setInitialBarLabel(
				(Text) loadSubelement(
					"InitialBarLabel",
					XMLText.class,
					element));
			element.setFinalBarLabel(
				(Text) loadSubelement(
					"FinalBarLabel",
					XMLText.class,
					element));
			return element;
		}
	}

	/**
	 * Handles a Spectrum chart: data, category and series axes and label statistic, plus Labels
	 * and Outline children.
	 */
	static class XMLSpectrum extends XMLViewElement
	{
		XMLSpectrum()
		{}

		XMLSpectrum(String elementName)
		{
			setName(elementName);
		}

		boolean saveElement(ReportElement element) throws IOException
		{
			if (element instanceof Spectrum)
			{
				Spectrum xmlElement = (Spectrum) element;
				Spectrum defaultElement = new Spectrum();
				super.saveElement(xmlElement);
				saveAttribute(
					"chartData",
					xmlElement.getChartData(),
					defaultElement.getChartData());
				saveAttribute(
					"categoryAxis",
					xmlElement.getCategoryAxis(),
					defaultElement.getCategoryAxis());		
				saveAttribute(
					"seriesAxis",
					xmlElement.getSeriesAxis(),
					defaultElement.getSeriesAxis());	
				saveAttribute(
					"labelStatistic",
					xmlElement.getLabelStatistic(),
					defaultElement.getLabelStatistic());
				saveSubelement("Labels",
					xmlElement.getLabels(),
					XMLText2.class);
				saveSubelement("Outline",
					xmlElement.getOutline(),
					XMLLine2.class);	
				
				return true;
			}
			return false;
		}

		ReportElement loadElement(ReportElement parent) throws IOException
		{
			// Attributes are read first; the labels and outline are loaded after the inherited
			// load with element as their parent.
			Spectrum element = new Spectrum();

			element.setChartData(
				loadAttribute("chartData", element.getChartData()));
			element.setCategoryAxis(
				loadAttribute("categoryAxis", element.getCategoryAxis()));
			element.setSeriesAxis(
				loadAttribute("seriesAxis", element.getSeriesAxis()));
			element.setLabelStatistic(
				loadAttribute("labelStatistic", element.getLabelStatistic()));		
			element.setParent(parent);
			super.loadElement(element, parent);

			element.setLabels(
				(Text) loadSubelement(
					"Labels",
					XMLText.class,
					element));
			element.setOutline(
				(Line) loadSubelement(
					"Outline",
					XMLLine2.class,
					element));

			return element;
		}
	}

   /**
    * Handles one radar ReferenceCircle: a circleRadius attribute plus a CircleLine and a
    * CircleFill.
    */
   static class XMLReferenceCircle extends XMLViewElement
  {
    boolean saveElement(ReportElement element) throws IOException
    {
      if (element instanceof ReferenceCircle)
      {          
        ReferenceCircle circle = (ReferenceCircle)element;        
        ReferenceCircle defaultElement = new ReferenceCircle();
        super.saveElement(element);
        saveAttribute("circleRadius", circle.getCircleRadius(), defaultElement.getCircleRadius());
		saveSubelement("CircleLine", circle.getCircleLine(), XMLLine.class);
		saveSubelement("CircleFill", circle.getCircleFill(), XMLFill.class);
		return true;
      }
      return false;
    }

    ReportElement loadElement(ReportElement parent) throws IOException
    {
      // The variable is declared as ReportElement and cast to ReferenceCircle wherever a circle
      // method is needed; the casts succeed because the object is created as a ReferenceCircle
      // right here.
      ReportElement element = new ReferenceCircle();
      ((ReferenceCircle)element).setCircleRadius(loadAttribute("circleRadius", ((ReferenceCircle)element).getCircleRadius()));
      element.setParent(parent);
      super.loadElement(element, parent);
      ((ReferenceCircle)element).setCircleLine((Line)loadSubelement("CircleLine", XMLLine.class, element));
      ((ReferenceCircle)element).setCircleFill((Fill)loadSubelement("CircleFill", XMLFill.class, element));
      return element;
    }

    XMLReferenceCircle()
    {
    }

    XMLReferenceCircle(String name)
    {
      setName(name);
    }
  }

  /**
   * Holds a radar's reference circles, written as ReferenceCircle children in list order.
   */
  static class XMLReferenceCircles extends XMLViewElement
  {
    boolean saveElement(ReportElement element) throws IOException
    {
      if (element instanceof ReferenceCircles)
      {
        ReferenceCircles circles = (ReferenceCircles)element;
        saveSubelements("ReferenceCircle", circles.getReferenceCircles(), XMLReferenceCircle.class);
        return true;
      }
      return false;
    }

    ReportElement loadElement(ReportElement parent) throws IOException
    {
      // Built as ReferenceCircles and cast back when its list is filled, following the same
      // pattern as XMLReferenceCircle.
      ReportElement element = new ReferenceCircles();
      element.setParent(parent);
      super.loadElement(element, parent);
      ((ReferenceCircles)element).getReferenceCircles().addAll(loadSubelements("ReferenceCircle", XMLReferenceCircle.class, element));
      return element;
    }

    XMLReferenceCircles()
    {
    }

    XMLReferenceCircles(String name)
    {
      setName(name);
    }
  }

  /**
   * Handles one radar TileFill: a tileIndex attribute plus a Fill child through XMLFill.
   */
  static class XMLTileFill extends XMLViewElement
  {
    boolean saveElement(ReportElement element) throws IOException
    {
      if (element instanceof TileFill)
      {
        TileFill tileFill = (TileFill)element;
        TileFill defaultElement = new TileFill();
        super.saveElement(element);
        saveAttribute("tileIndex", tileFill.getTileIndex(), defaultElement.getTileIndex());
        saveSubelement("Fill", tileFill.getFill(), XMLFill.class);
        return true;
      }
      return false;
    }

    ReportElement loadElement(ReportElement parent) throws IOException
    {
      // tileIndex is read before the parent link; the Fill is loaded after the inherited load with
      // the TileFill as its parent.
      ReportElement element = new TileFill();
      ((TileFill)element).setTileIndex(loadAttribute("tileIndex", ((TileFill)element).getTileIndex()));
      element.setParent(parent);
      super.loadElement(element, parent);
      ((TileFill)element).setFill((Fill)loadSubelement("Fill", XMLFill.class, element));
      return element;
    }

    XMLTileFill()
    {
    }

    XMLTileFill(String name)
    {
      setName(name);
    }
  }

  /**
   * Holds a radar's tile fills, written as TileFill children.
   */
  static class XMLTileFills extends XMLViewElement
  {
    boolean saveElement(ReportElement element) throws IOException
    {
      if (element instanceof TileFills)
      {
        TileFills tileFills = (TileFills)element;
        saveSubelements("TileFill", tileFills.getTileFills(), XMLTileFill.class);
        return true;
      }
      return false;
    }

    ReportElement loadElement(ReportElement parent) throws IOException
    {
      ReportElement element = new TileFills();
      element.setParent(parent);
      super.loadElement(element, parent);
      ((TileFills)element).getTileFills().addAll(loadSubelements("TileFill", XMLTileFill.class, element));
      return element;
    }
  }

  /**
   * Handles a Radar chart: 13 attributes for layout, star and sector settings, plus TopFill,
   * SideFill, TileFills, ReferenceCircles and Labels children.
   */
  static class XMLRadar extends XMLViewElement
  {
    boolean saveElement(ReportElement element) throws IOException
    {
      if (element instanceof Radar)
      {
        Radar radar = (Radar)element;
        Radar defaultElement = new Radar();
        super.saveElement(element);
        saveAttribute("chartData", radar.getChartData(), defaultElement.getChartData());
        saveAttribute("cellSpacing", radar.getCellSpacing(), defaultElement.getCellSpacing());
        saveAttribute("starType", radar.getStarType(), defaultElement.getStarType());
        saveAttribute("startAngle", radar.getStartAngle(), defaultElement.getStartAngle());
        saveAttribute("makeSpider", radar.getMakeSpider(), defaultElement.getMakeSpider());
        saveAttribute("numberOfColumns", radar.getNumberOfColumns(), defaultElement.getNumberOfColumns());
        saveAttribute("numberOfRows", radar.getNumberOfRows(), defaultElement.getNumberOfRows());
        saveAttribute("textMode", radar.getTextMode(), defaultElement.getTextMode());
        saveAttribute("variableType", radar.getVariableType(), defaultElement.getVariableType());
        saveAttribute("starLegend", radar.getStarLegend(), defaultElement.getStarLegend());
        saveAttribute("circularGraphType", radar.getCircularGraphType(), defaultElement.getCircularGraphType());
        saveAttribute("sectorType", radar.getSectorType(), defaultElement.getSectorType());
        saveAttribute("sectorWidth", radar.getSectorWidth(), defaultElement.getSectorWidth());
        saveSubelement("TopFill", radar.getTopFill(), XMLFill.class);
        saveSubelement("SideFill", radar.getSideFill(), XMLFill.class);
        saveSubelement("TileFills", radar.getTileFills(), XMLTileFills.class);
        saveSubelement("ReferenceCircles", radar.getReferenceCircles(), XMLReferenceCircles.class);
        saveSubelement("Labels", radar.getLabels(), XMLText.class);
        return true;
      }
      return false;
    }

    ReportElement loadElement(ReportElement parent) throws IOException
    {
      // Every attribute read casts the element back to Radar; starLegend is read earlier here than
      // in the save, which is harmless since attributes are found by name.
      ReportElement element = new Radar();
      ((Radar)element).setChartData(loadAttribute("chartData", ((Radar)element).getChartData()));
      ((Radar)element).setCellSpacing(loadAttribute("cellSpacing", ((Radar)element).getCellSpacing()));
      ((Radar)element).setStarType(loadAttribute("starType", ((Radar)element).getStarType()));
      ((Radar)element).setStartAngle(loadAttribute("startAngle", ((Radar)element).getStartAngle()));
      ((Radar)element).setStarLegend(loadAttribute("starLegend", ((Radar)element).getStarLegend()));
      ((Radar)element).setMakeSpider(loadAttribute("makeSpider", ((Radar)element).getMakeSpider()));
      ((Radar)element).setNumberOfColumns(loadAttribute("numberOfColumns", ((Radar)element).getNumberOfColumns()));
      ((Radar)element).setNumberOfRows(loadAttribute("numberOfRows", ((Radar)element).getNumberOfRows()));
      ((Radar)element).setTextMode(loadAttribute("textMode", ((Radar)element).getTextMode()));
      ((Radar)element).setVariableType(loadAttribute("variableType", ((Radar)element).getVariableType()));
      ((Radar)element).setCircularGraphType(loadAttribute("circularGraphType", ((Radar)element).getCircularGraphType()));
      ((Radar)element).setSectorType(loadAttribute("sectorType", ((Radar)element).getSectorType()));
      ((Radar)element).setSectorWidth(loadAttribute("sectorWidth", ((Radar)element).getSectorWidth()));
      element.setParent(parent);
      super.loadElement(element, parent);
      ((Radar)element).setTopFill((Fill)loadSubelement("TopFill", XMLFill.class, element));
      ((Radar)element).setSideFill((Fill)loadSubelement("SideFill", XMLFill.class, element));
      ((Radar)element).setTileFills((TileFills)loadSubelement("TileFills", XMLTileFills.class, element));
      ((Radar)element).setReferenceCircles((ReferenceCircles)loadSubelement("ReferenceCircles", XMLReferenceCircles.class, element));
      ((Radar)element).setLabels((Text)loadSubelement("Labels", XMLText.class, element));
      return element;
    }

    XMLRadar()
    {
    }

    XMLRadar(String name)
    {
      setName(name);
    }
  }

  /**
   * Handles a map's MapBar: barShape and barWidth attributes plus an Outline line.
   */
  static class XMLMapBar extends XMLViewElement
  {
    boolean saveElement(ReportElement element) throws IOException
    {
      if (element instanceof MapBar)
      {
        MapBar mapBar = (MapBar)element;
        MapBar defaultElement = new MapBar();
        super.saveElement(element);
        saveAttribute("barShape", mapBar.getBarShape(), defaultElement.getBarShape());
        saveAttribute("barWidth", mapBar.getBarWidth(), defaultElement.getBarWidth());
        saveSubelement("Outline", mapBar.getOutline(), XMLLine.class);
        return true;
      }
      return false;
    }

    ReportElement loadElement(ReportElement parent) throws IOException
    {
      // Attributes are read first, then the parent link, the inherited load and the outline.
      ReportElement element = new MapBar();
      ((MapBar)element).setBarShape(loadAttribute("barShape", ((MapBar)element).getBarShape()));
      ((MapBar)element).setBarWidth(loadAttribute("barWidth", ((MapBar)element).getBarWidth()));
      element.setParent(parent);
      super.loadElement(element, parent);
      ((MapBar)element).setOutline((Line)loadSubelement("Outline", XMLLine.class, element));
      return element;
    }

    XMLMapBar()
    {
    }

    XMLMapBar(String name)
    {
      setName(name);
    }
  }

    /**
     * Handles a Map chart: data, styling, transparency, extrusion range and value inversion, plus
     * seven line, bar, fill and text children.
     */
    static class XMLMap extends XMLViewElement {
        XMLMap() {
        }

        XMLMap(String label) {
            setName(label);
        }

        @Override
        boolean saveElement(ReportElement element) throws IOException {
            if (!(element instanceof Map)) {
                return false;
            }
            Map item = (Map) element;
            // Despite the name, this is a fresh Map whose values are the comparison defaults for
            // each attribute.
            Map nullMap = new Map();
            super.saveElement(item);
            saveAttribute("chartData", item.getChartData(), nullMap.getChartData());
            saveAttribute("styleBy", item.getStyleBy(), nullMap.getStyleBy());
            saveAttribute("isTransparent", item.isTransparent(), nullMap.isTransparent());
            saveAttribute("minExtrusion", item.getMinExtrusion(), nullMap.getMinExtrusion());
            saveAttribute("maxExtrusion", item.getMaxExtrusion(), nullMap.getMaxExtrusion());
            saveAttribute("invertValues", item.getInvertValues(), nullMap.getInvertValues());
            saveSubelement("Outline", item.getOutline(), XMLLine.class);
            saveSubelement("EmptyOutline", item.getEmptyOutline(), XMLLine.class);
            saveSubelement("MapBar", item.getMapBar(), XMLMapBar.class);
            saveSubelement("Fill", item.getFill(), XMLFill.class);
            saveSubelement("NoDataFill", item.getNoDataFill(), XMLFill.class);
            saveSubelement("Labels", item.getLabels(), XMLText.class);
            saveSubelement("Values", item.getValues(), XMLText.class);
            return true;
        }

        @Override
        ReportElement loadElement(ReportElement parent) throws IOException {
            Map map = new Map();
            map.setChartData(loadAttribute("chartData", map.getChartData()));
            map.setStyleBy(loadAttribute("styleBy", map.getStyleBy()));
            map.setTransparent(loadAttribute("isTransparent", map.isTransparent()));
            map.setMaxExtrusion(loadAttribute("maxExtrusion", map.getMaxExtrusion()));
            map.setMinExtrusion(loadAttribute("minExtrusion", map.getMinExtrusion()));
            map.setInvertValues(loadAttribute("invertValues", map.getInvertValues()));
            map.setParent(parent);
            super.loadElement(map, parent);
            map.setOutline((Line) loadSubelement("Outline", XMLLine.class, map));
            map.setEmptyOutline((Line) loadSubelement("EmptyOutline", XMLLine.class, map));
            map.setMapBar((MapBar) loadSubelement("MapBar", XMLMapBar.class, map));
            map.setFill((Fill) loadSubelement("Fill", XMLFill.class, map));
            map.setNoDataFill((Fill) loadSubelement("NoDataFill", XMLFill.class, map));
            // Values is read before Labels, the reverse of the save order; each is looked up by
            // its own name, so the two texts stay apart.
            map.setValues((Text) loadSubelement("Values", XMLText.class, map));
            map.setLabels((Text) loadSubelement("Labels", XMLText.class, map));
            return map;
        }
    }


    /**
     * Handles one Interpolation: its type, degree, regression and confidence settings, and display
     * flags as attributes, with no children.
     */
    static class XMLInterpolation extends XMLViewElement {
        XMLInterpolation() {
        }

        XMLInterpolation(String label) {
            setName(label);
        }

        @Override
        boolean saveElement(ReportElement element) throws IOException {
            if (!(element instanceof Interpolation)) {
                return false;
            }
            Interpolation interpolation = (Interpolation) element;
            Interpolation nullInterpolation = new Interpolation();
            super.saveElement(interpolation);
            // The XML attribute type carries getInterpolationType(); the load maps it back through
            // setInterpolationType.
            saveAttribute("type", interpolation.getInterpolationType(), nullInterpolation.getInterpolationType());
            saveAttribute("value", interpolation.getValue(), nullInterpolation.getValue());
            saveAttribute("degree", interpolation.getDegree(), nullInterpolation.getDegree());
            saveAttribute("sortData", interpolation.getSortData(), nullInterpolation.getSortData());
            saveAttribute("useParametric", interpolation.getUseParametric(), nullInterpolation.getUseParametric());
            saveAttribute("showNeedles", interpolation.getShowNeedles(), nullInterpolation.getShowNeedles());
            saveAttribute("regressionType", interpolation.getRegressionType(), nullInterpolation.getRegressionType());
            saveAttribute("forceIntercept", interpolation.getForceIntercept(), nullInterpolation.getForceIntercept());
            saveAttribute("confidenceLevel", interpolation.getConfidenceLevel(), nullInterpolation.getConfidenceLevel());
            saveAttribute("confidenceType", interpolation.getConfidenceType(), nullInterpolation.getConfidenceType());
            saveAttribute("percentage", interpolation.getPercentage(), nullInterpolation.getPercentage());
            saveAttribute("showJoined", interpolation.getShowJoined(), nullInterpolation.getShowJoined());
            saveAttribute("stepPlacement", interpolation.getStepPlacement(), nullInterpolation.getStepPlacement());
            saveAttribute("isFilled", interpolation.isFilled(), nullInterpolation.isFilled());
            saveAttribute("showEquation", interpolation.getShowEquation(), nullInterpolation.getShowEquation());
            return true;
        }

        @Override
        ReportElement loadElement(ReportElement parent) throws IOException {
            Interpolation interpolation = new Interpolation();
            interpolation.setInterpolationType(loadAttribute("type", interpolation.getInterpolationType()));
            interpolation.setValue(loadAttribute("value", interpolation.getValue()));
            // The loaded number is narrowed with a short cast, so values beyond the short range
            // wrap: 40000 becomes -25536. confidenceLevel and percentage are narrowed the same
            // way.
            interpolation.setDegree((short) loadAttribute("degree", interpolation.getDegree()));
            interpolation.setSortData(loadAttribute("sortData", interpolation.getSortData()));
            interpolation.setUseParametric(loadAttribute("useParametric", interpolation.getUseParametric()));
            interpolation.setShowNeedles(loadAttribute("showNeedles", interpolation.getShowNeedles()));
            interpolation.setRegressionType(loadAttribute("regressionType", interpolation.getRegressionType()));
            interpolation.setForceIntercept(loadAttribute("forceIntercept", interpolation.getForceIntercept()));
            interpolation.setConfidenceLevel((short) loadAttribute("confidenceLevel", interpolation.getConfidenceLevel()));
            interpolation.setConfidenceType(loadAttribute("confidenceType", interpolation.getConfidenceType()));
            interpolation.setPercentage((short) loadAttribute("percentage", interpolation.getPercentage()));
            interpolation.setShowJoined(loadAttribute("showJoined", interpolation.getShowJoined()));
            interpolation.setStepPlacement(loadAttribute("stepPlacement", interpolation.getStepPlacement()));
            interpolation.setFilled(loadAttribute("isFilled", interpolation.isFilled()));
            interpolation.setShowEquation(loadAttribute("showEquation", interpolation.getShowEquation()));
            interpolation.setParent(parent);
            super.loadElement(interpolation, parent);
            return interpolation;
        }
    }


    /**
     * Holds a plot's interpolation list, written as Interpolation children.
     */
    static class XMLInterpolationList extends XMLViewElement {
        XMLInterpolationList() {
        }

        XMLInterpolationList(String label) {
            setName(label);
        }

        @Override
        boolean saveElement(ReportElement element) throws IOException {
            if (!(element instanceof InterpolationList)) {
                return false;
            }
            InterpolationList list = (InterpolationList) element;
            List items = list.getInterpolations();
            // An empty list writes no Interpolation children, yet the method still returns true,
            // because the type matched.
            if (items.size() > 0) {
                saveSubelements("Interpolation", items, XMLInterpolation.class);
            }
            return true;
        }

        @Override
        ReportElement loadElement(ReportElement parent) throws IOException {
            InterpolationList list = new InterpolationList();
            list.setParent(parent);
            super.loadElement(list, parent);
            // Interpolations are appended in document order, each with list as its parent.
            list.getInterpolations().addAll(loadSubelements("Interpolation", XMLInterpolation.class, list));
            return list;
        }
    }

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
      // Returns false before any cast when the element is not a Plot.
      if (!(report instanceof Plot)) {
        return false;
      }
      Plot graph = (Plot)report;
      // A fresh Plot supplies the comparison value for each of the fourteen attributes below.
      Plot defaultG = new Plot();
      super.saveElement(graph);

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
      saveAttribute("bubbleSize", graph.getBubbleSize(), defaultG.getBubbleSize());

      // Subelements
      saveSubelement("Area", graph.getArea(),
        XMLFill.class);
      // Children are written after the attributes. Labels, Line, Needle and Outline go through the
      // handlers that always write visibility, and Marker goes through XMLMarker2.
      saveSubelement("Interpolations", graph.getInterpolationList(),
        XMLInterpolationList.class);
      saveSubelement("Labels", graph.getLabels(),
        XMLText2.class);
      saveSubelement("Line", graph.getLine(),
        XMLLine2.class);
      saveSubelement("Marker", graph.getMarker(),
        XMLMarker2.class);
      saveSubelement("Needle", graph.getNeedle(),
        XMLLine2.class);
      saveSubelement("Outline", graph.getOutline(),
        XMLLine2.class);

      return true;
    }

    // Attribute load
    ReportElement loadElement(ReportElement parent) throws IOException {
      // Reads the fourteen attributes into a fresh Plot with constructor fallbacks, then links the
      // parent, runs the inherited load and loads the seven children by name.
      Plot graph = new Plot();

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

      graph.setParent(parent);
      super.loadElement(graph, parent);

      // Subelements
      graph.setArea((Fill) loadSubelement("Area",
        XMLFill.class, graph));
      graph.setInterpolationList((InterpolationList) loadSubelement("Interpolations",
        XMLInterpolationList.class,
        graph));
      graph.setLabels((Text) loadSubelement("Labels",
        XMLText.class, graph));
      graph.setLine((Line) loadSubelement("Line",
        XMLLine.class, graph));
      graph.setMarker((Marker) loadSubelement("Marker",
        XMLMarker2.class, graph));
      graph.setNeedle((Line) loadSubelement("Needle",
        XMLLine.class, graph));
      graph.setOutline((Line) loadSubelement("Outline",
        XMLLine.class, graph));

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
      // Returns false before any cast when the element is not a HighLow.
      if (!(report instanceof HighLow)) {
        return false;
      }
      HighLow highLow = (HighLow)report;
      HighLow defaultHighLow = new HighLow();
      super.saveElement(highLow);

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
        XMLFill2.class);
      saveSubelement("Labels", highLow.getLabels(),
        XMLText2.class);
      saveSubelement("JoinLine", highLow.getJoinLine(),
        XMLLine2.class);
      saveSubelement("Marker", highLow.getMarker(),
        XMLMarker2.class);
      saveSubelement("Outline", highLow.getOutline(),
        XMLLine2.class);

      return true;
    }

    // Attribute load
    ReportElement loadElement(ReportElement parent) throws IOException {
      // Reads nine attributes with constructor fallbacks, then links the parent, runs the
      // inherited load and loads the five children.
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

      highLow.setParent(parent);
      super.loadElement(highLow, parent);

      // Subelements
      highLow.setFill((Fill) loadSubelement("Fill",
        XMLFill2.class, highLow));
      highLow.setLabels((Text) loadSubelement("Labels",
        XMLText2.class, highLow));
      highLow.setJoinLine((Line) loadSubelement("JoinLine",
        XMLLine2.class, highLow));
      highLow.setMarker((Marker) loadSubelement("Marker",
        XMLMarker2.class, highLow));
      highLow.setOutline((Line) loadSubelement("Outline",
        XMLLine2.class, highLow));

      return highLow;
    }

  }

/**
 * Handles a Box chart: data, percentile, cap style, chart type, width, axes, deviation and
 * variance settings, styling and transparency, plus five children.
 */
static class XMLBox extends XMLViewElement {
  XMLBox() {
    super();
  }
  XMLBox(String name) {
    setName(name);
  }
  /**
   * Writes the attributes after the inherited save, each compared with a fresh Box's value.
   */
  boolean saveElement(ReportElement editor) throws IOException {
    if (editor instanceof  Box) {
      Box o = (Box) editor;
      Box       ref = new Box();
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
      // the attributes come first in the saved element.
      saveSubelement("Fill", o.getFill(), XMLFill2.class);
      saveSubelement("Labels", o.getLabels(), XMLText2.class);
      saveSubelement("JoinLine", o.getJoinLine(), XMLLine2.class);
      saveSubelement("OutlierSymbol", o.getOutlierSymbol(), XMLMarker2.class);
      // Outline reuses the XMLLine2 handler class that JoinLine uses, so both line sub-elements
      // share one handler class.
      saveSubelement("Outline", o.getOutline(), XMLLine2.class);
      return true;
    }
    return false;
  }

  /**
   * Reads thirteen attributes into a fresh Box; the parameter named finder is the parent that o is
   * linked to.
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
    o.setParent(finder);
    super.loadElement(o, finder);
    // o is a Box and is passed as the parent, so XMLFill2's load starts this fill invisible before
    // reading attributes. Because XMLFill2's save always writes fillVisible, the saved visibility
    // still replaces that starting value.
    o.setFill((Fill) loadSubelement("Fill", XMLFill2.class, o));
    o.setLabels((Text) loadSubelement("Labels", XMLText2.class, o));
    o.setJoinLine((Line) loadSubelement("JoinLine", XMLLine2.class, o));
    o.setOutlierSymbol((Marker) loadSubelement("OutlierSymbol", XMLMarker2.class, o));
    o.setOutline((Line) loadSubelement("Outline", XMLLine2.class, o));
    return o;
  }
}
/**
 * Handles a pie's Detail: slice, value and percent labels, threshold, radius and enabled flag,
 * with no children.
 */
static class XMLDetail extends XMLViewElement {
  XMLDetail() {
    super();
  }
  XMLDetail(String name) {
    setName(name);
  }
  boolean saveElement(ReportElement editor) throws IOException {
    if (editor instanceof  Detail) {
      Detail o = (Detail) editor;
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

  ReportElement loadElement(ReportElement finder) throws IOException {
    // Reads six attributes with constructor fallbacks, then links the parent and runs the
    // inherited load.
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

	
    /**
     * Handles a Pie chart: 25 attributes for layout, headings, sizes, label positions, sorting,
     * angles and colors, plus 8 children.
     */
    static class XMLPie extends XMLViewElement
    {
    	XMLPie()
    	{
    		
    	}
    	
		XMLPie(String elementName)
    	{
    		setName(elementName); 
    	}
    	
		boolean saveElement(ReportElement element) throws IOException
    	{
    		// Returns false at once when the element is not a Pie.
    		if (!(element instanceof Pie)) return false;
    		
    		Pie p = (Pie)element;
    		Pie dp = new Pie();   		
    		super.saveElement(p);
    		saveAttribute("chartData", p.getChartData(), dp.getChartData());
    		saveAttribute("across", p.getAcross(), dp.getAcross());
    		saveAttribute("direction", p.getDirection(), dp.getDirection());
    		saveAttribute("down", p.getDown(), dp.getDown());
    		saveAttribute("showGroupHeadings", p.getShowGroupHeadings(), dp.getShowGroupHeadings());
    		saveAttribute("showResponseHeading", p.getShowResponseHeading(), dp.getShowResponseHeading());
    		saveAttribute("showSubgroupHeading", p.getShowSubgroupHeading(), dp.getShowSubgroupHeading());
    		saveAttribute("holeSize", p.getHoleSize(), dp.getHoleSize());
    		saveAttribute("useJapaneseStyle", p.getUseJapaneseStyle(), dp.getUseJapaneseStyle());
    		saveAttribute("labelPosition", p.getLabelPosition(), dp.getLabelPosition());
    		saveAttribute("matchColor", p.getMatchColor(), dp.getMatchColor());
    		saveAttribute("percentLabelPosition", p.getPercentLabelPosition(), dp.getPercentLabelPosition());
    		saveAttribute("pieHeight", p.getPieHeight(), dp.getPieHeight());
    		saveAttribute("pieSize", p.getPieSize(), dp.getPieSize());
    		saveAttribute("useProportionalPies", p.getUseProportionalPies(), dp.getUseProportionalPies());
    		saveAttribute("sliceLabelPosition", p.getSliceLabelPosition(), dp.getSliceLabelPosition());
    		saveAttribute("groupLabelPosition", p.getGroupLabelPosition(), dp.getGroupLabelPosition());
    		saveAttribute("sortOrder", p.getSortOrder(), dp.getSortOrder());
    		saveAttribute("startAngle", p.getStartAngle(), dp.getStartAngle());
    		saveAttribute("styleBy", p.getStyleBy(), dp.getStyleBy());
    		saveAttribute("tiltAngle", p.getTiltAngle(), dp.getTiltAngle());
    		saveAttribute("isTransparent", p.isTransparent(), dp.isTransparent());
    		saveAttribute("subgroupLabelPosition", p.getSubgroupLabelPosition(), dp.getSubgroupLabelPosition());
    		saveAttribute("otherColor", p.getOtherColor(), dp.getOtherColor());
    		saveAttribute("stack", p.getStack(), dp.getStack());
    		saveSubelement("Detail", p.getDetail(), XMLDetail.class);
    		saveSubelement("DonutLabel", p.getDonutLabel(), XMLText2.class);
    		// ExplodeValues and InvisibleValues go through two empty subclasses of XMLValues,
    		// which write exactly what XMLValues would.
    		saveSubelement("ExplodeValues", p.getExplodeValues(), XMLExplodeValues.class);
    		saveSubelement("Fill", p.getFill(), XMLFill.class);
    		saveSubelement("GroupLabels", p.getGroupLabels(), XMLText2.class);
    		saveSubelement("InvisibleValues", p.getInvisibleValues(), XMLInvisibleValues.class);
    		saveSubelement("Labels", p.getLabels(), XMLText2.class);
    		saveSubelement("Outline", p.getOutline(), XMLLine2.class);
    		return true;
   		}
   		
		ReportElement loadElement(ReportElement parent) throws IOException
    	{
    		Pie p = new Pie();
    		p.setChartData(loadAttribute("chartData", p.getChartData()));
    		// across and down are narrowed with short casts, so values beyond the short range
    		// wrap, for example 40000 becomes -25536.
    		p.setAcross((short)loadAttribute("across", p.getAcross()));
    		p.setDirection(loadAttribute("direction", p.getDirection()));
    		p.setDown((short)loadAttribute("down", p.getDown()));
    		p.setShowGroupHeadings(loadAttribute("showGroupHeadings", p.getShowGroupHeadings()));
    		p.setShowResponseHeading(loadAttribute("showResponseHeading", p.getShowResponseHeading()));
    		p.setShowSubgroupHeading(loadAttribute("showSubgroupHeading", p.getShowSubgroupHeading()));
    		p.setHoleSize(loadAttribute("holeSize", p.getHoleSize()));
    		p.setUseJapaneseStyle(loadAttribute("useJapaneseStyle", p.getUseJapaneseStyle()));
    		p.setLabelPosition(loadAttribute("labelPosition", p.getLabelPosition()));
    		p.setMatchColor(loadAttribute("matchColor", p.getMatchColor()));
    		p.setPercentLabelPosition(loadAttribute("percentLabelPosition", p.getPercentLabelPosition()));
    		p.setPieHeight(loadAttribute("pieHeight", p.getPieHeight()));
    		p.setPieSize(loadAttribute("pieSize", p.getPieSize()));
    		p.setUseProportionalPies(loadAttribute("useProportionalPies", p.getUseProportionalPies()));
    		p.setSliceLabelPosition(loadAttribute("sliceLabelPosition", p.getSliceLabelPosition()));
    		p.setGroupLabelPosition(loadAttribute("groupLabelPosition", p.getGroupLabelPosition()));
    		p.setSortOrder(loadAttribute("sortOrder", p.getSortOrder()));
    		p.setStartAngle(loadAttribute("startAngle", p.getStartAngle()));
    		p.setStyleBy(loadAttribute("styleBy", p.getStyleBy()));
    		p.setTiltAngle(loadAttribute("tiltAngle", p.getTiltAngle()));
    		p.setTransparent(loadAttribute("isTransparent", p.isTransparent()));
    		p.setSubgroupLabelPosition(loadAttribute("subgroupLabelPosition", p.getSubgroupLabelPosition()));
    		p.setOtherColor(loadAttribute("otherColor", p.getOtherColor()));
    		p.setStack(loadAttribute("stack", p.getStack()));
    		p.setParent(parent);
    		super.loadElement(p, parent);
    		p.setDetail((Detail)loadSubelement("Detail", XMLDetail.class, p));
    		p.setDonutLabel((Text)loadSubelement("DonutLabel", XMLText.class, p));
    		// XMLValues reads what XMLExplodeValues wrote, since the subclass adds no behavior.
    		p.setExplodeValues((Values)loadSubelement("ExplodeValues", XMLValues.class, p));
    		p.setFill((Fill)loadSubelement("Fill", XMLFill.class, p));
    		p.setGroupLabels((Text)loadSubelement("GroupLabels", XMLText.class, p));
    		p.setInvisibleValues((Values)loadSubelement("InvisibleValues", XMLValues.class, p));
    		p.setLabels((Text)loadSubelement("Labels", XMLText.class, p));
    		p.setOutline((Line)loadSubelement("Outline", XMLLine.class, p));
    		return p;
    	}   
    	
    }
    

  /**
   * Saves and loads a bar chart's attributes and subelements.
   */
  static class XMLBar extends XMLViewElement
  {
    XMLBar() {
    }
    XMLBar(String name) {
      setName(name);
    }
    /**
     * Writes a Bar: the inherited save, 23 attributes compared with a fresh Bar's values, then six
     * children.
     */
    boolean saveElement(ReportElement e) throws IOException {
      if (!(e instanceof Bar))
        return false;
      Bar element = (Bar) e;
      Bar ref = new Bar();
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
      // The attribute name showBaseline matches the spelling Waterfall uses, and the load reads
      // the same name.
      saveAttribute("showBaseline", element.getShowBaseLine(), ref.getShowBaseLine());
      saveAttribute("styleBy", element.getStyleBy(), ref.getStyleBy());
      saveAttribute("stack", element.getStack(), ref.getStack());
      saveAttribute("isTransparent", element.isTransparent(), ref.isTransparent());
      saveAttribute("thresholdValue", element.getThresholdValue(), ref.getThresholdValue());
      saveAttribute("uniform", element.getUniform(), ref.getUniform());
      saveAttribute("barDepth", element.getBarDepth(), ref.getBarDepth());
      // ErrorBarFill goes through XMLFill2, which always writes fillVisible; its parent on load is
      // a Bar, so no Box fallback applies.
      saveSubelement("ErrorBarFill", element.getErrorBarFill(), XMLFill2.class);
      saveSubelement("Fill", element.getFill(), XMLFill.class);
      saveSubelement("JoinLine", element.getJoinLine(), XMLLine.class);
      saveSubelement("Labels", element.getLabels(), XMLText2.class);
      saveSubelement("Outline", element.getOutline(), XMLLine2.class);
      // ThresholdFill shares the XMLFill handler with Fill, not the separate
      // XMLFill2 handler used for ErrorBarFill.
      saveSubelement("ThresholdFill", element.getThresholdFill(), XMLFill.class);
      return true;
    }
    ReportElement loadElement(ReportElement parent)
        throws IOException {
      // Reads all 23 attributes with constructor fallbacks, then links the parent, runs the
      // inherited load and loads the six children by name.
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
      e.setParent(parent);
      super.loadElement(e, parent);
      e.setErrorBarFill((Fill) loadSubelement("ErrorBarFill", XMLFill2.class, e));
      e.setFill((Fill) loadSubelement("Fill", XMLFill.class, e));
      e.setJoinLine((Line) loadSubelement("JoinLine", XMLLine.class, e));
      e.setLabels((Text) loadSubelement("Labels", XMLText.class, e));
      e.setOutline((Line) loadSubelement("Outline", XMLLine2.class, e));
      e.setThresholdFill((Fill) loadSubelement("ThresholdFill", XMLFill.class, e));
      return e;
    }
  }

	/**
	 * Holds a chart area's charts, which can be of mixed types. Each chart is written under a tag
	 * named after its type, and on load that tag picks the handler again.
	 */
	static class XMLChartList extends XMLViewElement {
		XMLChartList() {
		}

		XMLChartList(String name) {
			setName(name);
		}

		boolean saveElement(ReportElement report) throws IOException {
			if (report instanceof ChartList) {
				ChartList list = (ChartList) report;
				List elements = list.getCharts();
				super.saveElement(list);
				// The size check skips the iteration for an empty list, so an empty chart list
				// writes nothing beyond the inherited save.
				if (elements.size() > 0) {
					Iterator iter = elements.iterator();
					while (iter.hasNext()) {
						Chart chart = (Chart) iter.next();
						// The first instanceof test that matches decides the tag, so a chart type
						// that extends another listed type would be written under whichever comes
						// earlier. A chart matching none of the fifteen types is written as
						// nothing, and the method still returns true.
						if (chart instanceof Bar)
							saveSubelement("Bar", (Bar) chart, XMLBar.class);
						else if (chart instanceof Pie)
							saveSubelement("Pie", (Pie) chart, XMLPie.class);
						else if (chart instanceof Plot)
							saveSubelement("Plot", (Plot) chart, XMLPlot.class);
						else if (chart instanceof Map)
							saveSubelement("Map", (Map) chart, XMLMap.class);
						else if (chart instanceof Radar)
							saveSubelement("Radar", (Radar) chart, XMLRadar.class);
						else if (chart instanceof AreaBar)
							saveSubelement("AreaBar", (AreaBar) chart, XMLAreaBar.class);
						else if (chart instanceof Spectrum)
							saveSubelement("Spectrum", (Spectrum) chart, XMLSpectrum.class);
						else if (chart instanceof Box)
							saveSubelement("Box", (Box) chart, XMLBox.class);
						else if (chart instanceof HighLow)
							saveSubelement("HighLow", (HighLow) chart, XMLHighLow.class);
						else if (chart instanceof Contour)
							saveSubelement("Contour", (Contour) chart, XMLContour.class);
						else if (chart instanceof Surface)
							saveSubelement("Surface", (Surface) chart, XMLSurface.class);
						else if (chart instanceof Waterfall)
							saveSubelement("Waterfall", (Waterfall) chart, XMLWaterfall.class);
						else if (chart instanceof Tile)
							saveSubelement("Tile", (Tile) chart, XMLTile.class);
						else if (chart instanceof ESRIMap)
							saveSubelement("ESRIMap", (ESRIMap) chart, XMLESRIMap.class);
						else if (chart instanceof KPI)
							saveSubelement("KPI", (KPI) chart, XMLKPI.class);
					}
				}
				return true;
			}
			return false;
		}

		/**
		 * Rebuilds the chart list by walking the DOM children of this element and choosing a
		 * handler from each child's tag name.
		 */
		ReportElement loadElement(ReportElement parent) throws IOException {
			ChartList list = new ChartList();
			list.setParent(parent);
			super.loadElement(list, parent);
			List elements = list.getCharts();
			// Uses getFirstChild and getNextSibling, so only direct children are visited, in
			// document order; nested elements are reached only through the handler for their own
			// parent.
			org.w3c.dom.Node child = getElement().getFirstChild();
			if (child != null) {
				while (child != null) {
					// Text, comment and other non-element nodes, such as whitespace between tags,
					// are skipped.
					if (child.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE) {
						String item = child.getNodeName();
						// Tag names are compared exactly and case-sensitively; a child with any
						// other name is ignored, so loading keeps the known charts in their saved
						// order.
						if (item.equals("Bar"))
							elements.add((Bar) loadSubelement("Bar", child, XMLBar.class, list));
						else if (item.equals("Pie"))
							elements.add((Pie) loadSubelement("Pie", child, XMLPie.class, list));
						else if (item.equals("Plot"))
							elements.add((Plot) loadSubelement("Plot", child, XMLPlot.class, list));
						else if (item.equals("Map"))
							elements.add((Map) loadSubelement("Map", child, XMLMap.class, list));
						else if (item.equals("Radar"))
							elements.add((Radar) loadSubelement("Radar", child, XMLRadar.class, list));
						else if (item.equals("AreaBar"))
							elements.add((AreaBar) loadSubelement("AreaBar", child, XMLAreaBar.class, list));
						else if (item.equals("Spectrum"))
							elements.add((Spectrum) loadSubelement("Spectrum", child, XMLSpectrum.class, list));
						else if (item.equals("Box"))
							elements.add((Box) loadSubelement("Box", child, XMLBox.class, list));
						else if (item.equals("HighLow"))
							elements.add((HighLow) loadSubelement("HighLow", child, XMLHighLow.class, list));
						else if (item.equals("Contour"))
							elements.add((Contour) loadSubelement("Contour", child, XMLContour.class, list));
						else if (item.equals("Surface"))
							elements.add((Surface) loadSubelement("Surface", child, XMLSurface.class, list));
						else if (item.equals("Waterfall"))
							elements.add((Waterfall) loadSubelement("Waterfall", child, XMLWaterfall.class, list));
						else if (item.equals("Tile"))
							elements.add((Tile) loadSubelement("Tile", child, XMLTile.class, list));
						else if (item.equals("ESRIMap"))
							elements.add((ESRIMap) loadSubelement("ESRIMap", child, XMLESRIMap.class, list));
						else if (item.equals("KPI"))
							elements.add((KPI) loadSubelement("KPI", child, XMLKPI.class, list));
					}
					// The sibling step is outside the element check, so skipped nodes still
					// advance the walk.
					child = child.getNextSibling();
				}
			}
			return list;
		}
	}

	/**
	 * Handles one Column, which has a single variable attribute.
	 */
	static class XMLColumn extends XMLViewElement {
		XMLColumn() {
		}

		XMLColumn(String name) {
			setName(name);
		}

		boolean saveElement(ReportElement report) throws IOException {
			if (report instanceof Column) {
				Column element = (Column) report;
				Column defmodel = new Column();
				super.saveElement(element);
				saveAttribute("variable", element.getVariable(), defmodel.getVariable());
				return true;
			}
			return false;
		}

		ReportElement loadElement(ReportElement parent) throws IOException {
			Column element = new Column();
			element.setParent(parent);
			super.loadElement(element, parent);
			// Here the attribute is read after the inherited load, not before it as in most
			// handlers; the fallback is the fresh Column's variable.
			element.setVariable(loadAttribute("variable", element.getVariable()));
			return element;
		}
	}

	/**
	 * Holds the graph's Columns list, written as Column children through XMLColumn.
	 */
	static class XMLColumns extends XMLViewElement {
		XMLColumns() {
		}

		XMLColumns(String name) {
			setName(name);
		}

		boolean saveElement(ReportElement report) throws IOException {
			if (report instanceof Columns) {
				Columns element = (Columns) report;
				saveSubelements("Column", element.getColumnsList(), XMLColumn.class);
				return true;
			}
			return false;
		}

		ReportElement loadElement(ReportElement parent) throws IOException {
			Columns element = new Columns();
			element.setParent(parent);
			super.loadElement(element, parent);
			// Columns are appended in document order, each with element as its parent.
			element.getColumnsList().addAll(loadSubelements("Column", XMLColumn.class, element));
			return element;
		}
	}

    
    /**
     * Handles one Role: variable ID, role type, format, missing and other-value settings, sort
     * order and statistic, plus a Categorization child.
     */
    static class XMLRole extends XMLViewElement {
        
        XMLRole() {}
        XMLRole(String name) {
            setName(name);
        }
        
        boolean saveElement(ReportElement element) throws IOException {
            if (!(element instanceof Role)) {
                return false;
            }    
            
            Role el = (Role)element;
            Role dummy = new Role();
            
            super.saveElement(el);
            // The XML attribute name variable carries getVariableID(); the load stores it back
            // through setVariableID.
            saveAttribute("variable", el.getVariableID(), dummy.getVariableID());
            saveAttribute("type", el.getRoleType(), dummy.getRoleType());
            saveAttribute("sasFormat", el.getSasFormat(), dummy.getSasFormat());
            saveAttribute("missingEnabled", el.getMissingEnabled(), dummy.getMissingEnabled());
            saveAttribute("otherEnabled", el.getOtherEnabled(), dummy.getOtherEnabled());
            saveAttribute("otherLabel", el.getOtherLabel(), dummy.getOtherLabel());
            saveAttribute("otherType", el.getOtherType(), dummy.getOtherType());
            saveAttribute("otherValue", el.getOtherValue(), dummy.getOtherValue());
            saveAttribute("sortOrder", el.getSortOrder(), dummy.getSortOrder());
            saveAttribute("statistic", el.getStatistic(), dummy.getStatistic());
            saveSubelement("Categorization", el.getCategorization(), XMLCategorization.class);
            return true;
        }

        ReportElement loadElement(ReportElement parent) throws IOException {
            // Reads ten attributes into a fresh Role with constructor fallbacks, then links the
            // parent, runs the inherited load and loads the categorization.
            Role el = new Role();
            
            el.setVariableID(loadAttribute("variable", el.getVariableID()));
            el.setRoleType(loadAttribute("type", el.getRoleType()));
            el.setSasFormat(loadAttribute("sasFormat", el.getSasFormat()));
            el.setMissingEnabled(loadAttribute("missingEnabled", el.getMissingEnabled()));
            el.setOtherEnabled(loadAttribute("otherEnabled", el.getOtherEnabled()));
            el.setOtherLabel(loadAttribute("otherLabel", el.getOtherLabel()));
            el.setOtherType(loadAttribute("otherType", el.getOtherType()));
            el.setOtherValue(loadAttribute("otherValue", el.getOtherValue()));
            el.setSortOrder(loadAttribute("sortOrder", el.getSortOrder()));
            el.setStatistic(loadAttribute("statistic", el.getStatistic()));
            
            el.setParent(parent);
            super.loadElement(el, parent);
            el.setCategorization((Categorization)loadSubelement("Categorization", XMLCategorization.class, el));

  
            return el;
            
        }
    }
    
    /**
     * Holds a chart data's role list, written as Role children.
     */
    static class XMLRoleList extends XMLViewElement {
        
        XMLRoleList() {}
        XMLRoleList(String name) {
            setName(name);
        }
        
        boolean saveElement(ReportElement element) throws IOException {
            if (!(element instanceof RoleList)) {
                return false;
            }    
            
            RoleList el = (RoleList)element;
            saveSubelements("Role", el.getRoles(), XMLRole.class);
            return true;
        }

        ReportElement loadElement(ReportElement parent) throws IOException {
            RoleList el = new RoleList();
            el.setParent(parent);
            super.loadElement(el, parent);
            // Roles are appended in document order, each with el as its parent.
            el.getRoles().addAll(loadSubelements("Role", XMLRole.class, el));
            return el;
            
        }
    }
    /**
     * Handles a Categorization: type, level count, range, interval and date-time unit, plus
     * MidpointValues through XMLValues.
     */
    static class XMLCategorization extends XMLViewElement {
        
        XMLCategorization() {}
        XMLCategorization(String name) {
            setName(name);
        }
        
        boolean saveElement(ReportElement element) throws IOException {
            if (!(element instanceof Categorization)) {
                return false;
            }    
            
            Categorization el = (Categorization)element;
            Categorization dummy = new Categorization();
            
            super.saveElement(el);
            saveAttribute("type", el.getCategorizationType(), dummy.getCategorizationType());
            saveAttribute("numberOfLevels", el.getNumberOfLevels(), dummy.getNumberOfLevels());
            saveAttribute("minimumRange", el.getMinimumRange(), dummy.getMinimumRange());
            saveAttribute("maximumRange", el.getMaximumRange(), dummy.getMaximumRange());
            saveAttribute("interval", el.getInterval(), dummy.getInterval());
            saveAttribute("dateTimeUnit", el.getDateTimeUnit(), dummy.getDateTimeUnit());
            saveSubelement("MidpointValues", el.getMidpointValues(), XMLValues.class);
            return true;
        }

        ReportElement loadElement(ReportElement parent) throws IOException {
            Categorization el = new Categorization();
            
            el.setCategorizationType(loadAttribute("type", el.getCategorizationType()));
            // numberOfLevels is narrowed with a short cast, so values beyond the short range wrap.
            el.setNumberOfLevels((short) loadAttribute("numberOfLevels", el.getNumberOfLevels()));
            el.setMinimumRange(loadAttribute("minimumRange", el.getMinimumRange()));
            el.setMaximumRange(loadAttribute("maximumRange", el.getMaximumRange()));
            el.setInterval(loadAttribute("interval", el.getInterval()));
            el.setDateTimeUnit(loadAttribute("dateTimeUnit", el.getDateTimeUnit()));
            
            el.setParent(parent);
            super.loadElement(el, parent);
            // MidpointValues reuses the plain Values handler, whose entries are Value children.
            el.setMidpointValues((Values)loadSubelement("MidpointValues", XMLValues.class, el));
            return el;
            
        }
    }
    
    /**
     * Wraps a single ChartArea under the ChartArea tag; it holds one area, not a list.
     */
    static class XMLChartAreaList extends XMLViewElement {
        
        XMLChartAreaList() {}
        XMLChartAreaList(String name) {
            setName(name);
        }
        
        boolean saveElement(ReportElement element) throws IOException {
            if (!(element instanceof ChartAreaList)) {
                return false;
            }    
            
            ChartAreaList el = (ChartAreaList)element;
            super.saveElement(el);
            saveSubelement("ChartArea", el.getChartArea(), XMLChartArea.class);
            return true;
        }

        ReportElement loadElement(ReportElement parent) throws IOException {
            ChartAreaList el = new ChartAreaList();
            el.setParent(parent);
            super.loadElement(el, parent);
            // The one ChartArea is loaded with el as its parent and stored through setChartArea.
            el.setChartArea((ChartArea)loadSubelement("ChartArea", XMLChartArea.class, el));
            return el;
            
        }
    }
    
    /**
     * Handles a ChartArea: an orientation attribute plus Walls, ChartBorderLine, Charts, Axes,
     * AxesOlap and AnnotationAssociations children.
     */
    static class XMLChartArea extends XMLViewElement {
        
        XMLChartArea() {}
        XMLChartArea(String name) {
            setName(name);
        }
        
        boolean saveElement(ReportElement element) throws IOException {
            if (!(element instanceof ChartArea)) {
                return false;
            }    
            
            ChartArea el = (ChartArea)element;
            ChartArea dummy = new ChartArea();
            
            super.saveElement(el);           
            saveAttribute("orientation", el.getOrientation(), dummy.getOrientation());
            saveSubelement("Walls", el.getWalls(), XMLWalls.class);
            saveSubelement("ChartBorderLine", el.getChartBorderLine(), XMLLine2.class);
            // Charts goes through XMLChartList, which picks a handler for each chart by its type.
            saveSubelement("Charts", el.getChartList(), XMLChartList.class);
            saveSubelement("Axes", el.getAxes(), XMLAxes.class);
            saveSubelement("AxesOlap", el.getAxesOlap(), XMLAxesOlap.class);
            saveSubelement("AnnotationAssociations", el.getAnnotationAssociations(), XMLAnnotationAssociations.class);
            return true;
        }

        ReportElement loadElement(ReportElement parent) throws IOException {
            ChartArea el = new ChartArea();
            el.setParent(parent);
            super.loadElement(el, parent);
            
            // orientation is read after the inherited load, not before it as in most handlers; the
            // fallback is a fresh ChartArea's orientation.
            el.setOrientation(loadAttribute("orientation", el.getOrientation()));
            el.setWalls((Walls)loadSubelement("Walls", XMLWalls.class, el));
            el.setChartBorderLine((Line)loadSubelement("ChartBorderLine", XMLLine2.class, el));
            el.setChartList((ChartList)loadSubelement("Charts", XMLChartList.class, el));
            el.setAxes((Axes)loadSubelement("Axes", XMLAxes.class, el));
            el.setAxesOlap((AxesOlap)loadSubelement("AxesOlap", XMLAxesOlap.class, el));
            el.setAnnotationAssociations((AnnotationAssociations)loadSubelement("AnnotationAssociations", XMLAnnotationAssociations.class, el));
            return el;
            
        }
    }
    
    /**
     * Holds a chart area's walls, written as Wall children.
     */
    static class XMLWalls extends XMLViewElement {
        
        XMLWalls() {}
        XMLWalls(String name) {
            setName(name);
        }
        
        boolean saveElement(ReportElement element) throws IOException {
            if (!(element instanceof Walls)) {
                return false;
            }    
            
            Walls el = (Walls)element;
            saveSubelements("Wall", el.getWalls(), XMLWall.class);
            return true;
        }

        ReportElement loadElement(ReportElement parent) throws IOException {
            Walls el = new Walls();
            el.setParent(parent);
            super.loadElement(el, parent);
            // Walls are appended in document order, each with el as its parent.
            el.getWalls().addAll(loadSubelements("Wall", XMLWall.class, el));
            return el;
            
        }
    }
    
    /**
     * Handles one Wall: isTransparent and wallVisible attributes plus a Background fill through
     * XMLFill.
     */
    static class XMLWall extends XMLViewElement {
        
        XMLWall() {}
        XMLWall(String name) {
            setName(name);
        }
        
        boolean saveElement(ReportElement element) throws IOException {
            if (!(element instanceof Wall)) {
                return false;
            }    
            
            Wall el = (Wall)element;
            Wall dummy = new Wall();
            
            super.saveElement(el);
            saveAttribute("isTransparent", el.isTransparent(), dummy.isTransparent());
            // The default passed here is a fresh Wall's value, the same fallback that loading
            // reads it against, so save and load mirror each other for this attribute.
            saveAttribute("wallVisible", el.getWallVisible(), dummy.getWallVisible());
            saveSubelement("Background", el.getBackground(), XMLFill.class);
            return true;
        }

        ReportElement loadElement(ReportElement parent) throws IOException {
            // Both attributes fall back to a fresh Wall's values, then the parent link, the
            // inherited load and the background follow.
            Wall el = new Wall();
            
            el.setTransparent(loadAttribute("isTransparent", el.isTransparent()));
            el.setWallVisible(loadAttribute("wallVisible", el.getWallVisible()));
            
            el.setParent(parent);
            super.loadElement(el, parent);
            el.setBackground((Fill)loadSubelement("Background", XMLFill.class, el));
            
            return el;
            
        }
    }

  /**
   * Handles one ChartData. It extends XMLDataViewElement rather than XMLViewElement, writes a
   * collation attribute, and holds the role list under Roles.
   */
  static class XMLChartData
  extends XMLDataViewElement
  {
    XMLChartData() {}
    
    XMLChartData(String name)
    {
      setName(name);
    }
    
    boolean saveElement(ReportElement report)
      throws IOException
    {
      if ((report instanceof ChartData))
      {
        ChartData chartData = (ChartData)report;
        ChartData defaultChartData = new ChartData();
        // collation is written before the inherited save, the reverse of the order most handlers
        // here use.
        saveAttribute("collation", chartData.getCollation(), defaultChartData.getCollation());
        
        super.saveElement(chartData);
        
        saveSubelement("Roles", chartData.getRoleList(), 
          XMLRoleList.class);
        
        return true;
      }
      return false;
    }
    
    ReportElement loadElement(ReportElement parent)
      throws IOException
    {
      ChartData chartData = new ChartData();
      chartData.setCollation(loadAttribute("collation", chartData.getCollation()));
      chartData.setParent(parent);
      super.loadElement(chartData, parent);
      // These copies run after the inherited load, so they pick up the name and data name as that
      // step left them. Moving them above it would copy the fresh ChartData's values instead.
      chartData.setID(chartData.getName());
      chartData.setDataID(chartData.getDataName());
      chartData.setRoleList((RoleList)loadSubelement("Roles", 
        XMLRoleList.class, chartData));
      
      return chartData;
    }
  }
  
  /**
   * Holds the graph's chart data list, written as ChartData children.
   */
  static class XMLChartDataList
  extends XMLViewElement
  {
    XMLChartDataList() {}
    
    XMLChartDataList(String name)
    {
      setName(name);
    }
    
    boolean saveElement(ReportElement report)
      throws IOException
    {
      if ((report instanceof ChartDataList))
      {
        ChartDataList chartDataList = (ChartDataList)report;
        
        saveSubelements("ChartData", chartDataList.getChartDataElementList(), 
          XMLChartData.class);
        
        return true;
      }
      return false;
    }
    
    ReportElement loadElement(ReportElement parent)
      throws IOException
    {
      ChartDataList chartDataList = new ChartDataList();
      chartDataList.setParent(parent);
      super.loadElement(chartDataList, parent);
      
      // Chart data entries are appended in document order, each with chartDataList as its parent.
      chartDataList.getChartDataElementList().addAll(loadSubelements("ChartData", 
        XMLChartData.class, chartDataList));
      
      return chartDataList;
    }
  }
  
  /**
   * Handles one AnnotationAssociation, whose only attribute of its own is chart.
   */
  static class XMLAnnotationAssociation
  extends XMLViewElement
  {
    XMLAnnotationAssociation() {}
    
    XMLAnnotationAssociation(String name)
    {
      setName(name);
    }
    
    boolean saveElement(ReportElement report)
      throws IOException
    {
      if ((report instanceof AnnotationAssociation))
      {
        AnnotationAssociation annotationAssociation = (AnnotationAssociation)report;
        AnnotationAssociation defaultAnnotationAssociation = new AnnotationAssociation();
        
        super.saveElement(annotationAssociation);
        saveAttribute("chart", annotationAssociation.getChart(), defaultAnnotationAssociation.getChart());
        return true;
      }
      return false;
    }
    
    ReportElement loadElement(ReportElement parent)
      throws IOException
    {
      AnnotationAssociation annotationAssociation = new AnnotationAssociation();
      // chart is read before the parent link, with a fresh association's value as the fallback.
      annotationAssociation.setChart(loadAttribute("chart", annotationAssociation.getChart()));
      annotationAssociation.setParent(parent);
      super.loadElement(annotationAssociation, parent);
      return annotationAssociation;
    }
  }
  
  /**
   * Holds an annotation association list, used both by the graph and by each chart area.
   */
  static class XMLAnnotationAssociations
  extends XMLViewElement
  {
    XMLAnnotationAssociations() {}
    
    XMLAnnotationAssociations(String name)
    {
      setName(name);
    }
    
    boolean saveElement(ReportElement report)
      throws IOException
    {
      if ((report instanceof AnnotationAssociations))
      {
        AnnotationAssociations annotationAssociations = (AnnotationAssociations)report;
        
        saveSubelements("AnnotationAssociation", annotationAssociations.getAnnotationAssociations(), XMLAnnotationAssociation.class);
        
        return true;
      }
      return false;
    }
    
    ReportElement loadElement(ReportElement parent)
      throws IOException
    {
      AnnotationAssociations annotationAssociations = new AnnotationAssociations();
      annotationAssociations.setParent(parent);
      super.loadElement(annotationAssociations, parent);
      
      // Associations are appended in document order, each with annotationAssociations as its
      // parent.
      annotationAssociations.getAnnotationAssociations().addAll(loadSubelements("AnnotationAssociation", 
        XMLAnnotationAssociation.class, annotationAssociations));
      
      return annotationAssociations;
    }
  }
  
  /**
   * Holds the graph's footnotes as Footnote children, each a Text handled by XMLText.
   */
  static class XMLFootnoteList
  extends XMLViewElement
  {
    XMLFootnoteList() {}
    
    XMLFootnoteList(String name)
    {
      setName(name);
    }
    
    boolean saveElement(ReportElement report)
      throws IOException
    {
      if ((report instanceof FootnoteList))
      {
        FootnoteList footnoteList = (FootnoteList)report;
        
        saveSubelements("Footnote", footnoteList.getFootnoteElementList(), 
          XMLText.class);
        
        return true;
      }
      return false;
    }
    
    ReportElement loadElement(ReportElement parent)
      throws IOException
    {
      FootnoteList footnoteList = new FootnoteList();
      footnoteList.setParent(parent);
      super.loadElement(footnoteList, parent);
      
      // Footnotes are appended in document order, each with footnoteList as its parent.
      footnoteList.getFootnoteElementList().addAll(loadSubelements("Footnote", 
        XMLText.class, footnoteList));
      
      return footnoteList;
    }
  }
  
  /**
   * Holds the graph's titles as Title children, each a Text handled by XMLText.
   */
  static class XMLTitleList
  extends XMLViewElement
  {
    XMLTitleList() {}
    
    XMLTitleList(String name)
    {
      setName(name);
    }
    
    boolean saveElement(ReportElement report)
      throws IOException
    {
      if ((report instanceof TitleList))
      {
        TitleList titleList = (TitleList)report;
        
        saveSubelements("Title", titleList.getTitleElementList(), 
          XMLText.class);
        
        return true;
      }
      return false;
    }
    
    ReportElement loadElement(ReportElement parent)
      throws IOException
    {
      TitleList titleList = new TitleList();
      titleList.setParent(parent);
      super.loadElement(titleList, parent);
      
      // Titles are appended in document order, each with titleList as its parent.
      titleList.getTitleElementList().addAll(loadSubelements("Title", 
        XMLText.class, titleList));
      
      return titleList;
    }
  }
}
