package com.ralnoro.report.models.xml;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.graph.AreaBar;
import com.ralnoro.report.models.graph.Contour;
import com.ralnoro.report.models.graph.Fill;
import com.ralnoro.report.models.graph.Levels;
import com.ralnoro.report.models.graph.Line;
import com.ralnoro.report.models.graph.Spectrum;
import com.ralnoro.report.models.graph.Text;
import com.ralnoro.report.models.graph.Waterfall;

import java.io.IOException;

/**
 * Reads and writes the graph model elements (AreaBar, Contour, Waterfall, Spectrum) as XML, one
 * nested handler per element type.
 */
class XMLGraph extends XMLVisualElement
{
	// Lazily resolved handler classes for subelements
	static Class class$com$sas$report$models$xml$XMLGraph$XMLText;
	static Class class$com$sas$report$models$xml$XMLGraph$XMLLine2;
	static Class class$com$sas$report$models$xml$XMLGraph$XMLFill;
	static Class class$com$sas$report$models$xml$XMLGraph$XMLLine;
	static Class class$com$sas$report$models$xml$XMLGraph$XMLText2;
	static Class class$com$sas$report$models$xml$XMLGraph$XMLLevels;

	/**
	 * Handler for AreaBar elements.
	 */
	static class XMLAreaBar extends XMLViewElement
	{
		XMLAreaBar()
		{}

		/**
		 * The name given here is the XML element name this handler reads and writes.
		 */
		XMLAreaBar(String elementName)
		{
			setName(elementName);
		}

		/**
		 * Returns false without writing anything when the element is not an AreaBar, so the caller
		 * can try another handler.
		 */
		boolean saveElement(ReportElement element) throws IOException
		{
			if (element instanceof AreaBar)
			{
				AreaBar xmlElement = (AreaBar) element;
				// A freshly built AreaBar holds the model defaults. Each attribute is passed with
				// its default so the writer can tell a changed value from the default.
				AreaBar defaultElement = new AreaBar();
				// The inherited view attributes are written before this type's own attributes and
				// subelements.
				super.saveElement(xmlElement);
				
				saveAttribute(
					"chartData",
					xmlElement.getChartData(),
					defaultElement.getChartData());
				saveSubelement(
					"Outline",
					xmlElement.getOutline(),
					XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLLine == null
						? XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLLine =
							XMLGraph.class$(
								"com.ralnoro.report.models.xml.XMLGraph$XMLLine")
						: XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLLine);
				saveSubelement(
					"CatLabels",
					xmlElement.getCatLabels(),
					XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLText == null
						? XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLText =
							XMLGraph.class$(
								"com.ralnoro.report.models.xml.XMLGraph$XMLText")
						: XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLText);
				saveSubelement(
					"DataLabels",
					xmlElement.getDataLabels(),
					XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLText == null
						? XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLText =
							XMLGraph.class$(
								"com.ralnoro.report.models.xml.XMLGraph$XMLText")
						: XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLText);
				return true;
			}
			return false;
		}

		/**
		 * Builds a new AreaBar from the current XML element. An attribute that is absent keeps the
		 * value the constructor set, because that value is passed to loadAttribute as the
		 * fallback.
		 */
		ReportElement loadElement(ReportElement parent) throws IOException
		{
			AreaBar element = new AreaBar();

			element.setChartData(
				loadAttribute("chartData", element.getChartData()));
			// The parent is set before the inherited load runs, and before the subelements are
			// loaded with this element as their parent.
			element.setParent(parent);
			super.loadElement(element, parent);

			element.setOutline(
				(Line) loadSubelement(
					"Outline",
					XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLLine2 == null
						? XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLLine2 =
							XMLGraph.class$(
								"com.ralnoro.report.models.xml.XMLGraph$XMLLine2")
						: XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLLine2,
					element));
			element.setCatLabels(
				(Text) loadSubelement(
					"CatLabels",
					XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLText == null
						? XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLText =
							XMLGraph.class$(
								"com.ralnoro.report.models.xml.XMLGraph$XMLText")
						: XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLText,
					element));
			element.setDataLabels(
				(Text) loadSubelement(
					"DataLabels",
					XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLText == null
						? XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLText =
							XMLGraph.class$(
								"com.ralnoro.report.models.xml.XMLGraph$XMLText")
						: XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLText,
					element));

			return element;
		}
	}

	/**
	 * Handler for Contour elements.
	 */
	static class XMLContour extends XMLViewElement
	{
		XMLContour()
		{}

		XMLContour(String elementName)
		{
			setName(elementName);
		}

