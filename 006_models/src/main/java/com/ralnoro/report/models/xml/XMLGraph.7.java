package com.ralnoro.report.models.xml;

import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.graph.Crossing;
import com.ralnoro.report.models.graph.Crossings;
import com.ralnoro.report.models.graph.ESRIMap;
import com.ralnoro.report.models.graph.Fill;
import com.ralnoro.report.models.graph.Layer;
import com.ralnoro.report.models.graph.Layers;
import com.ralnoro.report.models.graph.Level;
import com.ralnoro.report.models.graph.Levels;
import com.ralnoro.report.models.graph.Line;
import com.ralnoro.report.models.graph.Node;
import com.ralnoro.report.models.graph.RootPath;
import com.ralnoro.report.models.graph.Surface;

import java.io.IOException;

class XMLGraph extends XMLVisualElement
{

	static class XMLCrossing extends XMLViewElement
	{

		XMLCrossing()
		{

		}

		XMLCrossing(String name)
		{
			setName(name);
		}

		/**
		 * Returns false for any element that is not a Crossing, so the caller can tell this
		 * handler did not write it.
		 */
		boolean saveElement(ReportElement report) throws IOException
		{
			if(report instanceof Crossing)
			{
				Crossing crossing = (Crossing) report;
				new Crossing();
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
			// Child tags are read back under the same "Crossing" name used by saveElement;
			// renaming one side alone drops every child on reload. Children are appended to the
			// list of the freshly created Crossings, which is empty here.
			crossings.getCrossingsList().addAll(loadSubelements("Crossing", XMLCrossing.class, crossings));
			return crossings;
		}
	}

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
				// Each attribute is passed with the value a new ESRIMap holds, so a freshly
				// constructed instance is the baseline for every attribute. Changing a constructor
				// default therefore changes what this comparison sees.
				saveAttribute("chartData", esrimap.getChartData(), defaultEsrimap.getChartData());
				saveAttribute("renderAlgorithm", esrimap.getRenderAlgorithm(), defaultEsrimap.getRenderAlgorithm());
				saveAttribute("numIntervals", esrimap.getNumIntervals(), defaultEsrimap.getNumIntervals());
				saveAttribute("showLabels", esrimap.isShowLabels(), defaultEsrimap.isShowLabels());
				saveAttribute("xMinExtent", esrimap.getXMinExtent(), defaultEsrimap.getXMinExtent());
				saveAttribute("xMaxExtent", esrimap.getXMaxExtent(), defaultEsrimap.getXMaxExtent());
				saveAttribute("yMinExtent", esrimap.getYMinExtent(), defaultEsrimap.getYMinExtent());
				saveAttribute("yMaxExtent", esrimap.getYMaxExtent(), defaultEsrimap.getYMaxExtent());
				saveSubelement("Layers", esrimap.getLayers(), XMLLayers.class);
				saveSubelement("Crossings", esrimap.getCrossings(), XMLCrossings.class);
				return true;
			}
			return false;
		}

		ReportElement loadElement(ReportElement parent) throws IOException
		{
			// A new instance supplies the fallback for every attribute, so an attribute missing
			// from the file is passed its constructor default rather than a value from another
			// map.
			ESRIMap esrimap = new ESRIMap();
			esrimap.setChartData(loadAttribute("chartData", esrimap.getChartData()));
			esrimap.setRenderAlgorithm(loadAttribute("renderAlgorithm", esrimap.getRenderAlgorithm()));
			esrimap.setNumIntervals(loadAttribute("numIntervals", esrimap.getNumIntervals()));
			esrimap.setShowLabels(loadAttribute("showLabels", esrimap.isShowLabels()));
			esrimap.setXMinExtent(loadAttribute("xMinExtent", esrimap.getXMinExtent()));
			esrimap.setXMaxExtent(loadAttribute("xMaxExtent", esrimap.getXMaxExtent()));
			esrimap.setYMinExtent(loadAttribute("yMinExtent", esrimap.getYMinExtent()));
			esrimap.setYMaxExtent(loadAttribute("yMaxExtent", esrimap.getYMaxExtent()));
			// Scalar attributes are read first, then the element is parented, then the shared
			// view-element data is loaded, and only then are the Layers and Crossings children
			// built with this map as their parent argument.
			esrimap.setParent(parent);
			super.loadElement(esrimap, parent);
			// The tag names "Layers" and "Crossings" must stay the same as those written in
			// saveElement.
			esrimap.setLayers((Layers) loadSubelement("Layers", XMLLayers.class, esrimap));
			esrimap.setCrossings((Crossings) loadSubelement("Crossings", XMLCrossings.class, esrimap));
			return esrimap;
		}
	}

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
				// The default Layer's visibility is the baseline passed alongside the current
				// value.
				saveAttribute("visible", layer.getVisible(), defaultLayer.getVisible());
				return true;
			}
			return false;
		}

		ReportElement loadElement(ReportElement parent) throws IOException
		{
			Layer layer = new Layer();
			// The constructor value of visible is the fallback passed when the attribute is read.
			layer.setVisible(loadAttribute("visible", layer.getVisible()));
			layer.setParent(parent);
			super.loadElement(layer, parent);
			return layer;
		}
	}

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
			// Layer children are matched by the "Layer" tag written in saveElement and are
			// appended to the new, empty list.
			layers.getLayersList().addAll(loadSubelements("Layer", XMLLayer.class, layers));
			return layers;
		}
	}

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
				// Empty text stands in for a null string, because the load side treats blank
				// content as "no string".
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
			// A null string is written as empty text and blank or whitespace-only text is never
			// stored, so a Level without a string stays unset after a save and reload. Non-blank
			// text is stored as read, untrimmed.
			if(loadValue().trim().length() > 0)
				level.setString(loadValue());
			return level;
		}
	}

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
			// Level children are read under the "Level" tag used by saveElement and keep the order
			// in which they are read.
			levels.getLevelList().addAll(loadSubelements("Level", XMLLevel.class, levels));
			return levels;
		}
	}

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
				// Only the value attribute is written beyond the shared view-element data; the
				// default Node's value is the baseline.
				saveAttribute("value", node.getValue(), defaultNode.getValue());
				return true;
			}
			return false;
		}

		ReportElement loadElement(ReportElement parent) throws IOException
		{
			Node node = new Node();
			// The value is read before super.loadElement, using the constructor value as the
			// fallback.
			node.setValue(loadAttribute("value", node.getValue()));
			super.loadElement(node, parent);
			return node;
		}
	}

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
				// A RootPath writes no attributes of its own beyond the shared data, only its Node
				// children in list order.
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
			// Nodes are appended under the "Node" tag, so save and load must agree on that name.
			rootpath.getNodeList().addAll(loadSubelements("Node", XMLNode.class, rootpath));
			return rootpath;
		}
	}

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
				// Every Surface attribute is passed together with the value on a freshly
				// constructed Surface. The attribute name "isTransparent" differs from the field
				// style of the others and must match the name read in loadElement.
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
				// The contour line, fill and levels are written as nested elements after all
				// attributes, under the tag names loadElement reads them back with.
				saveSubelement("ContourLine", surface.getContourLine(), XMLLine.class);
				saveSubelement("Fill", surface.getFill(), XMLFill.class);
				saveSubelement("Levels", surface.getLevels(), XMLLevels.class);
				return true;
			}
			return false;
		}

		ReportElement loadElement(ReportElement parent) throws IOException
		{
			// Attributes are read against a new Surface so each missing one is passed its
			// constructor default.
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
			// The attribute name "isTransparent" must stay identical to the one written in
			// saveElement.
			surface.setTransparent(loadAttribute("isTransparent", surface.isTransparent()));
			surface.setParent(parent);
			super.loadElement(surface, parent);
			// Nested elements are loaded only after the surface is parented and its shared data is
			// read, and each is created with this surface as its parent argument.
			surface.setContourLine((Line) loadSubelement("ContourLine", XMLLine.class, surface));
			surface.setFill((Fill) loadSubelement("Fill", XMLFill.class, surface));
			surface.setLevels((Levels) loadSubelement("Levels", XMLLevels.class, surface));
			return surface;
		}
	}

}
