// Stand-in for the platform's servlet.tbeans.form (web component library): a drop-down list of a combo box model's items.
package com.ralnoro.servlet.tbeans.form;

import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

import com.ralnoro.servlet.tbeans.models.ItemInterface;
import com.ralnoro.servlet.tbeans.models.JavaScriptNode;

public class BaseChoiceBox extends BaseFormElement {
	private ComboBoxModel _model = new DefaultComboBoxModel();

	public BaseChoiceBox() {
	}

	public BaseChoiceBox(String id) { super(id); }

	public ComboBoxModel getModel() { return _model; }
	public void setModel(ComboBoxModel model) { _model = model; }

	public int getSelectedIndex() {
		Object sel = _model.getSelectedItem();
		for (int i = 0; sel != null && i < _model.getSize(); i++) {
			if (sel.equals(_model.getElementAt(i))) return i;
		}
		return -1;
	}

	public void setSelectedIndex(int index) throws IOException { _model.setSelectedItem(index < 0 || index >= _model.getSize() ? null : _model.getElementAt(index)); }
	public Object getSelectedItem() { return _model.getSelectedItem(); }
	public void setSelectedItem(Object item) throws IOException { _model.setSelectedItem(item); }

	public void write(PrintWriter out) throws IOException {
		if (!isVisible()) return;
		out.print("<select" + controlAttributes("CHOICEBOX", "choicebox") + ">");
		Object sel = _model.getSelectedItem();
		for (int i = 0; i < _model.getSize(); i++) writeOption(out, _model.getElementAt(i), sel != null && sel.equals(_model.getElementAt(i)));
		out.print("</select>");
	}

	/** Writes an option: an item's value and text, a script node's value and text, else the element as both. */
	protected static void writeOption(PrintWriter out, Object o, boolean selected) {
		String text = o instanceof ItemInterface ? ((ItemInterface) o).getText() : String.valueOf(o);
		String value = o instanceof ItemInterface ? ((ItemInterface) o).getValue()
				: o instanceof JavaScriptNode && ((JavaScriptNode) o).getValue() != null ? ((JavaScriptNode) o).getValue() : String.valueOf(o);
		out.print("<option value=\"" + escape(value) + "\"" + (selected ? " selected" : "") + ">" + escape(text) + "</option>");
	}
}
