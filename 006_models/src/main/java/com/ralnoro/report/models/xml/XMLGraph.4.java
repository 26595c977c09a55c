package com.ralnoro.report.models.xml;

import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.graph.AxesOlap;
import com.ralnoro.report.models.graph.AxisFittings;
import com.ralnoro.report.models.graph.AxisOlap;
import com.ralnoro.report.models.graph.EntryLabels;
import com.ralnoro.report.models.graph.Fill;
import com.ralnoro.report.models.graph.Legend;
import com.ralnoro.report.models.graph.Legends;
import com.ralnoro.report.models.graph.Marker;
import com.ralnoro.report.models.graph.Text;
import com.ralnoro.report.models.graph.TextIndex;

import java.io.IOException;

class XMLGraph extends XMLVisualElement
{
	/**
	 * These static fields cache the Class of each nested mapper. Each is filled on first use
	 * through XMLGraph.class$ and then reused, so a null test at every use site is the only
	 * lazy-initialisation rule.
	 */
	static Class class$com$sas$report$models$xml$XMLGraph$XMLFill;
	static Class class$com$sas$report$models$xml$XMLGraph$XMLText2;
	static Class class$com$sas$report$models$xml$XMLGraph$XMLMarker;
	static Class class$com$sas$report$models$xml$XMLGraph$XMLTextIndex;
	static Class class$com$sas$report$models$xml$XMLGraph$XMLValue;
	static Class class$com$sas$report$models$xml$XMLGraph$XMLAxisOlap;
	static Class class$com$sas$report$models$xml$XMLGraph$XMLLegend;
	static Class class$com$sas$report$models$xml$XMLGraph$XMLEntryLabels;

