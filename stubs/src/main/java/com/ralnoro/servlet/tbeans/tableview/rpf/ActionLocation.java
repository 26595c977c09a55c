// Stand-in for the platform's servlet.tbeans.tableview.rpf (web component library (transformation beans)): holds what it is given.
package com.ralnoro.servlet.tbeans.tableview.rpf;

public class ActionLocation {
	public static final String RIGHT = "RIGHT";
	public static final String LEFT = "LEFT";
	public static final String REPLACEMENT = "REPLACEMENT";
}
