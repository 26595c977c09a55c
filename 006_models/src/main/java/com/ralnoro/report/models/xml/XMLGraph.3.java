package com.ralnoro.report.models.xml;

import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.graph.Box;
import com.ralnoro.report.models.graph.Fill;
import com.ralnoro.report.models.graph.Line;
import com.ralnoro.report.models.graph.Marker;
import com.ralnoro.report.models.graph.Text;
import com.ralnoro.report.models.graph.Value;
import com.ralnoro.report.models.graph.Values;

import java.io.IOException;

/*
 * Nested XML element handlers for graph values, fills, text, markers and lines,
 * each with save and load logic.
 */
class XMLGraph extends XMLVisualElement {

  /**
   * Reads and writes one Value: a "missing" attribute plus the element's text content.
   */
  static class XMLValue extends XMLViewElement {
    
    XMLValue() {}
    XMLValue(String name) {setName(name);}
    
    /**
     * Returns false without writing anything when the element is not a Value, so the caller can
     * try another handler.
     */
    boolean saveElement(ReportElement report) throws IOException {
      if (report instanceof Value) {
        Value value = (Value) report;
        Value def = new Value();
        
        // Attributes are compared against a newly constructed Value, so a field still at its
        // constructor default is passed with an equal default.
        saveAttribute("missing", value.getMissing(), def.getMissing());
        super.saveElement(value);
        // A null string is written as empty text. On load, empty text leaves the string at its
        // constructor default, so null is not restored as null.
        saveValue(value.getString() != null ? value.getString() : "");
        return true;
      }
      else
        return false;
    }
    
    ReportElement loadElement(ReportElement parent) throws IOException {
      Value target = new Value();
      // Attributes are read before setParent and the superclass load, the same order used by every
      // handler in this file.
      target.setMissing(loadAttribute("missing", target.getMissing()));
      target.setParent(parent);
      super.loadElement(target, parent);
      
      // Text that is empty or only whitespace is ignored and the constructor default is kept.
      // Non-blank text is stored untrimmed, as loadValue returns it, so surrounding whitespace
      // survives.
      if (loadValue().trim().length() > 0)
        target.setString(loadValue());

      return target;
    }
  }
  
  /**
   * These two add nothing and inherit all of XMLValues' behaviour. They exist only as distinct
   * types.
   */
  static class XMLExplodeValues extends XMLValues {}
  static class XMLInvisibleValues extends XMLValues {}
  
  /**
   * Reads and writes a Values list, storing each entry as a nested "Value" element handled by
   * XMLValue.
   */
  static class XMLValues extends XMLViewElement {
    
    XMLValues() {}
    XMLValues(String name) {setName(name);}
    
    boolean saveElement(ReportElement report) throws IOException {
      if (report instanceof Values) {
        Values values = (Values) report;
        Values def = new Values();
        
        super.saveElement(values);
        // Each list entry is written through XMLValue, in list order.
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
      // Loaded entries are appended to the list a new Values already holds, with this Values
      // passed along as their parent.
      target.getValues().addAll(loadSubelements("Value", XMLValue.class, target));
      return target;
    }
  }
  
  /**
   * Same attributes as XMLFill, but fillVisible is always written, and a Fill inside a Box starts
   * invisible.
   */
  static class XMLFill2 extends XMLViewElement {
    
    XMLFill2() {}
    XMLFill2(String name) {setName(name);}
    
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
        // The default passed here is the negation of the value itself, so the two never match and
        // fillVisible is written out every time, unlike the other attributes, which are compared
        // against a fresh Fill. This matters because the loader's default depends on the parent (a
        // Fill under a Box starts invisible), so one fixed default cannot describe both cases.
        saveAttribute("fillVisible", fill.getFillVisible(), !fill.getFillVisible());
        return true;
      }
      else
        return false;
      
    }
    
