// Stand-in for the platform's graphics.report.adapters (chart library): fills an OLAP WaterfallChart's models from a report graph (GraphAdapter's setDataModel).
package com.ralnoro.graphics.report.adapters;

public class OLAPWaterfallChartAdapter extends GraphAdapter {
}
