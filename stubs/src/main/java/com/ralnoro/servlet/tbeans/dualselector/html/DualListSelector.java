// Stand-in for the platform's servlet.tbeans.dualselector.html (web component library): moves items from a source list to a target list (lists, labels and buttons by component key).
package com.ralnoro.servlet.tbeans.dualselector.html;

import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.DefaultComboBoxModel;

import com.ralnoro.servlet.tbeans.BaseButton;
import com.ralnoro.servlet.tbeans.BaseCompositeTransformation;
import com.ralnoro.servlet.tbeans.TransformationInterface;
import com.ralnoro.servlet.tbeans.form.html.Form;
import com.ralnoro.servlet.tbeans.form.html.ListBox;

public class DualListSelector extends BaseCompositeTransformation {
	/** The order the components are written in. */
	private static final String[] ORDER = { "DUALSELECTOR_SOURCE_LABEL", "DUALSELECTOR_SOURCE", "DUALSELECTOR_RIGHT_BUTTON", "DUALSELECTOR_ALL_RIGHT_BUTTON",
			"DUALSELECTOR_REMOVE_BUTTON", "DUALSELECTOR_TARGET_LABEL", "DUALSELECTOR_TARGET", "DUALSELECTOR_SUBMIT_BUTTON" };

	private DefaultComboBoxModel _model;
	private DefaultComboBoxModel _targetModel;
	private Form _formObject;
	private String _imageLocation = "";
	private boolean _multipleSelections = true;
	private boolean _submitButtonVisible;
	private boolean _targetButtonsVisible;
	private boolean _transferAllButtonVisible;
	private boolean _targetDuplicateAllowed;
	private boolean _sourceAlphabetized;
	private boolean _targetAlphabetized;
	private boolean _staticSourceAllowed;
	private int _targetMaximumCount = -1;
	private String _preSourceTrigger, _postSourceTrigger, _preTargetTrigger, _postTargetTrigger;

	public DefaultComboBoxModel getModel() { return _model; }
	public void setModel(DefaultComboBoxModel model) { _model = model; }
	public DefaultComboBoxModel getTargetModel() { return _targetModel; }
	public void setTargetModel(DefaultComboBoxModel model) { _targetModel = model; }
	public Form getFormObject() { return _formObject; }
	public void setFormObject(Form form) { _formObject = form; }
	public String getImageLocation() { return _imageLocation; }
	public void setImageLocation(String location) { _imageLocation = location == null ? "" : location; }
	public void setMultipleSelections(boolean multiple) { _multipleSelections = multiple; }
	public void setSubmitButtonVisible(boolean visible) { _submitButtonVisible = visible; }
	public void setTargetButtonsVisible(boolean visible) { _targetButtonsVisible = visible; }
	public void setTransferAllButtonVisible(boolean visible) { _transferAllButtonVisible = visible; }
	public void setTargetDuplicateAllowed(boolean allowed) { _targetDuplicateAllowed = allowed; }
	public void setSourceAlphabetized(boolean alphabetized) { _sourceAlphabetized = alphabetized; }
	public void setTargetAlphabetized(boolean alphabetized) { _targetAlphabetized = alphabetized; }
	public void setStaticSourceAllowed(boolean allowed) { _staticSourceAllowed = allowed; }
	/** The most items the target may hold, -1 for any number. */
	public int getTargetMaximumCount() { return _targetMaximumCount; }
	public void setTargetMaximumCount(int count) { _targetMaximumCount = count; }
	/** Script functions run before and after items move. */
	public void setPreSourceTrigger(String f) { _preSourceTrigger = f; }
	public void setPostSourceTrigger(String f) { _postSourceTrigger = f; }
	public void setPreTargetTrigger(String f) { _preTargetTrigger = f; }
	public void setPostTargetTrigger(String f) { _postTargetTrigger = f; }

	/** A new button with this selector's style prefix. */
	protected BaseButton getDefaultButton() {
		BaseButton b = new BaseButton();
		b.setStyleClassPrefix(getStyleClassPrefix());
		return b;
	}

	public void write(PrintWriter out) throws IOException {
		if (!isVisible()) return;
		if (getComponent("DUALSELECTOR_SOURCE") == null && _model != null) setComponent("DUALSELECTOR_SOURCE", listBox("_source", _model));
		if (getComponent("DUALSELECTOR_TARGET") == null && _targetModel != null) setComponent("DUALSELECTOR_TARGET", listBox("_target", _targetModel));
		if (_formObject != null) _formObject.writeHeader(out);
		out.print("<div" + idAttributes() + getStyleInfo("DUALSELECTOR", "dualselector").toAttributes() + ">");
		if (getDescription() != null) out.print("<div>" + escape(getDescription()) + "</div>");
		for (int i = 0; i < ORDER.length; i++) {
			if (ORDER[i].equals("DUALSELECTOR_SUBMIT_BUTTON") && !_submitButtonVisible) continue;
			if (ORDER[i].equals("DUALSELECTOR_ALL_RIGHT_BUTTON") && !_transferAllButtonVisible) continue;
			TransformationInterface t = getComponent(ORDER[i]);
			if (t != null && t.isVisible()) t.write(out);
		}
		out.print("</div>");
		if (_formObject != null) _formObject.writeFooter(out);
	}

	private ListBox listBox(String suffix, DefaultComboBoxModel model) {
		ListBox l = new ListBox(getId() == null ? null : getId() + suffix);
		l.setName(l.getId());
		l.setModel(model);
		l.setMultipleSelections(_multipleSelections);
		return l;
	}
}
