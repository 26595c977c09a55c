/*
 * Converts value-style lists between report model objects and XML in three nested levels: a
 * ValueStylesList holds ValueStyles children, and each ValueStyles holds ValueStyle children that
 * carry the styling attributes. Each level's saveElement writes its own base data through the
 * inherited saveElement. It then hands its child list to saveSubelements with the next level's
 * class, so saving the outer element walks the whole tree. Loading mirrors this: each loadElement
 * builds a fresh model, links it to the given parent, runs the inherited load, and then appends
 * whatever children loadSubelements returns for the child tag.
 */
package com.ralnoro.report.models.xml;

import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.valuestyles.ValueStyle;
import com.ralnoro.report.models.valuestyles.ValueStyles;
import com.ralnoro.report.models.valuestyles.ValueStylesList;

import java.io.IOException;
import java.util.List;

public class XMLValueStylesList extends XMLReportElement {

	XMLValueStylesList() {
	}

	/**
	 * Stores the given name through the inherited setName; the no-argument constructor leaves it
	 * unset.
	 */
	XMLValueStylesList(String name) {
		setName(name);
	}

	@Override
	boolean saveElement(ReportElement model) throws IOException {
		// Returns false without writing anything when the model is not a ValueStylesList, so the
		// caller can tell the element was not handled here; true means the base data and every
		// ValueStyles child were written.
		if (model instanceof ValueStylesList) {
			ValueStylesList vsl = (ValueStylesList) model;

			super.saveElement(vsl);
			// Each entry of getValueStylesList is written as a ValueStyles element by the nested
			// XMLValueStyles class.
			saveSubelements("ValueStyles", vsl.getValueStylesList(),
					XMLValueStyles.class);

			return true;
		}
		return false;
	}

	@Override
	ReportElement loadElement(ReportElement parent) throws IOException {
		ValueStylesList vsl = new ValueStylesList();
		vsl.setParent(parent);
		super.loadElement(vsl, parent);

		// vsl is passed as the parent of each loaded ValueStyles child, so the children link to
		// this new list rather than to the caller's parent.
		List valueStyles = loadSubelements("ValueStyles", XMLValueStyles.class, vsl);
		// An empty result leaves the model's own list untouched; otherwise the loaded entries are
		// appended after anything already in it.
		if (valueStyles.size() > 0) {
			vsl.getValueStylesList().addAll(valueStyles);
		}

		return vsl;
	}

	/**
	 * Middle level: maps one ValueStyles group to an element whose ValueStyle children come from
	 * getValueStyleList.
	 */
	static class XMLValueStyles extends XMLReportElement {

		XMLValueStyles() {
		}

		XMLValueStyles(String name) {
			setName(name);
		}

		@Override
		boolean saveElement(ReportElement model) throws IOException {
			// Same contract as the outer saveElement: false for any other model type, true once
			// the group and all its styles are written.
			if (model instanceof ValueStyles) {
				ValueStyles vs = (ValueStyles) model;

				super.saveElement(vs);
				saveSubelements("ValueStyle", vs.getValueStyleList(), XMLValueStyle.class);

				return true;
			}
			return false;
		}

		@Override
		ReportElement loadElement(ReportElement parent) throws IOException {
			ValueStyles vs = new ValueStyles();
			vs.setParent(parent);
			super.loadElement(vs, parent);

			// Each loaded ValueStyle gets vs as its parent and is appended after any styles the
			// new group already holds.
			List valueStyle = loadSubelements("ValueStyle", XMLValueStyle.class, vs);
			if (valueStyle.size() > 0) {
				vs.getValueStyleList().addAll(valueStyle);
			}

			return vs;
		}

	}

	/**
	 * Innermost level: each ValueStyle is stored as a flat set of attributes rather than as child
	 * elements.
	 */
	static class XMLValueStyle extends XMLReportElement {

		XMLValueStyle() {
		}

		XMLValueStyle(String name) {
			setName(name);
		}

