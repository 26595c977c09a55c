// Stand-in for the platform's servlet.tbeans.form (web component library): a list box of a list model's items (one or more selected).
package com.ralnoro.servlet.tbeans.form;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Arrays;

import javax.swing.DefaultListModel;
import javax.swing.ListModel;

public class BaseListBox extends BaseFormElement {
	private ListModel _model = new DefaultListModel();
	private boolean _multipleSelections;
	private int _size = 5;
	private int[] _selectedIndexes = new int[0];

	public BaseListBox() {
	}

	public BaseListBox(String id) { super(id); }

	public ListModel getModel() { return _model; }
	public void setModel(ListModel model) { _model = model; }
	public boolean isMultipleSelections() { return _multipleSelections; }
	public void setMultipleSelections(boolean multiple) { _multipleSelections = multiple; }
	/** Rows shown. */
	public int getSize() { return _size; }
	public void setSize(int size) { _size = size; }
	public int[] getSelectedIndexes() { return _selectedIndexes.clone(); }
	public void setSelectedIndexes(int[] indexes) { _selectedIndexes = indexes == null ? new int[0] : indexes.clone(); }

	public void write(PrintWriter out) throws IOException {
		if (!isVisible()) return;
		out.print("<select" + controlAttributes("LISTBOX", "listbox") + " size=\"" + _size + "\"" + (_multipleSelections ? " multiple" : "") + ">");
		for (int i = 0; i < _model.getSize(); i++) {
			final int index = i;
			BaseChoiceBox.writeOption(out, _model.getElementAt(i), Arrays.stream(_selectedIndexes).anyMatch(s -> s == index));
		}
		out.print("</select>");
	}
}
