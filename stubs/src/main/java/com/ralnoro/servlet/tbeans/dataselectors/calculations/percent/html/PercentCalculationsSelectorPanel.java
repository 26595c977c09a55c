// Stand-in for the platform's servlet.tbeans.dataselectors.calculations.percent.html (web component library (transformation beans)): holds what it is given.
package com.ralnoro.servlet.tbeans.dataselectors.calculations.percent.html;

public class PercentCalculationsSelectorPanel extends com.ralnoro.servlet.tbeans.BaseActionTransformation {
	private Object _selectorModel;
	public java.util.Map getSelectorModel() {
		return (java.util.Map) _selectorModel;
	}
	public void setSelectorModel(com.ralnoro.dataselectors.calculations.percent.PercentCalculationsSelectorInterface value) {
		_selectorModel = value;
	}
}
