// Stand-in for the platform's servlet.tbeans.features (web component library): the features of a bean.
package com.ralnoro.servlet.tbeans.features;

import java.util.ArrayList;
import java.util.List;

public class FeatureList extends ArrayList {
	/** This list, as a list. */
	public List getList() { return this; }
}
