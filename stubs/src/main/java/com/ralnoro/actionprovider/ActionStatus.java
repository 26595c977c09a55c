// Stand-in for the platform's actionprovider (action providers): the states an action can be in where it is shown.
package com.ralnoro.actionprovider;

public class ActionStatus {
	public static final int ENABLED = 0;
	public static final int DISABLED = 1;
	public static final int HIDDEN = 2;
}