	/**
	 * Maps one AxisOlap to and from XML. Attributes equal to a new AxisOlap's values are left out
	 * on save.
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

		/**
		 * Returns false and writes nothing when the element is not an AxisOlap, so the caller can
		 * try another mapper.
		 */
		boolean saveElement(ReportElement report)
			throws IOException
		{
			boolean saved = false;
			if (report instanceof AxisOlap)
			{
				saved = true;

				AxisOlap axisOlap = (AxisOlap)report;
				// The fresh instance supplies the default for each attribute. saveAttribute is
				// given both values so an attribute equal to the default can be left out.
				// loadAttribute then falls back to the same default, so a skipped attribute comes
				// back unchanged.
				AxisOlap defaultAxisOlap = new AxisOlap();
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

		ReportElement loadElement(ReportElement parent)
			throws IOException
		{
			AxisOlap axisOlap = new AxisOlap();
			// Each attribute is read with the new object's current value as the fallback. An
			// absent attribute therefore keeps the constructor default, mirroring the save side.
			axisOlap.setRole(loadAttribute("role", axisOlap.getRole()));
			axisOlap.setBackColor(loadAttribute("backColor", axisOlap.getBackColor()));
			axisOlap.setBorderStyle(loadAttribute("borderStyle", axisOlap.getBorderStyle()));
			axisOlap.setColorLevelFactor(loadAttribute("colorLevelFactor", axisOlap.getColorLevelFactor()));
			axisOlap.setLineColor(loadAttribute("lineColor", axisOlap.getLineColor()));
			axisOlap.setStartColorLevel(loadAttribute("startColorLevel", axisOlap.getStartColorLevel()));
			axisOlap.setTextColor(loadAttribute("textColor", axisOlap.getTextColor()));

			// The parent is set before the base class loads, so the element is already attached
			// when common data is read.
			axisOlap.setParent(parent);
			super.loadElement(axisOlap, parent);
			return axisOlap;
		}
	}

	/**
	 * Container mapper: it writes no attributes of its own, only the base element and one
	 * "AxisOlap" child per list entry.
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

				saveSubelements("AxisOlap", axesOlap.getAxisOlapList(),
					XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLAxisOlap == null ? (XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLAxisOlap = XMLGraph.class$("com.ralnoro.report.models.xml.XMLGraph$XMLAxisOlap")) : XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLAxisOlap);
			}
			return saved;
		}

		ReportElement loadElement(ReportElement parent)
			throws IOException
		{
			AxesOlap axesOlap = new AxesOlap();
			// Here the parent link and the base element come first, and the child list second.
			// Each child is loaded with this container as its parent, so the list is filled only
			// after the container itself is complete.
			axesOlap.setParent(parent);
			super.loadElement(axesOlap, parent);

			// Loaded children are appended to the list already held by the new object. Saving
			// writes every entry in list order under "AxisOlap", so the order survives a round
			// trip.
			axesOlap.getAxisOlapList().addAll(
				loadSubelements("AxisOlap",
					XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLAxisOlap == null ? (XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLAxisOlap = XMLGraph.class$("com.ralnoro.report.models.xml.XMLGraph$XMLAxisOlap")) : XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLAxisOlap, axesOlap));

			return axesOlap;
		}
	}

	/**
	 * Holds a list of "Value" children mapped by XMLValue. Apart from the base element it has no
	 * attributes.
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

				saveSubelements("Value", axisFittings.getValueList(),
					XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLValue == null ? (XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLValue = XMLGraph.class$("com.ralnoro.report.models.xml.XMLGraph$XMLValue")) : XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLValue);
			}
			return saved;
		}

		ReportElement loadElement(ReportElement parent)
			throws IOException
		{
			AxisFittings axisFittings = new AxisFittings();
			axisFittings.setParent(parent);
			super.loadElement(axisFittings, parent);

			axisFittings.getValueList().addAll(
				loadSubelements("Value",
					XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLValue == null ? (XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLValue = XMLGraph.class$("com.ralnoro.report.models.xml.XMLGraph$XMLValue")) : XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLValue, axisFittings));

			return axisFittings;
		}
	}

	/**
	 * Maps a TextIndex: its style attributes plus its string, which is stored as the element's
	 * text value.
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
				// Attributes are written in a fixed order. The loader reads them by name, so the
				// order matters only for the look of the output.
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

				String text = textIndex.getString();
				// A null string is written as an empty value so the element always has a body. On
				// load an empty body leaves the TextIndex's own default string, so null and ""
				// both come back as the default.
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

			// Only a non-empty body replaces the default string. The string is read after the
			// attributes and the base element, matching the order used by saveElement.
			if (loadValue().length() > 0) {
				textIndex.setString(loadValue());
			}

			return textIndex;
		}
	}

	/**
	 * Container for the labels of legend entries. Each label is a TextIndex stored as a "Label"
	 * child.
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

				saveSubelements("Label", entryLabels.getEntryLabels(), XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLTextIndex == null ? (XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLTextIndex = XMLGraph.class$("com.ralnoro.report.models.xml.XMLGraph$XMLTextIndex")) : XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLTextIndex);
			}

			return saved;
		}

		ReportElement loadElement(ReportElement parent)
			throws IOException
		{
			EntryLabels entryLabels = new EntryLabels();
			entryLabels.setParent(parent);
			super.loadElement(entryLabels, parent);

			entryLabels.getEntryLabels().addAll(loadSubelements("Label", XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLTextIndex == null ? (XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLTextIndex = XMLGraph.class$("com.ralnoro.report.models.xml.XMLGraph$XMLTextIndex")) : XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLTextIndex, entryLabels));

			return entryLabels;
		}

	}

	/**
	 * Maps a Legend: scalar attributes first, then the optional styled parts as named children.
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

				// "Labels" and "Title" share the XMLText2 mapper, and it is the child name that
				// tells them apart on load. Renaming one name on only one side would drop that
				// part on reload.
				saveSubelement("Background", legend.getBackground(), XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLFill == null ? (XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLFill = XMLGraph.class$("com.ralnoro.report.models.xml.XMLGraph$XMLFill")) : XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLFill);
				saveSubelement("Labels", legend.getLabels(), XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLText2 == null ? (XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLText2 = XMLGraph.class$("com.ralnoro.report.models.xml.XMLGraph$XMLText2")) : XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLText2);
				saveSubelement("Markers", legend.getMarkers(), XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLMarker == null ? (XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLMarker = XMLGraph.class$("com.ralnoro.report.models.xml.XMLGraph$XMLMarker")) : XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLMarker);
				saveSubelement("Title", legend.getTitle(), XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLText2 == null ? (XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLText2 = XMLGraph.class$("com.ralnoro.report.models.xml.XMLGraph$XMLText2")) : XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLText2);
				saveSubelement("EntryLabels", legend.getEntryLabels(), XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLEntryLabels == null ? (XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLEntryLabels = XMLGraph.class$("com.ralnoro.report.models.xml.XMLGraph$XMLEntryLabels")) : XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLEntryLabels);
			}
			return saved;
		}

		ReportElement loadElement(ReportElement parent)
			throws IOException
		{
			Legend legend = new Legend();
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
			legend.setVisible(loadAttribute("isVisible", legend.isVisible()));
			legend.setLineLength(loadAttribute("lineLength", legend.getLineLength()));

			legend.setParent(parent);
			super.loadElement(legend, parent);

			// Each part is looked up by the same child name used when saving. Casts assume the
			// mapper returns the matching model type: Fill, Text, Marker or EntryLabels.
			legend.setBackground((Fill)loadSubelement("Background", XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLFill == null ? (XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLFill = XMLGraph.class$("com.ralnoro.report.models.xml.XMLGraph$XMLFill")) : XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLFill, legend));
			legend.setLabels((Text)loadSubelement("Labels", XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLText2 == null ? (XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLText2 = XMLGraph.class$("com.ralnoro.report.models.xml.XMLGraph$XMLText2")) : XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLText2, legend));
			legend.setMarkers((Marker)loadSubelement("Markers", XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLMarker == null ? (XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLMarker = XMLGraph.class$("com.ralnoro.report.models.xml.XMLGraph$XMLMarker")) : XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLMarker, legend));

			legend.setTitle((Text)loadSubelement("Title", XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLText2 == null ? (XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLText2 = XMLGraph.class$("com.ralnoro.report.models.xml.XMLGraph$XMLText2")) : XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLText2, legend));
			legend.setEntryLabels((EntryLabels)loadSubelement("EntryLabels", XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLEntryLabels == null ? (XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLEntryLabels = XMLGraph.class$("com.ralnoro.report.models.xml.XMLGraph$XMLEntryLabels")) : XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLEntryLabels, legend));

			return legend;
		}
	}

	/**
	 * Top-level list of legends, saved as one "Legend" child per entry and reloaded in the same
	 * order.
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

				saveSubelements("Legend", legends.getLegends(), XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLLegend == null ? (XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLLegend = XMLGraph.class$("com.ralnoro.report.models.xml.XMLGraph$XMLLegend")) : XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLLegend);
			}

			return saved;
		}

		ReportElement loadElement(ReportElement parent)
			throws IOException
		{
			Legends legends = new Legends();
			legends.setParent(parent);
			super.loadElement(legends, parent);

			// Each Legend is loaded with this Legends object as its parent before being added to
			// the list.
			legends.getLegends().addAll(loadSubelements("Legend", XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLLegend == null ? (XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLLegend = XMLGraph.class$("com.ralnoro.report.models.xml.XMLGraph$XMLLegend")) : XMLGraph.class$com$sas$report$models$xml$XMLGraph$XMLLegend, legends));

			return legends;
		}
	}
}
