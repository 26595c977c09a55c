// Stand-in for the platform's actionprovider.strategies (action providers (actions, commands and their support)): holds what it is given.
package com.ralnoro.actionprovider.strategies;

public class BaseMapStrategy extends BaseStrategy {
	public static final String SELECTED_IMAGE = "SELECTED_IMAGE";
}
