// Stand-in for the platform's servlet.tbeans.olaptableview.html (web component library): the view of the detail rows behind an OLAP cell ("SHOWDETAIL_TABLEVIEW_COMPOSITE": a table of the detail data).
package com.ralnoro.servlet.tbeans.olaptableview.html;

import com.ralnoro.servlet.tbeans.BaseCompositeTransformation;
import com.ralnoro.servlet.tbeans.tableview.html.TableViewComposite;
import com.ralnoro.util.SimpleTemplate;

public class ShowDetailDataComposite extends BaseCompositeTransformation {
	private String _ajaxControllerURL;
	private SimpleTemplate _urlTemplate;

	public ShowDetailDataComposite() { setComponent("SHOWDETAIL_TABLEVIEW_COMPOSITE", new TableViewComposite()); }

	/** The URL the detail rows are asked for at. */
	public String getAJAXControllerURL() { return _ajaxControllerURL; }
	public void setAJAXControllerURL(String url) { _ajaxControllerURL = url; }
	/** The template of the URLs of the detail requests. */
	public SimpleTemplate getURLTemplate() { return _urlTemplate; }
	public void setURLTemplate(SimpleTemplate template) { _urlTemplate = template; }
}
