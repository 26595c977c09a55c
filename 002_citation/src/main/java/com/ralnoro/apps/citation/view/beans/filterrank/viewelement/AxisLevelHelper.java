package com.ralnoro.apps.citation.view.beans.filterrank.viewelement;

/**
 * AxisLevelHelper
 */
public class AxisLevelHelper {
}
