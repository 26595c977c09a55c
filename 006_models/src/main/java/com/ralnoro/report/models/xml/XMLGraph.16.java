package com.ralnoro.report.models.xml;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.graph.AreaBar;
import com.ralnoro.report.models.graph.Bar;
import com.ralnoro.report.models.graph.Box;
import com.ralnoro.report.models.graph.Chart;
import com.ralnoro.report.models.graph.ChartList;
import com.ralnoro.report.models.graph.Column;
import com.ralnoro.report.models.graph.Columns;
import com.ralnoro.report.models.graph.Contour;
import com.ralnoro.report.models.graph.ESRIMap;
import com.ralnoro.report.models.graph.HighLow;
import com.ralnoro.report.models.graph.KPI;
import com.ralnoro.report.models.graph.Map;
import com.ralnoro.report.models.graph.Pie;
import com.ralnoro.report.models.graph.Plot;
import com.ralnoro.report.models.graph.Radar;
import com.ralnoro.report.models.graph.Spectrum;
import com.ralnoro.report.models.graph.Surface;
import com.ralnoro.report.models.graph.Tile;
import com.ralnoro.report.models.graph.Waterfall;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

class XMLGraph extends XMLVisualElement {

	/**
	 * Each of these fields caches the Class of one nested handler. Each stays null until its first
	 * use in a save or load below, then holds the result of XMLGraph.class$ for later calls.
	 */
	static Class class$com$sas$report$models$xml$XMLGraph$XMLColumn = null;
	static Class class$com$sas$report$models$xml$XMLGraph$XMLBar = null;
	static Class class$com$sas$report$models$xml$XMLGraph$XMLPie = null;
	static Class class$com$sas$report$models$xml$XMLGraph$XMLPlot = null;
	static Class class$com$sas$report$models$xml$XMLGraph$XMLMap = null;
	static Class class$com$sas$report$models$xml$XMLGraph$XMLRadar = null;
	static Class class$com$sas$report$models$xml$XMLGraph$XMLAreaBar = null;
	static Class class$com$sas$report$models$xml$XMLGraph$XMLSpectrum = null;
	static Class class$com$sas$report$models$xml$XMLGraph$XMLBox = null;
	static Class class$com$sas$report$models$xml$XMLGraph$XMLHighLow = null;
	static Class class$com$sas$report$models$xml$XMLGraph$XMLContour = null;
	static Class class$com$sas$report$models$xml$XMLGraph$XMLSurface = null;
	static Class class$com$sas$report$models$xml$XMLGraph$XMLWaterfall = null;
	static Class class$com$sas$report$models$xml$XMLGraph$XMLTile = null;
	static Class class$com$sas$report$models$xml$XMLGraph$XMLESRIMap = null;
	static Class class$com$sas$report$models$xml$XMLGraph$XMLKPI = null;

	/**
	 * Reads and writes a ChartList and the charts it holds. Each chart becomes a child element
	 * named after its chart type, and the order of the list is kept.
	 */
	static class XMLChartList extends XMLViewElement {
		XMLChartList() {
		}

		XMLChartList(String name) {
			setName(name);
		}

