// Stand-in for the platform's servlet.tbeans.olaptableview.html (web component library (transformation beans)): holds what it is given.
package com.ralnoro.servlet.tbeans.olaptableview.html;

public class ShowDetailDataComposite extends com.ralnoro.servlet.tbeans.BaseCompositeTransformation {
	private String _aJAXControllerURL;
	public void setAJAXControllerURL(String value) {
		_aJAXControllerURL = value;
	}
	private com.ralnoro.util.SimpleTemplate _uRLTemplate;
	public void setURLTemplate(com.ralnoro.util.SimpleTemplate value) {
		_uRLTemplate = value;
	}
}
