// Stand-in for the platform's servlet.tbeans.features (web component library): a pop-up menu of the actions bound to it, shown on a bean.
package com.ralnoro.servlet.tbeans.features;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

import com.ralnoro.actionprovider.ActionList;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.actionprovider.HttpActionProviderViewInterface;
import com.ralnoro.actionprovider.Util;
import com.ralnoro.servlet.tbeans.BaseActionTransformation;

public class ActionProviderPopupMenuFeature implements Feature, HttpActionProviderViewInterface {
	private final BaseActionTransformation _viewer;
	private final String _actionSupportType;

	public ActionProviderPopupMenuFeature(BaseActionTransformation viewer, String actionSupportType) {
		_viewer = viewer;
		_actionSupportType = actionSupportType;
	}

	public BaseActionTransformation getViewer() { return _viewer; }
	public String getActionSupportType() { return _actionSupportType; }
	public HttpActionProvider getActionProvider() { return _viewer.getActionProvider(); }

	/** Writes the active actions bound to this feature as a hidden menu list for the viewer. */
	public void write(HttpServletRequest request, Writer out) throws IOException {
		HttpActionProvider ap = getActionProvider();
		if (ap == null) return;
		ActionList list = new ActionList();
		list.getActions().addAll(ap.listActions(this));
		PrintWriter pw = out instanceof PrintWriter ? (PrintWriter) out : new PrintWriter(out);
		pw.print("<div class=\"popupmenu\" style=\"display:none\" data-for=\"" + BaseActionTransformation.escape(_viewer.getId()) + "\">");
		Util.writeActionList(list, pw, new HashMap(), ap.getExternalRequestParameters(this));
		pw.print("</div>");
		pw.flush();
	}
}