		@Override
		boolean saveElement(ReportElement model) throws IOException {
			if (model instanceof ValueStyle) {
				ValueStyle vs = (ValueStyle) model;
				// tmp is a freshly constructed ValueStyle, used only to pass each property's
				// constructor default to saveAttribute alongside the current value.
				ValueStyle tmp = new ValueStyle();

				super.saveElement(vs);
				saveAttribute("value", vs.getValue(), tmp.getValue());
				saveAttribute("valueUsage", vs.getValueUsage(), tmp.getValueUsage());
				// The attribute name isFormattedValue differs from the getter name
				// getFormattedValue; loadElement reads the same name, so both must change together
				// if renamed.
				saveAttribute("isFormattedValue", vs.getFormattedValue(), tmp.getFormattedValue());
				saveAttribute("styleElement", vs.getStyleElement(), tmp.getStyleElement());
				saveAttribute("markerColor", vs.getMarkerColor(), tmp.getMarkerColor());
				saveAttribute("markerSymbol", vs.getMarkerSymbol(), tmp.getMarkerSymbol());
				saveAttribute("markerSize", vs.getMarkerSize(), tmp.getMarkerSize());
				saveAttribute("lineColor", vs.getLineColor(), tmp.getLineColor());
				saveAttribute("lineStyle", vs.getLineStyle(), tmp.getLineStyle());
				saveAttribute("lineThickness", vs.getLineThickness(), tmp.getLineThickness());
				saveAttribute("fillColor", vs.getFillColor(), tmp.getFillColor());
				saveAttribute("fillAltColor", vs.getFillAltColor(), tmp.getFillAltColor());
				saveAttribute("fillFile", vs.getFillFile(), tmp.getFillFile());
				saveAttribute("fillGradientStartColor", vs.getFillGradientStartColor(), tmp.getFillGradientStartColor());
				saveAttribute("fillGradientNeutralColor", vs.getFillGradientNeutralColor(), tmp.getFillGradientNeutralColor());
				saveAttribute("fillGradientEndColor", vs.getFillGradientEndColor(), tmp.getFillGradientEndColor());
				saveAttribute("fillGradientType", vs.getFillGradientType(), tmp.getFillGradientType());
				saveAttribute("fillGradientTransparency", vs.getFillGradientTransparency(), tmp.getFillGradientTransparency());
				saveAttribute("fillImageFitStyle", vs.getFillImageFitStyle(), tmp.getFillImageFitStyle());
				saveAttribute("fillPattern", vs.getFillPattern(), tmp.getFillPattern());
				saveAttribute("fillType", vs.getFillType(), tmp.getFillType());

				return true;
			}
			return false;
		}

		@Override
		ReportElement loadElement(ReportElement parent) throws IOException {
			ValueStyle vs = new ValueStyle();
			// Each loadAttribute call is passed the property's current value, which on a fresh
			// ValueStyle is its constructor default; the attribute names here must match those
			// written by saveElement one for one.
			vs.setValue(loadAttribute("value", vs.getValue()));
			vs.setValueUsage(loadAttribute("valueUsage", vs.getValueUsage()));
			vs.setFormattedValue(loadAttribute("isFormattedValue", vs.getFormattedValue()));
			vs.setStyleElement(loadAttribute("styleElement", vs.getStyleElement()));
			vs.setMarkerColor(loadAttribute("markerColor", vs.getMarkerColor()));
			vs.setMarkerSymbol(loadAttribute("markerSymbol", vs.getMarkerSymbol()));
			vs.setMarkerSize(loadAttribute("markerSize", vs.getMarkerSize()));
			vs.setLineColor(loadAttribute("lineColor", vs.getLineColor()));
			vs.setLineStyle(loadAttribute("lineStyle", vs.getLineStyle()));
			vs.setLineThickness(loadAttribute("lineThickness", vs.getLineThickness()));
			vs.setFillColor(loadAttribute("fillColor", vs.getFillColor()));
			vs.setFillAltColor(loadAttribute("fillAltColor", vs.getFillAltColor()));
			vs.setFillFile(loadAttribute("fillFile", vs.getFillFile()));
			vs.setFillGradientStartColor(loadAttribute("fillGradientStartColor", vs.getFillGradientStartColor()));
			vs.setFillGradientNeutralColor(loadAttribute("fillGradientNeutralColor", vs.getFillGradientNeutralColor()));
			vs.setFillGradientEndColor(loadAttribute("fillGradientEndColor", vs.getFillGradientEndColor()));
			vs.setFillGradientType(loadAttribute("fillGradientType", vs.getFillGradientType()));
			vs.setFillGradientTransparency(loadAttribute("fillGradientTransparency", vs.getFillGradientTransparency()));
			vs.setFillImageFitStyle(loadAttribute("fillImageFitStyle", vs.getFillImageFitStyle()));
			vs.setFillPattern(loadAttribute("fillPattern", vs.getFillPattern()));
			vs.setFillType(loadAttribute("fillType", vs.getFillType()));
			// Unlike the two container loaders, the attributes are read before the parent is set
			// and the inherited load runs.
			vs.setParent(parent);
			super.loadElement(vs, parent);

			return vs;
		}

	}
}
