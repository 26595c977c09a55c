/*
 * Maps an image map and its Area children to XML. On load, an area that names no action but
 * carries a report link or an href gets one: a matching action is created in the report's shared
 * action list and its name is stored on the area.
 */
package com.ralnoro.report.models.xml;

import com.ralnoro.report.models.Area;
import com.ralnoro.report.models.ImageMap;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.models.actions.Actions;
import com.ralnoro.report.models.actions.ReportLinkAction;
import com.ralnoro.report.models.actions.URLAction;
import com.ralnoro.report.models.actions.URLValue;

import java.io.IOException;
import java.util.List;

public class XMLImageMap extends XMLReportElement {
	XMLImageMap() {
	}

	XMLImageMap(String name) {
		setName(name);
	}

	boolean saveElement(ReportElement report) throws IOException {
		if (report instanceof ImageMap) {
			ImageMap imageMap = (ImageMap) report;

			super.saveElement(imageMap);

			saveSubelements("Area", imageMap.getAreaList(),
					XMLArea.class);

			return true;
		}

		return false;
	}

	ReportElement loadElement(ReportElement parent) throws IOException {
		ImageMap imageMap = new ImageMap();

		imageMap.setParent(parent);

		super.loadElement(imageMap, parent);

		List areaList = loadSubelements("Area",
				XMLArea.class, imageMap);

		// Each area is added to the map whether or not it is converted; only areas with a null or
		// empty action name reach convertArea.
		for (int i = 0; i < areaList.size(); ++i) {
			Area area = (Area) areaList.get(i);
			imageMap.getAreaList().add(area);

			String areaAction = area.getActionName();

			if ((areaAction != null) && (areaAction.length() > 0))
				continue;
			convertArea(area);
		}

		return imageMap;
	}

	/**
	 * Does nothing for an area that is not attached to a report, or that has neither a report link
	 * nor an href. A report with no Actions receives a new one first, so the created action always
	 * has a list to join.
	 */
	private void convertArea(Area area) {
		SASReport report = area.getSASReport();

		if (report == null) {
			return;
		}
		Actions actions = report.getActions();

		if (actions == null) {
			actions = new Actions();
			report.setActions(actions);
		}

		String reportLink = area.getReportLink();
		String href = area.getHref();

		String label;
		String name;

		String url;

		// A report link takes precedence over an href. It opens with show "replace", while an href
		// opens with show "new".
		if ((reportLink != null) && (reportLink.length() > 0)) {
			ReportLinkAction action = new ReportLinkAction();

			label = area.getTitle();
			action.setLabel(label);

			action.setShow("replace");

			// The name is the prefix followed by the action's hash code, for example report_link
			// and then its digits; the same name is set on both the area and the action to link
			// them.
			name = new StringBuffer().append("report_link").append(action.hashCode())
					.toString();
			area.setActionName(name);
			action.setName(name);

			url = reportLink;

			action.setURL(new URLValue(url));

			actions.getActionList().add(action);
		} else if ((href != null) && (href.length() > 0)) {
			URLAction action = new URLAction();

			label = area.getTitle();
			action.setLabel(label);

			action.setShow("new");

			name = new StringBuffer().append("url_link").append(action.hashCode())
					.toString();
			area.setActionName(name);
			action.setName(name);

			url = href;

			action.setURL(new URLValue(url));

			actions.getActionList().add(action);
		}
	}
}
