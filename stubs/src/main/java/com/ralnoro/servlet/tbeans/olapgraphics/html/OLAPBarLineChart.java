// Stand-in for the platform's servlet.tbeans.olapgraphics.html (web component library): the HTML BarLineChart bean for OLAP data.
package com.ralnoro.servlet.tbeans.olapgraphics.html;

import com.ralnoro.servlet.tbeans.graphics.html.BarLineChart;

public class OLAPBarLineChart extends BarLineChart {
}
