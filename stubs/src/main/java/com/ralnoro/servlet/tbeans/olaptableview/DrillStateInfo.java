// Stand-in for the platform's servlet.tbeans.olaptableview (web component library): the drill path of one hierarchy (member labels and unique names, from the top).
package com.ralnoro.servlet.tbeans.olaptableview;

import java.util.ArrayList;
import java.util.List;

public class DrillStateInfo {
	private final List _labels;
	private final List _uniqueNames;

	public DrillStateInfo(List labels, List uniqueNames) {
		_labels = labels == null ? new ArrayList() : labels;
		_uniqueNames = uniqueNames == null ? new ArrayList() : uniqueNames;
	}

	public List getDrillStateLabels() { return _labels; }
	public List getDrillStateUniqueNames() { return _uniqueNames; }
}
