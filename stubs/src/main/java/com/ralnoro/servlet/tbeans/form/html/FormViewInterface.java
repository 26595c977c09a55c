// Stand-in for the platform's servlet.tbeans.form.html (web component library): a control that is written inside a form.
package com.ralnoro.servlet.tbeans.form.html;

public interface FormViewInterface {
	void setFormEnabled(boolean enabled);
	void setFormObject(Form form);
}
