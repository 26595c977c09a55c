// Stand-in for the platform's servlet.tbeans.dataselectors.export.html (web component library (transformation beans)): holds what it is given.
package com.ralnoro.servlet.tbeans.dataselectors.export.html;

public class ExportSelectorPanel extends com.ralnoro.servlet.tbeans.BaseActionTransformation {
	private boolean _exportCSS;
	private java.util.HashMap _templateDictionary;
	public void setExportCSS(boolean value) {
		_exportCSS = value;
	}
	public void setTemplateDictionary(java.util.HashMap value) {
		_templateDictionary = value;
	}
}