		/**
		 * Returns false, and writes nothing, when the element is not a ChartList, so the caller
		 * can try another handler.
		 */
		boolean saveElement(ReportElement report) throws IOException {
			if (report instanceof ChartList) {
				ChartList list = (ChartList) report;
				List elements = list.getCharts();
				// The list's own view attributes are written before any chart, so chart children
				// always follow them in the output.
				super.saveElement(list);
				// An empty chart list writes only the list element itself, with no chart children.
				if (elements.size() > 0) {
					Iterator iter = elements.iterator();
					while (iter.hasNext()) {
						// The instanceof tests run in this order and the first match wins. If one
						// chart type extends another, the subtype's test must come first or it
						// will be saved under the parent's element name. A chart that matches none
						// of these types is skipped without error, so it is not written.
						Chart chart = (Chart) iter.next();
						if (chart instanceof Bar)
							saveSubelement("Bar", (Bar) chart, (class$com$sas$report$models$xml$XMLGraph$XMLBar == null ? (class$com$sas$report$models$xml$XMLGraph$XMLBar = XMLGraph.class$("com.ralnoro.report.models.xml.XMLGraph$XMLBar")) : class$com$sas$report$models$xml$XMLGraph$XMLBar));
						else if (chart instanceof Pie)
							saveSubelement("Pie", (Pie) chart, (class$com$sas$report$models$xml$XMLGraph$XMLPie == null ? (class$com$sas$report$models$xml$XMLGraph$XMLPie = XMLGraph.class$("com.ralnoro.report.models.xml.XMLGraph$XMLPie")) : class$com$sas$report$models$xml$XMLGraph$XMLPie));
						else if (chart instanceof Plot)
							saveSubelement("Plot", (Plot) chart, (class$com$sas$report$models$xml$XMLGraph$XMLPlot == null ? (class$com$sas$report$models$xml$XMLGraph$XMLPlot = XMLGraph.class$("com.ralnoro.report.models.xml.XMLGraph$XMLPlot")) : class$com$sas$report$models$xml$XMLGraph$XMLPlot));
						else if (chart instanceof Map)
							saveSubelement("Map", (Map) chart, (class$com$sas$report$models$xml$XMLGraph$XMLMap == null ? (class$com$sas$report$models$xml$XMLGraph$XMLMap = XMLGraph.class$("com.ralnoro.report.models.xml.XMLGraph$XMLMap")) : class$com$sas$report$models$xml$XMLGraph$XMLMap));
						else if (chart instanceof Radar)
							saveSubelement("Radar", (Radar) chart, (class$com$sas$report$models$xml$XMLGraph$XMLRadar == null ? (class$com$sas$report$models$xml$XMLGraph$XMLRadar = XMLGraph.class$("com.ralnoro.report.models.xml.XMLGraph$XMLRadar")) : class$com$sas$report$models$xml$XMLGraph$XMLRadar));
						else if (chart instanceof AreaBar)
							saveSubelement("AreaBar", (AreaBar) chart, (class$com$sas$report$models$xml$XMLGraph$XMLAreaBar == null ? (class$com$sas$report$models$xml$XMLGraph$XMLAreaBar = XMLGraph.class$("com.ralnoro.report.models.xml.XMLGraph$XMLAreaBar")) : class$com$sas$report$models$xml$XMLGraph$XMLAreaBar));
						else if (chart instanceof Spectrum)
							saveSubelement("Spectrum", (Spectrum) chart, (class$com$sas$report$models$xml$XMLGraph$XMLSpectrum == null ? (class$com$sas$report$models$xml$XMLGraph$XMLSpectrum = XMLGraph.class$("com.ralnoro.report.models.xml.XMLGraph$XMLSpectrum")) : class$com$sas$report$models$xml$XMLGraph$XMLSpectrum));
						else if (chart instanceof Box)
							saveSubelement("Box", (Box) chart, (class$com$sas$report$models$xml$XMLGraph$XMLBox == null ? (class$com$sas$report$models$xml$XMLGraph$XMLBox = XMLGraph.class$("com.ralnoro.report.models.xml.XMLGraph$XMLBox")) : class$com$sas$report$models$xml$XMLGraph$XMLBox));
						else if (chart instanceof HighLow)
							saveSubelement("HighLow", (HighLow) chart, (class$com$sas$report$models$xml$XMLGraph$XMLHighLow == null ? (class$com$sas$report$models$xml$XMLGraph$XMLHighLow = XMLGraph.class$("com.ralnoro.report.models.xml.XMLGraph$XMLHighLow")) : class$com$sas$report$models$xml$XMLGraph$XMLHighLow));
						else if (chart instanceof Contour)
							saveSubelement("Contour", (Contour) chart, (class$com$sas$report$models$xml$XMLGraph$XMLContour == null ? (class$com$sas$report$models$xml$XMLGraph$XMLContour = XMLGraph.class$("com.ralnoro.report.models.xml.XMLGraph$XMLContour")) : class$com$sas$report$models$xml$XMLGraph$XMLContour));
						else if (chart instanceof Surface)
							saveSubelement("Surface", (Surface) chart, (class$com$sas$report$models$xml$XMLGraph$XMLSurface == null ? (class$com$sas$report$models$xml$XMLGraph$XMLSurface = XMLGraph.class$("com.ralnoro.report.models.xml.XMLGraph$XMLSurface")) : class$com$sas$report$models$xml$XMLGraph$XMLSurface));
						else if (chart instanceof Waterfall)
							saveSubelement("Waterfall", (Waterfall) chart, (class$com$sas$report$models$xml$XMLGraph$XMLWaterfall == null ? (class$com$sas$report$models$xml$XMLGraph$XMLWaterfall = XMLGraph.class$("com.ralnoro.report.models.xml.XMLGraph$XMLWaterfall")) : class$com$sas$report$models$xml$XMLGraph$XMLWaterfall));
						else if (chart instanceof Tile)
							saveSubelement("Tile", (Tile) chart, (class$com$sas$report$models$xml$XMLGraph$XMLTile == null ? (class$com$sas$report$models$xml$XMLGraph$XMLTile = XMLGraph.class$("com.ralnoro.report.models.xml.XMLGraph$XMLTile")) : class$com$sas$report$models$xml$XMLGraph$XMLTile));
						else if (chart instanceof ESRIMap)
							saveSubelement("ESRIMap", (ESRIMap) chart, (class$com$sas$report$models$xml$XMLGraph$XMLESRIMap == null ? (class$com$sas$report$models$xml$XMLGraph$XMLESRIMap = XMLGraph.class$("com.ralnoro.report.models.xml.XMLGraph$XMLESRIMap")) : class$com$sas$report$models$xml$XMLGraph$XMLESRIMap));
						else if (chart instanceof KPI)
							saveSubelement("KPI", (KPI) chart, (class$com$sas$report$models$xml$XMLGraph$XMLKPI == null ? (class$com$sas$report$models$xml$XMLGraph$XMLKPI = XMLGraph.class$("com.ralnoro.report.models.xml.XMLGraph$XMLKPI")) : class$com$sas$report$models$xml$XMLGraph$XMLKPI));
					}
				}
				return true;
			}
			return false;
		}

