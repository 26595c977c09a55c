// Stand-in for the platform's servlet.tbeans.features (web component library (transformation beans)): holds what it is given.
package com.ralnoro.servlet.tbeans.features;

public class FeatureList extends java.util.ArrayList {
	private Object _list;
	public Object getList() {
		return _list;
	}
}
