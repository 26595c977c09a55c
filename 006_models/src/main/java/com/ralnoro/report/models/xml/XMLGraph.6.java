package com.ralnoro.report.models.xml;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.graph.Axes;
import com.ralnoro.report.models.graph.Axis;
import com.ralnoro.report.models.graph.AxisFittings;
import com.ralnoro.report.models.graph.AxisReferenceLines;
import com.ralnoro.report.models.graph.GroupTickValues;
import com.ralnoro.report.models.graph.Line;
import com.ralnoro.report.models.graph.Text;
import com.ralnoro.report.models.graph.TickValues;

import java.io.IOException;

class XMLGraph extends XMLVisualElement {
	/**
	 * Reads and writes an Axes element as a list of "Axis" child elements, each handled by
	 * XMLAxis.
	 */
	static class XMLAxes extends XMLViewElement {
		XMLAxes() {
			super();
		}

		/**
		 * Sets the element name used for this handler. The no-argument form leaves the name to the
		 * base class.
		 */
		XMLAxes(String name) {
			super();
			setName(name);
		}

		boolean saveElement(ReportElement report) throws IOException {
			// Returning false tells the caller this handler does not apply to the element. Nothing
			// is written in that case.
			if (!(report instanceof Axes)) {
				return false;
			}
			Axes axes = (Axes)report;
			// Each entry of getAxes() is written as an "Axis" element through XMLAxis. Loading
			// reads the same "Axis" name, so the two names must stay equal.
			saveSubelements("Axis", axes.getAxes(), class$com$sas$report$models$xml$XMLGraph$XMLAxis == null ? (class$com$sas$report$models$xml$XMLGraph$XMLAxis = class$("com.ralnoro.report.models.xml.XMLGraph$XMLAxis")) : class$com$sas$report$models$xml$XMLGraph$XMLAxis);
			return true;
		}

		ReportElement loadElement(ReportElement parent) throws IOException {
			// A new Axes is built for every load. The parent is set before the base class reads
			// its attributes, and the child Axis elements are loaded last with this Axes as their
			// parent.
			Axes axes = new Axes();
			axes.setParent(parent);
			super.loadElement(axes, parent);
			// The loaded axes are appended to the list the Axes already holds, so any entries
			// present after construction are kept in front of them.
			axes.getAxes().addAll(loadSubelements("Axis", class$com$sas$report$models$xml$XMLGraph$XMLAxis == null ? (class$com$sas$report$models$xml$XMLGraph$XMLAxis = class$("com.ralnoro.report.models.xml.XMLGraph$XMLAxis")) : class$com$sas$report$models$xml$XMLGraph$XMLAxis, axes));
			return axes;
		}
	}
	/**
	 * Reads and writes a single Axis: its scalar settings as attributes and its text, line, tick
	 * and fitting parts as named subelements.
	 */
	static class XMLAxis extends XMLViewElement {
		XMLAxis() {
			super();
		}

		XMLAxis(String name) {
			super();
			setName(name);
		}