		/**
		 * Rebuilds a ChartList from its element, adding each known chart child in document order.
		 */
		ReportElement loadElement(ReportElement parent) throws IOException {
			ChartList list = new ChartList();
			// The parent is set before the shared view attributes are loaded, so that step already
			// sees the list attached to its parent.
			list.setParent(parent);
			super.loadElement(list, parent);
			// Charts are added straight into the list's own collection, so this only works if
			// getCharts returns the live list and not a copy.
			List elements = list.getCharts();
			org.w3c.dom.Node child = getElement().getFirstChild();
			if (child != null) {
				while (child != null) {
					// Node type 1 is a DOM element node. Text, whitespace and comment nodes
					// between the chart elements are passed over.
					if (child.getNodeType() == 1) {
						String item = child.getNodeName();
						// Element names must match exactly and are case-sensitive. A child with
						// any other name is ignored, so a document can hold extra elements without
						// failing the load. These names must stay the same as the ones the save
						// method writes, or charts will be lost when saved and loaded again.
						if (item.equals("Bar"))
							elements.add((Bar) loadSubelement("Bar", child, (class$com$sas$report$models$xml$XMLGraph$XMLBar == null ? (class$com$sas$report$models$xml$XMLGraph$XMLBar = XMLGraph.class$("com.ralnoro.report.models.xml.XMLGraph$XMLBar")) : class$com$sas$report$models$xml$XMLGraph$XMLBar), list));
						else if (item.equals("Pie"))
							elements.add((Pie) loadSubelement("Pie", child, (class$com$sas$report$models$xml$XMLGraph$XMLPie == null ? (class$com$sas$report$models$xml$XMLGraph$XMLPie = XMLGraph.class$("com.ralnoro.report.models.xml.XMLGraph$XMLPie")) : class$com$sas$report$models$xml$XMLGraph$XMLPie), list));
						else if (item.equals("Plot"))
							elements.add((Plot) loadSubelement("Plot", child, (class$com$sas$report$models$xml$XMLGraph$XMLPlot == null ? (class$com$sas$report$models$xml$XMLGraph$XMLPlot = XMLGraph.class$("com.ralnoro.report.models.xml.XMLGraph$XMLPlot")) : class$com$sas$report$models$xml$XMLGraph$XMLPlot), list));
						else if (item.equals("Map"))
							elements.add((Map) loadSubelement("Map", child, (class$com$sas$report$models$xml$XMLGraph$XMLMap == null ? (class$com$sas$report$models$xml$XMLGraph$XMLMap = XMLGraph.class$("com.ralnoro.report.models.xml.XMLGraph$XMLMap")) : class$com$sas$report$models$xml$XMLGraph$XMLMap), list));
						else if (item.equals("Radar"))
							elements.add((Radar) loadSubelement("Radar", child, (class$com$sas$report$models$xml$XMLGraph$XMLRadar == null ? (class$com$sas$report$models$xml$XMLGraph$XMLRadar = XMLGraph.class$("com.ralnoro.report.models.xml.XMLGraph$XMLRadar")) : class$com$sas$report$models$xml$XMLGraph$XMLRadar), list));
						else if (item.equals("AreaBar"))
							elements.add((AreaBar) loadSubelement("AreaBar", child, (class$com$sas$report$models$xml$XMLGraph$XMLAreaBar == null ? (class$com$sas$report$models$xml$XMLGraph$XMLAreaBar = XMLGraph.class$("com.ralnoro.report.models.xml.XMLGraph$XMLAreaBar")) : class$com$sas$report$models$xml$XMLGraph$XMLAreaBar), list));
						else if (item.equals("Spectrum"))
							elements.add((Spectrum) loadSubelement("Spectrum", child, (class$com$sas$report$models$xml$XMLGraph$XMLSpectrum == null ? (class$com$sas$report$models$xml$XMLGraph$XMLSpectrum = XMLGraph.class$("com.ralnoro.report.models.xml.XMLGraph$XMLSpectrum")) : class$com$sas$report$models$xml$XMLGraph$XMLSpectrum), list));
						else if (item.equals("Box"))
							elements.add((Box) loadSubelement("Box", child, (class$com$sas$report$models$xml$XMLGraph$XMLBox == null ? (class$com$sas$report$models$xml$XMLGraph$XMLBox = XMLGraph.class$("com.ralnoro.report.models.xml.XMLGraph$XMLBox")) : class$com$sas$report$models$xml$XMLGraph$XMLBox), list));
						else if (item.equals("HighLow"))
							elements.add((HighLow) loadSubelement("HighLow", child, (class$com$sas$report$models$xml$XMLGraph$XMLHighLow == null ? (class$com$sas$report$models$xml$XMLGraph$XMLHighLow = XMLGraph.class$("com.ralnoro.report.models.xml.XMLGraph$XMLHighLow")) : class$com$sas$report$models$xml$XMLGraph$XMLHighLow), list));
						else if (item.equals("Contour"))
							elements.add((Contour) loadSubelement("Contour", child, (class$com$sas$report$models$xml$XMLGraph$XMLContour == null ? (class$com$sas$report$models$xml$XMLGraph$XMLContour = XMLGraph.class$("com.ralnoro.report.models.xml.XMLGraph$XMLContour")) : class$com$sas$report$models$xml$XMLGraph$XMLContour), list));
						else if (item.equals("Surface"))
							elements.add((Surface) loadSubelement("Surface", child, (class$com$sas$report$models$xml$XMLGraph$XMLSurface == null ? (class$com$sas$report$models$xml$XMLGraph$XMLSurface = XMLGraph.class$("com.ralnoro.report.models.xml.XMLGraph$XMLSurface")) : class$com$sas$report$models$xml$XMLGraph$XMLSurface), list));
						else if (item.equals("Waterfall"))
							elements.add((Waterfall) loadSubelement("Waterfall", child, (class$com$sas$report$models$xml$XMLGraph$XMLWaterfall == null ? (class$com$sas$report$models$xml$XMLGraph$XMLWaterfall = XMLGraph.class$("com.ralnoro.report.models.xml.XMLGraph$XMLWaterfall")) : class$com$sas$report$models$xml$XMLGraph$XMLWaterfall), list));
						else if (item.equals("Tile"))
							elements.add((Tile) loadSubelement("Tile", child, (class$com$sas$report$models$xml$XMLGraph$XMLTile == null ? (class$com$sas$report$models$xml$XMLGraph$XMLTile = XMLGraph.class$("com.ralnoro.report.models.xml.XMLGraph$XMLTile")) : class$com$sas$report$models$xml$XMLGraph$XMLTile), list));
						else if (item.equals("ESRIMap"))
							elements.add((ESRIMap) loadSubelement("ESRIMap", child, (class$com$sas$report$models$xml$XMLGraph$XMLESRIMap == null ? (class$com$sas$report$models$xml$XMLGraph$XMLESRIMap = XMLGraph.class$("com.ralnoro.report.models.xml.XMLGraph$XMLESRIMap")) : class$com$sas$report$models$xml$XMLGraph$XMLESRIMap), list));
						else if (item.equals("KPI"))
							elements.add((KPI) loadSubelement("KPI", child, (class$com$sas$report$models$xml$XMLGraph$XMLKPI == null ? (class$com$sas$report$models$xml$XMLGraph$XMLKPI = XMLGraph.class$("com.ralnoro.report.models.xml.XMLGraph$XMLKPI")) : class$com$sas$report$models$xml$XMLGraph$XMLKPI), list));
					}
					// The sibling step sits outside the node-type test, so skipped nodes still
					// move the loop forward.
					child = child.getNextSibling();
				}
			}
			return list;
		}
	}

