// Stand-in for the platform's servlet.tbeans.form.html (web component library): a list box with images and double-click handling.
package com.ralnoro.servlet.tbeans.form.html;

import com.ralnoro.servlet.tbeans.form.BaseListBox;

public class ListBoxView extends BaseListBox implements FormViewInterface {
	private boolean _imagesEnabled;
	private String _onDblClick;
	public ListBoxView() {
	}

	public ListBoxView(String id) { super(id); }


	public void setImagesEnabled(boolean enabled) { _imagesEnabled = enabled; }
	public String getOnDblClick() { return _onDblClick; }
	public void setOnDblClick(String script) { _onDblClick = script; }
}
