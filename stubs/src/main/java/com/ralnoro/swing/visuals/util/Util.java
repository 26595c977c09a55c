// Stand-in for the platform's swing.visuals.util (desktop components): labels without their mnemonic marker.
package com.ralnoro.swing.visuals.util;

public class Util {
	/** The label without its mnemonic marker ('&' before the mnemonic letter; "&&" stands for '&'). */
	public static String getDisplayLabel(String label) { return com.ralnoro.actionprovider.Util.getDisplayLabel(label); }

	public static String getLabelWithoutMnemonic(String label) { return getDisplayLabel(label); }
}
