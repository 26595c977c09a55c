// Stand-in for the platform's servlet.tbeans.dataselectors.html (web component library): a menu bar of the actions an action provider binds to it.
package com.ralnoro.servlet.tbeans.dataselectors.html;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;

import com.ralnoro.actionprovider.ActionList;
import com.ralnoro.actionprovider.Util;
import com.ralnoro.servlet.tbeans.BaseActionTransformation;

public class ActionProviderMenuBar extends BaseActionTransformation {
	private String _leftImage;
	private String _rightImage;
	private String _separator = "|";

	public ActionProviderMenuBar() {
	}

	public ActionProviderMenuBar(String id) { super(id); }

	public void setLeftImage(String image) { _leftImage = image; }
	public void setRightImage(String image) { _rightImage = image; }
	/** The separator image between menus, or null for none. */
	public void setSeparator(String separator) { _separator = separator; }

	public void write(PrintWriter out) throws IOException {
		if (!isVisible() || getActionProvider() == null) return;
		ActionList list = new ActionList();
		list.getActions().addAll(getActionProvider().listActions(this));
		out.print("<div" + idAttributes() + getStyleInfo("MENUBAR", "menubar").toAttributes() + ">");
		if (_leftImage != null) out.print("<img src=\"" + escape(_leftImage) + "\" alt=\"\"/>");
		Util.writeActionList(list, out, new HashMap(), getActionProvider().getExternalRequestParameters(this));
		if (_rightImage != null) out.print("<img src=\"" + escape(_rightImage) + "\" alt=\"\"/>");
		out.print("</div>");
	}
}
