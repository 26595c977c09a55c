// Stand-in for the platform's servlet.tbeans (web component library): a titled section whose contents can be shown or hidden.
package com.ralnoro.servlet.tbeans;

import java.io.IOException;
import java.io.PrintWriter;

public class BaseExpandCollapse extends BaseCompositeTransformation {
	private String _title;
	private boolean _expanded = true;
	private String _expandImageDefault;
	private String _collapseImageDefault;

	public String getTitle() { return _title; }
	public void setTitle(String title) { _title = title; }
	public boolean isExpanded() { return _expanded; }
	public void setExpanded(boolean expanded) { _expanded = expanded; }
	/** The image shown to expand the section. */
	public void setExpandImageDefault(String image) { _expandImageDefault = image; }
	/** The image shown to collapse the section. */
	public void setCollapseImageDefault(String image) { _collapseImageDefault = image; }

	public void write(PrintWriter out) throws IOException {
		if (!isVisible()) return;
		String image = _expanded ? _collapseImageDefault : _expandImageDefault;
		out.print("<div" + idAttributes() + getStyleInfo("EXPANDCOLLAPSE", "expandCollapse").toAttributes() + "><div class=\"title\">");
		if (image != null) out.print("<img src=\"" + escape(image) + "\" alt=\"\"/>");
		out.print(escape(_title) + "</div><div class=\"contents\"" + (_expanded ? "" : " style=\"display:none\"") + ">");
		for (Object c : getComponents().values()) {
			TransformationInterface t = (TransformationInterface) c;
			if (t != null && t.isVisible()) t.write(out);
		}
		out.print("</div></div>");
	}
}
