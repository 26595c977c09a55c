// Stand-in for the platform's swing.visuals.olaptableview (desktop component models): holds what it is given.
package com.ralnoro.swing.visuals.olaptableview;

public class OLAPDrillStateUtil {
	public static java.util.List getOLAPDrillStateInfo(Object arg0, boolean arg1, boolean arg2) {
		throw new UnsupportedOperationException("getOLAPDrillStateInfo");
	}
}