    ReportElement loadElement(ReportElement parent) throws IOException {
      Fill target = new Fill();
      // Fills inside a box default to invisible
      if (parent instanceof Box)
        target.setFillVisible(false);
      
      // Each attribute is read with the current field as its fallback, so a missing attribute
      // keeps the constructor default, or the Box override set above.
      target.setFillAltColor(loadAttribute("fillAltColor", target.getFillAltColor()));
      target.setFillColor(loadAttribute("fillColor", target.getFillColor()));
      target.setFillDropShadowEnabled(loadAttribute("fillDropShadowEnabled", target.getFillDropShadowEnabled()));
      target.setFillFile(loadAttribute("fillFile", target.getFillFile()));
      target.setFillGradientStartColor(loadAttribute("fillGradientStartColor", target.getFillGradientStartColor()));
      target.setFillGradientNeutralColor(loadAttribute("fillGradientNeutralColor", target.getFillGradientNeutralColor()));
      target.setFillGradientEndColor(loadAttribute("fillGradientEndColor", target.getFillGradientEndColor()));
      target.setFillGradientType(loadAttribute("fillGradientType", target.getFillGradientType()));
      target.setFillGradientTransparency(loadAttribute("fillGradientTransparency", target.getFillGradientTransparency()));
      target.setFillPattern(loadAttribute("fillPattern", target.getFillPattern()));
      target.setFillType(loadAttribute("fillType", target.getFillType()));
      target.setFillVisible(loadAttribute("fillVisible", target.getFillVisible()));
      target.setParent(parent);
      super.loadElement(target, parent);
      return target;
    }
  }
  
  /**
   * Reads and writes a Fill. Every attribute is compared against the defaults of a new Fill.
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
        // Here fillVisible is compared against a new Fill, the same as every other attribute.
        // XMLFill2 always writes it instead.
        saveAttribute("fillVisible", fill.getFillVisible(), def.getFillVisible());
        return true;
      }
      else
        return false;
    }
    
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
   * Same as XMLText, except that textVisible is always written.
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
        // The default is the negation of the value, so it never matches and textVisible is written
        // unconditionally, even when it equals a new Text's default.
        saveAttribute("textVisible", text.getTextVisible(), !text.getTextVisible());
        saveValue(text.getString() != null ? text.getString() : "");
        return true;
      }
      else
        return false;
      
    }
    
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
      
      // Blank text keeps the constructor default for the string. Non-blank text is stored
      // untrimmed.
      if (loadValue().trim().length() > 0)
        target.setString(loadValue());
      return target;
    }
  }
  
  /**
   * Reads and writes a Text's styling attributes and its string content. Attributes equal to a new
   * Text's values are passed with matching defaults.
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
        saveAttribute("textVisible", text.getTextVisible(), def.getTextVisible());
        // A null string is saved as empty text, and loading empty text keeps the default string,
        // so null does not round-trip as null.
        saveValue(text.getString() != null ? text.getString() : "");
        return true;
      }
      else
        return false;
    }
    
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
      
      // Whitespace-only content is treated as absent.
      if (loadValue().trim().length() > 0)
        target.setString(loadValue());
      return target;
    }
  }
  
  /**
   * Same as XMLMarker, except that markerVisible is always written.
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
        // The default is the negation of the value, so it never matches and markerVisible is
        // written every time. XMLMarker compares against a new Marker instead.
        saveAttribute("markerVisible", marker.getMarkerVisible(), !marker.getMarkerVisible());
        saveAttribute("markerSize", marker.getMarkerSize(), def.getMarkerSize());
        return true;
      }
      else
        return false;
      
    }
    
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
   * Reads and writes a Marker's colour, symbol, visibility and size.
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
   * Reads and writes a Line. All attributes are compared against the defaults of a new Line.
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
   * Same as XMLLine, except that lineVisible is always written.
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
        // The default is the negation of the value, so it never matches and lineVisible is written
        // every time. XMLLine compares against a new Line instead.
        saveAttribute("lineVisible", line.getLineVisible(), !line.getLineVisible());
        return true;
      }
      else
        return false;
      
    }
    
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
}
