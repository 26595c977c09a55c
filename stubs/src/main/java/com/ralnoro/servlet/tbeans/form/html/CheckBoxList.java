// Stand-in for the platform's servlet.tbeans.form.html (web component library): a list of check boxes, one for each item of a combo box model.
package com.ralnoro.servlet.tbeans.form.html;

public class CheckBoxList extends com.ralnoro.servlet.tbeans.form.BaseFormElement {
	public CheckBoxList() {
	}

	public CheckBoxList(javax.swing.ComboBoxModel model) {
		_model = model;
	}

	private javax.swing.ComboBoxModel _model = new javax.swing.DefaultComboBoxModel();
	private int[] _selectedIndexes = new int[0];
	private boolean _multipleSelections = true;
	private boolean _imagesEnabled;
	private boolean _labelSelectionEnabled;
	private int _size;
	private String _postSelectNodeFunctionName;

	public javax.swing.ComboBoxModel getModel() { return _model; }
	public void setModel(javax.swing.ComboBoxModel model) { _model = model; }
	public int[] getSelectedIndexes() { return _selectedIndexes.clone(); }
	public void setSelectedIndexes(int[] indexes) { _selectedIndexes = indexes == null ? new int[0] : indexes.clone(); }
	public void setMultipleSelections(boolean multiple) { _multipleSelections = multiple; }
	public void setImagesEnabled(boolean enabled) { _imagesEnabled = enabled; }
	public void setLabelSelectionEnabled(boolean enabled) { _labelSelectionEnabled = enabled; }
	/** Rows shown (0 for all). */
	public void setSize(int size) { _size = size; }
	public void setPostSelectNodeFunctionName(String name) { _postSelectNodeFunctionName = name; }

	public void write(java.io.PrintWriter out) throws java.io.IOException {
		if (!isVisible()) return;
		out.print("<div" + idAttributes() + getStyleInfo("CHECKBOXLIST", "checkboxlist").toAttributes() + ">");
		for (int i = 0; i < _model.getSize(); i++) {
			final int index = i;
			CheckBox cb = new CheckBox(getId() == null ? null : getId() + "_" + i);
			cb.setName(getName());
			Object o = _model.getElementAt(i);
			cb.setText(o instanceof com.ralnoro.servlet.tbeans.models.ItemInterface ? ((com.ralnoro.servlet.tbeans.models.ItemInterface) o).getText() : String.valueOf(o));
			cb.setValue(o instanceof com.ralnoro.servlet.tbeans.models.ItemInterface ? ((com.ralnoro.servlet.tbeans.models.ItemInterface) o).getValue() : String.valueOf(o));
			cb.setSelected(java.util.Arrays.stream(_selectedIndexes).anyMatch(s -> s == index));
			cb.setOnClick(getOnClick());
			cb.setEnabled(isEnabled());
			out.print("<div>");
			cb.write(out);
			out.print("</div>");
		}
		out.print("</div>");
	}
}
