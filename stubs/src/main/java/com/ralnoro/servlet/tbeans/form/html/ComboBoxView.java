// Stand-in for the platform's servlet.tbeans.form.html (web component library): a drop-down list that can also take typed text.
package com.ralnoro.servlet.tbeans.form.html;

import javax.swing.ComboBoxModel;

import com.ralnoro.servlet.tbeans.form.BaseChoiceBox;

public class ComboBoxView extends BaseChoiceBox implements FormViewInterface {
	private boolean _editable;
	private boolean _renderUsingIFrame;
	private Object _validator;
	public ComboBoxView() {
	}

	public ComboBoxView(String id) { super(id); }

	public ComboBoxView(String id, ComboBoxModel model) {
		super(id);
		setModel(model);
	}


	public boolean isEditable() { return _editable; }
	public void setEditable(boolean editable) { _editable = editable; }
	public boolean isRenderUsingIFrame() { return _renderUsingIFrame; }
	public void setRenderUsingIFrame(boolean useIFrame) { _renderUsingIFrame = useIFrame; }
	public Object getValidator() { return _validator; }
	public void setValidator(Object validator) { _validator = validator; }
}
