// Stand-in for the platform's servlet.tbeans.graphics.html (web component library): the HTML LinePlot bean: an img tag for the chart.
package com.ralnoro.servlet.tbeans.graphics.html;

import com.ralnoro.servlet.tbeans.graphics.BaseLinePlot;

public class LinePlot extends BaseLinePlot {
}