		/**
		 * Returns false for any element that is not a Contour.
		 */
		boolean saveElement(ReportElement element) throws IOException
		{
			if (element instanceof Contour)
			{
				Contour xmlElement = (Contour) element;
				// Holds the defaults that each attribute is compared against.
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
				// The same key, "numberOfLevels", is read back in loadElement. A rename must
				// change both places, or saved files stop loading that value.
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
					XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLLine == null
						? XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLLine =
							XMLGraph.class$(
								"com.ralnoro.report.models.xml.XMLGraph$XMLLine")
						: XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLLine);
				saveSubelement(
					"Levels",
					xmlElement.getLevels(),
					XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLLevels == null
						? XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLLevels =
							XMLGraph.class$(
								"com.ralnoro.report.models.xml.XMLGraph$XMLLevels")
						: XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLLevels);
				return true;
			}
			return false;
		}

		/**
		 * Attributes are read first, with the constructor defaults as fallbacks. The parent link
		 * and inherited state come next, and the subelements last.
		 */
		ReportElement loadElement(ReportElement parent) throws IOException
		{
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
			// Must come before super.loadElement, as in the other handlers in this file.
			element.setParent(parent);
			super.loadElement(element, parent);

			element.setOutline(
				(Line) loadSubelement(
					"Outline",
					XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLLine == null
						? XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLLine =
							XMLGraph.class$(
								"com.ralnoro.report.models.xml.XMLGraph$XMLLine")
						: XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLLine,
					element));
			element.setLevels(
				(Levels) loadSubelement(
					"Levels",
					XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLLevels == null
						? XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLLevels =
							XMLGraph.class$(
								"com.ralnoro.report.models.xml.XMLGraph$XMLLevels")
						: XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLLevels,
					element));

			return element;
		}
	}

	/**
	 * Handler for Waterfall elements. It has the most attributes and subelements of any handler
	 * here.
	 */
	static class XMLWaterfall extends XMLViewElement
	{
		XMLWaterfall()
		{}

		XMLWaterfall(String elementName)
		{
			setName(elementName);
		}

		/**
		 * Returns false for any element that is not a Waterfall.
		 */
		boolean saveElement(ReportElement element) throws IOException
		{
			if (element instanceof Waterfall)
			{
				Waterfall xmlElement = (Waterfall) element;
				// Default instance used for the attribute comparisons below.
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
				// The XML key is "showBaseline" while the model methods use "BaseLine".
				// loadElement reads the same key, so the two must stay identical.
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
				// The key "showFinalBar" is paired with the boolean getter isShowFinalBar, and
				// loadElement reads the same key.
				saveAttribute(
					"showFinalBar",
					xmlElement.isShowFinalBar(),
					defaultElement.isShowFinalBar());
				saveAttribute(
					"initialBarValue",
					xmlElement.getInitialBarValue(),
					defaultElement.getInitialBarValue());
				// The bar and label subelements share the Fill and Text handlers. Each is told
				// apart only by its element name, so names such as "InitialBarFill" and
				// "FinalBarFill" must match the names used in loadElement.
				saveSubelement(
					"Fill",
					xmlElement.getFill(),
					XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLFill == null
						? XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLFill =
							XMLGraph.class$(
								"com.ralnoro.report.models.xml.XMLGraph$XMLFill")
						: XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLFill);
				saveSubelement(
					"Labels",
					xmlElement.getLabels(),
					XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLText2 == null
						? XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLText2 =
							XMLGraph.class$(
								"com.ralnoro.report.models.xml.XMLGraph$XMLText2")
						: XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLText2);						
				saveSubelement(
					"Outline",
					xmlElement.getOutline(),
					XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLLine2 == null
						? XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLLine2 =
							XMLGraph.class$(
								"com.ralnoro.report.models.xml.XMLGraph$XMLLine2")
						: XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLLine2);	
				saveSubelement(
					"InitialBarFill",
					xmlElement.getInitialBarFill(),
					XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLFill == null
						? XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLFill =
							XMLGraph.class$(
								"com.ralnoro.report.models.xml.XMLGraph$XMLFill")
						: XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLFill);	
				saveSubelement(
					"FinalBarFill",
					xmlElement.getFinalBarFill(),
					XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLFill == null
						? XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLFill =
							XMLGraph.class$(
								"com.ralnoro.report.models.xml.XMLGraph$XMLFill")
						: XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLFill);	
				saveSubelement(
					"InitialBarLabel",
					xmlElement.getInitialBarLabel(),
					XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLText2 == null
						? XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLText2 =
							XMLGraph.class$(
								"com.ralnoro.report.models.xml.XMLGraph$XMLText2")
						: XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLText2);	
				saveSubelement(
					"FinalBarLabel",
					xmlElement.getFinalBarLabel(),
					XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLText2 == null
						? XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLText2 =
							XMLGraph.class$(
								"com.ralnoro.report.models.xml.XMLGraph$XMLText2")
						: XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLText2);						
				
				return true;
			}
			return false;
		}

		/**
		 * Every attribute written by saveElement is read here under the same key, and a missing
		 * key falls back to the constructor default.
		 */
		ReportElement loadElement(ReportElement parent) throws IOException
		{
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
			// The parent is set only after every attribute is read, and before the inherited load
			// and the subelements.
			element.setParent(parent);
			super.loadElement(element, parent);

			// Subelements are loaded after the parent and base state are in place, with this
			// Waterfall passed as their parent.
			element.setFill(
				(Fill) loadSubelement(
					"Fill",
					XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLFill == null
						? XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLFill =
							XMLGraph.class$(
								"com.ralnoro.report.models.xml.XMLGraph$XMLFill")
						: XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLFill,
					element));
			element.setLabels(
				(Text) loadSubelement(
					"Labels",
					XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLText == null
						? XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLText =
							XMLGraph.class$(
								"com.ralnoro.report.models.xml.XMLGraph$XMLText")
						: XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLText,
					element));
			element.setOutline(
				(Line) loadSubelement(
					"Outline",
					XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLLine2 == null
						? XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLLine2 =
							XMLGraph.class$(
								"com.ralnoro.report.models.xml.XMLGraph$XMLLine2")
						: XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLLine2,
					element));
			element.setInitialBarFill(
				(Fill) loadSubelement(
					"InitialBarFill",
					XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLFill == null
						? XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLFill =
							XMLGraph.class$(
								"com.ralnoro.report.models.xml.XMLGraph$XMLFill")
						: XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLFill,
					element));
			element.setFinalBarFill(
				(Fill) loadSubelement(
					"FinalBarFill",
					XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLFill == null
						? XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLFill =
							XMLGraph.class$(
								"com.ralnoro.report.models.xml.XMLGraph$XMLFill")
						: XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLFill,
					element));
			element.setInitialBarLabel(
				(Text) loadSubelement(
					"InitialBarLabel",
					XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLText == null
						? XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLText =
							XMLGraph.class$(
								"com.ralnoro.report.models.xml.XMLGraph$XMLText")
						: XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLText,
					element));
			element.setFinalBarLabel(
				(Text) loadSubelement(
					"FinalBarLabel",
					XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLText == null
						? XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLText =
							XMLGraph.class$(
								"com.ralnoro.report.models.xml.XMLGraph$XMLText")
						: XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLText,
					element));
			return element;
		}
	}

	/**
	 * Handler for Spectrum elements.
	 */
	static class XMLSpectrum extends XMLViewElement
	{
		XMLSpectrum()
		{}

		XMLSpectrum(String elementName)
		{
			setName(elementName);
		}

		/**
		 * Returns false for any element that is not a Spectrum.
		 */
		boolean saveElement(ReportElement element) throws IOException
		{
			if (element instanceof Spectrum)
			{
				Spectrum xmlElement = (Spectrum) element;
				// Default instance used for the attribute comparisons below.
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
					XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLText2 == null
						? XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLText2 =
							XMLGraph.class$(
								"com.ralnoro.report.models.xml.XMLGraph$XMLText2")
						: XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLText2);
				saveSubelement("Outline",
					xmlElement.getOutline(),
					XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLLine2 == null
						? XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLLine2 =
							XMLGraph.class$(
								"com.ralnoro.report.models.xml.XMLGraph$XMLLine2")
						: XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLLine2);	
				
				return true;
			}
			return false;
		}

		/**
		 * Reads the four Spectrum attributes with the constructor defaults as fallbacks, then sets
		 * the parent, then loads the inherited state and the subelements.
		 */
		ReportElement loadElement(ReportElement parent) throws IOException
		{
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
					XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLText == null
						? XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLText =
							XMLGraph.class$(
								"com.ralnoro.report.models.xml.XMLGraph$XMLText")
						: XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLText,
					element));
			element.setOutline(
				(Line) loadSubelement(
					"Outline",
					XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLLine2 == null
						? XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLLine2 =
							XMLGraph.class$(
								"com.ralnoro.report.models.xml.XMLGraph$XMLLine2")
						: XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLLine2,
					element));

			return element;
		}
	}

}
