// Stand-in for the platform's graphics.components.barchart (chart library): the model of a BarChart (axes, legends, text styles).
package com.ralnoro.graphics.components.barchart;

import com.ralnoro.graphics.components.CategoryChartModel;

public class BarChartModel extends CategoryChartModel {
}