		/**
		 * Returns false and writes nothing unless the element is an Axis. Otherwise the base
		 * attributes are written, then the non-default axis attributes, then the subelements.
		 */
		boolean saveElement(ReportElement report) throws IOException {
			if (report instanceof Axis) {
				Axis axis = (Axis)report;
				// A freshly constructed Axis supplies the default for each attribute. An attribute
				// whose value equals that default is left out of the output, and loading falls
				// back to the same constructor default, so the round trip is unchanged.
				Axis defaultAxis = new Axis();
				// The base class writes the shared view attributes first, so they come before the
				// axis-specific attributes in the output.
				super.saveElement(axis);
				saveAttribute("role", axis.getRole(), defaultAxis.getRole());
				saveAttribute("position", axis.getPosition(), defaultAxis.getPosition());
				saveAttribute("scale", axis.getScale(), defaultAxis.getScale());
				saveAttribute("baseLineValue", axis.getBaseLineValue(), defaultAxis.getBaseLineValue());
				saveAttribute("showGroupValueBrackets", axis.getShowGroupValueBrackets(), defaultAxis.getShowGroupValueBrackets());
				saveAttribute("gridPosition", axis.getGridPosition(), defaultAxis.getGridPosition());
				saveAttribute("labelOrientation", axis.getLabelOrientation(), defaultAxis.getLabelOrientation());
				saveAttribute("logarithmicBase", axis.getLogarithmicBase(), defaultAxis.getLogarithmicBase());
				// Passing the negation of the current value as the default means the two never
				// match, so this attribute is written on every save, whatever its value.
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
				saveAttribute("isVisible", axis.isVisible(), defaultAxis.isVisible());
				saveAttribute("majorTickLength", axis.getMajorTickLength(), defaultAxis.getMajorTickLength());
				saveAttribute("axisFittingPolicy", axis.getAxisFittingPolicy(), defaultAxis.getAxisFittingPolicy());
				saveAttribute("increment", axis.getIncrement(), defaultAxis.getIncrement());
				saveAttribute("adjustValueMagnitudeEnabled", axis.getAdjustValueMagnitudeEnabled(), defaultAxis.getAdjustValueMagnitudeEnabled());
				saveAttribute("appendLabelStatistic", axis.getAppendLabelStatistic(), axis.getAppendLabelStatistic());
				// Subelements are written after all attributes, in a fixed order. loadElement
				// reads them back by element name, so adding one here needs a matching
				// loadSubelement call with the same name.
				saveSubelement("AxisReferenceLines", axis.getAxisReferenceLines(), class$com$sas$report$models$xml$XMLGraph$XMLAxisReferenceLines == null ? (class$com$sas$report$models$xml$XMLGraph$XMLAxisReferenceLines = class$("com.ralnoro.report.models.xml.XMLGraph$XMLAxisReferenceLines")) : class$com$sas$report$models$xml$XMLGraph$XMLAxisReferenceLines);
				saveSubelement("AxisValues", axis.getAxisValues(), class$com$sas$report$models$xml$XMLGraph$XMLText2 == null ? (class$com$sas$report$models$xml$XMLGraph$XMLText2 = class$("com.ralnoro.report.models.xml.XMLGraph$XMLText2")) : class$com$sas$report$models$xml$XMLGraph$XMLText2);
				saveSubelement("Grid", axis.getGrid(), class$com$sas$report$models$xml$XMLGraph$XMLLine2 == null ? (class$com$sas$report$models$xml$XMLGraph$XMLLine2 = class$("com.ralnoro.report.models.xml.XMLGraph$XMLLine2")) : class$com$sas$report$models$xml$XMLGraph$XMLLine2);
				saveSubelement("GroupLabel", axis.getGroupLabel(), class$com$sas$report$models$xml$XMLGraph$XMLText2 == null ? (class$com$sas$report$models$xml$XMLGraph$XMLText2 = class$("com.ralnoro.report.models.xml.XMLGraph$XMLText2")) : class$com$sas$report$models$xml$XMLGraph$XMLText2);
				saveSubelement("GroupValue", axis.getGroupValue(), class$com$sas$report$models$xml$XMLGraph$XMLText2 == null ? (class$com$sas$report$models$xml$XMLGraph$XMLText2 = class$("com.ralnoro.report.models.xml.XMLGraph$XMLText2")) : class$com$sas$report$models$xml$XMLGraph$XMLText2);
				saveSubelement("GroupTickValues", axis.getGroupTickValues(), class$com$sas$report$models$xml$XMLGraph$XMLGroupTickValues == null ? (class$com$sas$report$models$xml$XMLGraph$XMLGroupTickValues = class$("com.ralnoro.report.models.xml.XMLGraph$XMLGroupTickValues")) : class$com$sas$report$models$xml$XMLGraph$XMLGroupTickValues);
				saveSubelement("GroupAxisValues", axis.getGroupAxisValues(), class$com$sas$report$models$xml$XMLGraph$XMLText2 == null ? (class$com$sas$report$models$xml$XMLGraph$XMLText2 = class$("com.ralnoro.report.models.xml.XMLGraph$XMLText2")) : class$com$sas$report$models$xml$XMLGraph$XMLText2);
				saveSubelement("Label", axis.getLabel(), class$com$sas$report$models$xml$XMLGraph$XMLText2 == null ? (class$com$sas$report$models$xml$XMLGraph$XMLText2 = class$("com.ralnoro.report.models.xml.XMLGraph$XMLText2")) : class$com$sas$report$models$xml$XMLGraph$XMLText2);
				saveSubelement("Line", axis.getLine(), class$com$sas$report$models$xml$XMLGraph$XMLLine2 == null ? (class$com$sas$report$models$xml$XMLGraph$XMLLine2 = class$("com.ralnoro.report.models.xml.XMLGraph$XMLLine2")) : class$com$sas$report$models$xml$XMLGraph$XMLLine2);
				saveSubelement("MajorTick", axis.getMajorTick(), class$com$sas$report$models$xml$XMLGraph$XMLLine2 == null ? (class$com$sas$report$models$xml$XMLGraph$XMLLine2 = class$("com.ralnoro.report.models.xml.XMLGraph$XMLLine2")) : class$com$sas$report$models$xml$XMLGraph$XMLLine2);
				saveSubelement("MinorTick", axis.getMinorTick(), class$com$sas$report$models$xml$XMLGraph$XMLLine2 == null ? (class$com$sas$report$models$xml$XMLGraph$XMLLine2 = class$("com.ralnoro.report.models.xml.XMLGraph$XMLLine2")) : class$com$sas$report$models$xml$XMLGraph$XMLLine2);
				saveSubelement("Value", axis.getValue(), class$com$sas$report$models$xml$XMLGraph$XMLText2 == null ? (class$com$sas$report$models$xml$XMLGraph$XMLText2 = class$("com.ralnoro.report.models.xml.XMLGraph$XMLText2")) : class$com$sas$report$models$xml$XMLGraph$XMLText2);
				saveSubelement("TickValues", axis.getTickValues(), class$com$sas$report$models$xml$XMLGraph$XMLTickValues == null ? (class$com$sas$report$models$xml$XMLGraph$XMLTickValues = class$("com.ralnoro.report.models.xml.XMLGraph$XMLTickValues")) : class$com$sas$report$models$xml$XMLGraph$XMLTickValues);
				saveSubelement("AxisFittings", axis.getAxisFittings(), class$com$sas$report$models$xml$XMLGraph$XMLAxisFittings == null ? (class$com$sas$report$models$xml$XMLGraph$XMLAxisFittings = class$("com.ralnoro.report.models.xml.XMLGraph$XMLAxisFittings")) : class$com$sas$report$models$xml$XMLGraph$XMLAxisFittings);
				return true;
			} else {
				return false;
			}
		}

