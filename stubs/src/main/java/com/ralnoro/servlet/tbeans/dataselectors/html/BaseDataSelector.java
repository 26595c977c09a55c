// Stand-in for the platform's servlet.tbeans.dataselectors.html (web component library): a data selector: a form around its panel ("DATA_SELECTOR_PANEL") and its OK and Cancel buttons.
package com.ralnoro.servlet.tbeans.dataselectors.html;

import java.io.IOException;
import java.io.PrintWriter;

import com.ralnoro.servlet.tbeans.BaseButton;
import com.ralnoro.servlet.tbeans.BaseCompositeTransformation;
import com.ralnoro.servlet.tbeans.form.html.Form;

public class BaseDataSelector extends BaseCompositeTransformation {
	private Form _formObject;
	private String _commandId;

	public BaseDataSelector(BaseDataSelectorPanel panel) {
		setComponent("DATA_SELECTOR_PANEL", panel);
		setComponent("SELECTORCONTAINER_OK_BUTTON", new BaseButton("okButton"));
		setComponent("SELECTORCONTAINER_CANCEL_BUTTON", new BaseButton("cancelButton"));
	}

	/** The id of the command the selector's form runs. */
	public String getCommandId() { return _commandId; }
	public void setCommandId(String id) { _commandId = id; }
	public BaseDataSelectorPanel getDataSelectorPanel() { return (BaseDataSelectorPanel) getComponent("DATA_SELECTOR_PANEL"); }
	public Object getSelectorModel() { return getDataSelectorPanel().getSelectorModel(); }
	public void setSelectorModel(Object model) { getDataSelectorPanel().setSelectorModel(model); }

	/** The selector's form (made when first asked for). */
	public Form getFormObject() {
		if (_formObject == null) _formObject = new Form(getId() == null ? "dataSelectorForm" : getId() + "_form");
		return _formObject;
	}

	public void setFormObject(Form form) { _formObject = form; }

	public void write(PrintWriter out) throws IOException {
		if (!isVisible()) return;
		getFormObject().writeHeader(out);
		super.write(out);
		getFormObject().writeFooter(out);
	}
}
