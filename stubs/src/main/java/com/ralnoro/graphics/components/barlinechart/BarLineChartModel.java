// Stand-in for the platform's graphics.components.barlinechart (chart library): the model of a BarLineChart (axes, legends, text styles).
package com.ralnoro.graphics.components.barlinechart;

import com.ralnoro.graphics.components.CategoryChartModel;

public class BarLineChartModel extends CategoryChartModel {
}
