// Stand-in for the platform's graphics.components.waterfallchart (chart library): the model of a WaterfallChart (axes, legends, text styles).
package com.ralnoro.graphics.components.waterfallchart;

import com.ralnoro.graphics.components.CategoryChartModel;

public class WaterfallChartModel extends CategoryChartModel {
}
