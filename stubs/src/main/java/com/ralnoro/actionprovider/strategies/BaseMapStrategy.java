// Stand-in for the platform's actionprovider.strategies (action providers): the strategy for actions on map charts.
package com.ralnoro.actionprovider.strategies;

public class BaseMapStrategy extends BaseStrategy {
	/** The name of the action attribute with the image shown for the selected navigation mode. */
	public static final String SELECTED_IMAGE = "selectedImage";
}
