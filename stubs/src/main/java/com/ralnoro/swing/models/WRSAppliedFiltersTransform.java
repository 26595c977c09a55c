// Stand-in for the platform's swing.models (desktop component models): holds what it is given.
package com.ralnoro.swing.models;

public class WRSAppliedFiltersTransform {
	private com.ralnoro.iquery.metadata.business.BusinessModel _businessModel;
	public void setBusinessModel(com.ralnoro.iquery.metadata.business.BusinessModel value) {
		_businessModel = value;
	}
	public String transform(String value) {
		throw new UnsupportedOperationException("transform");
	}
}
