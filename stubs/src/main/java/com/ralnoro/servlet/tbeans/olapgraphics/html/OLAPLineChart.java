// Stand-in for the platform's servlet.tbeans.olapgraphics.html (web component library): the HTML LineChart bean for OLAP data.
package com.ralnoro.servlet.tbeans.olapgraphics.html;

import com.ralnoro.servlet.tbeans.graphics.html.LineChart;

public class OLAPLineChart extends LineChart {
}