		/**
		 * Builds a new Axis from the current XML element. Attributes are read first, then the
		 * parent link and base attributes, then the subelements.
		 */
		ReportElement loadElement(ReportElement parent) throws IOException {
			Axis axis = new Axis();
			// Each attribute is read with the new axis's own current value as the fallback. A
			// missing attribute therefore keeps the constructor default, which matches what
			// saveElement omits.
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
			// The parent is set only after the attributes are read and before the base class
			// loads. Nested loaders below receive this axis as their parent, so the link has to be
			// in place before any subelement is built.
			axis.setParent(parent);
			// The base class reads the shared view attributes after the axis-specific ones. Moving
			// it after the subelement loads would change what the child loaders see on the axis.
			super.loadElement(axis, parent);
			// Each subelement loader gets this axis as its parent. The result is cast to the model
			// type the setter expects. A handler that returns another ReportElement type fails
			// here with a ClassCastException.
			axis.setAxisReferenceLines((AxisReferenceLines)loadSubelement("AxisReferenceLines", class$com$sas$report$models$xml$XMLGraph$XMLAxisReferenceLines == null ? (class$com$sas$report$models$xml$XMLGraph$XMLAxisReferenceLines = class$("com.ralnoro.report.models.xml.XMLGraph$XMLAxisReferenceLines")) : class$com$sas$report$models$xml$XMLGraph$XMLAxisReferenceLines, axis));
			axis.setAxisValues((Text)loadSubelement("AxisValues", class$com$sas$report$models$xml$XMLGraph$XMLText == null ? (class$com$sas$report$models$xml$XMLGraph$XMLText = class$("com.ralnoro.report.models.xml.XMLGraph$XMLText")) : class$com$sas$report$models$xml$XMLGraph$XMLText, axis));
			axis.setGrid((Line)loadSubelement("Grid", class$com$sas$report$models$xml$XMLGraph$XMLLine2 == null ? (class$com$sas$report$models$xml$XMLGraph$XMLLine2 = class$("com.ralnoro.report.models.xml.XMLGraph$XMLLine2")) : class$com$sas$report$models$xml$XMLGraph$XMLLine2, axis));
			axis.setGroupLabel((Text)loadSubelement("GroupLabel", class$com$sas$report$models$xml$XMLGraph$XMLText == null ? (class$com$sas$report$models$xml$XMLGraph$XMLText = class$("com.ralnoro.report.models.xml.XMLGraph$XMLText")) : class$com$sas$report$models$xml$XMLGraph$XMLText, axis));
			axis.setGroupValue((Text)loadSubelement("GroupValue", class$com$sas$report$models$xml$XMLGraph$XMLText == null ? (class$com$sas$report$models$xml$XMLGraph$XMLText = class$("com.ralnoro.report.models.xml.XMLGraph$XMLText")) : class$com$sas$report$models$xml$XMLGraph$XMLText, axis));
			axis.setGroupTickValues((GroupTickValues)loadSubelement("GroupTickValues", class$com$sas$report$models$xml$XMLGraph$XMLGroupTickValues == null ? (class$com$sas$report$models$xml$XMLGraph$XMLGroupTickValues = class$("com.ralnoro.report.models.xml.XMLGraph$XMLGroupTickValues")) : class$com$sas$report$models$xml$XMLGraph$XMLGroupTickValues, axis));
			axis.setGroupAxisValues((Text)loadSubelement("GroupAxisValues", class$com$sas$report$models$xml$XMLGraph$XMLText == null ? (class$com$sas$report$models$xml$XMLGraph$XMLText = class$("com.ralnoro.report.models.xml.XMLGraph$XMLText")) : class$com$sas$report$models$xml$XMLGraph$XMLText, axis));
			axis.setLabel((Text)loadSubelement("Label", class$com$sas$report$models$xml$XMLGraph$XMLText == null ? (class$com$sas$report$models$xml$XMLGraph$XMLText = class$("com.ralnoro.report.models.xml.XMLGraph$XMLText")) : class$com$sas$report$models$xml$XMLGraph$XMLText, axis));
			axis.setLine((Line)loadSubelement("Line", class$com$sas$report$models$xml$XMLGraph$XMLLine2 == null ? (class$com$sas$report$models$xml$XMLGraph$XMLLine2 = class$("com.ralnoro.report.models.xml.XMLGraph$XMLLine2")) : class$com$sas$report$models$xml$XMLGraph$XMLLine2, axis));
			axis.setMajorTick((Line)loadSubelement("MajorTick", class$com$sas$report$models$xml$XMLGraph$XMLLine2 == null ? (class$com$sas$report$models$xml$XMLGraph$XMLLine2 = class$("com.ralnoro.report.models.xml.XMLGraph$XMLLine2")) : class$com$sas$report$models$xml$XMLGraph$XMLLine2, axis));
			axis.setMinorTick((Line)loadSubelement("MinorTick", class$com$sas$report$models$xml$XMLGraph$XMLLine2 == null ? (class$com$sas$report$models$xml$XMLGraph$XMLLine2 = class$("com.ralnoro.report.models.xml.XMLGraph$XMLLine2")) : class$com$sas$report$models$xml$XMLGraph$XMLLine2, axis));
			axis.setValue((Text)loadSubelement("Value", class$com$sas$report$models$xml$XMLGraph$XMLText == null ? (class$com$sas$report$models$xml$XMLGraph$XMLText = class$("com.ralnoro.report.models.xml.XMLGraph$XMLText")) : class$com$sas$report$models$xml$XMLGraph$XMLText, axis));
			axis.setTickValues((TickValues)loadSubelement("TickValues", class$com$sas$report$models$xml$XMLGraph$XMLTickValues == null ? (class$com$sas$report$models$xml$XMLGraph$XMLTickValues = class$("com.ralnoro.report.models.xml.XMLGraph$XMLTickValues")) : class$com$sas$report$models$xml$XMLGraph$XMLTickValues, axis));
			axis.setAxisFittings((AxisFittings)loadSubelement("AxisFittings", class$com$sas$report$models$xml$XMLGraph$XMLAxisFittings == null ? (class$com$sas$report$models$xml$XMLGraph$XMLAxisFittings = class$("com.ralnoro.report.models.xml.XMLGraph$XMLAxisFittings")) : class$com$sas$report$models$xml$XMLGraph$XMLAxisFittings, axis));
			return axis;
		}
	}
	// Handler classes, resolved lazily through class$ and cached here.
	static Class class$com$sas$report$models$xml$XMLGraph$XMLText;
	static Class class$com$sas$report$models$xml$XMLGraph$XMLAxis;
	static Class class$com$sas$report$models$xml$XMLGraph$XMLLine2;
	static Class class$com$sas$report$models$xml$XMLGraph$XMLText2;
	static Class class$com$sas$report$models$xml$XMLGraph$XMLTickValues;
	static Class class$com$sas$report$models$xml$XMLGraph$XMLAxisFittings;
	static Class class$com$sas$report$models$xml$XMLGraph$XMLAxisReferenceLines;
	static Class class$com$sas$report$models$xml$XMLGraph$XMLGroupTickValues;

}
