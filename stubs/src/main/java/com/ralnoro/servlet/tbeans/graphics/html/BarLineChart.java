// Stand-in for the platform's servlet.tbeans.graphics.html (web component library): the HTML BarLineChart bean: an img tag for the chart.
package com.ralnoro.servlet.tbeans.graphics.html;

import com.ralnoro.servlet.tbeans.graphics.BaseBarLineChart;

public class BarLineChart extends BaseBarLineChart {
}
