// Stand-in for the platform's servlet.tbeans.menus.popupmenu.html (web component library): a pop-up menu of items, written as a script that shows it on an element's event.
package com.ralnoro.servlet.tbeans.menus.popupmenu.html;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.ralnoro.servlet.tbeans.BaseTransformation;
import com.ralnoro.servlet.tbeans.menus.model.PopupMenuItem;

public class PopupMenu extends BaseTransformation {
	private ArrayList _model = new ArrayList();
	private final List _attachments = new ArrayList();
	private String _positionRelativeTo;

	public PopupMenu(String name) {
		super(name);
		setName(name);
	}

	/** The PopupMenuItems of the menu. */
	public ArrayList getModel() { return _model; }
	public void setModel(ArrayList items) { _model = items == null ? new ArrayList() : items; }
	public void setPositionRelativeTo(String elementId) { _positionRelativeTo = elementId; }

	/** Shows the menu on the element's event (the second and third arguments: event names, either may be null). */
	public void attachTo(String elementId, String event, String otherEvent) { _attachments.add(new String[] { elementId, event != null ? event : otherEvent }); }

	/** The menu items as JSON (with the menu's name and attachments, unless only the items are asked for). */
	public String getModelAsJSON(boolean itemsOnly) {
		JSONArray items = toJSON(_model);
		if (itemsOnly) return items.toString();
		JSONObject o = new JSONObject();
		o.put("name", getName());
		o.put("items", items);
		if (_positionRelativeTo != null) o.put("relativeTo", _positionRelativeTo);
		JSONArray att = new JSONArray();
		for (Iterator it = _attachments.iterator(); it.hasNext();) {
			String[] a = (String[]) it.next();
			att.put(new JSONObject().put("element", a[0]).put("event", a[1] == null ? JSONObject.NULL : a[1]));
		}
		o.put("attachments", att);
		return o.toString();
	}

	private static JSONArray toJSON(List items) {
		JSONArray a = new JSONArray();
		for (Iterator it = items.iterator(); it.hasNext();) {
			PopupMenuItem i = (PopupMenuItem) it.next();
			JSONObject o = new JSONObject();
			if (i.isSeparator()) o.put("separator", true);
			else {
				o.put("handle", i.getHandle() == null ? JSONObject.NULL : i.getHandle());
				o.put("text", i.getText() == null ? JSONObject.NULL : i.getText());
				o.put("image", i.getImage() == null ? JSONObject.NULL : i.getImage());
				o.put("disabledImage", i.getDisabledImage() == null ? JSONObject.NULL : i.getDisabledImage());
				o.put("javascript", i.getJavascript() == null ? JSONObject.NULL : i.getJavascript());
				o.put("disabled", i.isDisabled());
				if (i.getCascadingMenu() != null) o.put("items", toJSON(i.getCascadingMenu()));
			}
			a.put(o);
		}
		return a;
	}

	public void write(PrintWriter out) throws IOException {
		if (!isVisible()) return;
		out.print("<script type=\"text/javascript\">registerPopupMenu(" + getModelAsJSON(false).replace("</", "<\\/") + ");</script>");
	}
}
