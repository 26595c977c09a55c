// Stand-in for the platform's servlet.tbeans.graphics.html (web component library): the HTML RadarChart bean: an img tag for the chart.
package com.ralnoro.servlet.tbeans.graphics.html;

import com.ralnoro.servlet.tbeans.graphics.BaseRadarChart;

public class RadarChart extends BaseRadarChart {
}
