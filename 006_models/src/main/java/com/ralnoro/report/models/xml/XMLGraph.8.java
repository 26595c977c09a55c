package com.ralnoro.report.models.xml;

import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.graph.BorderStyle;
import com.ralnoro.report.models.graph.BorderStyles;
import com.ralnoro.report.models.graph.ColorRamp;
import com.ralnoro.report.models.graph.ColorRamps;
import com.ralnoro.report.models.graph.Fill;
import com.ralnoro.report.models.graph.HighLight;
import com.ralnoro.report.models.graph.HighLights;
import com.ralnoro.report.models.graph.Line;
import com.ralnoro.report.models.graph.Marker;
import com.ralnoro.report.models.graph.RootPath;
import com.ralnoro.report.models.graph.Text;
import com.ralnoro.report.models.graph.Tile;

/**
 * Holds the XML persistence classes for graph model elements. Each nested class pairs a
 * saveElement that writes one model type with a loadElement that rebuilds it.
 */
class XMLGraph extends XMLVisualElement
{
	// Graph element classes

	static class XMLHighLight extends XMLViewElement
	{
		XMLHighLight() {}
		XMLHighLight(String label) { setName(label); }
		
		boolean saveElement(ReportElement re) throws java.io.IOException
		{
			// Only a HighLight is written. Any other element returns false and nothing is saved,
			// so the caller can tell the element was not handled.
			if (re instanceof HighLight)
			{
				HighLight e = (HighLight)re;
				// A freshly constructed HighLight supplies the default for each attribute. Each
				// value is passed with its default, so a setter default that changes also changes
				// what a loaded file gets for an absent attribute.
				HighLight eDefault = new HighLight();
				
				// The inherited view attributes are saved first, then this type's own attributes,
				// then the nested Fill, Line and Marker subelements.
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
			// The element starts with constructor defaults. Each loadAttribute call falls back to
			// the current getter value, so an attribute missing from the file leaves that default
			// in place.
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
			
			// The names "Fill", "Line" and "Marker" must match the tags used in saveElement, or
			// the subelements written there are not read back.
			e.setFill((Fill)loadSubelement("Fill", XMLFill.class, e));
			e.setLine((Line)loadSubelement("Line", XMLLine.class, e));
			e.setMarker((Marker)loadSubelement("Marker", XMLMarker.class, e));
			
			return e;
		}		
	}
	
	static class XMLHighLights extends XMLViewElement
	{
		XMLHighLights() {}
		XMLHighLights(String label) { setName(label); }
		
		boolean saveElement(ReportElement re) throws java.io.IOException
		{
			if (re instanceof HighLights)
			{
				HighLights e = (HighLights)re;
				// Writes one "HighLight" subelement per list entry, each through XMLHighLight. The
				// container has no attributes of its own here.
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
			
			// The loaded items are appended to the list the fresh HighLights already holds, rather
			// than replacing that list.
			e.getHighLightList().addAll(loadSubelements("HighLight", XMLHighLight.class, e));
			
			return e;
		}		
	}
	
	static class XMLColorRamp extends XMLViewElement
	{
		XMLColorRamp() {}
		XMLColorRamp(String label) { setName(label); }
		
		boolean saveElement(ReportElement re) throws java.io.IOException
		{
			if (re instanceof ColorRamp)
			{
				ColorRamp e = (ColorRamp)re;
				// Defaults come from a new ColorRamp, matching the fallbacks loadElement uses, so
				// a round trip keeps each value.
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
			e.setNormalizedValue(loadAttribute("normalizedValue", e.getNormalizedValue()));
			
			// elements

			e.setParent(parent);
			super.loadElement(e, parent);
			
			return e;
		}		
	}
	
	static class XMLColorRamps extends XMLViewElement
	{
		XMLColorRamps() {}
		XMLColorRamps(String label) { setName(label); }
		
		boolean saveElement(ReportElement re) throws java.io.IOException
		{
			if (re instanceof ColorRamps)
			{
				ColorRamps e = (ColorRamps)re;
				// Each ColorRamp in the list is saved under the tag "ColorRamp". loadElement reads
				// them back with the same tag.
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
			
			// The loaded ramps are appended to the list of a new ColorRamps.
			e.getColorRampList().addAll(loadSubelements("ColorRamp", XMLColorRamp.class, e));
			
			return e;
		}		
	}
	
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
				
				// Only the single Line subelement is nested under a border style.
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
			e.setLevelIndex(loadAttribute("levelIndex", e.getLevelIndex()));
			
			// elements

			e.setParent(parent);
			super.loadElement(e, parent);
			
			e.setLine((Line)loadSubelement("Line", XMLLine.class, e));
			
			return e;
		}		
	}
	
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
			
			// The loaded BorderStyle items are appended to the existing list of the new
			// BorderStyles.
			e.getBorderStyleList().addAll(loadSubelements("BorderStyle", XMLBorderStyle.class, e));
			
			return e;
		}		
	}
	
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
				// The attribute is named "isSymmetric", while its getter is isSymmetric and its
				// setter is setSymmetric. loadElement reads the same name.
				saveAttribute("isSymmetric", e.isSymmetric(), eDefault.isSymmetric());
				saveAttribute("labelLevel", e.getLabelLevel(), eDefault.getLabelLevel());
				saveAttribute("layout", e.getLayout(), eDefault.getLayout());
				saveAttribute("missingColor", e.getMissingColor(), eDefault.getMissingColor());
				
				// BorderStyles is saved before ColorRamps, but loadElement requests ColorRamps
				// first. Subelements are looked up by name, not by position, so the two orders
				// differ without effect.
				saveSubelement("BorderStyles", e.getBorderStyles(), XMLBorderStyles.class);
				saveSubelement("ColorRamps", e.getColorRamps(), XMLColorRamps.class);
				saveSubelement("HighLights", e.getHighLights(), XMLHighLights.class);
				saveSubelement("RootPath", e.getRootPath(), XMLRootPath.class);
				// The Labels subelement is persisted by the generic XMLText handler and is cast
				// back to Text when loaded.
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
			
			// Each cast must match the handler class named beside it, or the cast throws
			// ClassCastException at load time.
			e.setColorRamps((ColorRamps)loadSubelement("ColorRamps", XMLColorRamps.class, e));
			e.setBorderStyles((BorderStyles)loadSubelement("BorderStyles", XMLBorderStyles.class, e));
			e.setHighLights((HighLights)loadSubelement("HighLights", XMLHighLights.class, e));
			e.setRootPath((RootPath)loadSubelement("RootPath", XMLRootPath.class, e));
			e.setLabels((Text)loadSubelement("Labels", XMLText.class, e));
			
			return e;
		}		
	}
}