	/**
	 * Reads and writes one Column, whose only attribute of its own is "variable".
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
				// A new Column gives the default value of "variable", which saveAttribute uses as
				// the value to compare against.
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
			// The shared view attributes load first. Then "variable" falls back to the new
			// Column's current value when the attribute is absent.
			super.loadElement(element, parent);
			element.setVariable(loadAttribute("variable", element.getVariable()));
			return element;
		}
	}

	/**
	 * Reads and writes a Columns group as a series of "Column" child elements, each handled by
	 * XMLColumn.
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
				// The save method writes only the Column children. Unlike the other handlers here,
				// it does not call super.saveElement first.
				saveSubelements("Column", element.getColumnsList(), (class$com$sas$report$models$xml$XMLGraph$XMLColumn == null ? (class$com$sas$report$models$xml$XMLGraph$XMLColumn = XMLGraph.class$("com.ralnoro.report.models.xml.XMLGraph$XMLColumn")) : class$com$sas$report$models$xml$XMLGraph$XMLColumn));
				return true;
			}
			return false;
		}

		/**
		 * Returns a Columns object even when there are no Column children; its list is then left
		 * empty.
		 */
		ReportElement loadElement(ReportElement parent) throws IOException {
			Columns element = new Columns();
			element.setParent(parent);
			super.loadElement(element, parent);
			// The loaded columns are appended to the live list from getColumnsList, in document
			// order, after the group's own attributes.
			element.getColumnsList().addAll(loadSubelements("Column", (class$com$sas$report$models$xml$XMLGraph$XMLColumn == null ? (class$com$sas$report$models$xml$XMLGraph$XMLColumn = XMLGraph.class$("com.ralnoro.report.models.xml.XMLGraph$XMLColumn")) : class$com$sas$report$models$xml$XMLGraph$XMLColumn), element));
			return element;
		}
	}

}
