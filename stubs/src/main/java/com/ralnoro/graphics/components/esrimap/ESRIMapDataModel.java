// Stand-in for the platform's graphics.components.esrimap (chart library): holds what it is given.
package com.ralnoro.graphics.components.esrimap;

public class ESRIMapDataModel {
	private com.ralnoro.rpf.Context _rulesContext;
	public void setRulesContext(com.ralnoro.rpf.Context value) {
		_rulesContext = value;
	}
}
