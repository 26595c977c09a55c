// Stand-in for the platform's graphics.report.adapters (chart library): fills an OLAP BarChart's models from a report graph (GraphAdapter's setDataModel).
package com.ralnoro.graphics.report.adapters;

public class OLAPBarChartAdapter extends GraphAdapter {
}
