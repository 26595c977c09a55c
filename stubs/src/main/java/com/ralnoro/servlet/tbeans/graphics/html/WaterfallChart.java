// Stand-in for the platform's servlet.tbeans.graphics.html (web component library): the HTML WaterfallChart bean: an img tag for the chart.
package com.ralnoro.servlet.tbeans.graphics.html;

import com.ralnoro.servlet.tbeans.graphics.BaseWaterfallChart;

public class WaterfallChart extends BaseWaterfallChart {
}
