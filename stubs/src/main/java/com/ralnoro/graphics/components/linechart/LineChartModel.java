// Stand-in for the platform's graphics.components.linechart (chart library): the model of a LineChart (axes, legends, text styles).
package com.ralnoro.graphics.components.linechart;

import com.ralnoro.graphics.components.CategoryChartModel;

public class LineChartModel extends CategoryChartModel {
}
