// Stand-in for the platform's servlet.tbeans.form.html (web component library): a list of check boxes, one for each item of a combo box model.
package com.ralnoro.servlet.tbeans.form.html;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Arrays;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

import com.ralnoro.servlet.tbeans.form.BaseFormElement;
import com.ralnoro.servlet.tbeans.models.ItemInterface;

public class CheckBoxList extends BaseFormElement {
	private boolean _imagesEnabled;
	private boolean _labelSelectionEnabled;
	private int _size;
	private String _postSelectNodeFunctionName;
	public CheckBoxList() {
	}

	public CheckBoxList(ComboBoxModel model) { _model = model; }

	private ComboBoxModel _model = new DefaultComboBoxModel();
	private int[] _selectedIndexes = new int[0];
	private boolean _multipleSelections = true;

	public ComboBoxModel getModel() { return _model; }
	public void setModel(ComboBoxModel model) { _model = model; }
	public int[] getSelectedIndexes() { return _selectedIndexes.clone(); }
	public void setSelectedIndexes(int[] indexes) throws IOException { _selectedIndexes = indexes == null ? new int[0] : indexes.clone(); }
	public void setMultipleSelections(boolean multiple) { _multipleSelections = multiple; }
	public void setImagesEnabled(boolean enabled) { _imagesEnabled = enabled; }
	public void setLabelSelectionEnabled(boolean enabled) { _labelSelectionEnabled = enabled; }
	/** Rows shown (0 for all). */
	public void setSize(int size) { _size = size; }
	public void setPostSelectNodeFunctionName(String name) { _postSelectNodeFunctionName = name; }

	public void write(PrintWriter out) throws IOException {
		if (!isVisible()) return;
		out.print("<div" + idAttributes() + getStyleInfo("CHECKBOXLIST", "checkboxlist").toAttributes() + ">");
		for (int i = 0; i < _model.getSize(); i++) {
			final int index = i;
			CheckBox cb = new CheckBox(getId() == null ? null : getId() + "_" + i);
			cb.setName(getName());
			Object o = _model.getElementAt(i);
			cb.setText(o instanceof ItemInterface ? ((ItemInterface) o).getText() : String.valueOf(o));
			cb.setValue(o instanceof ItemInterface ? ((ItemInterface) o).getValue() : String.valueOf(o));
			cb.setSelected(Arrays.stream(_selectedIndexes).anyMatch(s -> s == index));
			cb.setOnClick(getOnClick());
			cb.setEnabled(isEnabled());
			out.print("<div>");
			cb.write(out);
			out.print("</div>");
		}
		out.print("</div>");
	}
}
