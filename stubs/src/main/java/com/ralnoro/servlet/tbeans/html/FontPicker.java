// Stand-in for the platform's servlet.tbeans.html (web component library): font controls (font, size, weight, style, decoration, alignment) for a font picker model.
package com.ralnoro.servlet.tbeans.html;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import com.ralnoro.servlet.tbeans.BaseCompositeTransformation;
import com.ralnoro.servlet.tbeans.TransformationInterface;
import com.ralnoro.servlet.tbeans.models.FontPickerModel;
import com.ralnoro.servlet.tbeans.models.ItemInterface;

public class FontPicker extends BaseCompositeTransformation {
	/** The controls, by component key; a removed key is not written. */
	public static final String[] KEYS = { "FONT_NAME", "FONT_SIZE", "FONT_WEIGHT", "FONT_STYLE", "TEXT_DECORATION", "TEXT_ALIGN" };

	private FontPickerModel _model = new FontPickerModel();
	private Map _parameterNames = new HashMap();
	private final Set _removed = new HashSet();
	private String _previewTextId;
	private String _templateFileName;

	public FontPickerModel getModel() { return _model; }
	public void setModel(FontPickerModel model) { _model = model; }
	/** The request parameter names, by control key. */
	public void setParameterNames(Map names) { _parameterNames = names == null ? new HashMap() : names; }
	public void setPreviewTextId(String id) { _previewTextId = id; }
	public void setTemplateFileName(String name) { _templateFileName = name; }

	public TransformationInterface removeComponent(String key) {
		_removed.add(key);
		return super.removeComponent(key);
	}

	private String param(String key) {
		Object n = _parameterNames.get(key);
		return n != null ? String.valueOf(n) : (getId() == null ? key : getId() + "_" + key);
	}

	private void select(PrintWriter out, String key, ItemInterface[] items, String selected) {
		if (_removed.contains(key)) return;
		out.print("<select name=\"" + escape(param(key)) + "\">");
		for (int i = 0; items != null && i < items.length; i++) {
			String v = items[i].getValue();
			out.print("<option value=\"" + escape(v) + "\"" + (v != null && v.equals(selected) ? " selected" : "") + ">" + escape(items[i].getText()) + "</option>");
		}
		out.print("</select>");
	}

	private void check(PrintWriter out, String key, String value, String current) {
		if (_removed.contains(key)) return;
		out.print("<input type=\"checkbox\" name=\"" + escape(param(key)) + "\" value=\"" + escape(value) + "\"" + (value.equals(current) ? " checked" : "") + "/>");
	}

	public void write(PrintWriter out) throws IOException {
		if (!isVisible()) return;
		out.print("<div" + idAttributes() + getStyleInfo("FONTPICKER", "fontpicker").toAttributes() + ">");
		select(out, "FONT_NAME", _model.getFontNames(), _model.getFontName());
		select(out, "FONT_SIZE", _model.getFontSizes(), _model.getFontSize());
		check(out, "FONT_WEIGHT", "bold", _model.getFontWeight());
		check(out, "FONT_STYLE", "italic", _model.getFontStyle());
		check(out, "TEXT_DECORATION", "underline", _model.getTextDecoration());
		if (!_removed.contains("TEXT_ALIGN")) {
			out.print("<select name=\"" + escape(param("TEXT_ALIGN")) + "\">");
			String[] aligns = { "left", "center", "right" };
			for (int i = 0; i < aligns.length; i++) out.print("<option" + (aligns[i].equals(_model.getTextAlign()) ? " selected" : "") + ">" + aligns[i] + "</option>");
			out.print("</select>");
		}
		if (_previewTextId != null) out.print("<span id=\"" + escape(_previewTextId) + "\" style=\"" + escape(previewStyle()) + "\">AaBbCc</span>");
		out.print("</div>");
	}

	private String previewStyle() {
		StringBuilder sb = new StringBuilder();
		if (_model.getFontName() != null) sb.append("font-family:").append(_model.getFontName()).append(';');
		if (_model.getFontSize() != null) sb.append("font-size:").append(_model.getFontSize()).append(';');
		if (_model.getFontWeight() != null) sb.append("font-weight:").append(_model.getFontWeight()).append(';');
		if (_model.getFontStyle() != null) sb.append("font-style:").append(_model.getFontStyle()).append(';');
		if (_model.getTextDecoration() != null) sb.append("text-decoration:").append(_model.getTextDecoration()).append(';');
		if (_model.getForegroundColor() != null) sb.append("color:").append(_model.getForegroundColor()).append(';');
		if (_model.getBackgroundColor() != null) sb.append("background-color:").append(_model.getBackgroundColor()).append(';');
		return sb.toString();
	}
}
