// Stand-in for the platform's servlet.tbeans.dataselectors.exceptionhighlighting.html (web component library (transformation beans)): holds what it is given.
package com.ralnoro.servlet.tbeans.dataselectors.exceptionhighlighting.html;

public class ExceptionHighlightingChartSelector extends com.ralnoro.servlet.tbeans.BaseCompositeTransformation {
	private Object _selectorModel;
	private Object _dataSelectorPanel;
	public Object getDataSelectorPanel() {
		return _dataSelectorPanel;
	}
	public Object getSelectorModel() {
		return _selectorModel;
	}
	public void setSelectorModel(Object value) {
		_selectorModel = value;
	}
}
