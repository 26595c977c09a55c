package com.ralnoro.report.models.xml;

import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.graph.Fill;
import com.ralnoro.report.models.graph.Line;
import com.ralnoro.report.models.graph.MapBar;
import com.ralnoro.report.models.graph.Radar;
import com.ralnoro.report.models.graph.ReferenceCircle;
import com.ralnoro.report.models.graph.ReferenceCircles;
import com.ralnoro.report.models.graph.Text;
import com.ralnoro.report.models.graph.TileFill;
import com.ralnoro.report.models.graph.TileFills;

import java.io.IOException;

/**
 * Holds the XML readers and writers for graph parts: reference circles, tile fills, radar charts
 * and map bars. Each nested class turns one model type into an element and back.
 */
class XMLGraph extends XMLVisualElement
{
   static class XMLReferenceCircle extends XMLViewElement
  {
    /**
     * Returns false without writing anything when the element is not a ReferenceCircle, so a
     * caller can try another writer.
     */
    boolean saveElement(ReportElement element) throws IOException
    {
      if (element instanceof ReferenceCircle)
      {          
        ReferenceCircle circle = (ReferenceCircle)element;        
        // A fresh ReferenceCircle supplies the default radius, and that default is handed to
        // saveAttribute together with the current value.
        ReferenceCircle defaultElement = new ReferenceCircle();
        super.saveElement(element);
        saveAttribute("circleRadius", circle.getCircleRadius(), defaultElement.getCircleRadius());
		saveSubelement("CircleLine", circle.getCircleLine(), XMLLine.class);
		saveSubelement("CircleFill", circle.getCircleFill(), XMLFill.class);
		return true;
      }
      return false;
    }

    /**
     * Reads the attributes before setParent and super.loadElement, so they must come from the
     * current element before any child is read. Sub-elements are read after the parent link is
     * set, and each child gets this circle as its parent.
     */
    ReportElement loadElement(ReportElement parent) throws IOException
    {
      // Starting from a new instance means an absent circleRadius attribute falls back to the
      // model's own default.
      ReportElement element = new ReferenceCircle();
      ((ReferenceCircle)element).setCircleRadius(loadAttribute("circleRadius", ((ReferenceCircle)element).getCircleRadius()));
      element.setParent(parent);
      super.loadElement(element, parent);
      ((ReferenceCircle)element).setCircleLine((Line)loadSubelement("CircleLine", XMLLine.class, element));
      ((ReferenceCircle)element).setCircleFill((Fill)loadSubelement("CircleFill", XMLFill.class, element));
      return element;
    }

    /**
     * The no-argument constructor leaves the name unset. The other constructor sets the element
     * name through setName.
     */
    XMLReferenceCircle()
    {
    }

    XMLReferenceCircle(String name)
    {
      setName(name);
    }
  }

  static class XMLReferenceCircles extends XMLViewElement
  {
    boolean saveElement(ReportElement element) throws IOException
    {
      if (element instanceof ReferenceCircles)
      {
        ReferenceCircles circles = (ReferenceCircles)element;
        // Writes only the list of circles. super.saveElement is not called here, so no base
        // attributes are written for the container.
        saveSubelements("ReferenceCircle", circles.getReferenceCircles(), XMLReferenceCircle.class);
        return true;
      }
      return false;
    }

    ReportElement loadElement(ReportElement parent) throws IOException
    {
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

  static class XMLTileFill extends XMLViewElement
  {
    boolean saveElement(ReportElement element) throws IOException
    {
      if (element instanceof TileFill)
      {
        TileFill tileFill = (TileFill)element;
        // The default TileFill gives the reference tileIndex passed to saveAttribute.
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
      // An absent tileIndex attribute keeps the index a new TileFill starts with.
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

  static class XMLTileFills extends XMLViewElement
  {
    boolean saveElement(ReportElement element) throws IOException
    {
      if (element instanceof TileFills)
      {
        TileFills tileFills = (TileFills)element;
        // Like the circles container, this writes only the child TileFill elements and no
        // attributes of its own.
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

  static class XMLRadar extends XMLViewElement
  {
    boolean saveElement(ReportElement element) throws IOException
    {
      if (element instanceof Radar)
      {
        Radar radar = (Radar)element;
        // Every radar attribute is passed with the value from a new Radar, so the default object
        // is built once per save.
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
        // Labels is a single Text sub-element, not a list.
        saveSubelement("Labels", radar.getLabels(), XMLText.class);
        return true;
      }
      return false;
    }

    /**
     * Attributes are read in a different order from the save (starLegend before makeSpider). That
     * only works if attribute lookup goes by name and not by position.
     */
    ReportElement loadElement(ReportElement parent) throws IOException
    {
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
      // Parent is set only after all attributes are read, and before super.loadElement and the
      // sub-elements that may depend on it.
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

  static class XMLMapBar extends XMLViewElement
  {
    boolean saveElement(ReportElement element) throws IOException
    {
      if (element instanceof MapBar)
      {
        MapBar mapBar = (MapBar)element;
        // A new MapBar supplies the default barShape and barWidth passed to saveAttribute.
        MapBar defaultElement = new MapBar();
        super.saveElement(element);
        saveAttribute("barShape", mapBar.getBarShape(), defaultElement.getBarShape());
        saveAttribute("barWidth", mapBar.getBarWidth(), defaultElement.getBarWidth());
        saveSubelement("Outline", mapBar.getOutline(), XMLLine.class);
        return true;
      }
      return false;
    }

    /**
     * Same order as the other loaders: attributes first, then the parent link, then the base-class
     * data, then the Outline line.
     */
    ReportElement loadElement(ReportElement parent) throws IOException
    {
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

}
